/*
 * Base activity that links an activity to the shared AndroidEventManager and keeps its own record
 * of what it registered, so it can undo it on destroy. addAndroidEventListener and
 * removeEventListener mirror each manager registration into a per-code listener list. pushEventEx
 * records pushed async events with their listener and can show the X-progress indicator first.
 * onEventRunEnd, the activity's own callback, hides both progress indicators and forgets the
 * finished event, and onDestroy unregisters every remembered listener and pending event.
 */
package com.lib.mark.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;

import com.lib.mark.core.AndroidEventManager;
import com.lib.mark.core.AsynEvent;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.lib.mark.core.EventManager.OnEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class LBaseActivity extends AppCompatActivity implements OnEventListener {

    /**
     * Shared manager instance; listeners registered on it outlive this activity unless removed,
     * which onDestroy does.
     */
    private EventManager mEventManager = AndroidEventManager.getInstance();
    /**
     * Event code to the listeners this activity registered for it, created on first use.
     */
    private SparseArray<List<OnEventListener>> mMapCodeToEventListener;
    /**
     * Pushed events still pending, each with the listener it was pushed for; entries leave on
     * onEventRunEnd or onDestroy.
     */
    private HashMap<Event, OnEventListener> mMapPushEvents;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

    }

    protected abstract void dismissProgressDialog();

    protected abstract void showXProgressDialog();
    protected abstract void dismissXProgressDialog();

    public void addAndroidEventListener(int eventCode, OnEventListener listener) {

        if (listener == null) throw new NullPointerException("listener is null!");

        if (mMapCodeToEventListener == null) {

            mMapCodeToEventListener = new SparseArray<>();

        }

        List<OnEventListener> listeners = mMapCodeToEventListener.get(eventCode);

        if (listeners == null) {

            listeners = new ArrayList<>();
            mMapCodeToEventListener.put(eventCode, listeners);

        }

        // The local list stays free of duplicates, while the manager registration below is
        // requested on every call.
        if (listeners.indexOf(listener) == -1) {

            listeners.add(listener);

        }

        mEventManager.addEventListener(eventCode, listener);

    }

    public void removeEventListener(int eventCode, EventManager.OnEventListener listener) {

        if (mMapCodeToEventListener != null) {

            if (mMapCodeToEventListener.indexOfKey(eventCode) != -1) {

                List<OnEventListener> listeners = mMapCodeToEventListener.get(eventCode);

                if (listeners != null) {

                    listeners.remove(listener);

                }

                // An emptied list is dropped so onDestroy does not visit that code.
                if (listeners == null || listeners.size() == 0) {

                    mMapCodeToEventListener.remove(eventCode);

                }

            }

            // The manager removal is requested even when the code was never recorded locally.
            mEventManager.removeEventListener(eventCode, listener);

        }

    }

    public Event runEvent(int eventCode, Object... params) {

        return mEventManager.runEvent(eventCode, params);

    }

    public Event pushEvent(AsynEvent event, OnEventListener listener) {

        // Shows the X-progress indicator with no message.
        return pushEventEx(true, null, event, listener);

    }

    protected Event pushEvent(AsynEvent event) {

        // Uses this activity as listener, so its onEventRunEnd hides the progress indicator when
        // the event ends.
        return pushEvent(event, this);

    }

    public Event pushEventEx(boolean bShowProgress,
                             String progressMsg,
                             AsynEvent ev,
                             EventManager.OnEventListener listener) {

        if (ev == null) throw new NullPointerException("No event push! ");

        if (mMapPushEvents == null) {

            mMapPushEvents = new HashMap<>();

        }

        if (mMapCodeToEventListener == null || mMapCodeToEventListener.get(ev.getEventCode()) != listener) {

            mMapPushEvents.put(ev, listener);

        }

        if (bShowProgress) {

            // Shown before the push; the matching dismissXProgressDialog call comes from
            // onEventRunEnd.
            showXProgressDialog();

        }

        return mEventManager.pushEventEx(ev, listener);

    }

    @Override
    public void onEventRunEnd(Event event) {

        // Both indicators are dismissed, since the event may have been started with either kind of
        // progress shown.
        dismissProgressDialog();
        dismissXProgressDialog();

        if (mMapPushEvents != null) {

            mMapPushEvents.remove(event);

        }

    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (mMapCodeToEventListener != null) {

            final int nCount = mMapCodeToEventListener.size();

            // Walks by index, reading each key and its list, before the whole map is cleared
            // below.
            for (int nIndex = 0; nIndex < nCount; ++ nIndex) {

                int nCode = mMapCodeToEventListener.keyAt(nIndex);

                List<OnEventListener> listeners = mMapCodeToEventListener.get(nCode);

                if (listeners != null) {

                    for (OnEventListener listener : listeners) {

                        mEventManager.removeEventListener(nCode, listener);

                    }

                }

            }

            mMapCodeToEventListener.clear();

        }

        // Pushed events still pending are detached from the listener they were pushed for (this
        // activity or one of its fragments) so that no callback reaches it after destroy.
        if (mMapPushEvents != null) {

            for (Event e : mMapPushEvents.keySet()) {

                mEventManager.removeEventListener(e.getEventCode(), this);
                mEventManager.removeEventListenerEx(e, mMapPushEvents.get(e));

            }

            mMapPushEvents.clear();

        }

    }

}
