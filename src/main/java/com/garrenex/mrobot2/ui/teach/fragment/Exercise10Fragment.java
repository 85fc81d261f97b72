/*
 * Inflates the frm_exercise88 layout and builds a ListViewadapter over the list field, which only
 * getjson assigns, and then to a new empty list.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot2.R;

import java.util.ArrayList;
import java.util.List;

public class Exercise10Fragment extends Fragment {
    private TextView tvInTrainig;
    private ListViewadapter adapter;
    private List list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as the parent means the layout's root parameters are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.frm_exercise88, null);
        adapter = new ListViewadapter(getActivity(),list);
        return view;
    }

    private List<ExerciseBen> getjson(String json) {
        list = new ArrayList();

        return list;
    }
}
