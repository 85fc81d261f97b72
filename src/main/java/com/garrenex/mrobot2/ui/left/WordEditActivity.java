/*
 * Word-editing page that gives BaseActivity the activity_word_edit layout and does nothing in
 * initView.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;

/**
 * 生词编辑页面
 */
public class WordEditActivity extends BaseActivity {


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_word_edit;
    }

    @Override
    protected void initView(Bundle arg0) {

    }

}
