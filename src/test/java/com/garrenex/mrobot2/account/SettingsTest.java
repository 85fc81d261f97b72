/*
 * Logs in through the runners before each test, then works the settings screen: logging out
 * through its confirm dialog, and switching the account's type. Logout must clear the token and
 * the saved password and send the user back through the launcher to the login screen. A switch
 * must be kept by the server, as a fresh login shows.
 */
package com.garrenex.mrobot2.account;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.left.SettingInfoActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging out and switching teacher/student from the settings screen, logged in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTests {

    @Before
    public void logIn() throws Exception {
        // Both runners must succeed, so every test starts logged in as a student.
        assertTrue(AppTests.run(new GetTokenRunner()).isSuccess());
        assertTrue(AppTests.run(new UserLoginRunner(NAME, MOBILE, PASSWORD, Constants.USERTYPE.ST.name)).isSuccess());
    }

    @Test
    public void logoutClearsTheSessionAndTheLauncherOpensTheLoginScreen() throws Exception {
        SettingInfoActivity settings = start(SettingInfoActivity.class, null);
        click(settings, R.id.login_out);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming with the dialog's positive button is what logs out; the app then starts the
        // launcher.
        Intent next = AppTests.nextStarted(settings);
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("", AppDroid.getAccessToken());
        assertFalse(AppDroid.isAccessTokenValid());
        // The saved password is cleared as well, so nothing is left to log back in with.
        assertEquals("", new SPDBHelper().getString("user_password", ""));

        // With the session gone, the launcher sends the user to the login screen.
        LauncherActivity launcher = start(LauncherActivity.class, next);
        assertEquals(AuthActivity.class.getName(), AppTests.nextStarted(launcher).getComponent().getClassName());
    }

    @Test
    public void switchingToTeacherIsKeptByTheServerAndReopensTheMainScreen() throws Exception {
        SettingInfoActivity settings = start(SettingInfoActivity.class, null);
        TextView switchType = (TextView) settings.findViewById(R.id.tvAccountSwitchT);
        assertEquals("切换为老师", switchType.getText().toString());
        // The label offers the teacher type while the account is a student.
        switchType.performClick();
        assertEquals(MainActivity.class.getName(), AppTests.nextStarted(settings).getComponent().getClassName());
        toast("切换成功");
        assertEquals(Constants.USERTYPE.TE.name, Constants.getUserType());
        // back on the settings screen, the switch offers the other way
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(settings);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(settings);
        assertEquals("切换为学生", switchType.getText().toString());
        // A fresh login with the stored type returns teacher, so the change is kept on the server
        // and not only in the app.
        JSONObject again = AppTests.run(new UserLoginRunner(NAME, MOBILE, PASSWORD, Constants.getUserType())).getReturnParamsAtIndex(0);
        assertEquals("teacher", again.optJSONObject("data").optString("UserType"));
    }
}
