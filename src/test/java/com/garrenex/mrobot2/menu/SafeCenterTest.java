/*
 * Covers the password and phone number flows under SafeCenterActivity for the logged-in user tom.
 * safeCenter opens that screen as a user does, through the settings' safe_center item, and
 * canLogIn checks the outcome against the server with a fresh token and a login runner, apart from
 * the UI. Each form's checks are walked in order (missing code, short password, bad number, wrong
 * password or code) before the valid submission, which ends at the launcher. Afterwards the tests
 * confirm which credentials still log in; the last test drives the send-code countdown by setting
 * its private counter.
 */
package com.garrenex.mrobot2.menu;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.left.ChangePhoneNumActivity;
import com.garrenex.mrobot2.ui.left.GetVerificationCodeActivity;
import com.garrenex.mrobot2.ui.left.NewPhoneNumActivity;
import com.garrenex.mrobot2.ui.left.SafeCenterActivity;
import com.garrenex.mrobot2.ui.left.SettingInfoActivity;
import com.garrenex.mrobot2.ui.left.UpdatePassWordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the password by SMS code and changing the phone number, from the settings' safe centre. */
@RunWith(RobolectricTestRunner.class)
public class SafeCenterTest extends MenuTests {

    /**
     * Returns the screen started from the settings screen, so each test begins where a user would.
     */
    private SafeCenterActivity safeCenter() throws Exception {
        SettingInfoActivity settings = start(SettingInfoActivity.class, null);
        click(settings, R.id.safe_center);
        return startNext(settings, SafeCenterActivity.class);
    }

    /**
     * Fetches a token, then logs in as tom of type Student with the given number and password;
     * true only when the login runner reports success.
     */
    private static boolean canLogIn(String mobile, String password) throws Exception {
        AppTests.run(new GetTokenRunner());
        return AppTests.run(new UserLoginRunner("tom", mobile, password, "Student")).isSuccess();
    }

    @Test
    public void newPasswordBySmsCodeLogsOutAndOnlyItLogsInAgain() throws Exception {
        SafeCenterActivity safe = safeCenter();
        click(safe, R.id.reSetPassWord);
        UpdatePassWordActivity change = startNext(safe, UpdatePassWordActivity.class);
        // The form shows the current number that the SMS code goes to.
        assertEquals(MOBILE, text(change, R.id.CurrentPhoneNum));

        // With nothing typed, the missing code is the first thing refused.
        click(change, R.id.Submit);
        toast("请输入验证码");
        // a new password alone is not sent either
        type(change, R.id.NewPassword, "newpass1");
        // Reset so the assertion below sees a toast from this second click, not the one left from
        // the first.
        ShadowToast.reset();
        click(change, R.id.Submit);
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        assertEquals("发送验证码", text(change, R.id.tvcent));
        click(change, R.id.tvcent);
        // Sending the code starts the countdown, and the label shows the seconds left.
        shows(change, R.id.tvcent, "还剩59秒");
        // smsSent gives the code sent to this number, so the real one is typed.
        type(change, R.id.VerificationCode, smsSent(MOBILE));
        // With a valid code, a four-letter password is still refused as under six characters;
        // newpass1 has eight.
        type(change, R.id.NewPassword, "new1");
        click(change, R.id.Submit);
        toast("新密码长度不能低于6位");
        type(change, R.id.NewPassword, "newpass1");
        click(change, R.id.Submit);
        toast("重置密码成功");
        // Success logs out: the launcher starts next and the stored access token is emptied.
        assertEquals(LauncherActivity.class.getName(), AppTests.nextStarted(change).getComponent().getClassName());
        assertEquals("", AppDroid.getAccessToken());

        // The old password no longer works; only the new one does.
        assertFalse(canLogIn(MOBILE, PASSWORD));
        assertTrue(canLogIn(MOBILE, "newpass1"));
    }

    @Test
    public void newNumberAfterThePasswordCheckLogsOutAndLogsInWithTheNewNumber() throws Exception {
        SafeCenterActivity safe = safeCenter();
        click(safe, R.id.numChange);
        ChangePhoneNumActivity check = startNext(safe, ChangePhoneNumActivity.class);
        type(check, R.id.CurrentPassword, "wrong1");
        // The check runs from the toolbar's menu item, not a button.
        shadowOf(check).clickMenuItem(R.id.main_menu);
        toast("账号或密码错误");
        type(check, R.id.CurrentPassword, PASSWORD);
        shadowOf(check).clickMenuItem(R.id.main_menu);
        NewPhoneNumActivity number = startNext(check, NewPhoneNumActivity.class);

        // A seven-digit number is refused when a code is asked for; the eleven-digit one below is
        // accepted.
        type(number, R.id.NewPhoneNum, "1380000");
        assertEquals("发送验证码", text(number, R.id.tvcent));
        click(number, R.id.tvcent);
        toast("请输入正确的手机号");
        String newMobile = "13800000013";
        type(number, R.id.NewPhoneNum, newMobile);
        click(number, R.id.tvcent);
        type(number, R.id.VerificationCode, smsSent(newMobile));
        shadowOf(number).clickMenuItem(R.id.main_menu);
        toast("成功");
        // As with the password, the change ends at the launcher.
        assertEquals(LauncherActivity.class.getName(), AppTests.nextStarted(number).getComponent().getClassName());

        // The old number no longer logs in; the new one works with the unchanged password.
        assertFalse(canLogIn(MOBILE, PASSWORD));
        assertTrue(canLogIn(newMobile, PASSWORD));
    }

    @Test
    public void theSmsRouteToANewNumberChecksTheCodeFirst() throws Exception {
        UpdatePassWordActivity change = start(UpdatePassWordActivity.class, null);
        shadowOf(change).clickMenuItem(R.id.main_menu);
        GetVerificationCodeActivity code = startNext(change, GetVerificationCodeActivity.class);
        assertEquals("发送验证码", text(code, R.id.tvcent));
        click(code, R.id.tvcent);
        // The real code is read now but kept back until a wrong one has been tried.
        String sent = smsSent(MOBILE);
        type(code, R.id.VerificationCode, "000000");
        shadowOf(code).clickMenuItem(R.id.main_menu);
        toast("验证码校验失败");
        type(code, R.id.VerificationCode, sent);
        shadowOf(code).clickMenuItem(R.id.main_menu);
        // Only the correct code moves on to the new-number screen.
        startNext(code, NewPhoneNumActivity.class);
    }

    @Test
    public void theSendCodeButtonIsOffWhileCountingAndOnAgainAtZero() throws Exception {
        GetVerificationCodeActivity code = start(GetVerificationCodeActivity.class, null);
        click(code, R.id.tvcent);
        shows(code, R.id.tvcent, "还剩59秒");
        // While counting, the button is disabled, so a second code cannot be asked for.
        assertFalse(code.findViewById(R.id.tvcent).isEnabled());
        // one second left instead of 59, so the next tick reaches zero
        Field left = GetVerificationCodeActivity.class.getDeclaredField("recLen");
        left.setAccessible(true);
        left.setInt(code, 1);
        shows(code, R.id.tvcent, "发送验证码");
        assertTrue(code.findViewById(R.id.tvcent).isEnabled());
    }
}
