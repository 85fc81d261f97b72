package com.cce.lib.ui.base;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.cce.lib.R;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.ui.BaseActivity;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;
import space.sye.z.library.widget.RefreshRecyclerView;

/**
 * Activity base around a RefreshRecyclerView: onCreate sets getLayoutResId() (the library's plain
 * list layout unless overridden), whose RefreshRecyclerView the subclass fills in
 * setupRecyclerView().
 */
public abstract class PullrefreshBottomloadActivity extends BaseActivity implements OnBothRefreshListener {

    protected RefreshRecyclerView mRefreshRecyclerView;
    protected RefreshRecyclerAdapterManager recManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitUtil.getInstance().addActivity(this);
        setContentView(getLayoutResId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitUtil.getInstance().removeActivity(this);
    }

    protected int getLayoutResId() {
        return R.layout.cce_pullrefresh_bottomload;
    }

    /**
     * Makes the adapter and hands it to setupRecyclerView(LayoutManager, Adapter, RecyclerMode).
     */
    protected abstract void setupRecyclerView();

    /**
     * Puts the adapter into mRefreshRecyclerView with this activity as refresh listener.
     */
    protected void setupRecyclerView(RecyclerView.LayoutManager manager, RecyclerView.Adapter adapter, RecyclerMode mode) {
        recManager = RecyclerViewManager.with(mRefreshRecyclerView, manager, adapter, mode, this);
        recManager.into(mRefreshRecyclerView, this);
    }

    @Override
    protected void onInitToolbarAttribute(BaseToolbarAttribute toolbarAttribute) {
        toolbarAttribute.setNavigation(true, ContextCompat.getDrawable(this, R.drawable.cce_ic_back), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Sets the layout, injects its views, finds its RefreshRecyclerView, sets up its `toolbar`
     * view if the activity has a toolbar, calls setupRecyclerView() and then init().
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View root = getWindow().getDecorView();
        ViewUtils.inject(this, root);
        mRefreshRecyclerView = BottomLoadFragment.findRefreshView(root);
        View toolbar = root.findViewById(R.id.toolbar);
        if (mToobarAttribute.mHasToolbar && toolbar instanceof Toolbar) {
            mToobarAttribute.mToolbar = (Toolbar) toolbar;
            setupToolbar(getToolbar());
        }
        setupRecyclerView();
        init();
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

}
