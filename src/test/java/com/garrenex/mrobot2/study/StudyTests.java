package com.garrenex.mrobot2.study;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cce.lib.utils.FilePaths;
import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.exam.ExamEtRunner;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.httprunner.teach.MyBookListRunner;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the study tests share: a signed-in student with textbook tb1, screens opened as the app opens them, views found by text. */
public final class StudyTests {

    /** The sources the audio player was asked to play, in order. */
    static final List<DataSource> played = new ArrayList<>();
    /** The launcher, which screens are started from, and tb1's TextBookItemId in the user's books. */
    static Activity launcher;
    static String book;

    /** Starts the server, registers, signs in through the launcher and adds textbook tb1; returns the main screen's intent. */
    public static Intent signIn(String mobile) throws Exception {
        AppTests.startServer();
        assertTrue(AppTests.run(new SmsSendRunner("1", mobile)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner("lily", mobile, "secret1", "440106", "", AppTests.smsCode(mobile))).isSuccess());
        AppDroid.setUserInfo(new JSONObject().put("UserName", "lily").put("Mobile", mobile), "secret1", "Student");
        launcher = AppTests.build(LauncherActivity.class, null);
        Intent main = AppTests.nextStarted(launcher);
        assertTrue(AppTests.run(new CreateMyTextBookRunner("tb1", "1")).isSuccess());
        JSONObject books = (JSONObject) AppTests.run(new MyBookListRunner()).getReturnParamsAtIndex(0);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        ShadowToast.reset();
        book = books.getJSONArray("data").getJSONObject(0).getString("TextBookItemId");
        return main;
    }

    /** Opens the screen the activity started last, checking it is of that class. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = AppTests.nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = AppTests.build(cls, intent);
        idle();
        return a;
    }

    /** A shown TextView under root with this text, or null. */
    public static TextView find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView t = find(((ViewGroup) root).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    public static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** The view id beside (in the same row as) the shown text. */
    public static View beside(Activity a, String text, int id) {
        return ((View) find(a, text).getParent()).findViewById(id);
    }

    /** Picks a choice of a question and waits until the server has taken it (the row's letter gives way to a mark). */
    public static void choose(Activity a, String choice) throws Exception {
        final View row = (View) find(a, choice).getParent();
        row.findViewById(R.id.view_item).performClick();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) row.findViewById(R.id.tvIndex)).getText().length() == 0;
            }
        });
    }

    /** Taps a row of a list that listens to touches rather than clicks. */
    public static void tapRow(View row) {
        View list = (View) row.getParent();
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Shown texts of the views with this id under root, in layout order. */
    public static List<String> texts(View root, int id) {
        List<String> l = new ArrayList<>();
        if (root.getId() == id && root.isShown()) {
            l.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                l.addAll(texts(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return l;
    }

    /** Runs the main looper until the server's answers have come back and been shown. */
    public static void idle() throws Exception {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    public static void untilShown(final Activity a, final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a, text) != null;
            }
        });
    }

    /** Waits until the player is asked to play the copy AudioRunner saved of this server file. */
    public static void untilPlayed(String media) throws Exception {
        final String file = FilePaths.getAudioFilePath(AppDroid.smContext, System.getProperty("mrobot.server") + "/media/" + media);
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return played.contains(DataSource.toDataSource(AppDroid.smContext, Uri.parse(file)));
            }
        });
        assertTrue(new File(file).length() > 0);
    }

    /** Waits until an answer field is locked, as it is once the server has taken the answer. */
    static void untilLocked(final View field) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !field.isEnabled();
            }
        });
    }

    public static void untilToast(final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The fragment the exercise screen shows. */
    public static Fragment page(final FragmentActivity a) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !a.getSupportFragmentManager().getFragments().isEmpty();
            }
        });
        return a.getSupportFragmentManager().getFragments().get(0);
    }

    /** Presses the button of the dialog showing now, after checking its title. */
    public static void answerDialog(String title, int button) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(title, ((TextView) d.findViewById(R.id.dialog_title)).getText().toString());
        d.findViewById(button).performClick();
    }

    /** A new exam made through the app's runner (its Examination/ET params); answers its data. */
    static Map<String, Object> exam(Object... params) throws Exception {
        Map<?, ?> reply = (Map<?, ?>) AppTests.run(new ExamEtRunner(params)).getReturnParamsAtIndex(0);
        return (Map<String, Object>) reply.get("data");
    }

    static String id(Map<String, Object> exam) {
        return JsonUtil.getItemString(exam, "StudentExaminationId");
    }

    /** The StudentExaminationQuestionId of question number no (1-based). */
    static String seq(Map<String, Object> exam, int no) {
        return JsonUtil.getItemString(((List<Map<String, Object>>) exam.get("ExaminationQuestionNoList")).get(no - 1), "StudentExaminationQuestionId");
    }

    private StudyTests() {
    }
}
