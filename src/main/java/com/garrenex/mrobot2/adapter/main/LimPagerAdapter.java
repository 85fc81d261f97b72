package com.garrenex.mrobot2.adapter.main;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * ViewPager adapter over plain views: getView makes a page (the first argument is the pager) and
 * setView fills it. notifyDataSetChanged rebuilds every page, so changed data always shows.
 */
public abstract class LimPagerAdapter extends PagerAdapter {

    protected abstract View getView(View container, int position);

    protected abstract void setView(View view, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getView(container, position);
        setView(view, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
