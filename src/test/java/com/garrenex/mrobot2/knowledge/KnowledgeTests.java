package com.garrenex.mrobot2.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.httprunner.teach.MyBookListRunner;
import com.garrenex.mrobot2.study.StudyTests;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeDetailActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeMainActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.TrainingResultActivity;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the knowledge tests share: a student logged in through the login screen with textbook tb1, the screens opened as the main screen opens them, a training handed in with mistakes. */
final class KnowledgeTests {

    /** The main screen the login opened, and tb1's TextBookItemId in the user's books. */
    static MainActivity main;
    static String book;

    static void signIn() throws Exception {
        HomeTests.setUp();
        HomeTests.register(false);
        main = HomeTests.login(HomeTests.STUDENT);
        assertTrue(AppTests.run(new CreateMyTextBookRunner("tb1", "1")).isSuccess());
        JSONObject books = (JSONObject) AppTests.run(new MyBookListRunner()).getReturnParamsAtIndex(0);
        book = books.getJSONArray("data").getJSONObject(0).getString("TextBookItemId");
        ShadowToast.reset();
    }

    /** The knowledge search as the main screen's 搜知识点 starts it past the validity gate. */
    static KnowLedgeMainActivity catalogue() throws Exception {
        KnowLedgeMainActivity k = AppTests.build(KnowLedgeMainActivity.class, new Intent(main, KnowLedgeMainActivity.class));
        StudyTests.idle();
        return k;
    }

    /** Types a keyword and presses enter, as the search field expects. */
    static void search(KnowLedgeMainActivity k, String key) throws Exception {
        EditText et = (EditText) k.findViewById(R.id.et_condition);
        et.setText(key);
        et.setSelection(key.length());
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StudyTests.idle();
    }

    /** The catalogue's rows (picker, chosen path or results) shown under the list with this id. */
    static List<String> rows(Activity a, int list, int text) {
        return StudyTests.texts(a.findViewById(list), text);
    }

    /** Taps a catalogue row by its text. */
    static void tap(Activity a, String text) throws Exception {
        StudyTests.tapRow((View) find(a, text).getParent());
        StudyTests.idle();
    }

    /** A point's detail, found by the search and opened from its result. */
    static KnowLedgeDetailActivity detail(String key, String point) throws Exception {
        KnowLedgeMainActivity k = catalogue();
        search(k, key);
        tap(k, point);
        return next(k, KnowLedgeDetailActivity.class);
    }

    /** Opens a drawer item's screen as the main screen opens it. */
    static <T extends Activity> T drawer(int item, Class<T> cls) throws Exception {
        main.onNavigationItemSelected(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return next(main, cls);
    }

    /** Week 1's 拓展练习 of tb1 through the app: apple right, the greeting wrong, six questions left open, handed in. */
    static void answerWithMistakes() throws Exception {
        TaskListActivity.launch2(main, "tp1", 1, book, 5);
        TaskListActivity list = next(main, TaskListActivity.class);
        StudyTests.untilShown(list, "拓展练习");
        ((View) find(list, "拓展练习").getParent()).performClick();
        TrainingExercisesActivity training = next(list, TrainingExercisesActivity.class);
        StudyTests.untilShown(training, "1/6");
        StudyTests.choose(training, "苹果");
        StudyTests.choose(training, "Goodbye.");
        handIn(training, "您还有6题未答", "拓展练习");
    }

    /** Hands a training in through its menu and the dialog's confirm, and waits for the result of the task. */
    static TrainingResultActivity handIn(TrainingExercisesActivity training, String dialogTitle, String task) throws Exception {
        shadowOf(training).clickMenuItem(R.id.main_menu);
        StudyTests.answerDialog(dialogTitle, R.id.dialog_positive);
        TrainingResultActivity result = next(training, TrainingResultActivity.class);
        StudyTests.untilShown(result, task);
        return result;
    }

    private KnowledgeTests() {
    }
}
