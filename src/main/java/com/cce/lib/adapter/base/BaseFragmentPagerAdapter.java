/*
 * Keeps three parallel lists with one entry per page, and addFragment grows all three together so
 * that one position indexes each of them. getItem builds a fresh fragment of the stored class by
 * reflection and hands it the stored arguments.
 */
package com.cce.lib.adapter.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages made from fragment classes, each with its title and arguments.
 */
public class BaseFragmentPagerAdapter extends FragmentPagerAdapter {

    /**
     * Index i in this list, mTitles and mArgs describes the same page, so all three always have
     * the same size.
     */
    private final List<Class<? extends Fragment>> mClasses = new ArrayList<>();
    private final List<String> mTitles = new ArrayList<>();
    private final List<Bundle> mArgs = new ArrayList<>();

    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Class<? extends Fragment> cls, String title, Bundle args) {
        mClasses.add(cls);
        mTitles.add(title);
        mArgs.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // newInstance needs a public no-argument constructor. If the fragment class has none,
            // the reflective failure is rethrown unchecked.
            Fragment fragment = mClasses.get(position).newInstance();
            fragment.setArguments(mArgs.get(position));
            return fragment;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The title is returned as stored, so a null title passed to addFragment comes back as
        // null.
        return mTitles.get(position);
    }

}
