package com.garrenex.mrobot2.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.user.UpdateUserTypeRunner;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** What the home screen's tests share: accounts on the replacement server, the login screen, dialogs and toasts. */
public final class HomeTests {

    public static final String STUDENT = "13800000001";
    static final String TEACHER = "13800000002";
    private static final String PASSWORD = "secret1";

    /** The screens a test built, destroyed after it so that their event listeners go. */
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    /** The server, and the app's once-per-process flags as at a fresh start. */
    public static void setUp() {
        AppTests.startServer();
        UrlConfig.IsFirst = 1;
        Constants.isFirstUpate = true;
    }

    public static void tearDown() {
        for (ActivityController<?> c : BUILT) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        BUILT.clear();
        AppTests.stopServer();
    }

    /** Registers "tom" (student) or "ann" (teacher, switched over in the settings' way); returns the user id. */
    public static String register(boolean teacher) throws Exception {
        String mobile = teacher ? TEACHER : STUDENT;
        assertTrue(AppTests.run(new SmsSendRunner("1", mobile)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner(name(mobile), mobile, PASSWORD, "440106", "", AppTests.smsCode(mobile))).isSuccess());
        String id = signIn(mobile);
        if (teacher) {
            assertTrue(AppTests.run(new UpdateUserTypeRunner("Student")).isSuccess());
        }
        AppDroid.getInstance().loginOut();
        return id;
    }

    /** Logs the account in through the runners only (another device); returns the user id. */
    static String signIn(String mobile) throws Exception {
        AppTests.run(new GetTokenRunner());
        assertTrue(AppTests.run(new UserLoginRunner(name(mobile), mobile, PASSWORD, "Student")).isSuccess());
        return AppDroid.getUserId();
    }

    private static String name(String mobile) {
        return STUDENT.equals(mobile) ? "tom" : "ann";
    }

    /** A user's start: the launcher, the login screen filled in and sent, and the main screen it opens. */
    public static MainActivity login(String mobile) throws Exception {
        Intent next = AppTests.nextStarted(build(LauncherActivity.class, null));
        AuthActivity auth = build(AuthActivity.class, next);
        ((EditText) auth.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) auth.findViewById(R.id.etName)).setText(name(mobile));
        ((EditText) auth.findViewById(R.id.etPassword)).setText(PASSWORD);
        auth.findViewById(R.id.iv_check).performClick();
        auth.findViewById(R.id.ivLogin).performClick();
        next = AppTests.nextStarted(auth);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return build(MainActivity.class, next);
    }

    static <A extends Activity> A build(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        BUILT.add(c);
        return c.get();
    }

    /** Waits for a showing dialog that holds the view. */
    static Dialog dialogWith(final int viewId) throws Exception {
        final Dialog[] found = new Dialog[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && d.findViewById(viewId) != null) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    static void waitClosed(final Dialog d) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !d.isShowing();
            }
        });
    }

    public static void waitForToast(final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    private HomeTests() {
    }
}
