package com.garrenex.mrobot2;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lib.mark.core.AsynEvent;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** What the app's tests share: the replacement server, screens destroyed after each test, runners run in place, waiting on the main looper. */
public final class AppTests {

    private static String sServer;
    private static final List<ActivityController<?>> BUILT = new ArrayList<>();

    /** Starts the replacement server on a free port and points the app at it. */
    public static String startServer() {
        // ButterKnife's clicks wait for a flag their last click re-arms on the looper: an earlier test's last click may have left it off
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        sServer = "http://127.0.0.1:" + StubServer.start(0).getAddress().getPort();
        System.setProperty("mrobot.server", sServer);
        return sServer;
    }

    /** Builds and starts a screen; stopServer() destroys it, so its event listeners go. */
    public static <A extends Activity> A build(Class<A> cls, Intent intent) {
        ActivityController<A> c = Robolectric.buildActivity(cls, intent).setup();
        BUILT.add(c);
        return c.get();
    }

    /** Closes a built screen as leaving it does (pause, stop, destroy), so its event listeners go. */
    public static void close(Activity a) {
        for (ActivityController<?> c : BUILT) {
            if (c.get() == a && !a.isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
    }

    public static void stopServer() {
        for (ActivityController<?> c : BUILT) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        BUILT.clear();
        StubServer.stop();
        System.clearProperty("mrobot.server");
    }

    /** Runs a runner's work on this thread, as the event manager's worker would. */
    public static <T extends AsynEvent> T run(T runner) throws Exception {
        runner.onEventRun(runner);
        return runner;
    }

    /** The last SMS code the server "sent" to mobile (the server's own endpoint). */
    public static String smsCode(String mobile) throws Exception {
        try (InputStream in = new URL(sServer + "/stub/sms?mobile=" + mobile).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getString("code");
        }
    }

    /** Runs the main looper (time included) until until answers true, or fails after 10 s. */
    public static void idleUntil(Callable<Boolean> until) throws Exception {
        for (int i = 0; i < 500; i++) {
            if (until.call()) {
                return;
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        fail("timed out");
    }

    /** Waits for the activity to start another, and returns that intent. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    private AppTests() {
    }
}
