package com.garrenex.mrobot2.ui.view2;

import android.content.Context;

import com.garrenex.mrobot2.AppDroid;

/**
 * dp and sp to pixels for the drawn views.
 */
public class DipUtil {

    public static int getIntDip(int dip) {
        return AppDroid.dipToPixel(dip);
    }

    public static float sp2px(Context context, int sp) {
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
