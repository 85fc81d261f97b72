/*
 * Drives the login screen through its agreement dialog, the phone, name and password login with
 * its checks, and the WeChat and QQ sign-ins. Screens are built with start from AccountTests, so
 * each test already has the account NAME registered on MOBILE, and its screens are closed
 * afterwards. Every test but the first goes through openAgreed, which marks the agreement as
 * accepted before the screen exists, so no dialog covers it.
 */
package com.garrenex.mrobot2.account;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.RegisterActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.PreferenceUtils;
import com.garrenex.mrobot2.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login screen, as the launcher opens it, against the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTests {

    private AuthActivity openAgreed() {
        // The flag is set before start because the screen decides during setup whether to show the
        // agreement.
        PreferenceUtils.setPrefBoolean(RuntimeEnvironment.getApplication(), "show_first_protocol", true);
        return start(AuthActivity.class, null);
    }

    @Test
    public void firstStartShowsTheAgreementWithItsPagesUntilAgreed() throws Exception {
        AuthActivity auth = start(AuthActivity.class, null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        TextView links = agreement.findViewById(R.id.tv_first_agreement);
        // The agreement text carries its links as clickable spans; three are expected, and
        // clicking the third starts WebPageActivity on the packaged protocol3.html.
        ClickableSpan[] pages = ((Spanned) links.getText()).getSpans(0, links.length(), ClickableSpan.class);
        assertEquals(3, pages.length);
        pages[2].onClick(links);
        Intent page = shadowOf(auth).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("file:///android_asset/protocol3.html", page.getStringExtra("url"));
        // AssetManager.open throws if the asset is missing, so this line proves that the page the
        // intent names is shipped with the app.
        auth.getAssets().open("protocol3.html").close();

        // Agreeing closes the dialog; a fresh login screen then opens no new one, which shows here
        // as the latest dialog still being this one.
        agreement.findViewById(R.id.iv_agree).performClick();
        assertFalse(agreement.isShowing());
        start(AuthActivity.class, null);
        assertEquals(agreement, ShadowDialog.getLatestDialog());
    }

    @Test
    public void phoneOffersItsAccountsAndLoginOpensTheMainScreen() throws Exception {
        // The second account, bob, is registered under the same mobile, so that mobile has two
        // accounts and the row for NAME has to be picked from the popup.
        register("bob", MOBILE, "other12", "440106");
        final AuthActivity auth = openAgreed();
        type(auth, R.id.etPhone, MOBILE);
        // The lookup of names for the typed phone finishes later, so the test idles until the
        // popup exists.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null;
            }
        });
        PopupWindow names = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((View) find(names.getContentView(), NAME).getParent()).performClick();
        // Picking a row closes the popup and fills the name field with that name.
        assertFalse(names.isShowing());
        assertEquals(NAME, ((TextView) auth.findViewById(R.id.etName)).getText().toString());

        type(auth, R.id.etPassword, PASSWORD);
        // iv_check ticks the consent; without it the login click stops at the agreement toast, as
        // the next test shows.
        click(auth, R.id.iv_check);
        click(auth, R.id.ivLogin);
        assertEquals(MainActivity.class.getName(), AppTests.nextStarted(auth).getComponent().getClassName());
        toast("登录成功");
        assertEquals(NAME, AppDroid.getUserInfo().optString("UserName"));
        // The region name comes from the 440106 code given at registration, and the user type ends
        // up as ST even though the shared setup cleared it.
        assertEquals("天河区", Constants.getRegionName());
        assertEquals(Constants.USERTYPE.ST.name, Constants.getUserType());
        // The video key is saved some time after login, so it is awaited instead of read at once.
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "local-video-key".equals(auth.getSharedPreferences("VideoKey", 0).getString("apiKey", null));
            }
        });
    }

    @Test
    public void loginChecksItsFieldsAndTheConsentThenTheServerThePassword() throws Exception {
        AuthActivity auth = openAgreed();
        // Each click reports only the first unmet check, in the order phone, name, password,
        // consent; only after all four pass does the answer come that refuses the wrong password.
        click(auth, R.id.ivLogin);
        toast("请输入手机号");
        // Typing an unregistered phone brings its toast without any click, from the same lookup
        // that offers names for a known phone.
        type(auth, R.id.etPhone, "13900000000");
        toast("该手机号未注册");
        click(auth, R.id.ivLogin);
        toast("请输入用户名");
        type(auth, R.id.etPhone, MOBILE);
        type(auth, R.id.etName, NAME);
        click(auth, R.id.ivLogin);
        toast("请输入登录密码");
        type(auth, R.id.etPassword, "wrong12");
        click(auth, R.id.ivLogin);
        toast("请阅读并同意用户协议和隐私政策");
        click(auth, R.id.iv_check);
        click(auth, R.id.ivLogin);
        toast("用户名或密码错误");
        // A refused login starts no screen and keeps no user info.
        assertNull(shadowOf(auth).getNextStartedActivity());
        assertNull(AppDroid.getUserInfo());
    }

    @Test
    public void weChatSignInSaysWhyItCannotGoOn() throws Exception {
        AuthActivity auth = openAgreed();
        // No WeChat package is installed here, so the click ends in a dialog instead of starting
        // WXEntryActivity.
        click(auth, R.id.ivLoginWechat);
        assertEquals("未安装微信客户端", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        // An errCode of -2 given to the WeChat entry screen makes it show the cancelled message in
        // a dialog.
        start(WXEntryActivity.class, new Intent().putExtra("errCode", -2));
        assertEquals("用户取消", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(auth).getNextStartedActivity());
    }

    @Test
    public void weChatAndQqSignInLogEachInstallationInAsItsOwnUser() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Installing a package named com.tencent.mm in the shadow package manager is enough for
        // the app to treat WeChat as present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        AuthActivity auth = openAgreed();

        click(auth, R.id.ivLoginWechat);
        Intent answer = AppTests.nextStarted(auth);
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Starting the entry screen with the intent the login screen sent completes the sign-in,
        // after which the login screen opens main.
        start(WXEntryActivity.class, answer);
        assertEquals(MainActivity.class.getName(), AppTests.nextStarted(auth).getComponent().getClassName());
        toast("登陆成功");
        String weChatUser = AppDroid.getUserId();
        assertTrue(AppDroid.getUserInfo().optString("NickName").startsWith("微信"));
        assertEquals(Constants.USERTYPE.ST.name, Constants.getUserType());

        // The QQ success toast reads the same as the WeChat one, so toasts are reset; otherwise
        // the wait below would pass on the old toast.
        ShadowToast.reset();
        click(auth, R.id.ivLoginQQ);
        // QQ sign-in passes through RegisterActivity before main is opened.
        assertEquals(RegisterActivity.class.getName(), AppTests.nextStarted(auth).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), AppTests.nextStarted(auth).getComponent().getClassName());
        toast("登陆成功");
        assertTrue(AppDroid.getUserInfo().optString("NickName").startsWith("QQ"));
        // Each sign-in logs in as its own user, so the user id changes.
        assertNotEquals(weChatUser, AppDroid.getUserId());
    }
}
