package com.cce.lib.ui.base;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.widget.RefreshRecyclerView;

/**
 * Fragment base around the RefreshRecyclerView in its layout, which the subclass fills in
 * setupRecyclerView() (called from onInitView).
 */
public abstract class BottomLoadFragment extends BaseFragment implements OnBothRefreshListener {

    protected RefreshRecyclerView mRefreshRecyclerView;

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        mRefreshRecyclerView = findRefreshView(root);
        setupRecyclerView();
    }

    /**
     * Makes the adapter and hands it to setupRecyclerView(LayoutManager, Adapter, RecyclerMode).
     */
    protected abstract void setupRecyclerView();

    /**
     * Puts the adapter into mRefreshRecyclerView with this fragment as refresh listener.
     */
    protected void setupRecyclerView(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter, RecyclerMode mode) {
        RecyclerViewManager.with(mRefreshRecyclerView, manager, adapter, mode, this).into(mRefreshRecyclerView, getActivity());
    }

    /**
     * Pull-down with nothing to reload: ends the refresh.
     */
    @Override
    public void onPullDown() {
        mRefreshRecyclerView.onRefreshCompleted();
    }

    /**
     * Load-more with nothing further to load: ends the refresh.
     */
    @Override
    public void onLoadMore() {
        mRefreshRecyclerView.onRefreshCompleted();
    }

    /**
     * The first RefreshRecyclerView in the view tree, or null.
     */
    static RefreshRecyclerView findRefreshView(View view) {
        if (view instanceof RefreshRecyclerView) {
            return (RefreshRecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RefreshRecyclerView found = findRefreshView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

}
