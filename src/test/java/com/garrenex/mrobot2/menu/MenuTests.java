package com.garrenex.mrobot2.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the menu tests share: the server with the student "tom" logged in through the runners, screens started and closed, toasts. */
public abstract class MenuTests {

    static final String MOBILE = "13800000011";
    static final String OTHER = "13800000012";
    static final String PASSWORD = "secret1";

    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startServerLoggedIn() throws Exception {
        AppTests.startServer();
        Constants.setUserType(new SPDBHelper(), "");
        register("tom", MOBILE);
        logIn("tom", MOBILE, PASSWORD);
    }

    /** Closes the screens a test opened, so their event listeners don't reach the next test. */
    @After
    public void tearDown() {
        for (ActivityController<?> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        AppTests.stopServer();
    }

    static void register(String name, String mobile) throws Exception {
        assertTrue(AppTests.run(new SmsSendRunner("1", mobile)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner(name, mobile, PASSWORD, "440106", "", AppTests.smsCode(mobile))).isSuccess());
    }

    /** Logs the account in as the login screen does (token, login, the CCUserId the dataCenter calls send); returns the user id. */
    static String logIn(String name, String mobile, String password) throws Exception {
        AppTests.run(new GetTokenRunner());
        assertTrue(AppTests.run(new UserLoginRunner(name, mobile, password, Constants.USERTYPE.ST.name)).isSuccess());
        Constants.setUserId(new SPDBHelper(), AppDroid.getUserInfo().optString("CCUserId"));
        return AppDroid.getUserId();
    }

    /** Starts the screen with the intent the app made (null: the plain one the drawer's launch makes). */
    <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c);
        return c.get();
    }

    /** Starts the screen the activity starts next, checking which one it is. */
    <T extends Activity> T startNext(Activity from, Class<T> cls) throws Exception {
        Intent next = AppTests.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** Taps the view once the main looper is idle (ButterKnife's clicks are debounced until it is). */
    static void click(Activity a, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The list row (laid out each time) showing text, once it shows. */
    static View row(final RecyclerView list, final String text) throws Exception {
        final View[] found = new View[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 1600);
                for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                    if (shows(list.getChildAt(i), text)) {
                        found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Whether v or a view under it shows text. */
    static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** Waits for the SMS code the screen asked the server to send to mobile, and returns it. */
    static String smsSent(final String mobile) throws Exception {
        final String[] code = new String[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                try {
                    code[0] = AppTests.smsCode(mobile);
                    return true;
                } catch (Exception notYet) {
                    return false;
                }
            }
        });
        return code[0];
    }

    /** Waits until the latest toast reads text. */
    static void toast(final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** Waits until the view with the id shows text. */
    static void shows(final Activity a, final int id, final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(text(a, id));
            }
        });
    }
}
