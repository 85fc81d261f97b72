package com.garrenex.mrobot2.adapter.exercise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * One exercise page per added fragment class, each made with its own arguments. The screens set a
 * new adapter for every task they load; state pages are removed with the old adapter, so the new
 * task never gets the previous task's fragments back.
 */
public class ExerciseFragmentAdapter extends FragmentStatePagerAdapter {

    private final List<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
    private final List<Bundle> mArgs = new ArrayList<Bundle>();

    public ExerciseFragmentAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Class<? extends Fragment> cls, Bundle args) {
        mClasses.add(cls);
        mArgs.add(args);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        try {
            Fragment fragment = mClasses.get(position).newInstance();
            fragment.setArguments(mArgs.get(position));
            return fragment;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot create " + mClasses.get(position), e);
        }
    }

    @Override
    public int getCount() {
        return mClasses.size();
    }
}
