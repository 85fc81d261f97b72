/*
 * Checks edge rules of the knowledge screens against a catalogue whose first level holds 词法 and
 * 交际用语. Helpers from KnowledgeTests sign in and open the catalogue, detail and drawer screens, and
 * read the rows of a list. Helpers from StudyTests read view texts, wait for screens and take the
 * next started activity. The tall 400 by 1800 dp configuration lets more list rows fit on screen
 * at once.
 */
package com.garrenex.mrobot2.knowledge;

import android.app.Activity;
import android.view.View;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.study.StudyTests;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeDetailActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeMainActivity;
import com.garrenex.mrobot2.ui.left.FallibilityPointActivity;
import com.garrenex.mrobot2.ui.left.MyFailPointActivity;
import com.garrenex.mrobot2.ui.left.Point1Activity;
import com.garrenex.mrobot2.ui.main.MyErrorLibraryActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.garrenex.mrobot2.knowledge.KnowledgeTests.catalogue;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.drawer;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.main;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.rows;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.search;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.tap;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static com.garrenex.mrobot2.study.StudyTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules the knowledge jobs rest on: the catalogue's search and path, error books made only of handed-in answers, points without a video or an id. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class KnowledgeRulesTest {

    @Before
    public void setUp() throws Exception {
        // Signs in through KnowledgeTests, which leaves main as the MainActivity that the launch
        // calls below start screens from.
        KnowledgeTests.signIn();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /**
     * The chips are the levels already chosen on the path, each one a row of recycle_select.
     */
    private static List<String> chips(KnowLedgeMainActivity k) {
        return rows(k, R.id.recycle_select, R.id.tv_knowledge_word);
    }

    @Test
    public void aSearchWithoutMatchesEmptiesTheResultsAndThePathStepsBackChipByChip() throws Exception {
        KnowLedgeMainActivity k = catalogue();
        // 名词 matches exactly one third-level point.
        search(k, "名词");
        assertEquals("[可数名词]", rows(k, R.id.recycle_wait_content, R.id.tv_knowledge).toString());
        search(k, "zzz");
        assertEquals("[]", rows(k, R.id.recycle_wait_content, R.id.tv_knowledge).toString());
        // With no matches, the list of levels is hidden as well as the results.
        assertFalse(k.findViewById(R.id.recycle_wait_select).isShown());
        // 目录 clears the keyword and shows the first level again
        k.findViewById(R.id.mulu).performClick();
        StudyTests.idle();
        assertEquals("", StudyTests.text(k, R.id.et_condition));
        assertEquals("[词法, 交际用语]", rows(k, R.id.recycle_wait_select, R.id.tv_knowledge_word).toString());

        tap(k, "词法");
        tap(k, "动词与名词");
        assertEquals("[词法, 动词与名词]", chips(k).toString());
        // dropping the second chip goes back to the first chip's children, dropping the first to the first level
        StudyTests.beside(k, "动词与名词", R.id.img_delete).performClick();
        StudyTests.idle();
        assertEquals("[词法]", chips(k).toString());
        assertEquals("[动词与名词]", rows(k, R.id.recycle_wait_select, R.id.tv_knowledge_word).toString());
        // Once a chip is removed, the third-level results are hidden and only the level list
        // remains.
        assertFalse(k.findViewById(R.id.recycle_wait_content).isShown());
        StudyTests.beside(k, "词法", R.id.img_delete).performClick();
        StudyTests.idle();
        assertEquals("[]", chips(k).toString());
        assertEquals("[词法, 交际用语]", rows(k, R.id.recycle_wait_select, R.id.tv_knowledge_word).toString());
    }

    @Test
    public void theErrorBooksHoldOnlyHandedInAnswersAndAPointsPracticeBelongsToNoTextbook() throws Exception {
        // Before any answers are handed in, both drawer screens show empty lists.
        FallibilityPointActivity points = drawer(R.id.nav_fallibilitypoint, FallibilityPointActivity.class);
        assertEquals("[]", texts(points.getWindow().getDecorView(), R.id.tvName).toString());
        MyErrorLibraryActivity library = drawer(R.id.nav_mywrongexam, MyErrorLibraryActivity.class);
        assertEquals("[]", texts(library.getWindow().getDecorView(), R.id.tv_textbook_name).toString());

        // a practice of 问候与应答 answered wrongly but not handed in yet counts nowhere
        KnowLedgeDetailActivity greeting = KnowledgeTests.detail("问候", "问候与应答");
        // tvInTraining starts a practice on this point.
        greeting.findViewById(R.id.tvInTraining).performClick();
        TrainingExercisesActivity practice = next(greeting, TrainingExercisesActivity.class);
        StudyTests.untilShown(practice, "— How are you? — ____");
        StudyTests.choose(practice, "Goodbye.");
        points = drawer(R.id.nav_fallibilitypoint, FallibilityPointActivity.class);
        assertEquals("[]", texts(points.getWindow().getDecorView(), R.id.tvName).toString());

        // handed in, it makes the point error-prone; it was no textbook's, so the library stays empty
        KnowledgeTests.handIn(practice, "您还有2题未答", "知识点练习");
        points = drawer(R.id.nav_fallibilitypoint, FallibilityPointActivity.class);
        StudyTests.untilShown(points, "问候与应答");
        assertEquals("[100%]", texts(points.getWindow().getDecorView(), R.id.tvPercent).toString());
        library = drawer(R.id.nav_mywrongexam, MyErrorLibraryActivity.class);
        assertEquals("[]", texts(library.getWindow().getDecorView(), R.id.tv_textbook_name).toString());
    }

    /**
     * Waits for the refusal toast, then checks the screen is already finishing instead of staying
     * open.
     */
    private static void refused(Activity a, String message) throws Exception {
        HomeTests.waitForToast(message);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aPointWithoutAVideoSaysItIsComingAndScreensOpenedWithoutAPointRefuse() throws Exception {
        KnowLedgeDetailActivity greeting = KnowledgeTests.detail("问候", "问候与应答");
        // With no video the play overlay is hidden, yet tapping the thumbnail still answers with a
        // toast.
        assertEquals(View.GONE, greeting.findViewById(R.id.imgPlay).getVisibility());
        greeting.findViewById(R.id.ivVideoImg).performClick();
        HomeTests.waitForToast("视频内容在更新中，请等待!");

        // An empty argument makes each screen show its refusal and finish.
        MyFailPointActivity.launch(main, "");
        refused(next(main, MyFailPointActivity.class), "不存在易错知识点类目");
        Point1Activity.launch(main, "");
        refused(next(main, Point1Activity.class), "知识点id错误");
    }
}
