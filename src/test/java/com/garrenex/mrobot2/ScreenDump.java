/*
 * main runs the one test through JUnitCore and turns its result into the exit status. The test
 * follows launch intents screen by screen. It lets each screen settle for about three seconds,
 * lays out its window at 480×800 px, and prints the view tree plus any dialog newly shown over it.
 * dump walks the visible views depth-first, two spaces per level, with class, id name and text.
 */
package com.garrenex.mrobot2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the replacement server on a free loopback port, points the app at it
 * (mrobot.server), launches the manifest's launcher activity under Robolectric and prints each
 * screen it goes on to, with its views and texts.
 * Run it with `mvn -q test-compile exec:exec@start` (surefire's default includes skip it).
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenDump {

    public static void main(String[] args) {
        // Going through JUnit lets the Robolectric runner supply the Android environment that a
        // bare main lacks.
        Result result = JUnitCore.runClasses(ScreenDump.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        // Robolectric leaves non-daemon threads behind: exit either way.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launchAndPrint() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from the bound
        // address.
        int port = StubServer.start(0).getAddress().getPort();
        System.setProperty("mrobot.server", "http://127.0.0.1:" + port);
        try {
            Context app = RuntimeEnvironment.getApplication();
            // Null when the manifest has no launcher activity; the loop then never runs.
            Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            System.out.println("application: " + app.getClass().getName() + ", server on port " + port);
            Dialog shown = null;
            // At most five screens, so screens that keep starting one another still end the run.
            for (int screens = 0; next != null && screens < 5; screens++) {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls =
                        (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                // setup() takes the screen through create, start and resume before anything is
                // printed.
                Activity a = Robolectric.buildActivity(cls, next).setup().get();
                // lets the screen's animations, timers and server replies run their course
                for (int i = 0; i < 30; i++) {
                    // The real sleep gives server threads time to answer; idleFor moves the looper
                    // clock 100 ms so posted and delayed work runs. 30 rounds give about 3 s of
                    // each.
                    Thread.sleep(100);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                System.out.println("\n== screen: " + cls.getName());
                View root = a.getWindow().getDecorView();
                // An exact measure and layout give every view a size, since no real display draws
                // this window.
                root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
                root.layout(0, 0, 480, 800);
                dump(root, 0);
                // Only the latest dialog is checked; shown stops one that stays open across
                // screens from printing again.
                Dialog d = ShadowDialog.getLatestDialog();
                if (d != null && d.isShowing() && d != shown) {
                    System.out.println("-- dialog over it:");
                    dump(d.getWindow().getDecorView(), 1);
                    shown = d;
                }
                // Null when the screen started nothing, which ends the loop.
                next = shadowOf(a).getNextStartedActivity();
            }
        } finally {
            StubServer.stop();
        }
    }

    private static void dump(View v, int depth) {
        // A view that is invisible or gone is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) sb.append("  ");
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // ids without a name
            }
        }
        // Buttons and EditTexts are TextViews too, so their text is printed as well.
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        // Children print after their parent, one level deeper, in child order.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
        }
    }
}
