/*
 * Robolectric tests of a student's study paths, checked against the server that AppTests runs.
 * They cover each module's exercise page and the coins it earns on the week's task list, and a
 * training paper answered through each kind of question and graded. They also cover a result's
 * analysis, redo, knowledge points and extra training, as well as sharing, unit explanation
 * videos, the teacher's banner and dictation. The private helpers build on StudyTests. week opens
 * a task list and waits for a row, study taps a row and returns the exercise screen it started,
 * and coins reads a row's progress. turn advances the training, and t9Result hands in a paper
 * through the runners before opening its result.
 */
package com.garrenex.mrobot2.study;

import android.text.Layout;
import android.view.DragEvent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.ui.main.WebViewLandscapeActivity;
import com.garrenex.mrobot2.ui.teach.DictationResultActivity;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.ExplainVideoActivity;
import com.garrenex.mrobot2.ui.teach.KnowledgePointActivity;
import com.garrenex.mrobot2.ui.teach.MyWrongExamActivity;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.TrainingResultActivity;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise1Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise2Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise3Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise4Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise5Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise6Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise7Fragment;
import com.garrenex.mrobot2.ui.teach.fragment.Exercise9Fragment;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.garrenex.mrobot2.study.StudyTests.beside;
import static com.garrenex.mrobot2.study.StudyTests.book;
import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.idle;
import static com.garrenex.mrobot2.study.StudyTests.launcher;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static com.garrenex.mrobot2.study.StudyTests.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the replacement server: a week's teaching tasks in each module type, a
 * training exercise and its result, the result's follow-ups, sharing, explanation videos, the
 * teacher's banner and dictation. A tall screen lets every row of a list be laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class StudyTest {

    @Before
    public void setUp() throws Exception {
        // This account differs from the one StudyRulesTest uses.
        StudyTests.signIn("13800000101");
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so each test's sign-in meets a stopped
        // server.
        AppTests.stopServer();
    }

    /** The task list of week 1 or 2 of tb1, opened as the plan opens it. */
    private static TaskListActivity week(int index, String firstTask) throws Exception {
        // The list is opened for plan tp1 at the given week index. Waiting for firstTask means the
        // rows are laid out before callers look them up by text.
        TaskListActivity.launch2(launcher, "tp1", index, book, 5);
        TaskListActivity list = next(launcher, TaskListActivity.class);
        StudyTests.untilShown(list, firstTask);
        return list;
    }

    /** Taps a task row and opens the exercise screen it starts. */
    private static ExerciseChoseActivity study(TaskListActivity list, String task) throws Exception {
        ((View) find(list, task).getParent()).performClick();
        return next(list, ExerciseChoseActivity.class);
    }

    private static int coins(TaskListActivity list, String task) {
        // The count is how many of the row's three coin images were created from coin_s, so it
        // ranges from 0 to 3; for example, two lit coins and one other drawable give 2.
        int n = 0;
        View row = (View) find(list, task).getParent();
        for (int id : new int[]{R.id.ivCoin1, R.id.ivCoin2, R.id.ivCoin3}) {
            n += shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId() == R.drawable.coin_s ? 1 : 0;
        }
        return n;
    }

    @Test
    public void eachModuleOfTheWeekShowsItsPageAndEveryPageLeavesAFootprint() throws Exception {
        TaskListActivity list = week(1, "单词拼背");
        // Each row pairs a task title with the fragment class its exercise page must show.
        Object[][] modules = {{"单词拼背", Exercise1Fragment.class}, {"词汇", Exercise2Fragment.class}, {"句型", Exercise3Fragment.class},
                {"语篇", Exercise5Fragment.class}, {"听写", Exercise9Fragment.class}};
        for (Object[] m : modules) {
            ExerciseChoseActivity screen = study(list, (String) m[0]);
            // page returns the fragment the screen is showing, and only its class is compared.
            assertEquals(m[1], page(screen).getClass());
            assertNotNull(find(screen, (String) m[0])); // the title
            if (m[1] == Exercise1Fragment.class) {
                // the word's sound is fetched from the server and the player asked to play the saved file
                assertEquals("hello", StudyTests.text(screen, R.id.tvName));
                screen.findViewById(R.id.voice_word).performClick();
                // Tapping the word's voice button fetches the sound, and untilPlayed waits until
                // the player is asked to play the saved hello.mp3.
                StudyTests.untilPlayed("hello.mp3");
            }
            if (m[1] == Exercise3Fragment.class) {
                // the default answer's word translation shows apart from the sentence's translation
                assertEquals("你好吗？", StudyTests.text(screen, R.id.tvQ1Des));
                assertNotNull(find(screen, "是"));
            }
            // Each screen is finished before the next row of the same list is tapped.
            screen.finish();
        }
        // Reopening week 1 reads the coins again after the visits: the 词汇 row now shows all three.
        assertEquals(3, coins(week(1, "词汇"), "词汇"));
        // Week 2 holds the knowledge-point, writing and comprehensive tasks.
        list = week(2, "知识点");
        for (Object[] m : new Object[][]{{"知识点", Exercise4Fragment.class}, {"写作", Exercise6Fragment.class}}) {
            ExerciseChoseActivity screen = study(list, (String) m[0]);
            assertEquals(m[1], page(screen).getClass());
            if (m[1] == Exercise4Fragment.class) {
                // the point's word audio is fetched and played
                screen.findViewById(R.id.voice_word).performClick();
                // The point's word audio goes through the same fetch-and-play path as the spelling
                // page and must end with be.mp3.
                StudyTests.untilPlayed("be.mp3");
            }
        }
        // the comprehensive task has two items: the tab strip moves between them and each page counts
        ExerciseChoseActivity both = study(list, "综合");
        assertEquals(Exercise7Fragment.class, page(both).getClass());
        assertEquals("[任务1, 任务2]", StudyTests.texts(both.findViewById(R.id.recycle_tab), R.id.tab_name).toString());
        // Only the first item has been shown at this point, and the row has two coins. After the
        // second tab is shown, the freshly opened list reports three.
        assertEquals(2, coins(week(2, "综合"), "综合"));
        StudyTests.tapRow((View) find(both, "任务2").getParent());
        idle();
        assertEquals(3, coins(week(2, "综合"), "综合"));
        // its second item's video plays in the player screen
        both.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.ivVideoImg).performClick();
        MediaPlayActivity video = next(both, MediaPlayActivity.class);
        assertEquals("In the Library", find(video, "In the Library").getText().toString());
        // The video's address is the server base from the mrobot.server property followed by
        // /media/library.mp4.
        assertEquals(System.getProperty("mrobot.server") + "/media/library.mp4",
                shadowOf((VideoView) video.findViewById(R.id.video_view)).getVideoURIString());

        // the chooser in the menu swaps this task for another of the week
        shadowOf(both).clickMenuItem(R.id.main_menu);
        ((View) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "2.写作").getParent()).performClick();
        assertTrue(both.isFinishing());
        assertEquals(Exercise6Fragment.class, page(next(both, ExerciseChoseActivity.class)).getClass());
    }

    /** The training's next-question button. */
    private static void turn(TrainingExercisesActivity training) throws Exception {
        // tv_next moves to the next question, and idle lets the new page finish loading before
        // callers search it.
        training.findViewById(R.id.tv_next).performClick();
        idle();
    }

    @Test
    public void trainingIsAnsweredThroughEachKindOfQuestionThenGradedByTheServer() throws Exception {
        // The training task is opened from its row directly, because it starts
        // TrainingExercisesActivity instead of the exercise screen that study expects.
        TaskListActivity list = week(1, "拓展练习");
        ((View) find(list, "拓展练习").getParent()).performClick();
        TrainingExercisesActivity training = next(list, TrainingExercisesActivity.class);
        // "1/6" is the page counter. Waiting for it means the paper has loaded.
        StudyTests.untilShown(training, "1/6"); // the page count
        // choices: one right, one wrong
        StudyTests.choose(training, "苹果");
        StudyTests.choose(training, "Goodbye.");
        // a blank filled in
        turn(training);
        View blank = (View) find(training, "I ____ a student.").getParent();
        ((TextView) blank.findViewById(R.id.et)).setText("am");
        // Tapping ivAnswer submits the blank, and untilLocked waits until the field can no longer
        // be edited.
        blank.findViewById(R.id.ivAnswer).performClick();
        StudyTests.untilLocked(blank.findViewById(R.id.et));
        // an answer dragged onto the sentence's gap
        turn(training);
        TextView sentence = find(training, "She ⑴ my sister.");
        find((View) sentence.getParent(), "is").performLongClick();
        Layout lines = sentence.getLayout();
        // The drop point's x is getPrimaryHorizontal(4) + 2. In "She ⑴ my sister.", offset 4 is ⑴
        // (S, h, e and a space come before it), so the point is two pixels inside the gap. The y
        // value is two pixels below the first line's top.
        sentence.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, lines.getPrimaryHorizontal(4) + 2, lines.getLineTop(0) + 2,
                0, 0, 0, null, null, null, null, null, false));
        idle();
        // An accepted drop replaces ⑴ with the dragged word.
        assertEquals("She is my sister.", sentence.getText().toString());
        // past the listen-and-write answer sheet to the passage, whose first question is answered
        turn(training);
        // The second turn skips the listen-and-write page unanswered, reaching page 5 of 6.
        turn(training);
        assertNotNull(find(training, "5/6"));
        StudyTests.choose(training, "Twelve.");

        shadowOf(training).clickMenuItem(R.id.main_menu);
        // Five answers have been given: two choices, the blank, the drop and the passage question.
        // The dialog therefore reports three unanswered, and the positive button hands the paper
        // in.
        StudyTests.answerDialog("您还有3题未答", R.id.dialog_positive);
        TrainingResultActivity result = next(training, TrainingResultActivity.class);
        StudyTests.untilShown(result, "拓展练习");
        assertTrue(training.isFinishing());
        // The result list holds four question numbers (2, 5, 7 and 8), the wrong ones. With eight
        // questions, four right gives a score of 50.
        assertEquals("50", StudyTests.text(result, R.id.tvScore));
        assertEquals("拓展练习", StudyTests.text(result, R.id.tv_task));
        assertEquals("[2, 5, 7, 8]", StudyTests.texts(result.findViewById(R.id.lv_refrecyclerview), R.id.tv).toString());
        // A graded training adds coins, and the reopened list shows two on the row.
        assertEquals(2, coins(week(1, "拓展练习"), "拓展练习"));
    }

    /** The result page of a t9 exercise (TrainingExercisesActivity's way in) with only q1 answered, right. */
    private static TrainingResultActivity t9Result() throws Exception {
        // The paper is created through StudyTests.exam, its first question is answered through the
        // runner with "q1a1|", and the paper is handed in. The result screen then opens on a
        // graded paper without any UI steps.
        Map<String, Object> exam = StudyTests.exam(17, "t9", book);
        assertTrue(AppTests.run(new SubmitStudentExaminationQuestionRunner(StudyTests.seq(exam, 1), "q1a1|")).isSuccess());
        assertTrue(AppTests.run(new SubmitStudentExaminationRunner(StudyTests.id(exam))).isSuccess());
        TrainingResultActivity.launchByEx(launcher, true, StudyTests.id(exam), null, "0", book);
        return next(launcher, TrainingResultActivity.class);
    }

    @Test
    public void aResultLeadsToItsAnalysisARedoItsKnowledgePointsAndMoreTraining() throws Exception {
        TrainingResultActivity result = t9Result();
        StudyTests.untilShown(result, "8");
        // Only question 1 was answered, so questions 2 to 8 are all listed as wrong.
        assertEquals("[2, 3, 4, 5, 6, 7, 8]", StudyTests.texts(result.findViewById(R.id.lv_refrecyclerview), R.id.tv).toString());
        // a wrong question's analysis: the right answer and why
        find(result, "3").performClick();
        ExamResultActivity analysis = next(result, ExamResultActivity.class);
        StudyTests.untilShown(analysis, "主语 I 用 am。");
        assertEquals("am", StudyTests.text(analysis, R.id.tvCorrect));

        // the wrong ones redone: one more right, and this result sorts the mistakes by knowledge point
        result.findViewById(R.id.tvInTrainin).performClick();
        TrainingExercisesActivity redo = next(result, TrainingExercisesActivity.class);
        StudyTests.untilShown(redo, "1/6");
        StudyTests.choose(redo, "I'm fine, thank you.");
        shadowOf(redo).clickMenuItem(R.id.main_menu);
        // One answer of the redo's seven leaves six, and the dialog quotes that count. Confirming
        // hands the redo in.
        StudyTests.answerDialog("您还有6题未答", R.id.dialog_positive);
        result = next(redo, TrainingResultActivity.class);
        StudyTests.untilShown(result, "可数名词");
        // One right out of seven is 100/7, about 14.28, shown as 14. This result groups the
        // mistakes by knowledge point, not by question number.
        assertEquals("14", StudyTests.text(result, R.id.tvScore));
        // tv_name holds each point's title and tv_number its wrong-of-total count, and both lists
        // are read from the same recycler in the same order.
        assertEquals("[问候与应答, be 动词, 可数名词]", StudyTests.texts(result.findViewById(R.id.lv_refrecyclerview), R.id.tv_name).toString());
        assertEquals("[错2题/共3题, 错2题/共2题, 错2题/共2题]", StudyTests.texts(result.findViewById(R.id.lv_refrecyclerview), R.id.tv_number).toString());

        // a point's explanation video
        beside(result, "可数名词", R.id.ivVideo).performClick();
        KnowledgePointActivity point = next(result, KnowledgePointActivity.class);
        assertEquals("可数名词", StudyTests.text(point, R.id.tvTitle));
        StudyTests.untilShown(point, "讲解视频");
        beside(point, "讲解视频", R.id.view_item).performClick();
        // The point's video plays in the player screen at the server base plus /media/noun.mp4.
        assertEquals(System.getProperty("mrobot.server") + "/media/noun.mp4",
                shadowOf((VideoView) next(point, MediaPlayActivity.class).findViewById(R.id.video_view)).getVideoURIString());
        // its wrong questions, each opening its analysis
        beside(result, "问候与应答", R.id.ivMore).performClick();
        MyWrongExamActivity wrong = next(result, MyWrongExamActivity.class);
        StudyTests.untilShown(wrong, "7");
        assertEquals("[5, 7]", StudyTests.texts(wrong.getWindow().getDecorView(), R.id.tv).toString());
        find(wrong, "7").performClick();
        StudyTests.untilShown(next(wrong, ExamResultActivity.class), "What do you hear?");

        // more training shows the paper again, to read, not to hand in
        result.findViewById(R.id.tvInTraininMore).performClick();
        TrainingExercisesActivity more = next(result, TrainingExercisesActivity.class);
        StudyTests.untilShown(more, "— How are you? — ____");
        assertEquals(View.GONE, more.findViewById(R.id.vPowerTime).getVisibility());
    }

    @Test
    public void aSharedResultIsRecorded() throws Exception {
        TrainingResultActivity result = t9Result();
        // Tapping iv_share records the share on the server, and the test waits for the success
        // toast.
        result.findViewById(R.id.iv_share).performClick();
        StudyTests.untilToast("分享成功");
    }

    @Test
    public void theUnitsExplanationVideosPlayAndTheirQuestionsStartSimilarPractice() throws Exception {
        TaskListActivity list = week(1, "单词拼背");
        list.findViewById(R.id.ivMenu).performClick();
        // The list's menu button reveals tv2, and tapping it opens the unit's explanation videos.
        list.findViewById(R.id.tv2).performClick();
        ExplainVideoActivity videos = next(list, ExplainVideoActivity.class);
        StudyTests.untilShown(videos, "be 动词");
        // The unit lists three knowledge points, in the order the server returns them.
        assertEquals("[可数名词, 问候与应答, be 动词]", StudyTests.texts(videos.getWindow().getDecorView(), R.id.tvName).toString());
        beside(videos, "可数名词", R.id.view_item).performClick();
        assertEquals(System.getProperty("mrobot.server") + "/media/noun.mp4",
                shadowOf((VideoView) next(videos, MediaPlayActivity.class).findViewById(R.id.video_view)).getVideoURIString());
        // 举一反三: the first question of a point starts practice on the point's other questions
        beside(videos, "问候与应答", R.id.tv1).performClick();
        TrainingExercisesActivity practice = next(videos, TrainingExercisesActivity.class);
        StudyTests.untilShown(practice, "1/2");
        assertNotNull(find(practice, "Tom is my friend. He is twelve. He likes apples."));
    }

    @Test
    public void theTeachersBannerAsksTheServerAndItsPageOpensOnlyAsTheValidityGateWouldOpenIt() throws Exception {
        // The user type is set to Teacher before the list opens, so that the list runs the banner
        // logic.
        Constants.setUserType(new SPDBHelper(), "Teacher");
        TaskListActivity list = week(1, "单词拼背");
        // tb1 has teaching resources, so the banner shows; the account is not valid, so its tap opens nothing
        final View banner = list.findViewById(R.id.img_hengban);
        // The banner is shown only after the server answers, so the test waits until it is visible
        // instead of checking at once.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return banner.getVisibility() == View.VISIBLE;
            }
        });
        // CheckValidState reports the account as out of its validity period, which is why the tap
        // below must be refused.
        assertFalse(Constants.CheckValidState());
        banner.performClick();
        assertEquals("有效期已过，不能使用此功能", ShadowToast.getTextOfLatestToast());
        // A refused tap leaves a toast and starts no activity.
        assertNull(shadowOf(list).peekNextStartedActivity());
        // The page is built from the signed-in user's id and bookId tb1 and then opened directly,
        // since the banner itself would not open it.
        String page = "http://203.0.113.10:8099/springMVC/userr/goToTeachModel.do?uId=" + Constants.getUserId() + "&bookId=tb1";
        WebViewLandscapeActivity.starAction(list, page);
        WebViewLandscapeActivity web = next(list, WebViewLandscapeActivity.class);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.getRequestedOrientation());
        // The web view loads the path and query from /springMVC onward, with the host taken from
        // the mrobot.server property instead of the one in the page address.
        assertEquals(System.getProperty("mrobot.server") + page.substring(page.indexOf("/springMVC")),
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void aDictationIsHeardTypedSubmittedAndMarkedWordByWord() throws Exception {
        ExerciseChoseActivity dictation = study(week(1, "听写"), "听写");
        StudyTests.untilShown(dictation, "2.");
        View first = (View) find(dictation, "1.").getParent(), second = (View) find(dictation, "2.").getParent();
        // Tapping the first row's audio button must play apple.mp3 before the answers are typed.
        first.findViewById(R.id.ivAudo).performClick();
        StudyTests.untilPlayed("apple.mp3");
        ((TextView) first.findViewById(R.id.et)).setText("apple");
        ((TextView) second.findViewById(R.id.et)).setText("orang");
        dictation.findViewById(R.id.tvSubmitAnswers).performClick();
        DictationResultActivity result = next(dictation, DictationResultActivity.class);
        StudyTests.untilToast("试卷提交成功");
        StudyTests.untilShown(result, "orang");
        StudyTests.untilShown(result, "50");
        assertEquals("50", StudyTests.text(result, R.id.tvResult));
        // The result screen shows each typed answer in its et field, in row order.
        assertEquals("[apple, orang]", StudyTests.texts(result.getWindow().getDecorView(), R.id.et).toString());
        // Each tv1 line shows the correct word with its part of speech and meaning, so that the
        // mistake in orang can be seen beside it.
        assertEquals("[正确答案：apple|n.;苹果, 正确答案：orange|n.;橙子]", StudyTests.texts(result.getWindow().getDecorView(), R.id.tv1).toString());
    }
}
