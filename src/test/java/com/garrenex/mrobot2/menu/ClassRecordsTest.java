/*
 * Checks that the learning statistics and the message screens show what the local server recorded
 * for tom. JUnit runs the MenuTests setup first, which registers and logs in tom, so the @Before
 * step here reads his id before anything else. It then logs ann in to create two classes and
 * invite tom to each, and logs tom back in. Each test then has tom answer an invitation, either
 * through the runners or through the screen's buttons, and calls taskDone before reading the
 * screens. Order matters throughout: every runner acts as whichever account logged in last.
 */
package com.garrenex.mrobot2.menu;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.InvitedJionCLassRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedStudentRunner;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchSaveClassTaskRunner;
import com.garrenex.mrobot2.httprunner.exam.ExamEtRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.httprunner.message.SelfMessagerRunner;
import com.garrenex.mrobot2.ui.left.LearningStatisticsActivity;
import com.garrenex.mrobot2.ui.left.SelfAndSystemMassageActivity;
import com.garrenex.mrobot2.ui.view2.view.HorizontalListView;
import com.garrenex.mrobot2.ui.view2.view.MonthView;
import com.garrenex.mrobot2.ui.view2.view.WeekView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Learning statistics and messages, from what the server recorded: ann's classes invite tom, he does her task. */
@RunWith(RobolectricTestRunner.class)
public class ClassRecordsTest extends MenuTests {

    /**
     * Ids of ann's two classes, taken from each create reply's "data" field in creation order;
     * later used for the invitations, the task and the joined-class check.
     */
    private String first, second;

    @Before
    public void annInvitesTomToTwoClasses() throws Exception {
        // Read while tom is still logged in; after ann's logIn the current user id becomes hers.
        String tom = AppDroid.getUserId();
        // ann uses the second number, OTHER; register fetches an SMS code from the server before
        // it signs her up.
        register("ann", OTHER);
        logIn("ann", OTHER, PASSWORD);
        // The "data" string of the create reply is kept as the class id that InvitedStudentRunner
        // and TchSaveClassTaskRunner take.
        first = ((JSONObject) AppTests.run(new TchCreateClsRunner("", "一班", "ann", OTHER)).getReturnParamsAtIndex(0)).getString("data");
        second = ((JSONObject) AppTests.run(new TchCreateClsRunner("", "二班", "ann", OTHER)).getReturnParamsAtIndex(0)).getString("data");
        assertTrue(AppTests.run(new InvitedStudentRunner(first, tom)).isSuccess());
        assertTrue(AppTests.run(new InvitedStudentRunner(second, tom)).isSuccess());
        // Ends the setup as tom, so each test starts from his session.
        logIn("tom", MOBILE, PASSWORD);
    }

    /** ann gives the first class the task t1 (单词拼背) and tom answers its one question right. */
    private void taskDone() throws Exception {
        // Saving a class task is ann's call, so her session must be current; the task goes to the
        // first class only.
        logIn("ann", OTHER, PASSWORD);
        assertTrue(AppTests.run(new TchSaveClassTaskRunner(first, "", "t1")).isSuccess());
        logIn("tom", MOBILE, PASSWORD);
        // Fetched as tom, so the reply's "data" map is his exam for t1, holding the
        // StudentExaminationId and the ExaminationQuestionNoList.
        Map<?, ?> exam = (Map<?, ?>) ((Map<?, ?>) AppTests.run(new ExamEtRunner(17, "t1", "")).getReturnParamsAtIndex(0)).get("data");
        Map<?, ?> question = (Map<?, ?>) ((List<?>) exam.get("ExaminationQuestionNoList")).get(0);
        // The single question's reply is not checked; only the final hand-in below is asserted.
        AppTests.run(new SubmitStudentExaminationQuestionRunner((String) question.get("StudentExaminationQuestionId"), "q1a1|苹果"));
        // The hand-in is what the later checks expect to produce the six points and the average of
        // 100.
        assertTrue(AppTests.run(new SubmitStudentExaminationRunner((String) exam.get("StudentExaminationId"))).isSuccess());
    }

    /** Waits until the invitation row of the class shows the answer's picture instead of the two buttons. */
    private static void answered(final RecyclerView invites, final String cls, final int picture) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The row is looked up afresh on each poll, because the list may rebind its rows
                // after the answer.
                View row = row(invites, "邀请你加入班级\"" + cls + "\"");
                ImageView answer = (ImageView) row.findViewById(R.id.agreeimg);
                // Both conditions must hold: the buttons are hidden and the picture was made from
                // the expected drawable, which is how an accepted row is told apart from a refused
                // one.
                return row.findViewById(R.id.btn_press).getVisibility() == View.GONE
                        && shadowOf(answer.getDrawable()).getCreatedFromResId() == picture;
            }
        });
    }

    @Test
    public void statisticsShowTheMonthItsChartsAndTheClassPoints() throws Exception {
        // Reads tom's messages through the runner rather than the screen, so joining here does not
        // depend on the message screen's buttons.
        Map<?, ?> invites = (Map<?, ?>) AppTests.run(new SelfMessagerRunner("0", "Student", "-1", "0", "10")).getReturnParamsAtIndex(0);
        Map<?, ?> invite = (Map<?, ?>) ((List<?>) ((Map<?, ?>) invites.get("data")).get("items")).get(1);
        // Guards the index used above: item 1 must be the invitation to the first class, or the
        // join below would be for the wrong class.
        assertEquals(first, invite.get("ClassId"));
        assertTrue(AppTests.run(new InvitedJionCLassRunner(invite.get("Id"), 0, "Student", first)).isSuccess());
        // Comes after the join, so tom is already a member when ann sets the task.
        taskDone();

        // A null intent starts the screen the plain way the drawer's launch does.
        LearningStatisticsActivity stats = start(LearningStatisticsActivity.class, null);
        // Serves as the wait: the plain reads below only happen once the task row has appeared.
        row((RecyclerView) stats.findViewById(R.id.recycle_lesson), "完成任务：单词拼背");
        // One right answer gives 6 added and 0 taken off, so the total is also 6.
        assertEquals("总分:6", text(stats, R.id.tv_zongfen));
        assertEquals("加分:6", text(stats, R.id.tv_jiafen));
        assertEquals("减分:0", text(stats, R.id.tv_jianfen));
        // Exactly one entry in the horizontal list.
        assertEquals(1, ((HorizontalListView) stats.findViewById(R.id.horizontalListView_statistics)).getAdapter().getCount());
        // Both the month and week charts give their first point an average of 100 for the fully
        // correct answer.
        assertEquals(100, ((MonthView) stats.findViewById(R.id.tableview)).getChartInfos().get(0).getAverageScore(), 0);
        assertEquals(100, ((WeekView) stats.findViewById(R.id.weekview)).getChartInfos().get(0).getAverageScore(), 0);
    }

    @Test
    public void invitationsAreAnsweredAndTheCommentsAndNoticesShow() throws Exception {
        SelfAndSystemMassageActivity messages = start(SelfAndSystemMassageActivity.class, null);
        RecyclerView invites = (RecyclerView) messages.findViewById(R.id.lv_refrecyclerview1);
        // Accepts the first class from its row's confirm button.
        row(invites, "邀请你加入班级\"一班\"").findViewById(R.id.confirm).performClick();
        toast("已加入班级");
        // Waits for the accepted row to swap its buttons for the agree picture.
        answered(invites, "一班", R.drawable.pic_agree);
        // Refuses the second class from its row's cancel button.
        row(invites, "邀请你加入班级\"二班\"").findViewById(R.id.cancel).performClick();
        toast("已拒绝");
        answered(invites, "二班", R.drawable.pic_donot_agree);

        // a member of the first class now: its task gives class points, which the comments tab shows
        taskDone();
        // Started again so it loads the records made by the task; the earlier instance stays in
        // the started list and is closed in tearDown.
        messages = start(SelfAndSystemMassageActivity.class, null);
        click(messages, R.id.tv_ketangbiaoxian);
        row((RecyclerView) messages.findViewById(R.id.recycle_ketang), "一班：完成任务：单词拼背，积分+6");
        // The right-hand tab shows the system notices.
        click(messages, R.id.tv_SelfAndSystem_right);
        final LinearLayout notices = (LinearLayout) messages.findViewById(R.id.ly_SelfAndSystem_mLinearLayout);
        // The notices sit in a plain LinearLayout, so the generic shows check is polled instead of
        // the RecyclerView row helper.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(notices, "欢迎使用！新学期的教材已经上线。");
            }
        });
    }
}
