/*
 * Keeps two listener tables under the manager's lock: listeners registered per code, which every
 * event of that code reaches, and listeners given to pushEventEx for one event. runEvent notifies
 * the code's listeners on the calling thread. pushEventEx runs the event on a cached pool, then
 * posts to the main looper, where the event's own listeners are taken out and merged with its
 * code's listeners, each listener once. Lists are copied before notifying, so a callback may add
 * or remove listeners.
 */
package com.lib.mark.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's event manager: pushed events run on a thread pool, and every listener is called on
 * the main thread.
 */
public class AndroidEventManager extends EventManager {

    private static final String TAG = "AndroidEventManager";
    private static AndroidEventManager sInstance;

    private final Map<Integer, List<OnEventListener>> mCodeListeners = new HashMap<>();
    /**
     * Keyed by the Event object, which does not override equals, so entries match by identity; an
     * entry lives from pushEventEx until the main-thread callback takes it out.
     */
    private final Map<Event, List<OnEventListener>> mPushListeners = new HashMap<>();
    private final ExecutorService mExecutor = Executors.newCachedThreadPool();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Synchronized so two first callers cannot create two instances.
     */
    public static synchronized EventManager getInstance() {

        if (sInstance == null) {

            sInstance = new AndroidEventManager();

        }

        return sInstance;

    }

    @Override
    public synchronized void addEventListener(int eventCode, OnEventListener listener) {

        List<OnEventListener> listeners = mCodeListeners.get(eventCode);

        if (listeners == null) {

            listeners = new ArrayList<>();
            mCodeListeners.put(eventCode, listeners);

        }

        // A second registration of the same listener is ignored, so it is called once per event.
        if (!listeners.contains(listener)) {

            listeners.add(listener);

        }

    }

    @Override
    public synchronized void removeEventListener(int eventCode, OnEventListener listener) {

        List<OnEventListener> listeners = mCodeListeners.get(eventCode);

        if (listeners != null) {

            listeners.remove(listener);

            // Dropping empty lists keeps the map free of codes nobody listens to.
            if (listeners.isEmpty()) {

                mCodeListeners.remove(eventCode);

            }

        }

    }

    @Override
    public Event runEvent(int eventCode, Object... params) {

        Event event = new Event(eventCode, params);
        // No work runs here, so the event is always successful; its params are only broadcast.
        event.setSuccess(true);
        notifyListeners(event, codeListeners(eventCode));
        return event;

    }

    @Override
    public Event pushEventEx(final AsynEvent event, OnEventListener listener) {

        final List<OnEventListener> listeners = new ArrayList<>();

        if (listener != null) {

            listeners.add(listener);

        }

        // The entry is stored before the worker starts, so removeEventListenerEx called right
        // after pushEventEx finds it.
        synchronized (this) {

            mPushListeners.put(event, listeners);

        }

        mExecutor.execute(new Runnable() {

            @Override
            public void run() {

                try {

                    event.onEventRun(event);

                } catch (Exception e) {

                    Log.e(TAG, "event " + event.getEventCode() + " failed", e);
                    // A failed run is still delivered to the listeners, only marked unsuccessful.
                    event.setSuccess(false);

                }

                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {

                        List<OnEventListener> targets;

                        synchronized (AndroidEventManager.this) {

                            // Taking the entry out ends the event's own registration, so that
                            // event notifies its listeners once.
                            targets = mPushListeners.remove(event);

                        }

                        if (targets == null) {

                            targets = new ArrayList<>();

                        }

                        // Code listeners come after the pushed listener, skipping any already
                        // present, so the pushed one runs first and none runs twice.
                        for (OnEventListener l : codeListeners(event.getEventCode())) {

                            if (!targets.contains(l)) {

                                targets.add(l);

                            }

                        }

                        notifyListeners(event, targets);

                    }

                });

            }

        });

        return event;

    }

    @Override
    public synchronized void removeEventListenerEx(Event event, OnEventListener listener) {

        List<OnEventListener> listeners = mPushListeners.get(event);

        if (listeners != null) {

            listeners.remove(listener);

        }

    }

    private synchronized List<OnEventListener> codeListeners(int eventCode) {

        List<OnEventListener> listeners = mCodeListeners.get(eventCode);
        // Returns a copy, so a listener that changes registrations while being notified does not
        // disturb the loop over the list.
        return listeners == null ? new ArrayList<OnEventListener>() : new ArrayList<>(listeners);

    }

    /**
     * Runs without the lock; callers pass copies.
     */
    private void notifyListeners(Event event, List<OnEventListener> listeners) {

        for (OnEventListener listener : listeners) {

            listener.onEventRunEnd(event);

        }

    }

}
