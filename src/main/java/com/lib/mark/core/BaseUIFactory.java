package com.lib.mark.core;

import android.content.Context;
import android.view.View;

/**
 * Makes the shared pieces of the activities' UI. BaseActivity creates it by reflection through its
 * (Context) constructor.
 */
public abstract class BaseUIFactory {

    protected final Context mContext;

    public BaseUIFactory(Context context) {

        mContext = context;

    }

    /**
     * The in-layout progress view that BaseActivity lays over its content.
     */
    public abstract View createXProgressDialog();

    /**
     * The side of that view's square, in pixels.
     */
    public abstract int getXProgressDialogSize();

}
