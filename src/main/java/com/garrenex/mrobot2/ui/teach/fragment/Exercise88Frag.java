/*
 * Inflates a layout holding a ListView and fills it through a ListViewadapter with a list of
 * string entries that are all identical, so the fragment shows a fixed number of matching rows.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garrenex.mrobot2.R;

import java.util.ArrayList;
import java.util.List;

public class Exercise88Frag extends Fragment {
    private ListView mylistview;
    private ListViewadapter adapterr;//数据适配器
    private List list;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.frm_tingxieadap,null);
        mylistview = (ListView) view.findViewById(R.id.lisview_id);
        list = new ArrayList();
        // The loop runs for i = 1, 2 and 3, so the list ends up with exactly three copies of the
        // same string.
        for (int i = 1; i <4; i++) {
            list.add("jinchi");            //将数据放入list集合
        }
        adapterr = new ListViewadapter(getActivity(), list);
        mylistview.setAdapter(adapterr);
        return view;
    }

}
