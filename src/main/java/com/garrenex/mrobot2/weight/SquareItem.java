/*
 * Squares a RelativeLayout by measuring it with the width spec for both dimensions.
 */
package com.garrenex.mrobot2.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Layout that is always as tall as it is wide.
 */
public class SquareItem extends RelativeLayout {

    public SquareItem(Context context) {
        super(context);
    }

    public SquareItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is dropped, so the height takes the width's mode and size.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
