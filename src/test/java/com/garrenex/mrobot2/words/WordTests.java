package com.garrenex.mrobot2.words;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.utils.Constants;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the word tests share: a student logged in through the login screen, the screens it opens, the player's sources, views found by text. */
final class WordTests {

    /** The sources the player was asked to play, in order. */
    static final List<DataSource> played = new ArrayList<>();
    /** The main screen the login opened; the word screens start from it as it starts them. */
    static MainActivity main;

    /** Starts the server, registers a student and logs in through the login screen (which stores the id the word calls send). */
    static void signIn() throws Exception {
        HomeTests.setUp();
        HomeTests.register(false);
        main = HomeTests.login(HomeTests.STUDENT);
        played.clear();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo();
            }
        });
        ShadowToast.reset();
    }

    /** Opens a screen as the main screen would (a plain intent past the validity gate). */
    static <T extends Activity> T open(Class<T> cls) throws Exception {
        T a = AppTests.build(cls, new Intent(main, cls));
        idle();
        return a;
    }

    /** Opens the screen the activity started last, checking it is of that class. */
    static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
        Intent intent = AppTests.nextStarted(from);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T a = AppTests.build(cls, intent);
        idle();
        return a;
    }

    /** Runs the main looper until the server's answers have come back and been shown. */
    static void idle() throws Exception {
        for (int i = 0; i < 6; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
    }

    /** A shown label (a TextView, not a field) under root with this text, or null. */
    static TextView find(View root, String text) {
        if (root instanceof TextView && !(root instanceof EditText) && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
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

    static TextView find(Activity a, String text) {
        return find(a.getWindow().getDecorView(), text);
    }

    /** Waits until a view of the activity shows this text (the server's answer has been shown), and answers it. */
    static TextView untilShown(final Activity a, final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return find(a, text) != null;
            }
        });
        return find(a, text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the player is asked to play this file of the server. */
    static void untilPlayed(String media) throws Exception {
        final DataSource source = DataSource.toDataSource(AppDroid.smContext,
                Uri.parse(System.getProperty("mrobot.server") + "/media/" + media));
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return played.contains(source);
            }
        });
    }

    /** The words in the user's new-word book (first page), read with the book's own call. */
    static List<String> book() {
        RequestBody body = new RequestBody();
        body.setTstudentId(Constants.getUserId());
        body.setPageNo("1");
        body.setPageSize("20");
        List<String> names = new ArrayList<>();
        for (NewWordBean.NewWord w : RequestUtilsXXW.createApi().findNewVocabulary(body).toBlocking().first().getContent().getContent()) {
            names.add(w.getVocabularyName() + ("1".equals(w.getIsImprove()) ? "*" : ""));
        }
        return names;
    }

    private WordTests() {
    }
}
