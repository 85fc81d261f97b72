/*
 * Drives a student's side of the learning circle through the app's own screens under Robolectric.
 * Each test first builds its state with the ClassTests helpers (circle, register, signIn, taskT3,
 * doExam), which send the app's runners to a server started before and stopped after every test.
 * It then opens the class tab and reaches a card's screen through open, and waits with card,
 * shown, row or toast until the asynchronous loads settle before it asserts. The runners and
 * screens act as whichever account signIn reached last, so the tests order their signIn calls with
 * care. Screens that return a choice are chained by hand: each screen is built from its caller's
 * started intent, and its result intent is fed back to that caller.
 */
package com.garrenex.mrobot2.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.account.AccountTests;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.httprunner.cls.StudentMyClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchMyClsRunner;
import com.garrenex.mrobot2.httprunner.user.TeachSendMessageRunner;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.cls.JoinClsActivity;
import com.garrenex.mrobot2.ui.cls.MyChallengeActivity;
import com.garrenex.mrobot2.ui.cls.PartTaskActivity;
import com.garrenex.mrobot2.ui.cls.StuClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsStuActivity;
import com.garrenex.mrobot2.ui.main.ClsStuMassageActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.QRcodeActivity;
import com.garrenex.mrobot2.ui.main.StartChallengeActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.xunke.IntegralRankActivity;
import com.garrenex.mrobot2.ui.xunke.XunKeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import static com.garrenex.mrobot2.classes.ClassTests.AMY;
import static com.garrenex.mrobot2.classes.ClassTests.ANN;
import static com.garrenex.mrobot2.classes.ClassTests.TOM;
import static com.garrenex.mrobot2.classes.ClassTests.answer;
import static com.garrenex.mrobot2.classes.ClassTests.approveAll;
import static com.garrenex.mrobot2.classes.ClassTests.card;
import static com.garrenex.mrobot2.classes.ClassTests.classBook;
import static com.garrenex.mrobot2.classes.ClassTests.circle;
import static com.garrenex.mrobot2.classes.ClassTests.classTab;
import static com.garrenex.mrobot2.classes.ClassTests.doExam;
import static com.garrenex.mrobot2.classes.ClassTests.emptyTab;
import static com.garrenex.mrobot2.classes.ClassTests.firstBook;
import static com.garrenex.mrobot2.classes.ClassTests.follow;
import static com.garrenex.mrobot2.classes.ClassTests.open;
import static com.garrenex.mrobot2.classes.ClassTests.register;
import static com.garrenex.mrobot2.classes.ClassTests.row;
import static com.garrenex.mrobot2.classes.ClassTests.shown;
import static com.garrenex.mrobot2.classes.ClassTests.signIn;
import static com.garrenex.mrobot2.classes.ClassTests.tap;
import static com.garrenex.mrobot2.classes.ClassTests.text;
import static com.garrenex.mrobot2.classes.ClassTests.taskT3;
import static com.garrenex.mrobot2.classes.ClassTests.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The student's class jobs against the replacement server, from the class tab's cards. */
@RunWith(RobolectricTestRunner.class)
public class StudentClassTest {

    /**
     * JUnit gives each test a new directory and removes it afterwards; the QR test saves the
     * downloaded code picture here so that the scanner screen can read it from a file path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Started before every test, because the helpers each test calls first (circle, register)
        // send runner requests at once.
        AppTests.startServer();
    }

    @After
    public void tearDown() {
        // JUnit runs @After whether the test passed or failed, so the server is stopped either
        // way.
        AppTests.stopServer();
    }

    @Test
    public void myClassesShowAsCardsWithTheirBadgesOrTheExpiryNotice() throws Exception {
        // Amy is registered but never joins, so her tab shows the expiry notice, split over two
        // text views.
        String cls = circle(TOM);
        register(AMY);
        MainActivity none = classTab(AMY);
        emptyTab(none);
        assertEquals("你的有效期到期了，班级功能", text(none.getWindow().getDecorView(), R.id.tv_empty_1));
        assertEquals("不能使用，请联系学校老师", text(none.getWindow().getDecorView(), R.id.tv_empty_2));

        // The task t3 gives tom's card a task badge; nobody has challenged him, so the challenge
        // badge stays GONE.
        taskT3(cls);
        MainActivity main = classTab(TOM);
        View card = card(main, "一班");
        assertEquals(View.VISIBLE, card.findViewById(R.id.tv_xuexiquan).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.img_task_num).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.img_challenge_num).getVisibility());

        // opening the tasks marks them read: once the server has it, the tab shows no badge
        open(main, cls, R.id.tvMyTask, StuClsTaskListPageActivity.class);
        // Polls StudentMyClsRunner as tom, who was signed in by the last classTab, until the first
        // class's TaskCount reaches 0. Asserting on the card at once could still see the old
        // count, because the task list sends the read mark on its own.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject mine = (JSONObject) AppTests.run(new StudentMyClsRunner()).getReturnParamsAtIndex(0);
                return mine.getJSONArray("data").getJSONObject(0).getInt("TaskCount") == 0;
            }
        });
        // A newly built class tab loads its cards again from the server, so it shows the cleared
        // count.
        assertEquals(View.GONE, card(classTab(TOM), "一班").findViewById(R.id.img_task_num).getVisibility());
    }

    @Test
    public void joiningByTheClassQrCodeWaitsForTheTeachersApproval() throws Exception {
        // With no students, circle only creates ann's circle and leaves ann signed in, which is
        // why TchMyClsRunner below lists her circle and its QR code URL.
        String cls = circle();
        // the picture the camera sees: the QR code the class card shows to the teacher
        String qr = ((JSONObject) AppTests.run(new TchMyClsRunner()).getReturnParamsAtIndex(0)).getJSONArray("data").getJSONObject(0).getString("QrCode");
        File picture = folder.newFile("qr.png");
        // Fetches the QR picture from the URL the server returned; try-with-resources closes the
        // stream even if the copy fails.
        try (InputStream in = new URL(qr).openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Tom is registered only after the QR code is fetched, because register signs tom in and
        // the listing had to run as ann.
        register(TOM);
        MainActivity main = classTab(TOM);
        emptyTab(main);

        // the "+" that starts the join screen is hidden on this tab: started as it would start it
        JoinClsActivity join = AppTests.build(JoinClsActivity.class, new Intent(main, JoinClsActivity.class));
        ((TextView) join.findViewById(R.id.et)).setText("三班");
        // tap idles the main looper before clicking, so that the ButterKnife click flag is
        // re-armed; a search for a name that no class has ends in the not-found toast.
        tap(join.findViewById(R.id.ivSearch));
        toast("未找到符合的班级");
        tap(join.findViewById(R.id.ivSweep));
        ShadowActivity.IntentForResult scan = shadowOf(join).getNextStartedActivityForResult();
        // Builds the scanner with the picture's path under "qr_image", then hands its result
        // intent back to the join screen as RESULT_OK, as if the camera had read the code.
        Activity scanner = AppTests.build(SweepCodeActivity.class, scan.intent.putExtra("qr_image", picture.getPath()));
        shadowOf(join).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // The scan fills the search field with the class number, which is the part of the QR URL
        // between "/qr-" and ".png".
        assertTrue(qr.endsWith("/qr-" + ((TextView) join.findViewById(R.id.et)).getText() + ".png"));
        row(join, "一班").findViewById(R.id.tvJoinCls).performClick();
        toast("申请已提交，等待老师审核");
        // The request is only pending, so tom's tab stays empty until ann approves it.
        emptyTab(classTab(TOM));

        // ann approves: the card shows
        signIn(ANN);
        // Runs as ann, signed in just before, and approves the waiting Type 2 or 8 messages, tom's
        // request among them.
        approveAll(cls);
        card(classTab(TOM), "一班");
    }

    @Test
    public void classInfoShowsTheCircleItsQrAndTeachersAndLeavingEmptiesTheTab() throws Exception {
        String cls = circle(TOM);
        MainActivity main = classTab(TOM);
        // open first checks that the card refuses the tap with the expiry toast, then starts
        // ClsDetailsStuActivity itself with the intent the card's code builds.
        ClsDetailsStuActivity details = open(main, cls, R.id.tvMyClassDetails, ClsDetailsStuActivity.class);
        // Waits for ann's mobile number to show, so the teacher list has loaded before the text
        // views are read.
        shown(details, ANN);
        assertEquals("学习圈编号：", text(details.getWindow().getDecorView(), R.id.classNoitem));
        assertEquals("ann", text(details.getWindow().getDecorView(), R.id.creatname));
        shown(details, "未认证");
        // The circle number shown here is used below to check that the QR screen's image URL
        // belongs to this circle.
        String no = text(details.getWindow().getDecorView(), R.id.classNo);

        tap(details.findViewById(R.id.QRcodeimg));
        QRcodeActivity qr = follow(details, QRcodeActivity.class);
        assertTrue(qr.getIntent().getStringExtra("QRcodeId").endsWith("/media/qr-" + no + ".png"));

        // "再想想" keeps the circle; "退出" leaves it
        tap(details.findViewById(R.id.SignOutClass));
        // button2 is the dialog's negative button, so tom stays in the circle and his card still
        // loads.
        answer("确认退出该学习圈？", android.R.id.button2);
        card(classTab(TOM), "一班");
        tap(details.findViewById(R.id.SignOutClass));
        // button1, the positive button, leaves the circle; the details screen then finishes and
        // tom's tab becomes empty.
        answer("确认退出该学习圈？", android.R.id.button1);
        toast("已退出班级");
        assertTrue(details.isFinishing());
        emptyTab(classTab(TOM));
    }

    @Test
    public void classMessagesShowWhatTheTeacherSent() throws Exception {
        String cls = circle(TOM);
        // Runs as ann, because circle ends by signing her in; the message is sent before classTab
        // switches to tom.
        assertTrue(AppTests.run(new TeachSendMessageRunner(cls, "明天交作业")).isSuccess());
        ClsStuMassageActivity messages = open(classTab(TOM), cls, R.id.tvMyNotice, ClsStuMassageActivity.class);
        // row climbs from the message text up to its RecyclerView row, whose name view holds the
        // sender.
        assertEquals("ann", text(row(messages, "明天交作业"), R.id.name));
    }

    @Test
    public void aClassTaskOpensItsExerciseAndShowsFinishedOnceDone() throws Exception {
        String cls = circle(TOM);
        taskT3(cls);
        StuClsTaskListPageActivity tasks = open(classTab(TOM), cls, R.id.tvMyTask, StuClsTaskListPageActivity.class);
        // Before the exercise, the finished mark on the task's row is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, row(tasks, "备注：周五前完成").findViewById(R.id.img_finished).getVisibility());
        // The test does not build the exercise screen; it reads the extras of the intent the row
        // started and replays the exercise's calls with doExam.
        row(tasks, "1 句型").performClick();
        Intent exercise = AppTests.nextStarted(tasks);
        assertEquals(ExerciseChoseActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("t3", exercise.getStringExtra("TeachingTaskId"));
        String book = exercise.getStringExtra("ClassTextBookIdOrMyTextBookId");
        // The message argument prints the id if the check fails.
        assertTrue(book, book.startsWith("ctb"));

        // the exercise's own calls: the paper of the task's part, one right answer, handed in
        doExam(new Object[]{5, "t3", "i3", book}, 2, "q3a1|am");
        // A new task list, built from the same intent, loads its rows again now that the exam has
        // been handed in.
        tasks = AppTests.build(StuClsTaskListPageActivity.class, tasks.getIntent());
        View done = row(tasks, "已完成");
        assertEquals(View.VISIBLE, done.findViewById(R.id.img_finished).getVisibility());
    }

    @Test
    public void aClassmateIsChallengedOnAChosenTask() throws Exception {
        String cls = circle(TOM, AMY);
        taskT3(cls);
        // tvMySPartner has no case in open's switch, so its default branch starts
        // ClassMemberActivity, with isStudent set from the user type.
        ClassMemberActivity members = open(classTab(TOM), cls, R.id.tvMySPartner, ClassMemberActivity.class);
        // Tom's own row hides the challenge button; only a classmate's row offers it.
        assertEquals(View.GONE, row(members, "tom").findViewById(R.id.tv_challenge).getVisibility());
        row(members, "amy").findViewById(R.id.tv_challenge).performClick();
        StartChallengeActivity start = follow(members, StartChallengeActivity.class);
        assertEquals("amy", text(start.getWindow().getDecorView(), R.id.tvchallengename));
        tap(start.findViewById(R.id.tvchallenge));
        // Challenging before a task is picked stops at this toast and starts nothing.
        toast("请先选择任务");

        // the class's textbook, its unit, one task: each screen hands the choice back
        tap(start.findViewById(R.id.tvselectChallenge));
        // peek leaves the intent in the queue, because firstBook takes it next; it is kept so the
        // book screen's result can be handed back to start.
        ShadowActivity.IntentForResult toBook = shadowOf(start).peekNextStartedActivityForResult();
        BookSelectActivity books = firstBook(start);
        ShadowActivity.IntentForResult toUnit = shadowOf(books).getNextStartedActivityForResult();
        UntiTaskActivity2 units = AppTests.build(UntiTaskActivity2.class, toUnit.intent);
        row(units, "Unit 1 Hello!").findViewById(R.id.view_item).performClick();
        ShadowActivity.IntentForResult toTask = shadowOf(units).getNextStartedActivityForResult();
        PartTaskActivity parts = AppTests.build(PartTaskActivity.class, toTask.intent);
        row(parts, "3 句型").findViewById(R.id.tv).performClick();
        // The menu item confirms the picked part, and PartTaskActivity sets its result intent from
        // it.
        shadowOf(parts).clickMenuItem(R.id.main_menu);
        // Results go back from the deepest screen outward, so each screen has received its child's
        // choice before its own result intent is read.
        shadowOf(units).receiveResult(toTask.intent, Activity.RESULT_OK, shadowOf(parts).getResultIntent());
        shadowOf(books).receiveResult(toUnit.intent, Activity.RESULT_OK, shadowOf(units).getResultIntent());
        shadowOf(start).receiveResult(toBook.intent, Activity.RESULT_OK, shadowOf(books).getResultIntent());
        // The start screen now shows the picked unit and the textbook name.
        assertEquals("Unit 1 Hello!", text(start.getWindow().getDecorView(), R.id.tvunitname));
        assertEquals("英语 七年级上册", text(start.getWindow().getDecorView(), R.id.tvteachname));

        tap(start.findViewById(R.id.tvchallenge));
        Intent exercise = AppTests.nextStarted(start);
        assertEquals(TrainingExercisesActivity.class.getName(), exercise.getComponent().getClassName());
        assertEquals("t3", exercise.getStringExtra("TeachingTaskId"));
        assertEquals(cls, exercise.getStringExtra("ClassId"));
        // Replays the exercise as tom, with the ToUserId from the intent, so the challenge goes to
        // amy.
        doExam(new Object[]{1, "t3", exercise.getStringExtra("ToUserId"), cls}, 2, "q3a1|am");

        // amy's card shows that she was challenged
        assertEquals(View.VISIBLE, card(classTab(AMY), "一班").findViewById(R.id.img_challenge_num).getVisibility());
    }

    /** The rows of a challenge list, laid out, in the server's order. */
    private static RecyclerView challenges(Activity a, int list, int count) throws Exception {
        // shown lays the window out at 480 by 1600, so the RecyclerView binds its rows; waiting
        // for "tom" means the list has loaded before its children are counted.
        shown(a, "tom");
        RecyclerView rv = (RecyclerView) a.findViewById(list);
        assertEquals(count, rv.getChildCount());
        return rv;
    }

    @Test
    public void challengesAreRefusedOrTakenUpAndTheSenderSeesTheOutcome() throws Exception {
        String cls = circle(TOM, AMY);
        // signIn returns amy's user id; tom signs in after it, so both exams are his challenges to
        // amy.
        String amy = signIn(AMY);
        signIn(TOM);
        // Two challenges: t3 with one right answer, t1 with no answers.
        doExam(new Object[]{1, "t3", amy, cls}, 2, "q3a1|am");
        doExam(new Object[]{1, "t1", amy, cls});

        MyChallengeActivity mine = open(classTab(AMY), cls, R.id.tvMyChallenge, MyChallengeActivity.class);
        // Amy has sent no challenges, so the sent list shows this toast.
        toast("暂无发起的挑战");
        RecyclerView received = challenges(mine, R.id.lv_refrecyclerview2, 2);
        // The first received row, the t3 challenge, shows tom's score of 50.
        assertEquals("50", text(received.getChildAt(0), R.id.tvScore2));

        // the challenge on t1 is refused, the one on t3 taken up
        received.getChildAt(1).findViewById(R.id.view_item).performClick();
        // The dialog's negative button refuses the t1 challenge.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
        received.getChildAt(0).findViewById(R.id.view_item).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        assertEquals("接受挑战", text(choose.getWindow().getDecorView(), R.id.dialog_positive));
        // Accepting starts TrainingExercisesActivity; amy then answers questions 1 and 2 under its
        // ChallengeId.
        choose.findViewById(R.id.dialog_positive).performClick();
        Intent exercise = AppTests.nextStarted(mine);
        assertEquals(TrainingExercisesActivity.class.getName(), exercise.getComponent().getClassName());
        doExam(new Object[]{3, exercise.getStringExtra("ChallengeId")}, 1, "q2a1|", 2, "q3a1|am");

        MyChallengeActivity sent = open(classTab(TOM), cls, R.id.tvMyChallenge, MyChallengeActivity.class);
        // Tom has received no challenges, so the received list shows this toast.
        toast("无人向我发起挑战");
        RecyclerView rows = challenges(sent, R.id.lv_refrecyclerview1, 2);
        assertEquals("50", text(rows.getChildAt(0), R.id.tvScore1));
        // Tom's t3 row shows the failure icon, found through the drawable's resource id; the
        // refused t1 row shows no result icon.
        assertEquals(R.drawable.ic_failure, shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.ivPk)).getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.ivPk).getVisibility());
        rows.getChildAt(0).findViewById(R.id.view_item).performClick();
        View outcome = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The outcome dialog puts tom's 50 against amy's 100.
        assertEquals("50", text(outcome, R.id.dialog_score_my));
        assertEquals("100", text(outcome, R.id.dialog_score_ch));
    }

    @Test
    public void leavingTheLearningCircleFromItsMembers() throws Exception {
        String cls = circle(TOM);
        MainActivity main = classTab(TOM);
        ClassMemberActivity members = open(main, cls, R.id.tvMySPartner, ClassMemberActivity.class);
        // For a student this button reads "退出学习圈".
        assertEquals("退出学习圈", text(members.getWindow().getDecorView(), R.id.btn_dissolve));
        tap(members.findViewById(R.id.tv_tab_teacher));
        // The teacher tab lists ann with her mobile number.
        assertEquals(ANN, text(row(members, "ann"), R.id.tv_teacher_phone));
        tap(members.findViewById(R.id.btn_dissolve));
        answer("是否退出学习圈", android.R.id.button1);
        toast("退出学习圈成功");
        assertTrue(members.isFinishing());
        emptyTab(classTab(TOM));
    }

    /** A small JPEG, Base64 as the publish screen sends it. */
    private static String jpeg() {
        // Compresses a 4 by 4 bitmap to JPEG at quality 80 and encodes it with Base64.DEFAULT,
        // which breaks lines in its output.
        Bitmap b = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    @Test
    public void patrolPhotosAndVideosShowToTheStudentsTheyAreFor() throws Exception {
        String cls = circle(TOM, AMY);
        // Each signIn returns that account's id; the ids fill the posts' TeacherId and StuIds.
        String ann = signIn(ANN), tom = signIn(TOM);
        // ann's two posts, as the publish screen sends them: a photo @tom, a video for all
        RequestBody photo = new RequestBody();
        photo.setClassId(cls);
        photo.setTeacherId(ann);
        // StuIds aims the photo at tom alone.
        photo.setStuIds(tom);
        photo.setDescription("@tom 认真听讲");
        photo.setPictures(jpeg());
        // toBlocking().first() waits for the server's reply, so the post exists before the patrol
        // screen loads.
        RequestUtilsXXW.createApi().saveAttendanceChart(photo).toBlocking().first();
        RequestBody video = new RequestBody();
        video.setClassId(cls);
        video.setTeacherId(ann);
        video.setDescription("早读");
        video.setKey("V42");
        video.setScreenShot(jpeg());
        // With no StuIds the video is for every student; its duration of "12" shows as "00:12".
        video.setVideoDuration("12");
        RequestUtilsXXW.createApi().saveAttendanceChart(video).toBlocking().first();

        XunKeActivity patrol = open(classTab(TOM), cls, R.id.tvClsXunke, XunKeActivity.class);
        // The add button is hidden for a student.
        assertEquals(View.GONE, patrol.findViewById(R.id.img_add).getVisibility());
        assertEquals("00:12", text(row(patrol, "早读"), R.id.tv_xunke_time));
        row(patrol, "@tom 认真听讲").findViewById(R.id.squareItem).performClick();
        // Tapping the photo opens a dialog titled "查看大图".
        assertEquals("查看大图", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle)).getText().toString());
        row(patrol, "早读").findViewById(R.id.squareItem).performClick();
        Intent play = shadowOf(patrol).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        // Tapping the video starts MediaPlayActivity with the post's key under "video".
        assertEquals("V42", play.getStringExtra("video"));

        XunKeActivity amys = open(classTab(AMY), cls, R.id.tvClsXunke, XunKeActivity.class);
        // Waiting for the video first means the list has loaded, so the photo's absence is not
        // just an unfinished load.
        shown(amys, "早读");
        assertNull(AccountTests.find(amys.getWindow().getDecorView(), "@tom 认真听讲"));
    }

    @Test
    public void thePointsRankingByWeekAndInAll() throws Exception {
        String cls = circle(TOM, AMY);
        taskT3(cls);
        signIn(TOM);
        // Tom does the class task with the class's textbook from classBook, which earns him the 3
        // points checked below.
        doExam(new Object[]{5, "t3", "i3", classBook(cls)}, 2, "q3a1|am");
        IntegralRankActivity rank = open(classTab(AMY), cls, R.id.tv_integral_rank, IntegralRankActivity.class);
        assertEquals("3分", text(row(rank, "tom"), R.id.tv_rank_fen));
        assertEquals("0分", text(row(rank, "amy"), R.id.tv_rank_fen));
        // btn_history switches from this week to the overall ranking, where tom's points stay at
        // 3.
        tap(rank.findViewById(R.id.btn_history));
        assertEquals("3分", text(row(rank, "tom"), R.id.tv_rank_fen));
    }
}
