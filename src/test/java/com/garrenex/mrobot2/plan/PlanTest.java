/*
 * Drives the main screen's weekly plan, the task list and the book centre against a local server
 * that AppTests starts before each test and stops after it. Setup registers lily by SMS; login
 * then saves her account and lets the launcher log her in, returning the main-screen intent it
 * starts. Textbooks and footprints go in through the app's own runners before MainActivity is
 * built from that intent, so the screen loads them when first shown. Lists are polled with
 * idleUntil and the Callables from rows, untilText and untilToast, since loads finish
 * asynchronously, and myBooks reads the server's copy of the list to confirm what was saved.
 */
package com.garrenex.mrobot2.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bookcenter.BookCenterActivity;
import com.garrenex.mrobot2.bookcenter.BookSerachActivity;
import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.httprunner.teach.MyBookListRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemFootPrintRunner;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.teach.TaskListActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import static com.garrenex.mrobot2.AppTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Against the replacement server: the weekly plan on tab 0, the first
 * textbook, a week's task list behind its gates, and the book centre with its search.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanTest {

    /**
     * The account's number; registration types the SMS code that AppTests.smsCode reports for it.
     */
    private static final String MOBILE = "13800000031";
    /**
     * Names shown for the ids tb1, tb2 and tb3, matched against the rows on screen.
     */
    private static final String TB1 = "英语 七年级上册", TB2 = "英语单词 七年级", TB3 = "英语体验课 七年级";

    /**
     * Set by openMain or by a test directly; weeks, bookIcon and openBookCentre read it, so it
     * must be built first.
     */
    private MainActivity main;

    @Before
    public void registerAccount() throws Exception {
        AppTests.startServer();
        assertTrue(AppTests.run(new SmsSendRunner("1", MOBILE)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner("lily", MOBILE, "secret1", "440106", "",
                AppTests.smsCode(MOBILE))).isSuccess());
        // Clears the registration's toasts so later toast checks only see ones a test causes.
        ShadowToast.reset();
    }

    @After
    public void tearDown() {
        AppTests.stopServer();
    }

    /** The launcher logs the saved account in; returns the main screen it starts. */
    private static Intent login() throws Exception {
        // Stores lily as the saved user with her password and type Student, which the launcher
        // then uses to log in.
        AppDroid.setUserInfo(new JSONObject().put("UserName", "lily").put("Mobile", MOBILE), "secret1", "Student");
        // AppTests.nextStarted gives the intent the launcher started; building MainActivity from
        // it is left to the caller.
        return AppTests.nextStarted(AppTests.build(LauncherActivity.class, null));
    }

    /** Logs in, adds these textbooks through the app's runner, then opens the main screen (tab 0). */
    private MainActivity openMain(String... bookIds) throws Exception {
        Intent toMain = login();
        // With no ids the user has no textbook, which leaves the main screen on its textbook
        // picker.
        for (String id : bookIds) {
            assertTrue(AppTests.run(new CreateMyTextBookRunner(id, "1")).isSuccess());
        }
        main = AppTests.build(MainActivity.class, toMain);
        return main;
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        // Fails early if the intent targets another activity, before anything is built.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return AppTests.build(cls, intent);
    }

    private static TextView tv(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Runs the looper until the view's characters equal text; contentEquals compares any
     * CharSequence the view holds.
     */
    private static void untilText(final TextView v, final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.contentEquals(v.getText());
            }
        });
    }

    /**
     * Waits until the latest toast has exactly this text; an earlier toast with it does not count.
     */
    private static void untilToast(final String text) throws Exception {
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The row (or page) of a list whose view textId shows text. */
    private static View row(ViewGroup list, int textId, String text) {
        // Only children attached now are searched, so a row scrolled out of a RecyclerView is not
        // found; returns null when none match, and callers dereference the result, so a missing
        // row fails the test with a NullPointerException.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Collects the text of each VISIBLE child in child order; children lacking textId or not
     * visible are skipped.
     */
    private static List<String> texts(ViewGroup list, int textId) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = (TextView) list.getChildAt(i).findViewById(textId);
            if (t != null && list.getChildAt(i).getVisibility() == View.VISIBLE) {
                l.add(t.getText().toString());
            }
        }
        return l;
    }

    /** A pager's pages by their text, in page order whatever the order of its children. */
    private static List<String> pages(ViewGroup pager, int textId) {
        // The sort is by string, so it gives page order only for labels that sort that way, as
        // 第1周, 第2周 and 第3周 do.
        List<String> l = texts(pager, textId);
        Collections.sort(l);
        return l;
    }

    /**
     * A condition for idleUntil: true once the list shows exactly the expected texts.
     */
    private static Callable<Boolean> rows(final ViewGroup list, final int textId, final String... expected) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A ViewPager's children need not be in page order, so both sides are sorted;
                // other lists must match in order.
                if (list instanceof ViewPager) {
                    List<String> e = new ArrayList<>(Arrays.asList(expected));
                    Collections.sort(e);
                    return pages(list, textId).equals(e);
                }
                return texts(list, textId).equals(Arrays.asList(expected));
            }
        };
    }

    private ViewPager weeks() {
        return (ViewPager) main.findViewById(R.id.viewpager_week);
    }

    /** Taps a week card's content, as the user opens that week. */
    private void tapWeek(String weekName) {
        // The card is found by its week label, and the click goes to its content view, which is
        // what opens the week.
        row(weeks(), R.id.tvWeek, weekName).findViewById(R.id.tvContent).performClick();
    }

    private static void idle() {
        // Advances the main looper half a second, running whatever falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static int drawableOf(ImageView v) {
        // Identifies an icon by the resource id its drawable was created from.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    /** The user's textbook list as the server keeps it. */
    private static JSONArray myBooks() throws Exception {
        // The first return value is a JSON object whose data array lists the user's textbooks in
        // the server's order.
        return ((JSONObject) AppTests.run(new MyBookListRunner()).getReturnParamsAtIndex(0)).getJSONArray("data");
    }

    /** The toolbar's book icon, shown on tab 0 while a plan is shown. */
    private View bookIcon() {
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View v = toolbar.getChildAt(i);
            // Only a visible ImageView showing btn_book counts; null when none is shown.
            if (v instanceof ImageView && v.getVisibility() == View.VISIBLE && drawableOf((ImageView) v) == R.drawable.btn_book) {
                return v;
            }
        }
        return null;
    }

    private BookCenterActivity openBookCentre() throws Exception {
        // Waits for TB1's plan first, because the icon is only looked up among visible views.
        untilText(tv(main, R.id.tvBookName), TB1);
        bookIcon().performClick();
        return open(BookCenterActivity.class, AppTests.nextStarted(main));
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time and event time are the same current instant for each event, so successive
        // calls form one gesture in order.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    @Test
    public void weeklyPlanOfTheCurrentTextbookAndPickingAnother() throws Exception {
        // one step done in tb1's week 2 makes that the week the plan opens on
        Intent toMain = login();
        // tb2 goes in before tb1, so the server lists tb1 second and index 1 below reads its item
        // id.
        assertTrue(AppTests.run(new CreateMyTextBookRunner("tb2", "1")).isSuccess());
        assertTrue(AppTests.run(new CreateMyTextBookRunner("tb1", "1")).isSuccess());
        String tb1 = myBooks().getJSONObject(1).getString("TextBookItemId");
        assertTrue(AppTests.run(new TeachingTaskItemFootPrintRunner("t5", "i5", tb1, "1")).isSuccess());
        main = AppTests.build(MainActivity.class, toMain);

        untilText(tv(main, R.id.tvBookName), TB1);
        final RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycle_week);
        // The strip lists the books in the order they were added: TB2, then TB1.
        idleUntil(rows(strip, R.id.tv_book_name, TB2, TB1));
        // The tick mark sits on TB1, the book the plan shows.
        assertEquals(View.VISIBLE, row(strip, R.id.tv_book_name, TB1).findViewById(R.id.img_duihao).getVisibility());
        // With a book chosen, the textbook picker pager is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.viewpager).getVisibility());
        assertEquals(Arrays.asList("第1周", "第2周", "第3周"), pages(weeks(), R.id.tvWeek));
        // Index 1, counting from 0, is 第2周.
        assertEquals(1, weeks().getCurrentItem());

        // picking the word book shows its plan, moves the mark, and the server keeps the choice
        row(strip, R.id.tv_book_name, TB2).findViewById(R.id.img_book).performClick();
        untilText(tv(main, R.id.tvBookName), TB2);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return row(strip, R.id.tv_book_name, TB2).findViewById(R.id.img_duihao).getVisibility() == View.VISIBLE
                        && row(strip, R.id.tv_book_name, TB1).findViewById(R.id.img_duihao).getVisibility() != View.VISIBLE;
            }
        });
        // TB2's first week shows its content, and the pager starts at index 0.
        assertEquals("水果单词", text(row(weeks(), R.id.tvWeek, "第1周"), R.id.tvContent));
        assertEquals(0, weeks().getCurrentItem());
        // TB2 is index 0 of the server's list, having been added first; IsLastedUse on it shows
        // that the choice was saved.
        assertTrue(myBooks().getJSONObject(0).getBoolean("IsLastedUse"));

        // the week wheel: rolled to the third week and confirmed, the pager goes there
        row(weeks(), R.id.tvWeek, "第1周").findViewById(R.id.ll_week).performClick();
        // Tapping the week label opens the wheel in a popup, read from the application's shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ScrollView wheel = (ScrollView) popup.getContentView().findViewById(R.id.wheelview);
        // Lets the popup lay out so its rows have heights before one is measured.
        idle();
        // The first row's height; scrolling by two rows selects the third row, index 2.
        int rowHeight = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, 2 * rowHeight);
        long t = SystemClock.uptimeMillis();
        // Lifting the finger makes the wheel settle on the row it is scrolled to, and idle lets
        // that finish.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        idle();
        // Confirming closes the popup and moves the pager to the chosen index.
        popup.getContentView().findViewById(R.id.sure).performClick();
        assertFalse(popup.isShowing());
        assertEquals(2, weeks().getCurrentItem());

        // back on tab 0 from another tab, the plan is asked for again and shows with its book icon
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        // Idling after each switch lets the fragment change apply before the next one.
        tabs.setCurrentTab(2);
        idle();
        tabs.setCurrentTab(0);
        idle();
        untilText(tv(main, R.id.tvBookName), TB2);
        assertTrue(bookIcon() != null);
    }

    @Test
    public void firstTextbookIsAddedFromTheRegionsListAndThePlanLoads() throws Exception {
        openMain();
        final ViewPager picker = (ViewPager) main.findViewById(R.id.viewpager);
        // A new user's picker lists the three textbooks on offer, with the week area hidden.
        idleUntil(rows(picker, R.id.tv_unitname, TB1, TB2, TB3));
        assertEquals(View.GONE, main.findViewById(R.id.ll_weeek).getVisibility());

        // Tapping an item adds it; the toast, the book name, the shown week area and the hidden
        // picker all follow.
        row(picker, R.id.tv_unitname, TB1).findViewById(R.id.view_item).performClick();
        untilToast("教材添加成功");
        untilText(tv(main, R.id.tvBookName), TB1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_weeek).getVisibility());
        assertEquals(View.GONE, picker.getVisibility());
        assertEquals(Arrays.asList("第1周", "第2周", "第3周"), pages(weeks(), R.id.tvWeek));
        // The server now keeps exactly one textbook.
        assertEquals(1, myBooks().length());
    }

    @Test
    public void weekTaskListOpensForTheFirstAndFreeWeeksAndTheLockedOneAsksCheckPayFree() throws Exception {
        Intent toMain = login();
        assertTrue(AppTests.run(new CreateMyTextBookRunner("tb1", "1")).isSuccess());
        // With a single book, index 0 is tb1.
        String tb1 = myBooks().getJSONObject(0).getString("TextBookItemId");
        assertTrue(AppTests.run(new TeachingTaskItemFootPrintRunner("t1", "i1", tb1, "1")).isSuccess());
        main = AppTests.build(MainActivity.class, toMain);
        untilText(tv(main, R.id.tvBookName), TB1);

        tapWeek("第2周");
        // Week 2 opens at once as a free week; WeekIndex counts from 1, so it reads 2.
        Intent free = AppTests.nextStarted(main);
        assertEquals(2, free.getIntExtra("WeekIndex", 0));
        tapWeek("第1周");
        TaskListActivity list = open(TaskListActivity.class, AppTests.nextStarted(main));
        // The title joins the book name, the unit and the week label.
        untilText(tv(list, R.id.tvName), TB1 + " Unit 1 Hello! 第1周");
        final RecyclerView tasks = (RecyclerView) list.findViewById(R.id.lv_refrecyclerview1);
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the count of six and the second row's name must hold, so the rows are bound
                // and not only counted.
                return tasks.getAdapter().getItemCount() == 6 && texts(tasks, R.id.tvName).get(1).equals("词汇");
            }
        });
        // the step done gives the first task its three coins and the week a sixth of its progress
        View first = row(tasks, R.id.tvName, "单词拼背");
        // Task numbers read unit.task, with a trailing space.
        assertEquals("1.1 ", text(first, R.id.tvName_num));
        // The third coin shows coin_s, the fourth is hidden, and the next task's first coin stays
        // coin_n.
        assertEquals(R.drawable.coin_s, drawableOf((ImageView) first.findViewById(R.id.ivCoin3)));
        assertEquals(View.GONE, first.findViewById(R.id.ivCoin4).getVisibility());
        assertEquals(R.drawable.coin_n, drawableOf((ImageView) row(tasks, R.id.tvName, "词汇").findViewById(R.id.ivCoin1)));
        // 16 matches one sixth of 100, rounded down.
        assertEquals(16, ((SeekBar) list.findViewById(R.id.pBar)).getProgress());

        // week 3 is neither first nor free: the student's CheckPayFree is refused, nothing opens
        ShadowToast.reset();
        tapWeek("第3周");
        untilToast("充值后解锁本教材");
        // The refused tap started no activity.
        assertNull(shadowOf(main).getNextStartedActivity());

        // behind the gate, as it would open the week
        TaskListActivity.launch2(main, "tp1", 3, tb1, 5);
        list = open(TaskListActivity.class, shadowOf(main).getNextStartedActivity());
        final RecyclerView locked = (RecyclerView) list.findViewById(R.id.lv_refrecyclerview1);
        // This intent still loads the locked week's list, whose only task is 词汇复习.
        idleUntil(rows(locked, R.id.tvName, "词汇复习"));
    }

    @Test
    public void teachersAndTrialTextbooksStayLockedBehindTheirChecks() throws Exception {
        openMain("tb3", "tb1");
        untilText(tv(main, R.id.tvBookName), TB1);
        // a teacher of a paid textbook needs a valid account, which the server never grants
        Constants.setUserType(new SPDBHelper(), "Teacher");
        tapWeek("第3周");
        untilToast("充值后解锁本教材");
        assertNull(shadowOf(main).getNextStartedActivity());

        // the trial textbook asks CheckExperienceClass, refused; its first week still opens
        RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycle_week);
        // Choosing TB3 on the strip loads its plan.
        row(strip, R.id.tv_book_name, TB3).findViewById(R.id.img_book).performClick();
        untilText(tv(main, R.id.tvBookName), TB3);
        tapWeek("第2周");
        untilToast("体验已结束，充值后解锁");
        assertNull(shadowOf(main).getNextStartedActivity());
        tapWeek("第1周");
        // The trial's first week opens with WeekIndex 1.
        assertEquals(1, AppTests.nextStarted(main).getIntExtra("WeekIndex", 0));
    }

    @Test
    public void taskListRefusesAMissingOrUnknownWeek() throws Exception {
        openMain("tb1");
        // An intent with a plan id but no week index is refused at once: the list finishes and
        // shows the toast.
        TaskListActivity list = AppTests.build(TaskListActivity.class, new Intent(main, TaskListActivity.class).putExtra("TeachingPlanId", "tp1"));
        assertTrue(list.isFinishing());
        assertEquals("教学周Id错误", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        String tb1 = myBooks().getJSONObject(0).getString("TextBookItemId");
        // A week index of 9, past the book's three weeks, is refused only after loading, so the
        // list stays open with its content hidden.
        TaskListActivity.launch2(main, "tp1", 9, tb1, 5);
        list = open(TaskListActivity.class, shadowOf(main).getNextStartedActivity());
        untilToast("教学周Id错误");
        assertEquals(View.GONE, list.findViewById(R.id.vContent).getVisibility());
    }

    @Test
    public void bookCentreAddsReordersAndDeletesMyTextbooksAndTab0Follows() throws Exception {
        openMain("tb1");
        final BookCenterActivity centre = openBookCentre();
        final RecyclerView all = (RecyclerView) centre.findViewById(R.id.recycle_book);
        idleUntil(rows(all, R.id.tv_name, TB1, TB2, TB3));
        // TB1 is already one of mine, so its icon shows btn_selected.
        assertEquals(R.drawable.btn_selected, drawableOf((ImageView) row(all, R.id.tv_name, TB1).findViewById(R.id.img_add)));

        // adding the word book marks it and tab 0 reloads with it
        final ImageView add = (ImageView) row(all, R.id.tv_name, TB2).findViewById(R.id.img_add);
        assertEquals(R.drawable.btn_add, drawableOf(add));
        add.performClick();
        untilToast("教材添加成功");
        assertEquals(R.drawable.btn_selected, drawableOf(add));
        // an added book's icon, tapped again, sends nothing (checked at the end)
        idle();
        for (String name : new String[]{TB1, TB2}) {
            ImageView icon = (ImageView) row(all, R.id.tv_name, name).findViewById(R.id.img_add);
            assertEquals(R.drawable.btn_selected, drawableOf(icon));
            icon.performClick();
        }
        final RecyclerView strip = (RecyclerView) main.findViewById(R.id.recycle_week);
        // Tab 0's strip picks up the added book without being reopened.
        idleUntil(rows(strip, R.id.tv_book_name, TB1, TB2));

        // my textbooks: the first dragged below the second, the order is saved and tab 0 follows
        centre.findViewById(R.id.tv_my_book).performClick();
        final RecyclerView mine = (RecyclerView) centre.findViewById(R.id.recycle_book_mine);
        idleUntil(rows(mine, R.id.tv_name, TB1, TB2));
        // a long press on the handle starts the drag; the moves go in without a frame between them
        View first = mine.getChildAt(0);
        // The centre of the first row, in the list's coordinates.
        float x = first.getWidth() / 2f, y = first.getTop() + first.getHeight() / 2f;
        touch(mine, MotionEvent.ACTION_DOWN, x, y);
        // The down event lands first, so the drag started by the long press has a touch to follow.
        first.findViewById(R.id.img_add).performLongClick();
        // Four moves of 0.4 row heights carry the row 1.6 heights down, past the second row.
        for (int i = 1; i <= 4; i++) {
            touch(mine, MotionEvent.ACTION_MOVE, x, y + i * first.getHeight() * 0.4f);
        }
        // Released at the same 1.6 row heights down.
        touch(mine, MotionEvent.ACTION_UP, x, y + first.getHeight() * 1.6f);
        idle();
        untilToast("保存顺序成功");
        // Once the order is saved, the list and then the strip show TB2 first.
        idleUntil(rows(mine, R.id.tv_name, TB2, TB1));
        idleUntil(rows(strip, R.id.tv_book_name, TB2, TB1));

        // deleting the word book takes it off both lists
        row(mine, R.id.tv_name, TB2).findViewById(R.id.img_delete).performClick();
        idleUntil(rows(mine, R.id.tv_name, TB1));
        idleUntil(rows(strip, R.id.tv_book_name, TB1));
        // The server's list has lost it too.
        assertEquals(1, myBooks().length());
        assertFalse(ShadowToast.showedToast("该教材已添加"));
    }

    @Test
    public void searchFindsTextbooksByNameAddsOneAndShowsTheEmptyView() throws Exception {
        openMain("tb1");
        BookCenterActivity centre = openBookCentre();
        centre.findViewById(R.id.img_search).performClick();
        BookSerachActivity search = open(BookSerachActivity.class, AppTests.nextStarted(centre));
        final RecyclerView found = (RecyclerView) search.findViewById(R.id.recycle_book);

        ((TextView) search.findViewById(R.id.et_serch)).setText("单词");
        // 单词 matches only the word book, and the tips image stays hidden.
        search.findViewById(R.id.tv_submit).performClick();
        idleUntil(rows(found, R.id.tv_name, TB2));
        assertEquals(View.GONE, search.findViewById(R.id.img_tips).getVisibility());
        row(found, R.id.tv_name, TB2).findViewById(R.id.img_add).performClick();
        untilToast("教材添加成功");
        // Adding from search also reaches tab 0's strip.
        idleUntil(rows((RecyclerView) main.findViewById(R.id.recycle_week), R.id.tv_book_name, TB1, TB2));

        // a name no textbook has: the empty view replaces the rows
        ((TextView) search.findViewById(R.id.et_serch)).setText("数学");
        search.findViewById(R.id.tv_submit).performClick();
        idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The empty view is a single child without tv_name, so no result rows remain.
                return found.getChildCount() == 1 && found.getChildAt(0).findViewById(R.id.tv_name) == null;
            }
        });
        ArrayList<View> shown = new ArrayList<>();
        // Exactly one view shows the empty message.
        found.findViewsWithText(shown, "没有找到相关教材", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }
}
