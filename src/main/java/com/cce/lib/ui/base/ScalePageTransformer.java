package com.cce.lib.ui.base;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Scales pages by their distance from the centre: the centred page to maxScale, pages one or more
 * page widths away to minScale. A value of 0 or less takes the default (1 and 0.85).
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private final float mMaxScale;
    private final float mMinScale;

    public ScalePageTransformer(float maxScale, float minScale) {
        mMaxScale = maxScale > 0 ? maxScale : 1f;
        mMinScale = minScale > 0 ? minScale : 0.85f;
    }

    @Override
    public void transformPage(View page, float position) {
        float distance = Math.min(1f, Math.abs(position));
        float scale = mMaxScale + (mMinScale - mMaxScale) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }

}
