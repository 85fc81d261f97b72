/*
 * Adapts a raw List to a ListView. The adapter keeps the caller's list by reference, not a copy.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One text row per list entry, showing the entry as text.
 */
public class ListViewadapter extends BaseAdapter {

    private final Context mContext;
    private final List mList;

    public ListViewadapter(Context context, List list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem does not check for null, so it relies on this
        // count.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. A new row is inflated from simple_list_item_1, whose
        // root is a TextView, so the cast below holds; String.valueOf shows a null entry as
        // "null".
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
