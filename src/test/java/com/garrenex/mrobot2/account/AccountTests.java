package com.garrenex.mrobot2.account;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;

/** What the account tests share: the server with one registered account, screens started and closed, toasts and list rows. */
public abstract class AccountTests {

    static final String MOBILE = "13800000002";
    static final String NAME = "ann";
    static final String PASSWORD = "secret1";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServerWithAnAccount() throws Exception {
        AppTests.startServer();
        Constants.setUserType(new SPDBHelper(), "");
        register(NAME, MOBILE, PASSWORD, "440106");
    }

    /** Closes the screens a test opened, so their event listeners don't reach the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished and destroyed by the app
            }
        }
        AppTests.stopServer();
    }

    static void register(String name, String mobile, String password, String region) throws Exception {
        assertTrue(AppTests.run(new SmsSendRunner("1", mobile)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner(name, mobile, password, region, "", AppTests.smsCode(mobile))).isSuccess());
    }

    /** Starts the screen with the intent the app made (null: a plain one). */
    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Waits until the latest toast reads text. */
    public static void toast(final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits for a dialog to show, and returns its window's view. */
    public static View dialog() throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Waits for the list row showing text under root (laid out each time) and clicks its view id (0: the row). */
    public static void clickRow(final View root, final String text, int id) throws Exception {
        final TextView[] shown = new TextView[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 1600);
                shown[0] = find(root, text);
                return shown[0] != null;
            }
        });
        View row = shown[0];
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        (id == 0 ? row : row.findViewById(id)).performClick();
    }

    /** The text view under v showing text. */
    public static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) {
                return t;
            }
        }
        return null;
    }
}
