/*
 * Binds each NewWord of the caller's list to a two-line system row, the vocabulary name above the
 * analysis. getView reuses a convert view when given one, then sets both texts and a fresh click
 * listener that puts the bound word in a Bundle and starts WordDetailsActivity from the stored
 * activity. The count is read from the list on every call.
 */
package com.garrenex.mrobot2.ui.word.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;

import java.util.List;

/**
 * Search results: a row per word with its meaning below; a tap opens the word's details. The
 * list is the caller's own, so words it appends show after notifyDataSetChanged.
 */
public class NewWordNewAdapter extends BaseAdapter {

    private final Activity mActivity;
    private final List<NewWordBean.NewWord> mList;

    public NewWordNewAdapter(Activity activity, List<NewWordBean.NewWord> list) {
        mActivity = activity;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public NewWordBean.NewWord getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it shifts when words are inserted before it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        final NewWordBean.NewWord word = getItem(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText("" + word.getVocabularyName());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText("" + word.getAnalysis());
        // The listener is set on every bind, so a recycled row opens the word it shows now,
        // captured in the final local.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WordDetailsActivity reads the word as a Serializable under "word".
                Bundle bundle = new Bundle();
                bundle.putSerializable("word", word);
                mActivity.startActivity(new Intent(mActivity, WordDetailsActivity.class).putExtras(bundle));
            }
        });
        return convertView;
    }
}
