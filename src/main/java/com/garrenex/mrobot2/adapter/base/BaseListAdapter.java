package com.garrenex.mrobot2.adapter.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter over a list of rows. Each row view is inflated from getLayoutId()
 * once and keeps the AbsViewHolder made by setViewHolder, which setValue fills for every row it
 * shows.
 */
public abstract class BaseListAdapter<T> extends android.widget.BaseAdapter {

    private final List<T> mData = new ArrayList<T>();

    protected abstract int getLayoutId();

    protected abstract AbsViewHolder setViewHolder(View view);

    /**
     * Appends the rows (callers that replace the list call clear() first) and refreshes.
     */
    public void setData(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        AbsViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
            holder = setViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AbsViewHolder) convertView.getTag();
        }
        holder.setValue(position, getItem(position));
        return convertView;
    }

    public abstract class AbsViewHolder {

        /**
         * Fills the row's views with the item at this position.
         */
        public void setValue(int position, T item) {
        }
    }
}
