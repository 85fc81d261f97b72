/*
 * Default factory: an indeterminate platform ProgressBar whose square side is 60 dp in pixels.
 */
package com.lib.mark.core;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The default factory: a spinning progress bar of 60 dp.
 */
public class SimpleBaseUIFactory extends BaseUIFactory {

    public SimpleBaseUIFactory(Context context) {

        super(context);

    }

    @Override
    public View createXProgressDialog() {

        ProgressBar bar = new ProgressBar(mContext);
        bar.setIndeterminate(true);
        return bar;

    }

    @Override
    public int getXProgressDialogSize() {

        // The cast truncates: at density 1.5 this gives 90 px; at 2.625 it gives 157.5, so 157.
        return (int) (60 * mContext.getResources().getDisplayMetrics().density);

    }

}
