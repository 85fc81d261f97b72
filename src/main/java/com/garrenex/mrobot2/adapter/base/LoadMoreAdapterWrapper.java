/*
 * Wraps another BaseAdapter and adds one footer row after its items. While more data is expected,
 * the footer is a loading row, and binding it asks OnLoad for the next page of mPageSize items.
 * onSuccess refreshes the list and moves the page start forward; onFailure switches the footer to
 * a no-more row. Item creation, binding and counting otherwise pass straight to the wrapped
 * adapter, so the loader has to add fetched items to that adapter itself.
 */
package com.garrenex.mrobot2.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garrenex.mrobot2.R;

/**
 * 滑动列表自动加载数据的Adapter包装：
 * 在列表末尾追加一个load_more(或无更多数据)的item，绑定load_more时通过OnLoad回调请求数据；
 * a) 成功 onSuccess 刷新列表、更新分页的开始索引，haseMoreData=true
 * b) 失败 onFailure 表示无更多数据，haseMoreData=false
 */
public class LoadMoreAdapterWrapper extends BaseAdapter{

    public interface OnLoad {
        void load(int pagePosition, int pageSize, ILoadCallback loadCallback);
    }

    public interface ILoadCallback {
        void onSuccess();
        void onFailure();
    }

    private BaseAdapter mBaseAdapter;
    private OnLoad mOnLoad;
    private static final int mPageSize = 10;
    /**
     * Start index of the next page, moving 0, 10, 20 and so on. It changes only in onSuccess, so
     * binding the footer again before that requests the same page.
     */
    private int mPagePostion = 0;
    private boolean haseMoreData = true;

    public LoadMoreAdapterWrapper(BaseAdapter baseAdapter, OnLoad onLoad) {
        mBaseAdapter = baseAdapter;
        mOnLoad = onLoad;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // View types are layout ids, so the two footer types inflate viewType directly; the
        // wrapped adapter's own view types must differ from these two ids.
        if (viewType == R.layout.list_item_no_more) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new NoMoreItemVH(view);
        }
        else if (viewType == R.layout.load_more) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            viewHolder = new LoadindItemVH(view);
        }
        else {
            // 调用真正的onCreateViewHolder
            viewHolder = mBaseAdapter.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadindItemVH) {
            // 调用onLoad回调加载数据
            requestData(mPagePostion, mPageSize);
        }
        else if (!(holder instanceof NoMoreItemVH)) {
            // 调用真正的onBindViewHolder
            mBaseAdapter.onBindViewHolder(holder, position);
        }
    }

    private void requestData(int pagePostion, int pageSize) {
        if (mOnLoad != null) {
            mOnLoad.load(pagePostion, pageSize, new ILoadCallback() {
                @Override
                public void onSuccess() {
                    // 加载数据成功调用
                    notifyDataSetChanged();// 刷新列表
                    mPagePostion += mPageSize;// 更新分页的开始索引
                    haseMoreData = true;
                }

                @Override
                public void onFailure() {
                    // 加载数据失败
                    haseMoreData = false;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer, so with no items the footer sits at position 0 and binding
        // it starts the first load.
        return mBaseAdapter.getItemCount() + 1;
    }

    /**
     * onFailure does not notify, so the footer changes to the no-more row only when it is rebound.
     */
    @Override
    public int getItemViewType(int position) {
        // 判断是否要展示新的Item（真正的数据+最后一个加载更多的item）
        return position == getItemCount() - 1 ? (haseMoreData ? R.layout.load_more : R.layout.list_item_no_more) :  mBaseAdapter.getItemViewType(position);
    }


    static class NoMoreItemVH extends  RecyclerView.ViewHolder{
        public NoMoreItemVH(View itemView) {
            super(itemView);
        }
    }

    static class LoadindItemVH extends RecyclerView.ViewHolder{
        public LoadindItemVH(View itemView) {
            super(itemView);
        }
    }

}
