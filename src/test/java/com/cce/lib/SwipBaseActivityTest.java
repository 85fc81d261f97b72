/*
 * Robolectric tests of SwipBaseActivity through a two-level subclass laid over the platform
 * two-line list item. The first checks field injection, including a field declared in an abstract
 * parent, and a private OnClick method; the second sends a left-edge rightward swipe twice and
 * checks that mSwipeBackFinish decides whether the activity finishes.
 */
package com.cce.lib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The activity base: views injected on setContentView before init(), clicks wired, swipe-back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipBaseActivityTest {

    /**
     * Only its field matters: injection has to walk up into superclass fields to fill it.
     */
    public abstract static class ParentActivity extends SwipBaseActivity {
        @ViewInject(android.R.id.text2)
        TextView text2;
    }

    public static class InjectActivity extends ParentActivity {
        @ViewInject(android.R.id.text1)
        TextView text1;
        TextView text1InInit;
        View clicked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // Set before super.onCreate so the theme is in place when the window is built.
            setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(android.R.layout.simple_list_item_2);
        }

        @Override
        protected void init() {
            super.init();
            // Records the field as init sees it, which shows the injection came before init and
            // not after.
            text1InInit = text1;
        }

        /**
         * Private, so the click binding has to reach private methods.
         */
        @OnClick({android.R.id.text2})
        private void onUiClick(View v) {
            clicked = v;
        }
    }

    @Test
    public void setContentViewInjectsViewsAndClicksBeforeInit() {
        // setup() runs create, start and resume, so init has run when get() returns.
        InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();

        assertNotNull(activity.text1);
        assertSame(activity.findViewById(android.R.id.text1), activity.text1);
        assertSame(activity.text1, activity.text1InInit);
        // a field of a superclass is filled too
        assertSame(activity.findViewById(android.R.id.text2), activity.text2);

        activity.text2.performClick();
        assertSame(activity.text2, activity.clicked);
    }

    @Test
    public void rightwardSwipeFromLeftEdgeFinishesUnlessTurnedOff() {
        InjectActivity activity = Robolectric.buildActivity(InjectActivity.class).setup().get();
        // The same activity takes both swipes; with the flag off it must keep running.
        activity.mSwipeBackFinish = false;
        swipe(activity);
        assertFalse(activity.isFinishing());

        activity.mSwipeBackFinish = true;
        swipe(activity);
        assertTrue(activity.isFinishing());
    }

    private static void swipe(InjectActivity activity) {
        float width = activity.getResources().getDisplayMetrics().widthPixels;
        long t = SystemClock.uptimeMillis();
        // Down at x = 2 px against the left edge; up 200 ms later at 60% of the width with 10 px
        // of vertical drift, e.g. x = 288 on a 480 px wide display.
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, 100, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, width * 0.6f, 110, 0));
    }

}
