/*
 * RecyclerView adapter base that keeps its items in one list. Subclasses create and bind the
 * views, while these methods replace, append, clear or remove items and notify the view.
 */
package com.garrenex.mrobot2.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseAdapter<E> extends RecyclerView.Adapter {

    protected List<E> dataSet = new ArrayList<>();

    /**
     * 更新数据
     * @param data
     */
    public void updateData(List data) {
        // With null or empty data, the list is cleared and the view is notified.
        dataSet.clear();
        // appendData notifies only for non-empty data, so with the check below each call notifies
        // exactly once.
        appendData(data);
        if (data == null || data.isEmpty()) {
            this.notifyDataSetChanged();
        }
    }

    /**
     * 加入数据
     * @param data
     */
    public void appendData(List data) {
        if (data != null && !data.isEmpty()) {
            dataSet.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    /**
     * 设置Data
     *
     * @param data
     */
    public void setData(List<? extends E> data) {
        // clear does not notify; the notify below covers both the clearing and the new items, also
        // when data is null.
        clear();
        if (data != null) {
            dataSet.addAll(data);
        }
        this.notifyDataSetChanged();
    }

    /**
     * 清空Data
     *
     */
    public void clear() {
        if (dataSet != null) {
            dataSet.clear();
        }
    }

    public List<E> getDataSet() {
        return dataSet;
    }

    public int getItemCount() {
        return dataSet.size();
    }

    public E getValueAt(int position) {
        // Returns null past the end; a negative position still reaches get and throws.
        return (dataSet != null && position < dataSet.size()) ? dataSet.get(position) : null;
    }

    /**
     * Android ViewHolder机制
     * @param convertView
     * @param id
     * @param <T>
     * @return
     */
    public static <T extends View> T get(View convertView, int id) {
        // Unchecked cast: the caller's target type must match the view that has that id.
        return (T)convertView.findViewById(id);
    }

    public void removeItem(E e) {
        if (dataSet != null) {
            // The index is taken before removal because notifyItemRemoved needs the old position;
            // remove(Object) drops that same first equal element.
            int pos = dataSet.indexOf(e);
            if (pos != -1) {
                dataSet.remove(e);
                notifyItemRemoved(pos);
            }
        }
    }

}
