/*
 * Checks how an activity built on BaseActivity uses the event bus, under Robolectric with a plain
 * Application. EventActivity records each event that ends in it and whether that happened on the
 * main looper, and WorkEvent records the thread it ran on and can be made to throw. A pushed event
 * runs on another thread and is handed back on the main looper, so each test that pushes one spins
 * the main looper with idleUntil before asserting. Listeners either go through the activity or sit
 * directly on the AndroidEventManager singleton, and each test uses its own event codes.
 */
package com.lib.mark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.widget.FrameLayout;

import com.lib.mark.core.AndroidEventManager;
import com.lib.mark.core.AsynEvent;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The event bus as an activity uses it: pushed events, runEvent and listeners removed on destroy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRulesTest {

    public static class EventActivity extends BaseActivity {
        final List<Event> ended = new ArrayList<>();
        boolean endedOnMain;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate, so it is already in place when the base
            // class builds the window.
            setTheme(com.cce.lib.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(new FrameLayout(this));
        }

        @Override
        protected void onInitToolbarAttribute(BaseToolbarAttribute toolbarAttribute) {
        }

        @Override
        public void onEventRunEnd(Event event) {
            // The base handling runs first, so by the time the event is recorded the activity has
            // already done its own end-of-event work, such as hiding the progress view.
            super.onEventRunEnd(event);
            ended.add(event);
            // Each ended event overwrites this flag, so it describes only the latest one.
            endedOnMain = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    /** Records the thread it ran on; fails when asked to. */
    static class WorkEvent extends AsynEvent {
        volatile Thread thread;
        final boolean fail;

        WorkEvent(int code, boolean fail) {
            super(code, "work");
            this.fail = fail;
        }

        @Override
        public void onEventRun(Event ev) throws Exception {
            thread = Thread.currentThread();
            // A throw here skips setSuccess, so the event ends with success still false.
            if (fail) throw new Exception("work failed");
            ev.addReturnParams("result");
            ev.setSuccess(true);
        }
    }

    static class Recorder implements EventManager.OnEventListener {
        final List<Event> events = new ArrayList<>();

        @Override
        public void onEventRunEnd(Event event) {
            events.add(event);
        }
    }

    /** Runs the main looper until seen gets an entry, the worker's post included. */
    private static void idleUntil(List<?> seen) throws InterruptedException {
        // If nothing arrives within ten seconds, the loop simply returns; the assertions that
        // follow then fail, for example get(0) on an empty list.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10);
        while (seen.isEmpty() && System.nanoTime() < deadline) {
            // The short sleep gives the worker thread time to post its result before the queue is
            // drained.
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void pushedEventRunsOffMainAndEndsOnMainWithItsResult() throws Exception {
        try (ActivityController<EventActivity> c = Robolectric.buildActivity(EventActivity.class).setup()) {
            EventActivity activity = c.get();
            WorkEvent ok = new WorkEvent(0x7e000001, false);
            activity.pushEvent(ok);
            // the progress view shows while the event runs
            assertTrue(activity.mIsXProgressDialogShowing);
            idleUntil(activity.ended);

            assertNotSame(Looper.getMainLooper().getThread(), ok.thread);
            assertEquals(1, activity.ended.size());
            assertSame(ok, activity.ended.get(0));
            assertTrue(activity.endedOnMain);
            assertTrue(ok.isSuccess());
            assertEquals("result", ok.getReturnParamsAtIndex(0));
            assertFalse(activity.mIsXProgressDialogShowing);

            // a throwing event still ends, unsuccessful
            activity.ended.clear();
            WorkEvent bad = new WorkEvent(0x7e000002, true);
            activity.pushEvent(bad);
            idleUntil(activity.ended);
            assertSame(bad, activity.ended.get(0));
            assertFalse(bad.isSuccess());
        }
    }

    @Test
    public void runEventReachesOnlyTheListenersOfItsCode() {
        try (ActivityController<EventActivity> c = Robolectric.buildActivity(EventActivity.class).setup()) {
            Recorder mine = new Recorder();
            Recorder other = new Recorder();
            c.get().addAndroidEventListener(0x7e000003, mine);
            c.get().addAndroidEventListener(0x7e000004, other);

            // runEvent returns only after the listeners have run, so the recorders can be checked
            // without idling.
            Event event = c.get().runEvent(0x7e000003, "param");

            assertEquals(1, mine.events.size());
            assertSame(event, mine.events.get(0));
            assertEquals("param", event.getParamsAtIndex(0));
            assertTrue(event.isSuccess());
            assertTrue(other.events.isEmpty());
        }
    }

    @Test
    public void afterDestroyNeitherListenersNorPendingPushesAreCalled() throws Exception {
        Recorder probe = new Recorder();
        // The probe goes straight onto the singleton under the pending event's code, so it is not
        // removed when the activity is destroyed.
        AndroidEventManager.getInstance().addEventListener(0x7e000006, probe);
        ActivityController<EventActivity> c = Robolectric.buildActivity(EventActivity.class).setup();
        EventActivity activity = c.get();
        Recorder listener = new Recorder();
        activity.addAndroidEventListener(0x7e000005, listener);
        WorkEvent pending = new WorkEvent(0x7e000006, false);
        activity.pushEvent(pending);
        c.pause().stop().destroy();

        // This listener went through the activity, so after destroy it no longer receives its
        // code.
        activity.runEvent(0x7e000005);
        assertTrue(listener.events.isEmpty());
        // the pending event still ends (its code's other listener sees it), but not in the activity
        idleUntil(probe.events);
        assertSame(pending, probe.events.get(0));
        assertTrue(activity.ended.isEmpty());
        // The probe is taken off the shared singleton so it cannot collect events in later tests.
        AndroidEventManager.getInstance().removeEventListener(0x7e000006, probe);
    }

}
