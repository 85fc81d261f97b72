/*
 * Holds the rows in mData, which stays null until setData or the first addItem. getItemCount and
 * clear treat null as empty, but getValueAt and removeItem(int) need a list to exist. Each change
 * calls the matching RecyclerView notify method, so subclasses only have to create and bind views.
 */
package com.cce.lib.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of rows; the list given to setData is kept (not copied).
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context mContext;
    protected List<T> mData;

    public BaseRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * The cast is unchecked, so a wrong view type fails with ClassCastException where the caller
     * assigns the result.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> V get(View parent, int id) {
        return (V) parent.findViewById(id);
    }

    public View inflateView(ViewGroup parent, int layoutRes) {
        return LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
    }

    @SuppressWarnings("unchecked")
    public void setData(List<? extends T> data) {
        // The caller's list is kept itself, so addItem, removeItem and clear change that list too.
        mData = (List<T>) data;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return mData;
    }

    public T getValueAt(int position) {
        return mData.get(position);
    }

    public void addItem(T item) {
        // On a null list the position is 0, and the other overload then creates the list.
        addItem(mData == null ? 0 : mData.size(), item);
    }

    public void addItem(int position, T item) {
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mData.add(position, item);
        notifyItemInserted(position);
    }

    public void removeItem(T item) {
        // indexOf matches by equals and finds the first match only. An absent item or a null list
        // removes nothing.
        int position = mData == null ? -1 : mData.indexOf(item);
        if (position >= 0) {
            removeItem(position);
        }
    }

    public void removeItem(int position) {
        mData.remove(position);
        notifyItemRemoved(position);
    }

    public void clear() {
        if (mData != null) {
            mData.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

}
