/*
 * Drives the free-learning tab of the main screen in Robolectric, on a tall 400dp by 1800dp
 * screen, and stops the stub server after each test. Each test signs in a different student
 * through tab2, which builds MainActivity on its third tab, and then waits on background work with
 * AppTests.idleUntil polling loops. The static helpers are package-visible so FreeRulesTest can
 * reuse them. untilPages compares sorted title lists because the pager's children come in no fixed
 * order. The three tests cover the textbook list and a region switch, a word book in dictionary
 * mode, and a unit unlocked with energy blocks down to its practice screen.
 */
package com.garrenex.mrobot2.free;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.account.AccountTests;
import com.garrenex.mrobot2.httprunner.user.DoSignRunner;
import com.garrenex.mrobot2.study.StudyTests;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.cls.UnitModelActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.DictionaryActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChose2Activity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise2Fragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the replacement server: the region's textbooks on tab 2, a word book in
 * dictionary mode, and a unit unlocked for free practice. The last two sit behind the validity gate,
 * so their screens are started as tab 2 would start them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class FreeLearningTest {

    /**
     * Titles of the books the account's own district lists. After the switch to Beijing only TB1
     * and TB2 are expected, so TB3 is the book absent there.
     */
    static final String TB1 = "英语 七年级上册", TB2 = "英语单词 七年级", TB3 = "英语体验课 七年级";

    @After
    public void tearDown() {
        // Runs after every test, pass or fail, so no server outlives its test.
        AppTests.stopServer();
    }

    /** Signs a new student in through the launcher and opens the main screen on tab 2. */
    static MainActivity tab2(String mobile, boolean signed) throws Exception {
        // The daily sign-in below runs before MainActivity is built, so the screen loads an
        // account that already holds the sign-in's 10 blocks.
        Intent toMain = StudyTests.signIn(mobile);
        if (signed) {
            assertTrue(AppTests.run(new DoSignRunner()).isSuccess());
        }
        MainActivity main = AppTests.build(MainActivity.class, toMain);
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        return main;
    }

    /** Tab 2's textbook pager, once the tab shows. */
    static ViewPager pager(final MainActivity main) throws Exception {
        // Polls because the tab's fragment attaches after setCurrentTab returns, and findViewById
        // gives null until then.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.viewpager3) != null;
            }
        });
        return (ViewPager) main.findViewById(R.id.viewpager3);
    }

    /** The titles of a pager's pages, sorted (its children come in no set order). */
    static List<String> pages(ViewGroup pager, int id) {
        // Collects the text of every view with this id under the pager. Sorting makes the list
        // comparable with an expected list whatever the child order.
        List<String> l = StudyTests.texts(pager, id);
        Collections.sort(l);
        return l;
    }

    /**
     * Waits until the sorted titles equal the wanted ones exactly, so an extra or a missing page
     * both keep it waiting. For example, after the switch to Beijing, TB1, TB2, TB3 must shrink to
     * TB1, TB2.
     */
    static void untilPages(final ViewGroup pager, final int id, String... titles) throws Exception {
        final List<String> want = new ArrayList<>(Arrays.asList(titles));
        Collections.sort(want);
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pages(pager, id).equals(want);
            }
        });
    }

    /**
     * contentEquals compares the view's CharSequence directly. The wait ends when an asynchronous
     * update, such as the drawer's energy count, lands.
     */
    static void untilText(final TextView v, final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(v.getText());
            }
        });
    }

    static TextView energy(MainActivity main) {
        // The energy count sits in the navigation drawer's first header view, not in the activity
        // layout, so it is reached through getHeaderView(0).
        return (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.tvPowerNum);
    }

    /** Waits for the unlock prompt of the unit just tapped and answers it. */
    static void answerUnlock(int button) throws Exception {
        // The exact prompt text is matched, so some other AlertDialog that happens to be showing
        // is never answered by mistake.
        final String ask = "本单元自由练习未解锁，是否使用5个能量块解锁？";
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // A prompt answered earlier fails isShowing. When the same unit is tapped again,
                // the loop therefore waits for the new prompt rather than reusing the old one.
                return d instanceof AlertDialog && d.isShowing() && find(d.getWindow().getDecorView(), ask) != null;
            }
        });
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void theRegionsTextbooksShowOnTab2AndFollowTheRegionChosen() throws Exception {
        // Not signed in: this test needs no energy, only the closed validity gate.
        MainActivity main = tab2("13800000111", false);
        ViewPager books = pager(main);
        // All three books load for the registered district before anything is clicked.
        untilPages(books, R.id.tv_unitname, TB1, TB2, TB3);

        // the account's validity has run out: a book opens nothing
        ShadowToast.reset();
        ((View) find(books, TB2).getParent().getParent()).findViewById(R.id.view_item).performClick();
        // ShadowToast.reset just above ensures this toast comes from this click and not from an
        // earlier screen.
        StudyTests.untilToast("有效期已过，不能使用此功能");
        // getNextStartedActivity consumes the queue of started activities, so null means the click
        // started nothing.
        assertNull(shadowOf(main).getNextStartedActivity());

        // the region text, the account's district, opens the region choice; Beijing's books (no trial book there) follow
        assertTrue(main.tvRight.isShown());
        // The region text starts as the district the account registered with.
        assertEquals("天河区", main.tvRight.getText().toString());
        main.tvRight.performClick();
        // The region screen is started for a result. Robolectric does not deliver that result on
        // its own, so the test passes it back with receiveResult.
        ShadowActivity.IntentForResult choice = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(AllRegionActivity.class.getName(), choice.intent.getComponent().getClassName());
        AllRegionActivity regions = AppTests.build(AllRegionActivity.class, choice.intent);
        AccountTests.clickRow(regions.getWindow().getDecorView(), "北京市", R.id.iv);
        assertTrue(regions.isFinishing());
        // Picking a row finishes the region screen and updates tvRight at once. Only the book
        // reload waits for the result.
        assertEquals("北京市", main.tvRight.getText().toString());
        // Passing the region screen's result code back to the main screen is what triggers the
        // reload for the new region.
        shadowOf(main).receiveResult(choice.intent, shadowOf(regions).getResultCode(), null);
        untilPages(books, R.id.tv_unitname, TB1, TB2);
    }

    @Test
    public void aWordBookShowsItsUnitsWordByWordWithTheirSounds() throws Exception {
        MainActivity main = tab2("13800000112", false);
        // tab 2 opens a word book (Type 2) this way once the validity check passes
        DictionaryActivity.launchBy3(main, "tb2");
        // next() builds the activity the main screen just started, so launchBy3 must be called
        // with main as the starter.
        DictionaryActivity words = next(main, DictionaryActivity.class);
        ViewPager pager = (ViewPager) words.findViewById(R.id.viewpager);
        // The words come from the server, so the test waits for the first word before counting
        // pages.
        StudyTests.untilShown(words, "apple");
        // Unit one holds four words, one pager page per word.
        assertEquals(4, pager.getAdapter().getCount());
        // The word's TextView sits in the row that also holds its meaning and its split spelling,
        // so the row is its parent.
        View apple = (View) find(words, "apple").getParent();
        assertEquals("Words 1", StudyTests.text(words, R.id.tvName));
        assertEquals("[n.]苹果", ((TextView) apple.findViewById(R.id.tv3)).getText().toString());
        // tv11 and tv12 hold the two parts of the word: "ap" + "ple" = "apple".
        assertEquals("ap", ((TextView) apple.findViewById(R.id.tv11)).getText().toString());
        assertEquals("ple", ((TextView) apple.findViewById(R.id.tv12)).getText().toString());
        words.findViewById(R.id.tvNext).performClick();
        // tvNext moves one page on, so the counter reads 2 of the 4 words.
        assertEquals("2/4", StudyTests.text(words, R.id.tvPager));

        // a word's sound is fetched from the server and played
        apple.findViewById(R.id.tv1).performClick();
        // The file the player receives is named after the word plus ".mp3".
        StudyTests.untilPlayed("apple.mp3");

        // the unit name opens the unit choice; the second unit's words replace the first's
        find(words, "Words 1").performClick();
        Dialog units = ShadowDialog.getLatestDialog();
        // The unit picker is the latest dialog. Its radio buttons are labelled with the position
        // and the unit name.
        assertEquals("[1.Words 1, 2.Words 2]", StudyTests.texts(units.getWindow().getDecorView(), R.id.rbtn).toString());
        ((View) find(units.getWindow().getDecorView(), "2.Words 2").getParent()).performClick();
        StudyTests.untilShown(words, "cat");
        // Unit two has two words, so the pager shrinks to two pages. The sorted comparison ignores
        // their order.
        untilPages(pager, R.id.tv1, "bag", "cat");
        assertEquals(Arrays.asList("Words 2", "Words 2"), StudyTests.texts(pager, R.id.tvName));
        // The counter goes back to the first page of the new unit.
        assertEquals("1/2", StudyTests.text(words, R.id.tvPager));
    }

    @Test
    public void aUnitUnlockedWithEnergyLeadsToItsModulesAndFreePractice() throws Exception {
        // Signed in, so the account holds 10 blocks, enough for one 5-block unlock.
        MainActivity main = tab2("13800000113", true);
        // Seeing 10 first means the later drop to 5 can only come from the unlock.
        untilText(energy(main), "10");
        // tab 2 opens a textbook of another type this way once the validity check passes
        UntiTaskActivity2.launchForResult(main, UntiTaskActivity2.FROM_LEARN, "tb1", null);
        UntiTaskActivity2 units = next(main, UntiTaskActivity2.class);
        // Waiting for the second unit's row makes sure the list has fully loaded before the first
        // row is tapped.
        StudyTests.untilShown(units, "Unit 2 My School");
        StudyTests.beside(units, "Unit 1 Hello!", R.id.view_item).performClick();
        // A new account has every unit locked, so the prompt always appears here.
        answerUnlock(DialogInterface.BUTTON_POSITIVE);
        UnitModelActivity modules = next(units, UnitModelActivity.class);
        // 10 − 5 = 5: the drawer shows the server's new balance.
        untilText(energy(main), "5");
        assertEquals("[单词拼背, 词汇, 句型, 语篇, 听写]", StudyTests.texts(modules.getWindow().getDecorView(), R.id.tvName).toString());

        StudyTests.beside(modules, "词汇", R.id.view_item).performClick();
        ExerciseChose2Activity content = next(modules, ExerciseChose2Activity.class);
        // In these tests the nth module shows the nth exercise fragment. Here the second module,
        // vocabulary, shows Exercise2Fragment.
        assertEquals(Exercise2Fragment.class, StudyTests.page(content).getClass());
        StudyTests.untilShown(content, "apple");
        // tvInTraining on the fragment's own view starts the practice.
        StudyTests.page(content).getView().findViewById(R.id.tvInTraining).performClick();
        TrainingExercisesActivity practice = next(content, TrainingExercisesActivity.class);
        // 0 is the default when the "from" extra is missing, so a practice started by another path
        // fails here.
        assertEquals(TrainingExercisesActivity.FROM_13, practice.getIntent().getIntExtra("from", 0));
        // The counter shows question 1 of 2.
        StudyTests.untilShown(practice, "1/2");
        StudyTests.choose(practice, "苹果");
    }
}
