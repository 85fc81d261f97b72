/*
 * Registers through both steps and resets a forgotten password, using screens built by start from
 * AccountTests. stepOne brings the first screen to the point where the code has been sent and
 * typed. Each registration test then moves on to RegisterTwoActivity with the intent step one
 * started. The deepest region level picked in step two, province or district, is the RegionCode
 * the server keeps.
 */
package com.garrenex.mrobot2.account;

import android.content.Intent;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.ui.guide.FindPwdActivity;
import com.garrenex.mrobot2.ui.guide.RegisterActivity;
import com.garrenex.mrobot2.ui.guide.RegisterTwoActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering in two steps and the forgotten password, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTests {

    /**
     * No account has this mobile yet, unlike MOBILE, which the shared setup registers.
     */
    private static final String NEW_MOBILE = "13800000009";

    /** Step 1 up to the code sent and typed; returns the screen. */
    private RegisterActivity stepOne(String password) throws Exception {
        RegisterActivity one = start(RegisterActivity.class, null);
        type(one, R.id.etPhone, NEW_MOBILE);
        // Before the first send, the button still shows its idle label.
        assertEquals("发送验证码", ((android.widget.TextView) one.findViewById(R.id.tvcent)).getText().toString());
        click(one, R.id.tvcent);
        toast("验证码已发送");
        type(one, R.id.etPassword, password);
        // The code is the one AppTests reports for this mobile, so step one holds a valid code.
        type(one, R.id.etVCode, AppTests.smsCode(NEW_MOBILE));
        return one;
    }

    @Test
    public void registerInTwoStepsWithAProvinceAndLogIn() throws Exception {
        RegisterActivity one = stepOne("secret2");
        click(one, R.id.btn_next);
        Intent next = AppTests.nextStarted(one);
        assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());

        RegisterTwoActivity two = start(RegisterTwoActivity.class, next);
        // Taking this first started intent off the queue keeps it from being read later as the
        // result of the submit.
        shadowOf(two).getNextStartedActivity(); // the GPS settings it asks for
        type(two, R.id.etName, "kim");
        click(two, R.id.tvSheng);
        // The province dialog's row is clicked as a whole (id 0), so the province becomes the
        // region that is sent.
        clickRow(dialog(), "广东省", 0);
        click(two, R.id.tvsubmit);
        assertEquals(MainActivity.class.getName(), AppTests.nextStarted(two).getComponent().getClassName());
        assertEquals("kim", AppDroid.getUserInfo().optString("UserName"));
        assertEquals(NEW_MOBILE, AppDroid.getUserInfo().optString("Mobile"));
        // With only a province picked, the RegionCode kept is the province's code.
        assertEquals("440000", AppDroid.getUserInfo().optString("RegionCode"));
    }

    @Test
    public void registerWithACityAndADistrict() throws Exception {
        RegisterActivity one = stepOne("secret2");
        click(one, R.id.btn_next);
        RegisterTwoActivity two = start(RegisterTwoActivity.class, AppTests.nextStarted(one));
        shadowOf(two).getNextStartedActivity();
        type(two, R.id.etName, "kim");
        click(two, R.id.tvSheng);
        clickRow(dialog(), "广东省", 0);
        click(two, R.id.tvShi);
        clickRow(dialog(), "深圳市", 0);
        click(two, R.id.tvXian);
        clickRow(dialog(), "南山区", 0);
        click(two, R.id.tvsubmit);
        AppTests.nextStarted(two);
        // Picking down to the district makes the district's code the one kept.
        assertEquals("440305", AppDroid.getUserInfo().optString("RegionCode"));
    }

    @Test
    public void stepOneChecksItsFieldsAndTheCode() throws Exception {
        RegisterActivity one = start(RegisterActivity.class, null);
        // Each click shows only the first failing check, in the order: phone missing, phone
        // malformed, password missing, password too short, code missing, then the wrong code
        // refused.
        click(one, R.id.btn_next);
        toast(one.getString(R.string.input_phone));
        // A seven-digit number fails the phone format check.
        type(one, R.id.etPhone, "1380000");
        click(one, R.id.btn_next);
        toast(one.getString(R.string.input_phone_right));
        type(one, R.id.etPhone, NEW_MOBILE);
        click(one, R.id.btn_next);
        toast(one.getString(R.string.input_password));
        // 12345 has five characters and fails the 6 to 20 rule; the 123456 typed next passes.
        type(one, R.id.etPassword, "12345");
        click(one, R.id.btn_next);
        toast(one.getString(R.string.password_6_20));
        type(one, R.id.etPassword, "123456");
        click(one, R.id.btn_next);
        toast(one.getString(R.string.input_code));
        type(one, R.id.etVCode, "000000");
        click(one, R.id.btn_next);
        toast("验证码校验失败");
        // No failed check starts the second step.
        assertNull(shadowOf(one).getNextStartedActivity());
    }

    @Test
    public void stepTwoChecksTheNameAndTheServerRefusesAUsedCode() throws Exception {
        RegisterActivity one = stepOne("secret2");
        click(one, R.id.btn_next);
        RegisterTwoActivity two = start(RegisterTwoActivity.class, AppTests.nextStarted(one));
        shadowOf(two).getNextStartedActivity();
        click(two, R.id.tvsubmit);
        toast(two.getString(R.string.input_name));
        // Twenty-one letters exceed the twenty-character name limit.
        type(two, R.id.etName, "abcdefghijklmnopqrstu");
        click(two, R.id.tvsubmit);
        toast(two.getString(R.string.username_20));
        // The exclamation mark gets the name refused for its characters.
        type(two, R.id.etName, "kim!");
        click(two, R.id.tvsubmit);
        toast(two.getString(R.string.unknown_world));
        // a newer code, spent by another registration of the mobile, replaces the one of step 1
        register("lee", NEW_MOBILE, "secret3", "");
        // Once the name passes, the submit reaches the code check, which now refuses the spent
        // code.
        type(two, R.id.etName, "kim");
        click(two, R.id.tvsubmit);
        toast("验证码错误或已过期");
        assertNull(shadowOf(two).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetBySmsCode() throws Exception {
        final FindPwdActivity find = start(FindPwdActivity.class, null);
        // Typing a registered phone makes the screen fill in that account's user name, which
        // arrives later and is awaited.
        type(find, R.id.etPhone, MOBILE);
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return NAME.equals(((android.widget.TextView) find.findViewById(R.id.etName)).getText().toString());
            }
        });
        click(find, R.id.ivSendcode);
        toast("验证码已发送");
        type(find, R.id.etPassword, "newpass1");
        // A wrong code leaves the screen open, so the user can try again.
        type(find, R.id.etVCode, "000000");
        click(find, R.id.tvRegLogin);
        toast("验证码错误或已过期");
        assertFalse(find.isFinishing());

        type(find, R.id.etVCode, AppTests.smsCode(MOBILE));
        click(find, R.id.tvRegLogin);
        toast("密码已修改，请返回重新登陆");
        assertTrue(find.isFinishing());
        // After the reset the old password fails and the new one logs in, checked directly through
        // the runners.
        assertFalse(AppTests.run(new UserLoginRunner(NAME, MOBILE, PASSWORD, "Student")).isSuccess());
        assertTrue(AppTests.run(new UserLoginRunner(NAME, MOBILE, "newpass1", "Student")).isSuccess());
    }
}
