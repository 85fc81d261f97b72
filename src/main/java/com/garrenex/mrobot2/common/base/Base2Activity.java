package com.garrenex.mrobot2.common.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.lib.mark.ui.LBaseActivity;

/**
 * The BaseActivity template (getLayoutResID, ButterKnife, initView) on top of the event-bus
 * activity. The progress dialog methods stay abstract: each screen decides how it shows them.
 */
public abstract class Base2Activity extends LBaseActivity {

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public int getIntColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }
}
