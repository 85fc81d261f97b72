/*
 * Checks three rules the class screens keep, with a fresh server for each test. The class tab's
 * create-or-join button shows the unlock toast and starts nothing. Screens started without the
 * class or book they need either finish or show a toast. Refusals from the server reach the screen
 * the user is on. Accounts, classes and sign-ins come from the ClassTests helpers, and in the last
 * test the order of the signIn calls decides who each runner acts for.
 */
package com.garrenex.mrobot2.classes;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.InvitedStudentRunner;
import com.garrenex.mrobot2.httprunner.cls.StuJoinClsRunner;
import com.garrenex.mrobot2.httprunner.teach.TchRemoveStuRunner;
import com.garrenex.mrobot2.ui.cls.InvitedTchClsActivity;
import com.garrenex.mrobot2.ui.cls.JoinClsActivity;
import com.garrenex.mrobot2.ui.cls.PartTaskActivity;
import com.garrenex.mrobot2.ui.cls.StuClsInvitedMemberActivity;
import com.garrenex.mrobot2.ui.cls.TaskViewActivity;
import com.garrenex.mrobot2.ui.cls.TaskViewListActivity;
import com.garrenex.mrobot2.ui.cls.TchClsMemberActivity;
import com.garrenex.mrobot2.ui.cls.TchClsSetStartWeekActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsStuActivity;
import com.garrenex.mrobot2.ui.main.ClsStuMassageActivity;
import com.garrenex.mrobot2.ui.main.ClsTechMassageActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.TechSendMassageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.garrenex.mrobot2.classes.ClassTests.AMY;
import static com.garrenex.mrobot2.classes.ClassTests.ANN;
import static com.garrenex.mrobot2.classes.ClassTests.TOM;
import static com.garrenex.mrobot2.classes.ClassTests.answer;
import static com.garrenex.mrobot2.classes.ClassTests.circle;
import static com.garrenex.mrobot2.classes.ClassTests.classTab;
import static com.garrenex.mrobot2.classes.ClassTests.open;
import static com.garrenex.mrobot2.classes.ClassTests.register;
import static com.garrenex.mrobot2.classes.ClassTests.row;
import static com.garrenex.mrobot2.classes.ClassTests.signIn;
import static com.garrenex.mrobot2.classes.ClassTests.tap;
import static com.garrenex.mrobot2.classes.ClassTests.toast;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the class jobs rest on: the validity gate, screens opened without their class, and the server's refusals as shown. */
@RunWith(RobolectricTestRunner.class)
public class ClassRulesTest {

    /**
     * Unlike the account tests, no account exists at the start; each test makes its own.
     */
    @Before
    public void setUp() {
        AppTests.startServer();
    }

    @After
    public void tearDown() {
        AppTests.stopServer();
    }

    /** The toolbar's "+" on the class tab (hidden there). */
    private static View plus(MainActivity main) {
        // The "+" is found among the toolbar's children as the first ImageView made from the
        // navbar_icon_add drawable resource; if there is none, the result is null.
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View v = bar.getChildAt(i);
            if (v instanceof ImageView && shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.navbar_icon_add) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void creatingOrJoiningFromTheClassTabStaysBehindTheValidityGate() throws Exception {
        // Both ANN and TOM are tried, so the gate holds for either account made here.
        circle();
        register(TOM);
        for (String mobile : new String[]{ANN, TOM}) {
            MainActivity main = classTab(mobile);
            // Screens started on the way to the class tab are cleared, so a null afterwards means
            // the click started nothing.
            shadowOf(main).clearNextStartedActivities();
            plus(main).performClick();
            toast("请充值解锁");
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void screensOpenedWithoutTheirClassSayItOrClose() throws Exception {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), TchClsSetStartWeekActivity.class);
        // build returns the screen after creation; isFinishing being true means the screen closed
        // itself because the class id is missing.
        assertTrue(AppTests.build(TchClsSetStartWeekActivity.class, none).isFinishing());
        toast("班级Id错误");
        // The copy carries no class id, only the from value, so the class is the missing piece.
        Intent noClass = new Intent(none).setClass(RuntimeEnvironment.getApplication(), PartTaskActivity.class)
                .putExtra("from", PartTaskActivity.FROM_TCH_TASK_BOOK);
        assertTrue(AppTests.build(PartTaskActivity.class, noClass).isFinishing());
        toast("班级选择错误");
        // Here the class id c1 is given but no book, so the missing book is what gets reported.
        Intent noBook = new Intent(none).setClass(RuntimeEnvironment.getApplication(), UntiTaskActivity2.class)
                .putExtra("from", UntiTaskActivity2.FROM_TCH_TASK_BOOK).putExtra("ClassId", "c1");
        assertTrue(AppTests.build(UntiTaskActivity2.class, noBook).isFinishing());
        toast("未选择教材");
        // These six screens are only checked to finish; no toast is checked for them.
        for (Class<? extends Activity> cls : new Class[]{ClsStuMassageActivity.class, ClsTechMassageActivity.class,
                TechSendMassageActivity.class, ClsDetailsStuActivity.class, TaskViewActivity.class, TaskViewListActivity.class}) {
            assertTrue(cls.getSimpleName(), AppTests.build(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).isFinishing());
        }
        // These two screens are checked by their class id toast only.
        AppTests.build(TchClsMemberActivity.class, new Intent(RuntimeEnvironment.getApplication(), TchClsMemberActivity.class));
        toast("班级Id错误");
        AppTests.build(InvitedTchClsActivity.class, new Intent(RuntimeEnvironment.getApplication(), InvitedTchClsActivity.class));
        toast("班级Id错误");
    }

    @Test
    public void theServersRefusalsAreShownWhereTheyHappen() throws Exception {
        // cls is the class id, and amy is the user id that register returns, used for the
        // invitation below.
        String cls = circle(TOM);
        String amy = register(AMY);
        // The runner's request leaves the join to cls pending, so the join made on the screen
        // below is the second one.
        assertTrue(AppTests.run(new StuJoinClsRunner(cls)).isSuccess());
        // a second request while the first waits
        JoinClsActivity join = AppTests.build(JoinClsActivity.class, new Intent(RuntimeEnvironment.getApplication(), JoinClsActivity.class));
        ((TextView) join.findViewById(R.id.et)).setText("一");
        tap(join.findViewById(R.id.ivSearch));
        // Searching for 一 lists the class by name, and its join button gets the waiting toast.
        row(join, "一班").findViewById(R.id.tvJoinCls).performClick();
        toast("已申请，等待审核");

        // no second invitation while the first waits
        signIn(ANN);
        assertTrue(AppTests.run(new InvitedStudentRunner(cls, amy)).isSuccess());
        StuClsInvitedMemberActivity invite = AppTests.build(StuClsInvitedMemberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StuClsInvitedMemberActivity.class).putExtra("clsId", cls));
        ((TextView) invite.findViewById(R.id.et)).setText("amy");
        tap(invite.findViewById(R.id.ivSearch));
        // performClick returns false when no click listener ran, so AMY's invited row cannot be
        // clicked to invite her again.
        assertFalse(row(invite, AMY).findViewById(R.id.iv_stateInvited).performClick());

        // tom, removed while his members screen is open, is told when he leaves
        ClassMemberActivity members = open(classTab(TOM), cls, R.id.tvMySPartner, ClassMemberActivity.class);
        // signIn returns the user id, so tom is taken from his sign-in before ANN signs in to
        // remove him.
        String tom = signIn(TOM);
        signIn(ANN);
        assertTrue(AppTests.run(new TchRemoveStuRunner(tom, cls)).isSuccess());
        // Switching back to TOM makes the leave request his, made on the members screen he opened
        // before the removal.
        signIn(TOM);
        tap(members.findViewById(R.id.btn_dissolve));
        // button1 is the dialog's positive button, which confirms the leave.
        answer("是否退出学习圈", android.R.id.button1);
        toast("您不在该班级中");
    }
}
