/*
 * Drives the teacher's class screens under Robolectric against a local server that setUp starts
 * and tearDown stops around every test. Each test creates accounts and circles through ClassTests
 * helpers and AppTests runners, then builds activities, clicks their views and menus, and checks
 * toasts, texts, visibilities and the intents handed to the next screen. Robolectric does not
 * launch started activities, so the tests build the next screen from the queued intent and pass
 * results back by hand. The signed-in account decides who a runner acts as, so the order of signIn
 * and register calls matters.
 */
package com.garrenex.mrobot2.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.httprunner.cls.InvitedJionCLassRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedTeachRunner;
import com.garrenex.mrobot2.httprunner.cls.StuJoinClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.httprunner.message.SelfMessagerRunner;
import com.garrenex.mrobot2.httprunner.user.StudentClassMessageRunner;
import com.garrenex.mrobot2.ui.WrongExamListActivity;
import com.garrenex.mrobot2.ui.cls.InvitedTchClsActivity;
import com.garrenex.mrobot2.ui.cls.PartTaskActivity;
import com.garrenex.mrobot2.ui.cls.StuClsInvitedMemberActivity;
import com.garrenex.mrobot2.ui.cls.StuClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.cls.TchClsMemberActivity;
import com.garrenex.mrobot2.ui.cls.TchClsSetStartWeekActivity;
import com.garrenex.mrobot2.ui.cls.TchClsTaskDetailActivity;
import com.garrenex.mrobot2.ui.cls.TchClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.cls.TechJoinClsActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsActivity;
import com.garrenex.mrobot2.ui.main.ClsTechMassageActivity;
import com.garrenex.mrobot2.ui.main.CreateClassActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.QRcodeActivity;
import com.garrenex.mrobot2.ui.main.ReleaseTaskTechActivity;
import com.garrenex.mrobot2.ui.main.StartRenWuActivity;
import com.garrenex.mrobot2.ui.main.TechRemarkActivity;
import com.garrenex.mrobot2.ui.main.TechSendMassageActivity;
import com.garrenex.mrobot2.ui.main.TechTaskListActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.teach.ExamResultActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.xunke.CreateXunkeActivity;
import com.garrenex.mrobot2.ui.xunke.IntegralRankActivity;
import com.garrenex.mrobot2.ui.xunke.XunKeActivity;
import com.garrenex.mrobot2.ui.xunke.XunkeAtStudentActivity;
import com.garrenex.mrobot2.ui.xunke.XunkePublishActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static com.garrenex.mrobot2.classes.ClassTests.AMY;
import static com.garrenex.mrobot2.classes.ClassTests.ANN;
import static com.garrenex.mrobot2.classes.ClassTests.BOB;
import static com.garrenex.mrobot2.classes.ClassTests.TOM;
import static com.garrenex.mrobot2.classes.ClassTests.answer;
import static com.garrenex.mrobot2.classes.ClassTests.approveAll;
import static com.garrenex.mrobot2.classes.ClassTests.around;
import static com.garrenex.mrobot2.classes.ClassTests.card;
import static com.garrenex.mrobot2.classes.ClassTests.circle;
import static com.garrenex.mrobot2.classes.ClassTests.classBook;
import static com.garrenex.mrobot2.classes.ClassTests.classTab;
import static com.garrenex.mrobot2.classes.ClassTests.doExam;
import static com.garrenex.mrobot2.classes.ClassTests.emptyTab;
import static com.garrenex.mrobot2.classes.ClassTests.firstBook;
import static com.garrenex.mrobot2.classes.ClassTests.follow;
import static com.garrenex.mrobot2.classes.ClassTests.gone;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teacher's class jobs against the replacement server, from the class tab's cards. */
@RunWith(RobolectricTestRunner.class)
public class TeacherClassTest {

    /**
     * Gives each test its own directory, removed afterwards; the video test writes its file here.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void setUp() {
        // Paired with stopServer in tearDown, so every runner call and screen in a test talks to a
        // server started for that test.
        AppTests.startServer();
    }

    @After
    public void tearDown() {
        AppTests.stopServer();
    }

    /** The invitation the signed-in user received, taken up as the messages screen does. */
    private static void acceptInvitation(String cls, String userType) throws Exception {
        // The first return parameter is the response body as nested maps, and "data" holds the
        // inbox page; a reply of another shape fails here with a ClassCastException or
        // NullPointerException.
        Map<?, ?> inbox = (Map<?, ?>) ((Map<?, ?>) AppTests.run(new SelfMessagerRunner("0", userType, "-1", "0", "10")).getReturnParamsAtIndex(0)).get("data");
        // Only the first item is taken, so the invitation must head the inbox; an empty inbox
        // throws IndexOutOfBoundsException.
        Map<?, ?> invite = (Map<?, ?>) ((List<?>) inbox.get("items")).get(0);
        // Acts as whoever is signed in, so callers sign in as the invited account first, as the
        // invite tests do with bob and amy.
        assertTrue(AppTests.run(new InvitedJionCLassRunner(invite.get("Id"), 0, userType, cls)).isSuccess());
    }

    @Test
    public void myClassesShowAsCardsAndTheQrCodeGoesToTheGallery() throws Exception {
        register(ANN);
        // A newly registered teacher has no class yet, so the tab shows its empty state and
        // message.
        MainActivity main = classTab(ANN);
        emptyTab(main);
        assertEquals("你的有效期到期了，班级功能", text(main, R.id.tv_empty_1));
        for (String name : new String[]{"一班", "二班"}) {
            // Classes are created through the runner rather than the screen, and the tab must be
            // opened again below because the earlier MainActivity loaded its list before they
            // existed.
            assertTrue(AppTests.run(new TchCreateClsRunner("", name, "ann", ANN)).isSuccess());
        }
        main = classTab(ANN);
        card(main, "二班");
        View card = card(main, "一班");
        // A class created without a textbook still shows the textbook prompt on its card; the
        // theClassTextbookAndStartWeekAreSet test checks that it hides once one is set.
        assertEquals(View.VISIBLE, card.findViewById(R.id.tvClsTextBook).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.tvCertification).getVisibility());

        // Taken before the long click and made final so the polling callback below can read the
        // inserts the save produces.
        final ShadowContentResolver gallery = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        card.findViewById(R.id.ivQrCode).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView save = (TextView) popup.getContentView().findViewById(R.id.tvYes);
        assertEquals("保存二维码至手机", save.getText().toString());
        save.performClick();
        // The picture is saved off the main thread, so the test idles the looper until the gallery
        // records an insert.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !gallery.getInsertStatements().isEmpty();
            }
        });
        ContentValues picture = gallery.getInsertStatements().get(0).getContentValues();
        // The saved picture is named after the card's class and stored as a JPEG.
        assertEquals("一班", picture.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals("image/jpeg", picture.getAsString(MediaStore.Images.Media.MIME_TYPE));
        toast("二维码已保存");
    }

    @Test
    public void aLearningCircleIsCreatedOnceItHasAName() throws Exception {
        register(ANN);
        MainActivity main = classTab(ANN);
        emptyTab(main);
        // the "+" that starts it is hidden on the class tab: started as it would start it
        CreateClassActivity create = AppTests.build(CreateClassActivity.class, new Intent(main, CreateClassActivity.class));
        shadowOf(create).clickMenuItem(R.id.main_menu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // With the name still empty the confirm is refused with a toast and the dialog stays, so
        // the same dialog is clicked again once a name is typed.
        confirm.findViewById(R.id.ivOk).performClick();
        toast("请输入学习圈名称");
        ((TextView) create.findViewById(R.id.ClassName)).setText("一班");
        confirm.findViewById(R.id.ivOk).performClick();
        toast("班级创建成功");
        // A successful creation finishes the screen, and the new card shows the study-status icon.
        assertTrue(create.isFinishing());
        assertEquals(View.VISIBLE, card(classTab(ANN), "一班").findViewById(R.id.iv_studystaus).getVisibility());
    }

    @Test
    public void aTeacherJoinsAnotherTeachersCircleAndLeavesIt() throws Exception {
        // A circle owned by ann, which the search result below shows as its teacher.
        String cls = circle();
        register(BOB);
        MainActivity main = classTab(BOB);
        TechJoinClsActivity join = AppTests.build(TechJoinClsActivity.class, new Intent(main, TechJoinClsActivity.class));
        ((TextView) join.findViewById(R.id.et)).setText("三班");
        tap(join.findViewById(R.id.ivSearch));
        toast("未找到符合的班级");
        ((TextView) join.findViewById(R.id.et)).setText("一");
        tap(join.findViewById(R.id.ivSearch));
        assertEquals("ann", text(row(join, "一班"), R.id.tvClsTeacher));
        row(join, "一班").findViewById(R.id.tvJoinCls).performClick();
        toast("申请已提交，等待审核");

        // Approval needs the owner, so ann signs in before approveAll accepts bob's request.
        signIn(ANN);
        approveAll(cls);
        ClsDetailsActivity details = open(classTab(BOB), cls, R.id.tvClsDetails, ClsDetailsActivity.class);
        shown(details, BOB);
        // For a member who is not the owner the button reads as leaving, whereas the owner's copy
        // of it dissolves the circle in detailsInviteATeacherRemoveHimAndDissolveTheCircle.
        assertEquals("退出学习圈", text(details, R.id.dissolutionClass));
        tap(details.findViewById(R.id.dissolutionClass));
        // button1 is the positive button of the alert; button2, used in
        // membersAndDissolvingTheLearningCircle, is the negative one.
        answer("确认退出班级？", android.R.id.button1);
        toast("已退出班级");
        // Once bob has left, his tab is empty again.
        emptyTab(classTab(BOB));
    }

    @Test
    public void aMessageGoesToTheClass() throws Exception {
        String cls = circle(TOM);
        TechSendMassageActivity send = open(classTab(ANN), cls, R.id.tvSendClsMassage, TechSendMassageActivity.class);
        ((TextView) send.findViewById(R.id.etRemark)).setText("明天交作业");
        // The menu item sends the typed text; the screen finishes once the send succeeds.
        shadowOf(send).clickMenuItem(R.id.main_menu);
        toast("消息发送成功");
        assertTrue(send.isFinishing());
        signIn(TOM);
        // StudentClassMessageRunner takes no account, so it reads as tom, who has just signed in;
        // the first item of "data" must be the message just sent.
        Map<?, ?> reply = (Map<?, ?>) AppTests.run(new StudentClassMessageRunner(cls)).getReturnParamsAtIndex(0);
        assertEquals("明天交作业", ((Map<?, ?>) ((List<?>) reply.get("data")).get(0)).get("Content"));
    }

    @Test
    public void joinRequestsAreApprovedOrRefusedAndInvitationsListed() throws Exception {
        String cls = circle();
        // register returns the account's id, which the teacher invitation below needs.
        String bob = register(BOB);
        for (String s : new String[]{TOM, AMY}) {
            register(s);
            // StuJoinClsRunner names no account, so each join is made as the account just
            // registered.
            assertTrue(AppTests.run(new StuJoinClsRunner(cls)).isSuccess());
        }
        // The invitation must come from the owner, so ann signs in again after the two students.
        signIn(ANN);
        assertTrue(AppTests.run(new InvitedTeachRunner(cls, bob)).isSuccess());

        ClsTechMassageActivity messages = open(classTab(ANN), cls, R.id.tvClsMassage, ClsTechMassageActivity.class);
        View tom = row(messages, "tom同学申请加入一班");
        // An unanswered request shows its button block; tom is accepted and amy refused.
        assertEquals(View.VISIBLE, tom.findViewById(R.id.btn_press).getVisibility());
        tom.findViewById(R.id.confirm).performClick();
        toast("已同意");
        row(messages, "amy同学申请加入一班").findViewById(R.id.cancel).performClick();
        toast("已拒绝");
        // the list comes back with both answered
        final ClsTechMassageActivity screen = messages;
        // The list reloads after the answers, so the test waits until tom's row has hidden its
        // buttons and shows the agreed image.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                View answered = row(screen, "tom同学申请加入一班");
                return answered.findViewById(R.id.btn_press).getVisibility() == View.GONE
                        && answered.findViewById(R.id.agreeimg).getVisibility() == View.VISIBLE;
            }
        });

        // the unprocessed tab tapped first still leaves the invitations to be fetched
        messages.findViewById(R.id.tv_unAgree).performClick();
        messages.findViewById(R.id.tv_MyInvited).performClick();
        // The invitation row is found by its text naming bob, and its name field shows the inviter
        // ann.
        assertEquals("ann", text(row(messages, "邀请人:bob"), R.id.name));

        // The accepted student now has the class card, while the refused one still sees an empty
        // tab.
        card(classTab(TOM), "一班");
        emptyTab(classTab(AMY));
    }

    @Test
    public void theClassTextbookAndStartWeekAreSet() throws Exception {
        String cls = circle();
        TchClsSetStartWeekActivity week = open(classTab(ANN), cls, R.id.tvClsTextBook, TchClsSetStartWeekActivity.class);
        // Saving before a textbook is chosen is refused with a toast.
        shadowOf(week).clickMenuItem(R.id.main_menu);
        toast("请选择教材");
        tap(week.findViewById(R.id.tvBook));
        // an ordinary class is offered the regular textbooks
        assertFalse(shadowOf(week).peekNextStartedActivityForResult().intent.getBooleanExtra("isTiyanban", false));
        firstBook(week);
        assertEquals("英语 七年级上册", text(week, R.id.tvBook));
        final ListView weeks = (ListView) week.findViewById(R.id.list);
        // The weeks for the chosen textbook load in the background; the test waits for all 3 rows
        // before going on.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return weeks.getAdapter().getCount() == 3;
            }
        });
        // With the weeks loaded but none picked, saving is still refused with its own toast.
        shadowOf(week).clickMenuItem(R.id.main_menu);
        toast("请选择一个教学起始周");
        // A ListView under Robolectric has no child views until populated; without this,
        // getChildAt(0) would return null.
        shadowOf(weeks).populateItems();
        // each of the first week's 6 tasks once, numbered from 1
        ViewGroup tasks = (ViewGroup) weeks.getChildAt(0).findViewById(R.id.llViews);
        // The first week lists 6 tasks, so the last child, at index 5, must start with "6. ".
        assertEquals(6, tasks.getChildCount());
        assertTrue(text(tasks.getChildAt(5), R.id.tvPart).startsWith("6. "));
        weeks.getChildAt(0).findViewById(R.id.view_item).performClick();
        shadowOf(week).clickMenuItem(R.id.main_menu);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm names the chosen week, here week 1, the first row clicked.
        assertEquals("确认以第1周为本班的起始周吗？", text(confirm.getWindow().getDecorView(), R.id.tvTxt));
        confirm.findViewById(R.id.tvOk).performClick();
        toast("已设置");
        assertTrue(week.isFinishing());
        // Once textbook and start week are set, the card's textbook prompt is hidden.
        assertEquals(View.GONE, card(classTab(ANN), "一班").findViewById(R.id.tvClsTextBook).getVisibility());
    }

    @Test
    public void detailsInviteATeacherRemoveHimAndDissolveTheCircle() throws Exception {
        String cls = circle();
        register(BOB);
        ClsDetailsActivity details = open(classTab(ANN), cls, R.id.tvClsDetails, ClsDetailsActivity.class);
        shown(details, ANN);
        assertEquals("学习圈编号：", text(details, R.id.classNoitem));
        // The class number read from the screen builds the expected QR image path: for a number
        // 123 the extra must end with "/media/qr-123.png".
        String no = text(details, R.id.classNo);
        tap(details.findViewById(R.id.QRcodeimg));
        assertTrue(follow(details, QRcodeActivity.class).getIntent().getStringExtra("QRcodeId").endsWith("/media/qr-" + no + ".png"));

        tap(details.findViewById(R.id.iv_invite));
        InvitedTchClsActivity invite = follow(details, InvitedTchClsActivity.class);
        ((TextView) invite.findViewById(R.id.et)).setText("bob");
        tap(invite.findViewById(R.id.ivSearch));
        row(invite, BOB).findViewById(R.id.iv_stateInvited).performClick();
        toast("已邀请");
        signIn(BOB);
        // Bob accepts as a teacher, so the circle now has a second teacher ann can remove.
        acceptInvitation(cls, "Teacher");

        // Opened again so the member list includes bob after his acceptance.
        details = open(classTab(ANN), cls, R.id.tvClsDetails, ClsDetailsActivity.class);
        // Long-pressing the item around bob's entry offers to remove that teacher.
        around(details, BOB, R.id.ll_item).performLongClick();
        answer("是否删除该老师", android.R.id.button1);
        toast("已移除");
        gone(details, BOB);
        // The same button that lets bob leave dissolves the circle for its owner, finishes the
        // screen and empties ann's tab.
        tap(details.findViewById(R.id.dissolutionClass));
        answer("确认解散该学习圈？", android.R.id.button1);
        toast("班级已解散");
        assertTrue(details.isFinishing());
        emptyTab(classTab(ANN));
    }

    @Test
    public void studentsAreSearchedRemovedAndInvited() throws Exception {
        String cls = circle(TOM, AMY);
        ClsDetailsActivity details = open(classTab(ANN), cls, R.id.tvClsDetails, ClsDetailsActivity.class);
        tap(details.findViewById(R.id.StuManagement));
        TchClsMemberActivity students = follow(details, TchClsMemberActivity.class);
        // Both students start in the list, and searching "am" filters tom out while amy stays.
        shown(students, "tom");
        ((TextView) students.findViewById(R.id.et)).setText("am");
        tap(students.findViewById(R.id.ivSearch));
        gone(students, "tom");
        around(students, "amy", R.id.layout_content).performLongClick();
        answer("是否移除该学生", android.R.id.button1);
        toast("已移除");
        // Amy is removed here and invited back below, then rejoins by accepting.
        gone(students, "amy");

        // the toolbar's "+" of a learning circle: invite amy back
        Toolbar bar = (Toolbar) students.findViewById(R.id.toolbar);
        // The toolbar's "+" has no id, so it is found by exact class; the equality test skips
        // ImageView subclasses such as ImageButton, and clicks every plain ImageView child it
        // finds.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i).getClass() == ImageView.class) {
                bar.getChildAt(i).performClick();
            }
        }
        StuClsInvitedMemberActivity invite = follow(students, StuClsInvitedMemberActivity.class);
        ((TextView) invite.findViewById(R.id.et)).setText("amy");
        tap(invite.findViewById(R.id.ivSearch));
        row(invite, AMY).findViewById(R.id.iv_stateInvited).performClick();
        toast("已邀请");
        signIn(AMY);
        // Amy accepts as a student, after which her class tab shows the card again.
        acceptInvitation(cls, "Student");
        card(classTab(AMY), "一班");
    }

    @Test
    public void aTaskIsPublishedWithARemarkAndTheStudentsGetIt() throws Exception {
        String cls = circle(TOM);
        // nothing published yet: straight to the release screen
        ReleaseTaskTechActivity release = open(classTab(ANN), cls, R.id.releaseTask, ReleaseTaskTechActivity.class);
        shadowOf(release).clickMenuItem(R.id.main_menu);
        // Releasing with nothing selected is refused with a toast.
        toast("请选择任务");
        tap(release.findViewById(R.id.selectBook));
        // firstBook returns the book screen, whose next request for a result is the weeks screen,
        // built here from that intent.
        BookSelectActivity books = firstBook(release);
        ShadowActivity.IntentForResult toWeek = shadowOf(books).getNextStartedActivityForResult();
        UntiTaskActivity2 weeks = AppTests.build(UntiTaskActivity2.class, toWeek.intent);
        row(weeks, "第1周").findViewById(R.id.view_item).performClick();
        PartTaskActivity parts = AppTests.build(PartTaskActivity.class, shadowOf(weeks).getNextStartedActivityForResult().intent);
        // Confirming with no task ticked is refused; the two rows ticked next form the selection.
        shadowOf(parts).clickMenuItem(R.id.main_menu);
        toast("请选择一个任务");
        row(parts, "1 单词拼背").findViewById(R.id.cbx).performClick();
        row(parts, "2 词汇").findViewById(R.id.cbx).performClick();
        shadowOf(parts).clickMenuItem(R.id.main_menu);

        release = follow(parts, ReleaseTaskTechActivity.class);
        // Each chosen task name is followed by CRLF and the names are joined with "|", so two
        // tasks give the text checked here.
        assertEquals("单词拼背\r\n|词汇\r\n", text(release, R.id.selectBook));
        tap(release.findViewById(R.id.reMark));
        // The remark screen is started for a result; receiveResult hands its result intent back to
        // the release screen, since Robolectric does not deliver results between built activities.
        ShadowActivity.IntentForResult toRemark = shadowOf(release).getNextStartedActivityForResult();
        TechRemarkActivity remark = AppTests.build(TechRemarkActivity.class, toRemark.intent);
        ((TextView) remark.findViewById(R.id.etRemark)).setText("周五前完成");
        shadowOf(remark).clickMenuItem(R.id.main_menu);
        shadowOf(release).receiveResult(toRemark.intent, Activity.RESULT_OK, shadowOf(remark).getResultIntent());
        assertEquals("周五前完成", text(release, R.id.reMark));
        shadowOf(release).clickMenuItem(R.id.main_menu);
        toast("任务已添加");
        // After the task is added the screen returns to MainActivity with an id extra of 1.
        Intent back = AppTests.nextStarted(release);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(1, back.getIntExtra("id", 0));

        StuClsTaskListPageActivity tasks = open(classTab(TOM), cls, R.id.tvMyTask, StuClsTaskListPageActivity.class);
        // The student sees the remark on the task, with a prefix.
        assertEquals("备注：周五前完成", text(row(tasks, "1 单词拼背"), R.id.tvMark));

        // the next task starts from the latest textbook
        StartRenWuActivity again = open(classTab(ANN), cls, R.id.releaseTask, StartRenWuActivity.class);
        assertEquals("英语 七年级上册", text(again, R.id.tv_content));
        tap(again.findViewById(R.id.bt_yes));
        // Confirming reuses the latest textbook, sending the weeks screen its id "tb1".
        Intent units = shadowOf(again).getNextStartedActivityForResult().intent;
        assertEquals(UntiTaskActivity2.class.getName(), units.getComponent().getClassName());
        assertEquals("tb1", units.getStringExtra("TextBookId"));
    }

    @Test
    public void theTaskListsRemarksOpenTheRemarkEditor() throws Exception {
        // Built with no class extras; only the navigation from the remarks button to the remark
        // editor is checked.
        TechTaskListActivity list = AppTests.build(TechTaskListActivity.class, new Intent(RuntimeEnvironment.getApplication(), TechTaskListActivity.class));
        tap(list.findViewById(R.id.Remarks));
        assertEquals(TechRemarkActivity.class.getName(), AppTests.nextStarted(list).getComponent().getClassName());
    }

    @Test
    public void completionScoresWrongAnswersPreviewAndRevoking() throws Exception {
        String cls = circle(TOM, AMY);
        // The task is created for the class before tom takes its exam, so tom has a score and amy
        // does not; the remark shown on the task row below rests on what taskT3 sets up.
        taskT3(cls);
        signIn(TOM);
        doExam(new Object[]{5, "t3", "i3", classBook(cls)}, 2, "q3a1|am");

        TchClsTaskListPageActivity list = open(classTab(ANN), cls, R.id.tvClsTaskComplete, TchClsTaskListPageActivity.class);
        View task = row(list, "1 句型");
        // One of the two students, amy, has not completed the task.
        assertEquals("1人未完成", text(task, R.id.tvwancheng));
        assertEquals("周五前完成", text(task, R.id.bodytext));
        task.performClick();
        TchClsTaskDetailActivity detail = follow(list, TchClsTaskDetailActivity.class);
        // Tom scored 50 and amy has no score; an average of 50 means amy is left out, since
        // counting her as 0 would give 25.
        shown(detail, "班级平均分50分");
        assertEquals("未完成", text(row(detail, "amy"), R.id.taskDetail));
        View tom = row(detail, "tom");
        assertEquals("50分", text(tom, R.id.taskScore));
        tom.findViewById(R.id.see_timu).performClick();
        WrongExamListActivity wrong = follow(detail, WrongExamListActivity.class);
        assertEquals("tom的错题", text(wrong, R.id.tv_title));
        row(wrong, "— How are you? — ____").performClick();
        Intent result = AppTests.nextStarted(wrong);
        assertEquals(ExamResultActivity.class.getName(), result.getComponent().getClassName());
        // The wrong question opens the result screen with type 6.
        assertEquals(6, result.getIntExtra("type", 0));

        tap(detail.findViewById(R.id.more));
        Intent preview = AppTests.nextStarted(detail);
        assertEquals(ExerciseChoseActivity.class.getName(), preview.getComponent().getClassName());
        // The preview opens the exercise screen for task "t3".
        assertEquals("t3", preview.getStringExtra("TeachingTaskId"));

        // The task list behind the detail screen is still live, so the row is long-pressed there
        // to revoke the task.
        row(list, "1 句型").performLongClick();
        answer("确定要删除该任务？", android.R.id.button1);
        gone(list, "1 句型");
        signIn(TOM);
        // Read back from the server as tom: after revoking, the first page of the class's tasks is
        // empty.
        assertTrue(RequestUtil.createApi().GetClassTaskPage(cls, 1).toBlocking().first().getData().getDataList().isEmpty());
    }

    @Test
    public void patrolPhotosAndVideosArePublishedAndDeleted() throws Exception {
        String cls = circle(TOM, AMY);
        XunKeActivity patrol = open(classTab(ANN), cls, R.id.tvClsXunke, XunKeActivity.class);
        tap(patrol.findViewById(R.id.img_add));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCamera).performClick();
        CreateXunkeActivity camera = follow(patrol, CreateXunkeActivity.class);
        ((ViewGroup) camera.findViewById(R.id.jcameraview)).getChildAt(0).performClick();
        XunkePublishActivity publish = follow(camera, XunkePublishActivity.class);

        // the picture taken away, there is nothing to publish; the camera takes another
        tap(publish.findViewById(R.id.img_delete));
        tap(publish.findViewById(R.id.tv_publish));
        toast("未选择照片或视频！");
        tap(publish.findViewById(R.id.img_content));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvCamera).performClick();
        // The retake is started for a result, so the new camera screen is built from its intent
        // and its result is handed back by hand.
        ShadowActivity.IntentForResult retake = shadowOf(publish).getNextStartedActivityForResult();
        camera = AppTests.build(CreateXunkeActivity.class, retake.intent);
        ((ViewGroup) camera.findViewById(R.id.jcameraview)).getChildAt(0).performClick();
        shadowOf(publish).receiveResult(retake.intent, Activity.RESULT_OK, shadowOf(camera).getResultIntent());

        tap(publish.findViewById(R.id.tv_at_students));
        ShadowActivity.IntentForResult at = shadowOf(publish).getNextStartedActivityForResult();
        XunkeAtStudentActivity students = AppTests.build(XunkeAtStudentActivity.class, at.intent);
        row(students, "tom").findViewById(R.id.img_select).performClick();
        tap(students.findViewById(R.id.tv_submit));
        shadowOf(publish).receiveResult(at.intent, Activity.RESULT_OK, shadowOf(students).getResultIntent());
        // Selecting tom fills the field with "@tom " including a trailing space, which is why the
        // patrol row below reads "@tom 认真听讲".
        assertEquals("@tom ", text(publish, R.id.tv_at_students));
        ((TextView) publish.findViewById(R.id.et_describe)).setText("认真听讲");
        tap(publish.findViewById(R.id.tv_publish));
        toast("照片上传成功");

        // a video, as the camera's recording hands it on (the camera stand-in records none)
        File video = folder.newFile("v.mp4");
        // 2048 bytes so the upload has a non-empty file.
        Files.write(video.toPath(), new byte[2048]);
        // The video is handed to the publish screen with the earlier pictures extra and a length
        // of "12", which the patrol list shows as "00:12".
        XunkePublishActivity.startActionForVideo(patrol, cls, video.getPath(),
                publish.getIntent().getStringExtra("pictures"), "12");
        publish = follow(patrol, XunkePublishActivity.class);
        ((TextView) publish.findViewById(R.id.et_describe)).setText("早读");
        tap(publish.findViewById(R.id.tv_publish));
        toast("视频上传成功");

        // Built again from its own intent so the list reloads with both new entries.
        patrol = AppTests.build(XunKeActivity.class, patrol.getIntent());
        assertEquals("00:12", text(row(patrol, "早读"), R.id.tv_xunke_time));
        row(patrol, "@tom 认真听讲").findViewById(R.id.squareItem).performLongClick();
        answer("是否要删除这条巡课内容", android.R.id.button1);
        toast("删除成功");
        // Only the photo entry is deleted; the video row must still be found.
        gone(patrol, "@tom 认真听讲");
        row(patrol, "早读");
    }

    @Test
    public void membersAndDissolvingTheLearningCircle() throws Exception {
        String cls = circle(TOM, AMY);
        ClassMemberActivity members = open(classTab(ANN), cls, R.id.tvClassMember, ClassMemberActivity.class);
        // In the teacher's view of the members list the challenge button is hidden on student
        // rows.
        assertEquals(View.GONE, row(members, "tom").findViewById(R.id.tv_challenge).getVisibility());
        row(members, "amy");
        tap(members.findViewById(R.id.tv_tab_teacher));
        // The teacher tab shows ann's phone, which is the ANN account string.
        assertEquals(ANN, text(row(members, "ann"), R.id.tv_teacher_phone));
        assertEquals("解散学习圈", text(members, R.id.btn_dissolve));
        tap(members.findViewById(R.id.btn_dissolve));
        // The negative button cancels, so the button must be tapped again and confirmed with the
        // positive one before the circle is dissolved.
        answer("是否解散学习圈", android.R.id.button2);
        tap(members.findViewById(R.id.btn_dissolve));
        answer("是否解散学习圈", android.R.id.button1);
        toast("解散学习圈成功");
        assertTrue(members.isFinishing());
        // After dissolving, the student's tab is empty as well.
        emptyTab(classTab(TOM));
    }

    @Test
    public void thePointsRankingPutsTheBestFirst() throws Exception {
        String cls = circle(TOM, AMY);
        taskT3(cls);
        signIn(TOM);
        doExam(new Object[]{5, "t3", "i3", classBook(cls)}, 2, "q3a1|am");
        IntegralRankActivity rank = open(classTab(ANN), cls, R.id.tv_integral_rank, IntegralRankActivity.class);
        View first = row(rank, "tom");
        // Tom, who did the exam, leads with 3 points and a rank badge, while amy, who did none,
        // has 0.
        assertEquals("3分", text(first, R.id.tv_rank_fen));
        assertEquals(View.VISIBLE, first.findViewById(R.id.img_rank_num).getVisibility());
        assertEquals("0分", text(row(rank, "amy"), R.id.tv_rank_fen));
    }
}
