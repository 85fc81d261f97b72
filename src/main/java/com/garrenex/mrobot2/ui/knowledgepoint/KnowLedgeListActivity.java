/*
 * Lists the current user's collected knowledge points and opens the detail of the one tapped. On
 * creation it requests the saved points and puts the result in the adapter. A tap fetches full
 * information for that point and passes it on as JSON. The received list is kept in knowLedgeList
 * so a tap position can be mapped back to its knowledgepointId.
 */
package com.garrenex.mrobot2.ui.knowledgepoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.cce.lib.utils.JsonUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.KnowLedgeBean;
import com.garrenex.mrobot2.bean.KnowLedgeListBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.utils.Constants;

import java.util.List;

public class KnowLedgeListActivity extends BaseActivity {

    @BindView(R.id.recycle_collect_list)
    RecyclerView recycleCollectList;
    private BaseQuickAdapter<KnowLedgeListBean, BaseViewHolder> adapter;
    /**
     * This holds the same list given to the adapter, so adapter positions index into it directly.
     * It stays null until the first successful response.
     */
    private List<KnowLedgeListBean> knowLedgeList;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_know_ledge_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        adapter = new BaseQuickAdapter<KnowLedgeListBean, BaseViewHolder>(R.layout.item_knowledge_list) {
            @Override
            protected void convert(BaseViewHolder helper, KnowLedgeListBean item) {
                helper.setText(R.id.tv_knowledge_name, item.getKpName());
            }
        };
        // Rows exist only after setNewData, which runs right after knowLedgeList is assigned. A
        // clicked position therefore always indexes a loaded list.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RequestBody requestBody = new RequestBody();
                requestBody.setStuTeaId(Constants.getUserId());
                requestBody.setKnowledgepointId(knowLedgeList.get(position).getKnowledgepointId());
                // A tapped item triggers a fresh findThirdInfo request; nothing is cached. Each
                // tap sends its own request and opens its own detail screen on success.
                RequestUtilsXXW.createApi().findThirdInfo(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<KnowLedgeBean>() {
                    @Override
                    protected void onSuccess(KnowLedgeBean knowLedgeBean) {
                        Intent intent = new Intent(KnowLedgeListActivity.this, KnowLedgeDetailActivity.class);
                        // The bean is serialized back to JSON under the exam_info key.
                        // KnowLedgeDetailActivity reads that key and hands it to
                        // KnowLedgeFragment, which parses it into a map.
                        intent.putExtra("exam_info", JsonUtil.objectToJson(knowLedgeBean));
                        startActivity(intent);
                    }
                });
            }
        });
        RequestBody requestBody = new RequestBody();
        requestBody.setStuTeaId(Constants.getUserId());
        // The saved points are requested with the current user id from Constants. If the request
        // fails, the list stays empty and knowLedgeList stays null.
        RequestUtilsXXW.createApi().findsavedKnowledgepoints(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<List<KnowLedgeListBean>>() {
            @Override
            protected void onSuccess(List<KnowLedgeListBean> knowLedgeListBeen) {
                knowLedgeList = knowLedgeListBeen;
                adapter.setNewData(knowLedgeListBeen);
            }
        });
        recycleCollectList.setLayoutManager(new LinearLayoutManager(this));
        recycleCollectList.setAdapter(adapter);
    }

    @OnClick(R.id.iv_back)
    public void onViewClicked() {
        finish();
    }
}
