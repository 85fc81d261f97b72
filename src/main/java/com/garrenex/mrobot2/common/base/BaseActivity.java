/*
 * Common base for screens. onCreate stores the activity as mContext, sets the layout, binds the
 * ButterKnife views and then calls initView. Helper methods cover toasts, a network check, hiding
 * the keyboard and resolving colors.
 */
package com.garrenex.mrobot2.common.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;

/**
 * Base of the ButterKnife screens: sets the layout from getLayoutResID(), binds the annotated
 * views, then hands over to initView.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The same object as this; null until onCreate runs.
     */
    protected Context mContext;

    protected abstract int getLayoutResID();

    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be in place before bind, which looks the annotated views up in it;
        // initView runs last so those fields are already set.
        setContentView(getLayoutResID());
        ButterKnife.bind(this);
        initView(savedInstanceState);
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when a network is connected; otherwise a toast tells the user and false is returned.
     */
    public boolean netWorkAble() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // getActiveNetworkInfo can be null when there is no network, and a non-null info may still
        // be disconnected, so both cases are checked.
        if (info != null && info.isConnected()) {
            return true;
        }
        // The toast asks the user to check the network settings, so callers only need to return
        // when this gives false.
        showToast("网络不可用，请检查网络设置");
        return false;
    }

    public void hideSoftInputView() {
        View focus = getCurrentFocus();
        // With nothing focused there is no window token, so the keyboard call is skipped.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public int getIntColor(int colorRes) {
        return ContextCompat.getColor(this, colorRes);
    }
}
