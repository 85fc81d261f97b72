/*
 * Walks the knowledge features end to end as a signed-in student. The catalogue is browsed level
 * by level and searched, a point's detail shows its explanation and video, and a point is saved
 * and practised. Saved points are listed, and the error-prone points and the error library are
 * built from recorded answers. Each new screen is taken with next from the activity that started
 * it. Videos are checked through the shadow VideoView's URI, and the saved state through the
 * drawable resource a background was created from.
 */
package com.garrenex.mrobot2.knowledge;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.home.HomeTests;
import com.garrenex.mrobot2.study.StudyTests;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeDetailActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeListActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeMainActivity;
import com.garrenex.mrobot2.ui.left.FallibilityPointActivity;
import com.garrenex.mrobot2.ui.left.MyFailPointActivity;
import com.garrenex.mrobot2.ui.left.Point1Activity;
import com.garrenex.mrobot2.ui.main.MyErrorLibraryActivity;
import com.garrenex.mrobot2.ui.main.MyErrorListActivity;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.TrainingResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.garrenex.mrobot2.knowledge.KnowledgeTests.catalogue;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.detail;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.drawer;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.main;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.rows;
import static com.garrenex.mrobot2.knowledge.KnowledgeTests.tap;
import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static com.garrenex.mrobot2.study.StudyTests.text;
import static com.garrenex.mrobot2.study.StudyTests.texts;
import static com.garrenex.mrobot2.study.StudyTests.untilShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Against the replacement server: the knowledge catalogue, practising and saving a point, the saved points, the error-prone points and the error library. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class KnowledgeTest {

    @Before
    public void setUp() throws Exception {
        KnowledgeTests.signIn();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** The main screen's search icon (made in code, without an id). */
    private static View searchIcon(View v) {
        // Matches a visible ImageView whose drawable was created from btn_search_. The walk is
        // depth first, so the first match in child order wins, and null means none is shown.
        if (v instanceof ImageView && v.isShown() && ((ImageView) v).getDrawable() != null
                && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.btn_search_) {
            return v;
        }
        // The loop condition ends at once for a view that is not a ViewGroup.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View icon = searchIcon(((ViewGroup) v).getChildAt(i));
            if (icon != null) {
                return icon;
            }
        }
        return null;
    }

    /** The video the player screen, started from the activity, plays. */
    private static String played(Activity from) throws Exception {
        // Takes the MediaPlayActivity that the tap started and reads the URI its VideoView was
        // given.
        return shadowOf((VideoView) next(from, MediaPlayActivity.class).findViewById(R.id.video_view)).getVideoURIString();
    }

    private static int background(Activity a, int id) {
        // Returns the resource id of the drawable the background was created from; for tv_add this
        // tells the shoucang icon from the yishoucang one.
        return shadowOf(a.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void theCatalogueIsBrowsedLevelByLevelOrSearchedAndAPointShowsItsExplanationAndVideo() throws Exception {
        // the server answers not valid: 搜知识点 refuses, so the screen is opened as the gate would open it
        searchIcon(main.getWindow().getDecorView()).performClick();
        // The icon opens a popup, and its tv_souzhishidian entry is the one that gets refused.
        shadowOf(main.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_souzhishidian).performClick();
        HomeTests.waitForToast("有效期已过，不能使用此功能");
        // The refusal starts nothing, so catalogue() opens the screen directly.
        assertNull(shadowOf(main).getNextStartedActivity());
        KnowLedgeMainActivity k = catalogue();

        assertEquals("[词法, 交际用语]", rows(k, R.id.recycle_wait_select, R.id.tv_knowledge_word).toString());
        // A tapped level moves into the chip path, and its children replace the level list.
        tap(k, "词法");
        assertEquals("[词法]", rows(k, R.id.recycle_select, R.id.tv_knowledge_word).toString());
        assertEquals("[动词与名词]", rows(k, R.id.recycle_wait_select, R.id.tv_knowledge_word).toString());
        tap(k, "动词与名词");
        // Third-level points are listed in recycle_wait_content, not among the levels.
        assertEquals("[be 动词, 可数名词]", rows(k, R.id.recycle_wait_content, R.id.tv_knowledge).toString());
        tap(k, "be 动词");
        KnowLedgeDetailActivity be = next(k, KnowLedgeDetailActivity.class);
        assertEquals("be 动词", text(be, R.id.tvName));
        assertEquals("I 用 am，you 用 are，he/she/it 用 is。", text(be, R.id.tvInfo));
        be.findViewById(R.id.ivVideoImg).performClick();
        // The video URL is the server base from the mrobot.server property followed by the point's
        // media path.
        assertEquals(System.getProperty("mrobot.server") + "/media/be.mp4", played(be));

        // a search looks in the third level's names and explanations
        KnowledgeTests.search(k, "单复数");
        assertEquals("[可数名词]", rows(k, R.id.recycle_wait_content, R.id.tv_knowledge).toString());
    }

    @Test
    public void aPointIsSavedAndPractisedAndThePracticeIsGraded() throws Exception {
        KnowLedgeDetailActivity noun = detail("名词", "可数名词");
        // The background is shoucang before saving and changes to yishoucang once the save is
        // confirmed.
        assertEquals(R.drawable.shoucang, background(noun, R.id.tv_add));
        noun.findViewById(R.id.tv_add).performClick();
        StudyTests.untilToast("收藏成功");
        assertEquals(R.drawable.yishoucang, background(noun, R.id.tv_add));

        noun.findViewById(R.id.tvInTraining).performClick();
        TrainingExercisesActivity practice = next(noun, TrainingExercisesActivity.class);
        untilShown(practice, "1/4");
        StudyTests.choose(practice, "苹果");
        TrainingResultActivity result = KnowledgeTests.handIn(practice, "您还有4题未答", "知识点练习");
        // One right answer out of five questions scores 20: 1 / 5 × 100, with the four unanswered
        // ones counted as wrong.
        assertEquals("20", text(result, R.id.tvScore));
        assertEquals("[错4题/共5题]", texts(result.findViewById(R.id.lv_refrecyclerview), R.id.tv_number).toString());
    }

    @Test
    public void theSavedPointsAreListedFromTheErrorPronePointsMenuAndOpenAsSaved() throws Exception {
        // Saves two points in this order, and the saved list below keeps that order.
        for (String[] p : new String[][]{{"名词", "可数名词"}, {"be", "be 动词"}}) {
            detail(p[0], p[1]).findViewById(R.id.tv_add).performClick();
            StudyTests.untilToast("收藏成功");
        }
        FallibilityPointActivity points = drawer(R.id.nav_fallibilitypoint, FallibilityPointActivity.class);
        // The main_menu item on the error-prone screen opens the list of saved points.
        shadowOf(points).clickMenuItem(R.id.main_menu);
        KnowLedgeListActivity saved = next(points, KnowLedgeListActivity.class);
        assertEquals("[可数名词, be 动词]", texts(saved.getWindow().getDecorView(), R.id.tv_knowledge_name).toString());

        ((View) find(saved, "be 动词").getParent()).performClick();
        KnowLedgeDetailActivity be = next(saved, KnowLedgeDetailActivity.class);
        assertEquals("be 动词", text(be, R.id.tvName));
        assertEquals(R.drawable.yishoucang, background(be, R.id.tv_add));
        // a saved point is not sent again
        ShadowToast.reset();
        be.findViewById(R.id.tv_add).performClick();
        StudyTests.idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void errorPronePointsComeFromTheRecordedAnswersWithTheirVideosWrongQuestionsAndPractice() throws Exception {
        KnowledgeTests.answerWithMistakes();
        FallibilityPointActivity points = drawer(R.id.nav_fallibilitypoint, FallibilityPointActivity.class);
        untilShown(points, "可数名词");
        assertEquals("[可数名词, 问候与应答, be 动词]", texts(points.getWindow().getDecorView(), R.id.tvName).toString());
        // Percentages follow the same order as the names above.
        assertEquals("[67%, 100%, 100%]", texts(points.getWindow().getDecorView(), R.id.tvPercent).toString());

        StudyTests.beside(points, "可数名词", R.id.view_item).performClick();
        MyFailPointActivity noun = next(points, MyFailPointActivity.class);
        // 知识点讲解: the explanation and its video
        noun.findViewById(R.id.tv1).performClick();
        Point1Activity explained = next(noun, Point1Activity.class);
        untilShown(explained, "可数名词有单复数形式，如 apple / apples。");
        explained.findViewById(R.id.view_item).performClick();
        assertEquals(System.getProperty("mrobot.server") + "/media/noun.mp4", played(explained));
        // 错题回顾: the wrong questions on the point, with their analysis
        noun.findViewById(R.id.tv2).performClick();
        ExamResultActivity wrong = next(noun, ExamResultActivity.class);
        untilShown(wrong, "What does Tom like?");
        // The review lists only the questions answered wrongly on this point, so the apple
        // question is absent here even though the practice below includes it.
        assertNull(find(wrong, "apple 的意思是？"));
        // Closes the review before using noun's buttons again.
        AppTests.close(wrong);
        // 专项练习: a practice on the point's questions
        noun.findViewById(R.id.tv3).performClick();
        TrainingExercisesActivity practice = next(noun, TrainingExercisesActivity.class);
        untilShown(practice, "1/4");
        untilShown(practice, "apple 的意思是？");

        // a point without a video offers no explanation
        StudyTests.beside(points, "问候与应答", R.id.view_item).performClick();
        MyFailPointActivity greeting = next(points, MyFailPointActivity.class);
        assertEquals(View.GONE, greeting.findViewById(R.id.tv1).getVisibility());
    }

    @Test
    public void theErrorLibraryListsTextbooksThenTheirWrongQuestionsThenEachAnalysis() throws Exception {
        KnowledgeTests.answerWithMistakes();
        MyErrorLibraryActivity library = drawer(R.id.nav_mywrongexam, MyErrorLibraryActivity.class);
        // The textbook row shows a count of seven, matching the seven wrong questions listed on
        // the next screen.
        untilShown(library, "错题数：7");
        assertEquals("英语 七年级上册", text(library, R.id.tv_textbook_name));
        ((View) find(library, "错题数：7").getParent()).performClick();

        MyErrorListActivity list = next(library, MyErrorListActivity.class);
        untilShown(list, "What do you hear?");
        // All seven wrong questions are listed in this order.
        assertEquals("[— How are you? — ____, I ____ a student., She ⑴ my sister., banana, How old is Tom?, What does Tom like?, What do you hear?]",
                texts(list.getWindow().getDecorView(), R.id.tv_question_content).toString());
        ((View) find(list, "I ____ a student.").getParent()).performClick();
        ExamResultActivity analysis = next(list, ExamResultActivity.class);
        untilShown(analysis, "主语 I 用 am。");
        // The analysis shows the correct answer to the question opened above.
        assertEquals("am", text(analysis, R.id.tvCorrect));
    }
}
