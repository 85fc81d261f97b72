package com.garrenex.mrobot2.classes;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.account.AccountTests;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.TeacherClassMessageRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.cls.SaveClassTextBookStartWeekRunner;
import com.garrenex.mrobot2.httprunner.cls.StuJoinClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.httprunner.cls.TchSaveClassTaskRunner;
import com.garrenex.mrobot2.httprunner.exam.ExamEtRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationQuestionRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachObtainLastestBookInfoRunner;
import com.garrenex.mrobot2.httprunner.teach.TeacherAuditStuRunner;
import com.garrenex.mrobot2.httprunner.user.UpdateUserTypeRunner;
import com.garrenex.mrobot2.ui.cls.MyChallengeActivity;
import com.garrenex.mrobot2.ui.cls.StuClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.cls.TchClsSetStartWeekActivity;
import com.garrenex.mrobot2.ui.cls.TchClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsStuActivity;
import com.garrenex.mrobot2.ui.main.ClsStuMassageActivity;
import com.garrenex.mrobot2.ui.main.ClsTechMassageActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.ReleaseTaskTechActivity;
import com.garrenex.mrobot2.ui.main.StartRenWuActivity;
import com.garrenex.mrobot2.ui.main.TechSendMassageActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.xunke.IntegralRankActivity;
import com.garrenex.mrobot2.ui.xunke.XunKeActivity;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the class tests share: teachers ann and bob, students tom and amy, ann's learning circle
 * "一班" with both students in it, the class tab and its cards, and the screens they start.
 */
final class ClassTests {

    static final String ANN = "13800000201", BOB = "13800000202", TOM = "13800000101", AMY = "13800000102";
    private static final String PASSWORD = "secret1";

    static String name(String mobile) {
        return ANN.equals(mobile) ? "ann" : BOB.equals(mobile) ? "bob" : TOM.equals(mobile) ? "tom" : "amy";
    }

    private static boolean teacher(String mobile) {
        return ANN.equals(mobile) || BOB.equals(mobile);
    }

    /** Registers the account (a teacher switched over in the settings' way) and leaves it signed in; returns its user id. */
    static String register(String mobile) throws Exception {
        assertTrue(AppTests.run(new SmsSendRunner("1", mobile)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner(name(mobile), mobile, PASSWORD, "440106", "", AppTests.smsCode(mobile))).isSuccess());
        String id = signIn(mobile);
        if (teacher(mobile)) {
            assertTrue(AppTests.run(new UpdateUserTypeRunner("Student")).isSuccess());
        }
        return id;
    }

    /** Logs the account in through the runners, as the launcher does with a saved account; returns its user id. */
    static String signIn(String mobile) throws Exception {
        AppTests.run(new GetTokenRunner());
        JSONObject reply = (JSONObject) AppTests.run(new UserLoginRunner(name(mobile), mobile, PASSWORD,
                teacher(mobile) ? "Teacher" : "Student")).getReturnParamsAtIndex(0);
        return reply.getJSONObject("data").getString("UserId");
    }

    /** Ann's circle "一班" (made through the runners), whose join requests ann approves; returns its id. */
    static String circle(String... students) throws Exception {
        register(ANN);
        String id = ((JSONObject) AppTests.run(new TchCreateClsRunner("", "一班", "ann", ANN)).getReturnParamsAtIndex(0)).getString("data");
        for (String s : students) {
            register(s);
            assertTrue(AppTests.run(new StuJoinClsRunner(id)).isSuccess());
        }
        signIn(ANN);
        approveAll(id);
        return id;
    }

    /** The signed-in teacher approves the class's waiting join requests (Type 2 or 8), as the class messages screen sends it. */
    static void approveAll(String cls) throws Exception {
        for (Object o : (List<?>) ((Map<?, ?>) AppTests.run(new TeacherClassMessageRunner(cls)).getReturnParamsAtIndex(0)).get("data")) {
            Map<?, ?> m = (Map<?, ?>) o;
            double type = (Double) m.get("Type");
            if (type == 2 || type == 8) {
                assertTrue(AppTests.run(new TeacherAuditStuRunner(m.get("RecordId"), m.get("UserId"), 1, m.get("MessageId"), m.get("Type"))).isSuccess());
            }
        }
    }

    /** The class's textbook as its task list gives it to the exercises. */
    static String classBook(String cls) {
        return RequestUtil.createApi().GetClassTaskPage(cls, 1).toBlocking().first().getData().getDataList().get(0).getClassTextBookIdOrMyTextBookId();
    }

    /** Ann gives the circle textbook tb1 and publishes task t3 ("句型") with a remark. */
    static void taskT3(String cls) throws Exception {
        signIn(ANN);
        assertTrue(AppTests.run(new SaveClassTextBookStartWeekRunner("tb1", cls, 1, 1)).isSuccess());
        assertTrue(AppTests.run(new TchSaveClassTaskRunner(cls, "周五前完成", "t3_1")).isSuccess());
    }

    /** An exam of the signed-in student made through the app's runner, answered as given (question number, answer) and handed in. */
    static Map<?, ?> doExam(Object[] et, Object... answers) throws Exception {
        Map<?, ?> exam = (Map<?, ?>) ((Map<?, ?>) AppTests.run(new ExamEtRunner(et)).getReturnParamsAtIndex(0)).get("data");
        List<?> questions = (List<?>) exam.get("ExaminationQuestionNoList");
        for (int i = 0; i < answers.length; i += 2) {
            Object q = ((Map<?, ?>) questions.get((Integer) answers[i] - 1)).get("StudentExaminationQuestionId");
            assertTrue(AppTests.run(new SubmitStudentExaminationQuestionRunner(q, answers[i + 1])).isSuccess());
        }
        assertTrue(AppTests.run(new SubmitStudentExaminationRunner(exam.get("StudentExaminationId"))).isSuccess());
        return exam;
    }

    /** The account's main screen on its class tab (我的班级). */
    static MainActivity classTab(String mobile) throws Exception {
        signIn(mobile);
        final MainActivity main = AppTests.build(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.empty_class) != null;
            }
        });
        return main;
    }

    /** Waits for the class tab to show no cards, and returns its empty view. */
    static View emptyTab(final Activity main) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.findViewById(R.id.empty_class).getVisibility() == View.VISIBLE;
            }
        });
        return main.findViewById(R.id.empty_class);
    }

    /** The card of the class named name on the class tab, once loaded. */
    static View card(final Activity main, final String name) throws Exception {
        final View[] found = new View[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager1);
                if (pager == null) {
                    pager = (ViewPager) main.findViewById(R.id.viewpager2);
                }
                for (int i = 0; pager.getVisibility() == View.VISIBLE && i < pager.getChildCount(); i++) {
                    if (name.contentEquals(((TextView) pager.getChildAt(i).findViewById(R.id.tvName)).getText())) {
                        found[0] = pager.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Picks the first textbook a textbook screen started for its result offers, and hands the result back. */
    static BookSelectActivity firstBook(Activity from) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        final BookSelectActivity books = AppTests.build(BookSelectActivity.class, pick.intent);
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ViewPager) books.findViewById(R.id.viewpager)).getChildCount() > 0;
            }
        });
        ((ViewPager) books.findViewById(R.id.viewpager)).getChildAt(0).findViewById(R.id.view_item).performClick();
        if (books.isFinishing()) {
            shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(books).getResultIntent());
        }
        return books;
    }

    /**
     * Taps a button of the circle "一班"'s card, which refuses while the account is not valid (the
     * server answers not valid), then starts the screen the card would open, with the Intent its
     * code makes, and builds it (screens started before are let go).
     */
    static <T extends Activity> T open(Activity main, String cls, int button, Class<T> screen) throws Exception {
        shadowOf(main).clearNextStartedActivities();
        View card = card(main, "一班");
        card.findViewById(button).performClick();
        toast("你的有效期到期了，班级功能不能使用，请联系学校老师");
        assertNull(shadowOf(main).getNextStartedActivity());
        boolean teacher = card.findViewById(R.id.releaseTask) != null;
        switch (button) {
            case R.id.tvMyClassDetails:
                ClsDetailsStuActivity.launch(main, cls);
                break;
            case R.id.tvMyNotice:
                ClsStuMassageActivity.launch1(main, cls);
                break;
            case R.id.tvMyTask:
                StuClsTaskListPageActivity.launch1(main, cls);
                break;
            case R.id.tvMyChallenge:
                MyChallengeActivity.launch(main, cls);
                break;
            case R.id.tvClsXunke:
                XunKeActivity.startAction(main, cls, teacher);
                break;
            case R.id.tv_integral_rank:
                IntegralRankActivity.startAction(main, cls);
                break;
            case R.id.tvSendClsMassage:
                TechSendMassageActivity.launch(main, cls);
                break;
            case R.id.tvClsMassage:
                ClsTechMassageActivity.launch1(main, cls);
                break;
            case R.id.tvClsTextBook:
                TchClsSetStartWeekActivity.launch(main, cls, false);
                break;
            case R.id.tvClsDetails:
                ClsDetailsActivity.launch(main, cls);
                break;
            case R.id.tvClsTaskComplete:
                TchClsTaskListPageActivity.launch1(main, cls);
                break;
            case R.id.releaseTask:
                // the latest textbook the class's tasks came from, else (code 3) the release screen
                TeachObtainLastestBookInfoRunner latest = AppTests.run(new TeachObtainLastestBookInfoRunner(cls));
                if (latest.isSuccess()) {
                    Map<?, ?> data = (Map<?, ?>) ((Map<?, ?>) latest.getReturnParamsAtIndex(0)).get("data");
                    StartRenWuActivity.launch(main, (String) data.get("ClassTaskTextBookRecondId"), (String) data.get("TextBookId"),
                            (String) data.get("TextBookUnitId"), (String) data.get("TextBookName"), (String) data.get("Img"), cls, false);
                } else if (APKUtil.HttpRunnerResultCode == 3) {
                    ReleaseTaskTechActivity.launch2(main, cls, false);
                }
                break;
            default:
                // 同学们 / 班级成员: the circle's members
                main.startActivity(new Intent(main, ClassMemberActivity.class).putExtra("classid", cls)
                        .putExtra("isStudent", !"Teacher".equals(Constants.getUserType())).putExtra("isClass", false));
        }
        return follow(main, screen);
    }

    /** Builds the screen the activity started next, which must be of the class. */
    static <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
        Intent next = AppTests.nextStarted(from);
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return AppTests.build(cls, next);
    }

    /** Taps a view bound by ButterKnife, whose clicks wait for a flag that the last click re-arms on the looper. */
    static void tap(View v) {
        shadowOf(Looper.getMainLooper()).idle();
        v.performClick();
    }

    /** The text of the view with the id. */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The activity's window, measured and laid out as on a phone, so that lists bind their rows. */
    private static View laidOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
        return root;
    }

    /** Waits until the text shows in the activity, and returns its view. */
    static TextView shown(final Activity a, final String text) throws Exception {
        final TextView[] found = new TextView[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                found[0] = AccountTests.find(laidOut(a), text);
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** Waits until the text no longer shows in the activity. */
    static void gone(final Activity a, final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AccountTests.find(laidOut(a), text) == null;
            }
        });
    }

    /** The row of a list (a RecyclerView's child) that shows the text. */
    static View row(Activity a, String text) throws Exception {
        View v = shown(a, text);
        while (!(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** The view with the id around the text shown in the activity. */
    static View around(Activity a, String text, int id) throws Exception {
        View v = shown(a, text);
        while (v.getId() != id) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Waits until a toast has shown the text. */
    static void toast(final String text) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.showedToast(text);
            }
        });
    }

    /** Waits for the showing dialog that reads text, and taps its button (android.R.id.button1: the positive one). */
    static void answer(final String text, int button) throws Exception {
        final Dialog[] found = new Dialog[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && AccountTests.find(d.getWindow().getDecorView(), text) != null) {
                        found[0] = d;
                    }
                }
                return found[0] != null;
            }
        });
        found[0].findViewById(button).performClick();
    }

    private ClassTests() {
    }
}
