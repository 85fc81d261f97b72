package com.cce.lib;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;

import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.utils.ExitUtil;
import com.lib.mark.ui.BaseActivity;

/**
 * Activity base that injects its views on setContentView, sets up the layout's toolbar with a back
 * arrow, and finishes on a rightward swipe from the left edge while mSwipeBackFinish is true.
 */
public abstract class SwipBaseActivity extends BaseActivity {

    protected boolean mSwipeBackFinish = true;
    private float mSwipeDownX = -1;
    private float mSwipeDownY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitUtil.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ExitUtil.getInstance().removeActivity(this);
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
     * Sets the layout, injects its views, takes its `toolbar` view if the activity has a toolbar,
     * calls init(), then sets the toolbar up (MainActivity's setupToolbar adds a view that its
     * init() makes).
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        View root = getWindow().getDecorView();
        ViewUtils.inject(this, root);
        View toolbar = root.findViewById(R.id.toolbar);
        boolean hasToolbar = mToobarAttribute.mHasToolbar && toolbar instanceof Toolbar;
        if (hasToolbar) {
            mToobarAttribute.mToolbar = (Toolbar) toolbar;
        }
        init();
        if (hasToolbar) {
            setupToolbar(getToolbar());
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (mSwipeBackFinish) {
            float density = getResources().getDisplayMetrics().density;
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Only a touch that starts within 24dp of the left edge can swipe back.
                mSwipeDownX = ev.getRawX() <= 24 * density ? ev.getRawX() : -1;
                mSwipeDownY = ev.getRawY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mSwipeDownX >= 0) {
                float dx = ev.getRawX() - mSwipeDownX;
                // A mostly horizontal move over a third of the screen width finishes.
                if (dx > getResources().getDisplayMetrics().widthPixels / 3f && Math.abs(ev.getRawY() - mSwipeDownY) < dx) {
                    finish();
                }
                mSwipeDownX = -1;
            }
        }
        return handled;
    }

}
