package com.garrenex.mrobot2.home;

import com.garrenex.mrobot2.ui.guide.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;

import cn.jpush.android.api.TagAliasCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** JPush: after a login, each launch sets the user id as the push alias; a timeout (6002) is retried a minute later. */
@RunWith(RobolectricTestRunner.class)
public class PushAliasTest {

    /** What the launcher logs when the push service reports the alias set. */
    private static final String SET = "Set tag and alias success";

    @Before
    public void setUp() {
        HomeTests.setUp();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** How many times the launcher logged msg. */
    private static int logged(String msg) {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("LauncherActivity")) {
            if (item.msg.equals(msg)) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void theLauncherSetsTheUserIdAsAliasAndRetriesAMinuteAfterATimeout() throws Exception {
        String userId = HomeTests.register(false);
        HomeTests.login(HomeTests.STUDENT);
        int set = logged(SET);
        LauncherActivity launcher = HomeTests.build(LauncherActivity.class, null);
        shadowOf(launcher.getMainLooper()).idle();
        assertEquals(set + 1, logged(SET));
        assertTrue(logged("alias:" + userId) > 0);

        // the push stand-in always sets the alias: its timeout answer is given to the launcher's callback by hand
        Field f = LauncherActivity.class.getDeclaredField("mAliasCallback");
        f.setAccessible(true);
        ((TagAliasCallback) f.get(launcher)).gotResult(6002, userId, null);
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertEquals(set + 1, logged(SET));
        shadowOf(launcher.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(set + 2, logged(SET));
    }
}
