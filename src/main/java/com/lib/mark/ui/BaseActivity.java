/*
 * Base activity that adds toolbar setup, two kinds of progress indicator and soft-keyboard hiding
 * on top of LBaseActivity's event handling. onCreate builds a BaseToolbarAttribute with defaults
 * and hands it to the subclass through onInitToolbarAttribute. setupToolbar, getToolbar and
 * setTitle read those settings, so they must not run before onCreate has done so. The modal
 * ProgressDialog is created at most once and dropped on dismiss. The in-layout X-progress view is
 * added to the content once, then reused by toggling its visibility, with a count of overlapping
 * show calls. EditTexts registered here are checked on each ACTION_DOWN, and a touch outside all
 * of them hides the keyboard.
 */
package com.lib.mark.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.mark.core.BaseUIFactory;
import com.lib.mark.core.BaseUIProvider;
import com.lib.mark.core.SimpleBaseUIFactory;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseActivity extends LBaseActivity {

    protected ProgressDialog mProgressDialog;
    protected View mViewXProgressDialog;
    protected boolean mIsXProgressDialogShowing;
    /**
     * Number of showXProgressDialog calls not yet matched by a dismissXProgressDialog; the view is
     * hidden only when this drops back to zero.
     */
    protected int mXProgressDialogShowCount;
    /**
     * Set once the X-progress view has been added to the content, so later shows only change its
     * visibility instead of adding another copy.
     */
    private boolean mIsXProgressAdded;
    /**
     * Created lazily by initBaseUIFactory on the first X-progress show.
     */
    protected BaseUIFactory mBaseUIFactory;
    protected BaseToolbarAttribute mToobarAttribute;
    /**
     * Views checked by dispatchTouchEvent; registerEditTextInputManager keeps duplicates out of
     * this list.
     */
    private final List<View> mInputEditTextManager = new ArrayList<View>();

    public static void launch(Context cxt, Class cls) {

        Intent intent = new Intent(cxt, cls);
        cxt.startActivity(intent);

    }

    /**
     * Called from onCreate with fresh defaults (toolbar on, left-aligned title on, navigation icon
     * on) before any toolbar setup, so the subclass fills in its choices here.
     */
    protected abstract void onInitToolbarAttribute(BaseToolbarAttribute toolbarAttribute);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Created after super.onCreate; getToolbar and setTitle dereference it, so they must not
        // be called before this runs.
        mToobarAttribute = new BaseToolbarAttribute();
        onInitToolbarAttribute(mToobarAttribute);

    }

    protected void init() {

    }

    protected Toolbar getToolbar() {

        // Returns null when the subclass turned the toolbar off, even if mToolbar was assigned, so
        // callers must check for null.
        return mToobarAttribute.mHasToolbar ? mToobarAttribute.mToolbar : null;

    }

    /**
     * A null toolbar is ignored. The toolbar becomes the support action bar first, so
     * getSupportActionBar inside setupTitle returns it.
     */
    protected void setupToolbar(Toolbar toolbar) {

        if (toolbar != null) {

            setSupportActionBar(toolbar);

            if (mToobarAttribute.mHasNavigationIcon) {

                toolbar.setNavigationIcon(mToobarAttribute.mNavigationIcon);
                // The listener may be null when setNavigation was given none, leaving the icon
                // without a click handler.
                toolbar.setNavigationOnClickListener(mToobarAttribute.mNavigationOnClickListener);

            }

            setupTitle(toolbar);

        }

    }

    @Override
    public void setTitle(CharSequence title) {

        // The text is stored even when there is no toolbar, so a later setupToolbar call still
        // shows it.
        mToobarAttribute.mTitleTxt = title;
        final Toolbar toolbar = getToolbar();

        if (toolbar != null) setupTitle(toolbar);

    }

    private void setupTitle(final Toolbar toolbar) {

        if (mToobarAttribute.mHasTitle) {

            // Only LEFT and CENTER are handled; any other value in the public field leaves the
            // toolbar title untouched.
            if (mToobarAttribute.mTitleGravity == Gravity.LEFT) {

                toolbar.setTitle(mToobarAttribute.mTitleTxt);

            } else if (mToobarAttribute.mTitleGravity == Gravity.CENTER) {

                // The tag finds a centred TextView added by an earlier call, so repeated setTitle
                // calls update that one view instead of stacking new ones.
                View v = toolbar.findViewWithTag("app_title_tag");

                if (v != null) {

                    ((TextView)v).setText(mToobarAttribute.mTitleTxt);

                } else {

                    // The built-in title is blanked so only the centred view shows text.
                    toolbar.setTitle("");

                    TextView subView = initTitleView();
                    subView.setText(mToobarAttribute.mTitleTxt);
                    // A color of 0, the field's default, keeps the TextView's default color.
                    if (mToobarAttribute.mTitleTxtColor != 0) subView.setTextColor(mToobarAttribute.mTitleTxtColor);

                    subView.setTag("app_title_tag");

                    final Toolbar.LayoutParams params = new Toolbar.LayoutParams(
                            Toolbar.LayoutParams.WRAP_CONTENT,
                            Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    subView.setLayoutParams(params);

                    toolbar.addView(subView);

                    final ActionBar ab = getSupportActionBar();

                    // Turns off the action bar's own title so it cannot reappear beside the
                    // centred view.
                    if (ab != null) ab.setDisplayShowTitleEnabled(false);

                }

            }

        } else {

            final ActionBar ab = getSupportActionBar();

            if (ab != null) ab.setDisplayShowTitleEnabled(false);

            // With the title turned off, both the action bar title display and the toolbar text
            // are cleared.
            toolbar.setTitle("");

        }

    }

    /**
     * Mutable holder for toolbar settings that the subclass fills in onInitToolbarAttribute; most
     * setters return this so calls can be chained.
     */
    public static class BaseToolbarAttribute {

        public Toolbar mToolbar;
        public boolean mHasToolbar = true;
        public boolean mHasTitle = true;
        public int mTitleGravity = Gravity.LEFT;
        public CharSequence mTitleTxt;
        public int mTitleTxtColor;
        public boolean mHasNavigationIcon = true;
        public Drawable mNavigationIcon;
        public View.OnClickListener mNavigationOnClickListener;

        public BaseToolbarAttribute setHasToolbar(boolean ishas) {

            mHasToolbar = ishas;
            return this;

        }

        public boolean ismHasToolbar() {

            return mHasToolbar;

        }

        public BaseToolbarAttribute setTitleAttr(boolean hastitle, int gravity, String title) {

            mHasTitle = hastitle;

            if (hastitle) {

                // For example, passing Gravity.RIGHT throws RuntimeException; passing hastitle
                // false clears the text and ignores gravity.
                if (gravity == Gravity.LEFT || gravity == Gravity.CENTER) {

                    mTitleGravity = gravity;
                    mTitleTxt = title;

                } else {

                    throw new RuntimeException("Not support gravity");

                }

            } else {

                mTitleTxt = null;

            }

            return this;

        }

        /**
         * Changes only the text; mHasTitle and gravity stay as they are.
         */
        public void setTitleSequence(String title) {

            mTitleTxt = (title);

        }

        public BaseToolbarAttribute setTitleTxtColor(int color) {

            mTitleTxtColor = color;

            return this;

        }

        public BaseToolbarAttribute setNavigation(boolean hasnav, Drawable drawable, View.OnClickListener listener) {

            mHasNavigationIcon = hasnav;

            if (hasnav) {

                if (drawable == null) {

                    throw new RuntimeException("Navigation can not be null!");

                }

                mNavigationIcon = drawable;

                // A null listener keeps any listener set before rather than clearing it.
                if (listener != null) {

                    mNavigationOnClickListener = listener;

                }

            } else {

                mNavigationIcon = null;
                mNavigationOnClickListener = null;

            }

            return this;

        }

    }

    protected TextView initTitleView() {

        TextView tv = new TextView(this);
        // Builds the centred title: 18sp, single line, ellipsized at the end, with a light grey
        // shadow.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setShadowLayer(1f, 1f, -1.5f, Color.argb(0xff, 0xcb, 0xcb, 0xcb));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);

        return tv;

    }

    protected void showProgressDialog() {

        showProgressDialog(null, null);

    }

    protected void showProgressDialog(String strTitle, int nStringId) {

        showProgressDialog(strTitle, getString(nStringId));

    }

    public void showProgressDialog(String strTitle, String strMessage) {

        // Only one dialog exists at a time; a call while one is showing is ignored, even with a
        // different message.
        if (null == mProgressDialog) {

            // Indeterminate and not cancelable, so it stays until dismissProgressDialog is called.
            mProgressDialog = ProgressDialog.show(this, strTitle, strMessage, true, false);

        }

    }

    @Override
    protected void dismissProgressDialog() {

        // Any exception from dismiss is swallowed, and the field is cleared anyway, so the next
        // show builds a new dialog.
        try {

            if (null != mProgressDialog) {

                mProgressDialog.dismiss();

            }

        } catch (Exception e) {

        }

        mProgressDialog = null;

    }

    protected void initBaseUIFactory() {

        if (mBaseUIFactory == null) {

            // A factory class registered with BaseUIProvider must declare a constructor taking one
            // Context; if that lookup or instantiation fails, the default SimpleBaseUIFactory is
            // used.
            Class<? extends BaseUIFactory> c = BaseUIProvider.getBaseUIFactoryClass();

            if (c == null) {

                mBaseUIFactory = new SimpleBaseUIFactory(this);

            } else {

                try {

                    Constructor<? extends BaseUIFactory> constructor = c.getDeclaredConstructor(new Class[]{Context.class});
                    mBaseUIFactory = constructor.newInstance(new Object[]{this});

                } catch (Exception e) {

                    e.printStackTrace();
                    mBaseUIFactory = new SimpleBaseUIFactory(this);

                }

            }

        }

    }

    @Override
    protected void showXProgressDialog() {

        // Counted before the showing check. Example: two shows then one dismiss leave the count at
        // 1 and the view visible; the second dismiss hides it.
        ++mXProgressDialogShowCount;

        if (!mIsXProgressDialogShowing) {

            if (mIsXProgressAdded) {

                mViewXProgressDialog.setVisibility(View.VISIBLE);
                mIsXProgressDialogShowing = true;

            } else {

                initBaseUIFactory();
                final View layout = mBaseUIFactory.createXProgressDialog();

                final int size = mBaseUIFactory.getXProgressDialogSize();
                // The factory supplies one size, used for both width and height.
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
                lp.gravity = Gravity.CENTER;

                // addContentView lays the view over the existing content, centred in the frame.
                addContentView(layout, lp);
                mViewXProgressDialog = layout;

                mIsXProgressDialogShowing = true;
                mIsXProgressAdded = true;

            }

        }

    }

    @Override
    protected void dismissXProgressDialog() {

        if (mIsXProgressDialogShowing) {

            // Calls made while nothing is showing do not decrement, so extra dismisses cannot push
            // the count below what later shows expect.
            if (--mXProgressDialogShowCount == 0) {

                mViewXProgressDialog.setVisibility(View.GONE);
                mIsXProgressDialogShowing = false;

            }

        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Hide the soft keyboard when a touch lands outside every registered input view
        if (mInputEditTextManager != null && mInputEditTextManager.size() > 0) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                // Raw coordinates are relative to the screen, so each view's rectangle is moved to
                // its on-screen position before testing.
                int x = (int) event.getRawX();
                int y = (int) event.getRawY();
                Rect r = new Rect();
                boolean hiden = true;
                int[] location = new int[2];

                for (View view : mInputEditTextManager) {

                    view.getGlobalVisibleRect(r);
                    view.getLocationOnScreen(location);
                    // getGlobalVisibleRect gives the visible size, and offsetTo places that size
                    // at the view's screen origin so both points share one coordinate space.
                    r.offsetTo(location[0], location[1]);

                    if (r.contains(x, y)) {

                        hiden = false;
                        break;

                    }

                }

                if (hiden) {

                    // Any registered view's window token identifies this window, so the first one
                    // is enough to hide the keyboard.
                    hidenSoftInput(mInputEditTextManager.get(0));

                }

            }

        }

        boolean dispatchTouchEvent = false;

        try {

            // An exception or error thrown while dispatching is logged and the touch is reported
            // as unhandled (false).
            dispatchTouchEvent = super.dispatchTouchEvent(event);

        } catch (Exception | Error e) {

            e.printStackTrace();

        }

        return dispatchTouchEvent;

    }

    protected void hidenSoftInput(View et) {

        if (et != null) {

            try {

                InputMethodManager iMM = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
                iMM.hideSoftInputFromWindow(et.getWindowToken(), 0);

            } catch (Exception e) {

                e.printStackTrace();

            }

        }

    }

    protected void registerEditTextInputManager(EditText edittext) {

        // indexOf compares with equals, so registering the same EditText twice keeps one entry.
        if (mInputEditTextManager.indexOf(edittext) == - 1) {

            mInputEditTextManager.add(edittext);

        }

    }

    protected void unRegisterEditTextInputManager(EditText edittext) {

        if (mInputEditTextManager != null) {

            mInputEditTextManager.remove(edittext);

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mInputEditTextManager != null) {

            // Cleared so the list holds no views after the activity is destroyed.
            mInputEditTextManager.clear();

        }

    }

}
