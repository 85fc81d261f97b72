/*
 * Robolectric tests for the rules the exercise screens enforce. They check that each screen
 * started without a required extra shows a toast and finishes, and that handing in with questions
 * left asks first, while quitting removes the paper from the server. They also check that empty
 * blanks and drops beside the gap are refused, that a dictation is accepted only once, and that
 * the mixed task t14 gives each page its own title and footprint. Each test starts signed in and
 * ends with AppTests.stopServer. Screens are opened through StudyTests helpers, with next
 * returning the screen of the given class that the launcher started.
 */
package com.garrenex.mrobot2.study;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseNewActivity;
import com.garrenex.mrobot2.ui.teach.ExplainVideoActivity;
import com.garrenex.mrobot2.ui.teach.KnowledgePointActivity;
import com.garrenex.mrobot2.ui.teach.MyWrongExamActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.teach.TrainingResultActivity;
import com.lib.mark.core.AndroidEventManager;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.garrenex.mrobot2.study.StudyTests.book;
import static com.garrenex.mrobot2.study.StudyTests.find;
import static com.garrenex.mrobot2.study.StudyTests.launcher;
import static com.garrenex.mrobot2.study.StudyTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the study jobs rest on: the exercise screens' checks, handing in and quitting. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class StudyRulesTest {

    @Before
    public void setUp() throws Exception {
        // This account differs from the one StudyTest signs in with.
        StudyTests.signIn("13800000102");
    }

    @After
    public void tearDown() {
        // JUnit runs this even after a failed test, so the server is stopped before the next test
        // signs in.
        AppTests.stopServer();
    }

    /** The t9 exercise as the task list opens it. */
    private static TrainingExercisesActivity training() throws Exception {
        TrainingExercisesActivity.launchBy17(launcher, "t9", book, "1");
        TrainingExercisesActivity training = next(launcher, TrainingExercisesActivity.class);
        // Waiting for "苹果", an option of the first question, makes sure the paper has loaded
        // before callers choose or navigate.
        StudyTests.untilShown(training, "苹果");
        return training;
    }

    @Test
    public void exerciseScreensRefuseAMissingTypeTaskPaperOrPoint() throws Exception {
        // Only TeachingTaskId is given and no type, so the screen must finish with the task-type
        // error toast.
        ExerciseChoseActivity noType = AppTests.build(ExerciseChoseActivity.class,
                new Intent(launcher, ExerciseChoseActivity.class).putExtra("TeachingTaskId", "t1"));
        assertTrue(noType.isFinishing());
        assertEquals("任务类型错误", ShadowToast.getTextOfLatestToast());
        // This time the type is set but the task id is absent, and the toast names the task id
        // instead.
        ExerciseChoseActivity noTask = AppTests.build(ExerciseChoseActivity.class,
                new Intent(launcher, ExerciseChoseActivity.class).putExtra("type", ExerciseChoseActivity.TYPE_1));
        assertTrue(noTask.isFinishing());
        assertEquals("教学任务Id错误", ShadowToast.getTextOfLatestToast());

        // With an empty intent the result screen has no paper id, so it finishes and shows the
        // paper-id toast.
        assertTrue(AppTests.build(TrainingResultActivity.class, new Intent(launcher, TrainingResultActivity.class)).isFinishing());
        assertEquals("试卷Id错误", ShadowToast.getTextOfLatestToast());
        // redoing a paper the server doesn't have: its message, and no questions
        ShadowToast.reset();
        // Redoing the unknown paper "se0" does not finish the screen; it hides vContent once the
        // server's paper-id message arrives.
        TrainingExercisesActivity.launchBy15(launcher, "se0");
        TrainingExercisesActivity redo = next(launcher, TrainingExercisesActivity.class);
        StudyTests.untilToast("试卷Id错误");
        assertEquals(View.GONE, redo.findViewById(R.id.vContent).getVisibility());

        // Each row pairs a screen class with the toast it must show when started with an empty
        // intent.
        Object[][] screens = {{KnowledgePointActivity.class, "知识点Id错误"}, {MyWrongExamActivity.class, "无试题"},
                {ExplainVideoActivity.class, "单元Id错误"}};
        for (Object[] s : screens) {
            Class<? extends Activity> cls = (Class<? extends Activity>) s[0];
            assertTrue(AppTests.build(cls, new Intent(launcher, cls)).isFinishing());
            // showedToast searches every toast shown so far, not only the latest. Passing the
            // message as the assertion text makes a failure name the screen that lacked it.
            assertTrue((String) s[1], ShadowToast.showedToast((String) s[1]));
        }
    }

    @Test
    public void handingInWithQuestionsLeftAsksFirstAndQuittingDiscardsThePaper() throws Exception {
        TrainingExercisesActivity training = training();
        // One question is answered, so the hand-in menu's dialog reports the seven questions still
        // open. The negative button cancels, and the screen must stay open.
        StudyTests.choose(training, "苹果");
        shadowOf(training).clickMenuItem(R.id.main_menu);
        StudyTests.answerDialog("您还有7题未答", R.id.dialog_negative);
        StudyTests.idle();
        assertFalse(training.isFinishing());

        // The paper's id is read from the private mExamInfo map, so that the server can be asked
        // about the same paper after quitting.
        Field info = TrainingExercisesActivity.class.getDeclaredField("mExamInfo");
        info.setAccessible(true);
        String id = StudyTests.id((Map<String, Object>) info.get(training));
        // Back opens the "友情提示" dialog; confirming it finishes the screen and gives up the paper.
        training.onBackPressed();
        StudyTests.answerDialog("友情提示", R.id.dialog_positive);
        assertTrue(training.isFinishing());
        StudyTests.idle();
        // Handing in the quit paper directly through the runner fails with the paper-id error,
        // which shows the server no longer accepts it.
        Event submit = AppTests.run(new SubmitStudentExaminationRunner(id));
        assertFalse(submit.isSuccess());
        assertEquals("试卷Id错误", submit.getMessage(""));
    }

    @Test
    public void anEmptyBlankAndADropBesideTheGapAreRefusedOnTheSpot() throws Exception {
        TrainingExercisesActivity training = training();
        // tv_next turns to the second question, the fill-in blank.
        training.findViewById(R.id.tv_next).performClick();
        StudyTests.idle();
        ((View) find(training, "I ____ a student.").getParent()).findViewById(R.id.ivAnswer).performClick();
        assertEquals("请输入你的答案", ShadowToast.getTextOfLatestToast());

        // tv_next turns again, to the third question, whose answer is dragged onto the sentence.
        training.findViewById(R.id.tv_next).performClick();
        StudyTests.idle();
        TextView sentence = find(training, "She ⑴ my sister.");
        // A long click on the option "is" starts the drag.
        find((View) sentence.getParent(), "is").performLongClick();
        Layout lines = sentence.getLayout();
        // The drop lands at the sentence's right edge, x equal to its width and two pixels below
        // the first line's top. That is far from the ⑴ gap, unlike the drop at the gap's own
        // offset in StudyTest.
        sentence.dispatchDragEvent(DragEvent.obtain(DragEvent.ACTION_DROP, sentence.getWidth(), lines.getLineTop(0) + 2,
                0, 0, 0, null, null, null, null, null, false));
        assertEquals("拖放选择无效", ShadowToast.getTextOfLatestToast());
        // A refused drop leaves the sentence text unchanged.
        assertEquals("She ⑴ my sister.", sentence.getText().toString());
    }

    @Test
    public void aHandedInDictationIsNotTakenAgain() throws Exception {
        // Task t8 opens as a dictation, and its rows are ready once "1." is shown.
        ExerciseChoseActivity.launchBy1(launcher, "t8", null, book);
        ExerciseChoseActivity dictation = next(launcher, ExerciseChoseActivity.class);
        StudyTests.untilShown(dictation, "1.");
        // The first hand-in succeeds. Tapping the same button again must get the failure toast,
        // because the paper is already handed in.
        dictation.findViewById(R.id.tvSubmitAnswers).performClick();
        StudyTests.untilToast("试卷提交成功");
        dictation.findViewById(R.id.tvSubmitAnswers).performClick();
        StudyTests.untilToast("试题提交失败");
    }

    @Test
    public void anUnsupportedOrEmptyItemLeavesEachPageItsOwnTitleAndFootprint() throws Exception {
        // The recorder keeps the second parameter of each txb_task_foot event as that event
        // finishes, in arrival order.
        final List<String> footprints = new ArrayList<>();
        EventManager.OnEventListener recorder = new EventManager.OnEventListener() {
            @Override
            public void onEventRunEnd(Event event) {
                footprints.add((String) event.getParamsAtIndex(1));
            }
        };
        // The listener is registered on the event id and removed at the end, so it does not
        // outlive this test.
        AndroidEventManager.getInstance().addEventListener(R.id.txb_task_foot, recorder);
        // t14: an unsupported item, a knowledge point, a comprehensive item, a vocabulary item without words
        ExerciseChoseActivity.launchBy1(launcher, "t14", null, book);
        ExerciseChoseActivity mixed = next(launcher, ExerciseChoseActivity.class);
        // The three items of t14 appear as three tabs, and the first is shown on opening.
        assertEquals("[任务1, 任务2, 任务3]", StudyTests.texts(mixed.findViewById(R.id.recycle_tab), R.id.tab_name).toString());
        // Tapping tabs 2 and 3 opens the comprehensive item and then the vocabulary item without
        // words.
        for (String tab : new String[]{"任务2", "任务3"}) {
            StudyTests.tapRow((View) find(mixed, tab).getParent());
            StudyTests.idle();
        }
        assertNotNull(find(mixed, "词汇")); // the title
        // Only the last two entries are compared: those recorded for tabs 2 and 3, in that order.
        assertEquals("[i14c, ]", footprints.subList(footprints.size() - 2, footprints.size()).toString());
        // the other exercise screen, paged through its pager
        ExerciseChoseNewActivity.launchBy1(launcher, "t14", null, book);
        ViewPager pager = (ViewPager) next(launcher, ExerciseChoseNewActivity.class).findViewById(R.id.viewpager);
        // ViewPager pages are zero-based, so pages 1 and 2 are the same two items as tabs 2 and 3.
        // They must record the same two footprints.
        for (int page = 1; page <= 2; page++) {
            pager.setCurrentItem(page);
            StudyTests.idle();
        }
        assertEquals("[i14c, ]", footprints.subList(footprints.size() - 2, footprints.size()).toString());
        // The listener is removed so that the shared event manager does not keep it after this
        // test.
        AndroidEventManager.getInstance().removeEventListener(R.id.txb_task_foot, recorder);
    }
}
