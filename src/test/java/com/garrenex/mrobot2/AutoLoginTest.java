/*
 * Before each test it registers an account on the stub server: first an SMS code, then
 * registration with that code. Each test seeds the stored user info and a password as a past login
 * would leave them, launches LauncherActivity and reads which screen it starts next. The
 * registered password must lead to MainActivity with the user id, name and access token stored; a
 * different password must lead to AuthActivity.
 */
package com.garrenex.mrobot2;

import android.content.Intent;

import com.garrenex.mrobot2.httprunner.UserRegRunner;
import com.garrenex.mrobot2.httprunner.base.SmsSendRunner;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Against the replacement server: the launcher logs the saved account in by itself. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    private static final String MOBILE = "13800000001";

    @Before
    public void registerAccount() throws Exception {
        AppTests.startServer();
        // Registration needs the code the server recorded for this mobile, so the SMS request has
        // to succeed first.
        assertTrue(AppTests.run(new SmsSendRunner("1", MOBILE)).isSuccess());
        assertTrue(AppTests.run(new UserRegRunner("tom", MOBILE, "secret1", "440106", "",
                AppTests.smsCode(MOBILE))).isSuccess());
    }

    @After
    public void tearDown() {
        // Stops the server and clears mrobot.server so the next test starts on a fresh port.
        AppTests.stopServer();
    }

    /** What an earlier login left on the device: the account and the password typed then. */
    private static String launchWithSaved(String password) throws Exception {
        // Only UserName and Mobile are seeded, so a UserId found afterwards can only have come
        // from the login reply.
        AppDroid.setUserInfo(new JSONObject().put("UserName", "tom").put("Mobile", MOBILE),
                password, "Student");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // nextStarted runs the main looper until the launcher starts a screen, and fails after
        // about 10 s.
        Intent next = AppTests.nextStarted(launcher);
        return next.getComponent().getClassName();
    }

    @Test
    public void savedAccountLogsInAndItsUserInfoIsStored() throws Exception {
        assertEquals(MainActivity.class.getName(), launchWithSaved("secret1"));
        JSONObject user = AppDroid.getUserInfo();
        // UserId was not seeded, so a non-empty value shows the login reply was stored.
        assertFalse(user.optString("UserId").isEmpty());
        assertEquals("tom", user.optString("UserName"));
        assertEquals(user.optString("UserId"), AppDroid.getUserId());
        assertFalse(AppDroid.getAccessToken().isEmpty());
        // the validity gate stays closed: the server answers not valid
        assertFalse(Constants.CheckValidState());
    }

    @Test
    public void wrongSavedPasswordIsRefusedAndTheLoginScreenOpens() throws Exception {
        // other1 is not the registered secret1, so the server refuses the login.
        assertEquals(AuthActivity.class.getName(), launchWithSaved("other1"));
    }
}
