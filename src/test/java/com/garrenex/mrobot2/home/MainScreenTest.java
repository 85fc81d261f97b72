/*
 * Exercises the main screen after a full login. HomeTests.setUp starts the stub server and resets
 * the app's once-per-process flags. HomeTests.tearDown destroys every activity built through
 * HomeTests.build and stops the server. Each test registers its accounts through the HTTP runners,
 * then goes through the launcher and login screen so the main screen starts as a user would reach
 * it. Background jobs are awaited with AppTests.idleUntil, dialogs are found by a view they
 * contain, and online time is read from the SharedPreferences entry set at login. The tests cover
 * tabs per user type, the drawer header, the what's-new and announcement dialogs, sign-in, message
 * badges, the validity gate, back handling and online-time reporting.
 */
package com.garrenex.mrobot2.home;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.httprunner.UserInfoRunner;
import com.garrenex.mrobot2.httprunner.cls.InvitedStudentRunner;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.left.SelfAndSystemMassageActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.fragment.MyClsStuFragmentList;
import com.garrenex.mrobot2.ui.main.fragment.MyClsTchFragmentList;
import com.garrenex.mrobot2.ui.main.fragment.MyLearnFragment;
import com.garrenex.mrobot2.ui.main.fragment.MyTeach2Fragment;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main screen after login: its tabs and drawer, and the jobs it runs itself. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void setUp() {
        HomeTests.setUp();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** Each tab by its name, and the fragment it shows. */
    private static void assertTabs(final MainActivity main, Class<?> classTab) throws Exception {
        // Tab tags equal the tab titles, so getCurrentTabTag checks each name directly.
        FragmentTabHost tabs = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        String[] names = {"规划学习", "我的班级", "随意学"};
        // Only the middle tab depends on the user type, so the caller passes the class list
        // fragment it expects there.
        Class<?>[] fragments = {MyTeach2Fragment.class, classTab, MyLearnFragment.class};
        for (int i = 0; i < 3; i++) {
            tabs.setCurrentTab(i);
            assertEquals(names[i], tabs.getCurrentTabTag());
            final Class<?> cls = fragments[i];
            // The tab's fragment is swapped in asynchronously, so each tab is polled until
            // tabcontent holds an instance of the expected class.
            AppTests.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return cls.isInstance(main.getSupportFragmentManager().findFragmentById(android.R.id.tabcontent));
                }
            });
        }
    }

    private static View header(MainActivity main) {
        return ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Polls because badges and icons appear only after a server reply.
     */
    private static void waitVisible(final View v) throws Exception {
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return v.getVisibility() == View.VISIBLE;
            }
        });
    }

    @Test
    public void studentSeesTheThreeTabsTheDrawerAndTheWhatsNewVideoOncePerDay() throws Exception {
        HomeTests.register(false);
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        assertTabs(main, MyClsStuFragmentList.class);
        assertEquals("tom", text(header(main), R.id.tvUserName));
        // A freshly registered student starts with 0 energy blocks.
        assertEquals("0", text(header(main), R.id.tvPowerNum));
        assertEquals("(学生)", text(header(main), R.id.usertype));

        // the switch is on, so the first start of the day offers the students' video
        Dialog news = HomeTests.dialogWith(R.id.iv_update);
        assertEquals(View.GONE, news.findViewById(R.id.tv_update).getVisibility());
        news.findViewById(R.id.iv_update).performClick();
        // One tap both closes the dialog and starts the player.
        assertFalse(news.isShowing());
        Intent play = shadowOf(main).getNextStartedActivity();
        MediaPlayActivity player = HomeTests.build(MediaPlayActivity.class, play);
        // The expected URL is the test server's base, from the mrobot.server system property, plus
        // the media path. So the player really points at this server.
        assertEquals(System.getProperty("mrobot.server") + "/media/news.mp4",
                shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoURIString());

        // a second start the same day offers nothing until the icon is tapped
        MainActivity again = HomeTests.build(MainActivity.class, new Intent(main, MainActivity.class));
        View icon = again.findViewById(R.id.btn_show_update);
        waitVisible(icon);
        assertFalse(news.isShowing());
        icon.performClick();
        // The icon opens a new dialog instance instead of reshowing the old one.
        assertNotSame(news, HomeTests.dialogWith(R.id.iv_update));
    }

    @Test
    public void teacherGetsTheTeacherClassTabAndTheTeachersVideo() throws Exception {
        // register(true) switches the account over as the settings would, so login yields the
        // teacher view.
        HomeTests.register(true);
        MainActivity main = HomeTests.login(HomeTests.TEACHER);
        assertTabs(main, MyClsTchFragmentList.class);
        assertEquals("(老师)", text(header(main), R.id.usertype));
        Dialog news = HomeTests.dialogWith(R.id.tv_update);
        assertEquals(View.GONE, news.findViewById(R.id.iv_update).getVisibility());
    }

    @Test
    public void announcementShowsAfterLoginAndNeverShowIsKeptByTheServer() throws Exception {
        HomeTests.register(false);
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        // The announcement dialog is found by its never-show button.
        Dialog notice = HomeTests.dialogWith(R.id.tv_noshow);
        String url = shadowOf((WebView) notice.findViewById(R.id.webView)).getLastLoadedUrl();
        // The page carries the current access token as a query parameter. startsWith allows
        // further parameters after it.
        assertTrue(url, url.startsWith(System.getProperty("mrobot.server") + "/Html/Notification.html?access_token=" + AppDroid.getAccessToken()));

        notice.findViewById(R.id.tv_noshow).performClick();
        assertFalse(notice.isShowing());
        HomeTests.waitForToast("设置成功");
        // The choice is stored locally as "1" under NotificationState. After refreshing the user
        // info, the server reports the same value, so the flag is held on the server too.
        assertEquals("1", main.getSharedPreferences("Signed", 0).getString("NotificationState", ""));
        AppTests.run(new UserInfoRunner());
        assertEquals("1", AppDroid.getUserInfo().optString("NotificationState"));
    }

    @Test
    public void signingInShowsTheEnergyInTheDrawerAndHidesTheBadge() throws Exception {
        HomeTests.register(false);
        final MainActivity main = HomeTests.login(HomeTests.STUDENT);
        View badge = main.findViewById(R.id.vCheck);
        // The badge shows while today's sign-in is still pending.
        assertEquals(View.VISIBLE, badge.getVisibility());
        badge.performClick();
        AlertDialog tip = (AlertDialog) HomeTests.dialogWith(R.id.tv_dialog_content);
        tip.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The result dialog reuses tv_dialog_content, so the tip must be closed first, or
        // dialogWith could return the tip again.
        HomeTests.waitClosed(tip);

        Dialog done = HomeTests.dialogWith(R.id.tv_dialog_content);
        assertEquals("签到成功", text(done.getWindow().getDecorView(), R.id.tv_dialog_name));
        // A sign-in grants 10 blocks, so the header count goes from 0 to 10 once the balance is
        // refreshed.
        assertEquals("获得10个能量块", text(done.getWindow().getDecorView(), R.id.tv_dialog_content));
        assertEquals(View.GONE, badge.getVisibility());
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "10".equals(text(header(main), R.id.tvPowerNum));
            }
        });
    }

    @Test
    public void anInvitationShowsTheMessageBadgesUntilTheMessagesAreOpened() throws Exception {
        String student = HomeTests.register(false);
        HomeTests.register(true);
        HomeTests.signIn(HomeTests.TEACHER);
        // The reply's "data" field is the new class id, which the invitation needs.
        JSONObject cls = (JSONObject) AppTests.run(new TchCreateClsRunner("", "一班", "ann", HomeTests.TEACHER)).getReturnParamsAtIndex(0);
        assertTrue(AppTests.run(new InvitedStudentRunner(cls.getString("data"), student)).isSuccess());
        // Ends the teacher's session so the student's login below starts without it.
        AppDroid.getInstance().loginOut();

        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        View toolbarBadge = main.findViewById(R.id.tv_message_count);
        NavigationView nav = (NavigationView) main.findViewById(R.id.nav_view);
        View drawerBadge = nav.getMenu().findItem(R.id.nav_message).getActionView();
        waitVisible(toolbarBadge);
        // One pending invitation shows a count of 1 on both badges, while img_message_num stays
        // hidden.
        assertEquals("1", text(main.getWindow().getDecorView(), R.id.tv_message_count));
        assertEquals(View.VISIBLE, drawerBadge.getVisibility());
        assertEquals("1", text(drawerBadge, R.id.msg));
        assertEquals(View.GONE, main.findViewById(R.id.img_message_num).getVisibility());

        // Opening messages from the drawer starts the message screen. Both badges hide
        // asynchronously, so the test waits for them.
        nav.getMenu().performIdentifierAction(R.id.nav_message, 0);
        assertEquals(SelfAndSystemMassageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toolbarBadge.getVisibility() == View.GONE && drawerBadge.getVisibility() == View.GONE;
            }
        });
    }

    @Test
    public void validityFromTheDrawerShowsTheServersAnswerAndTheGateStaysShut() throws Exception {
        HomeTests.register(false);
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_validity, 0);
        Dialog validity = HomeTests.dialogWith(R.id.dialog_message);
        assertEquals("暂无有效期", text(validity.getWindow().getDecorView(), R.id.dialog_message));
        // A new account has no validity, so the local check stays false as well.
        assertFalse(Constants.CheckValidState());
        validity.findViewById(R.id.dialog_positive).performClick();
        assertFalse(validity.isShowing());

        main.onWindowFocusChanged(true);
        main.findViewById(R.id.btn_word_advance).performClick();
        HomeTests.waitForToast("有效期已过，不能使用此功能");
        // The gate refuses with a toast and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void backClosesTheDrawerThenItsSnackbarExitsTheApp() throws Exception {
        HomeTests.register(false);
        final MainActivity main = HomeTests.login(HomeTests.STUDENT);
        final DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // false means no animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // computeScroll advances the drawer's settling on each poll, so the close can
                // complete in the test.
                drawer.computeScroll();
                return !drawer.isDrawerOpen(GravityCompat.START);
            }
        });
        // The first back only closes the drawer.
        assertFalse(main.isFinishing());

        main.onBackPressed();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A second back shows the exit snackbar. Its action view exists only once the
                // snackbar is laid out.
                return main.findViewById(R.id.snackbar_action) != null;
            }
        });
        assertEquals("是否退出程序？", text(main.getWindow().getDecorView(), R.id.snackbar_text));
        // 90 s after the time the login stored, exit sends the online time, clears it and ends the app
        final SharedPreferences times = main.getSharedPreferences(Constant.TIME_KEY, 0);
        // Backdates the start the login stored by 90 s, so the time sent on exit is a nonzero
        // span. The 0 default applies only if nothing was stored.
        times.edit().putLong(Constant.TIME_KEY_NAME, times.getLong(Constant.TIME_KEY_NAME, 0) - 90 * 1000L).commit();
        main.findViewById(R.id.snackbar_action).performClick();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The stored start drops to 0 once the time has been sent, and the activity
                // finishes.
                return times.getLong(Constant.TIME_KEY_NAME, -1) == 0 && main.isFinishing();
            }
        });
        // ShadowProcess only records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void homeKeyOrScreenOffSendsAStoredOnlineTimeOnlyUnderFourHours() throws Exception {
        HomeTests.register(false);
        final MainActivity main = HomeTests.login(HomeTests.STUDENT);
        final SharedPreferences times = main.getSharedPreferences(Constant.TIME_KEY, 0);
        // 5 hours is over the 4-hour limit.
        long fiveHoursAgo = System.currentTimeMillis() - 5 * 3600 * 1000L;
        times.edit().putLong(Constant.TIME_KEY_NAME, fiveHoursAgo).commit();
        main.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper delivers the screen-off broadcast first. The start is left
        // untouched, so nothing was sent.
        assertEquals(fiveHoursAgo, times.getLong(Constant.TIME_KEY_NAME, 0));

        times.edit().putLong(Constant.TIME_KEY_NAME, System.currentTimeMillis() - 90 * 1000L).commit();
        // 90 s is under the limit. The "reason" extra set to "homekey" marks this close of system
        // dialogs as a home-key press.
        main.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // the start is cleared once the server has recorded the time
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return times.getLong(Constant.TIME_KEY_NAME, -1) == 0;
            }
        });
        // the main screen coming back starts the next online time
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // Checked as greater than 0, not as a fixed value, because the new start comes from the
        // current clock.
        assertTrue(times.getLong(Constant.TIME_KEY_NAME, 0) > 0);
    }
}
