/*
 * Drives the referrer screens as user tom, with a second account, ann, whose referral code and QR
 * picture serve as the referrer to bind. Setup registers and logs in ann to read her code and QR
 * link, saves the QR picture to a temp file, then logs tom in, so every test runs as tom. Teardown
 * removes the picture and the system property that points the scanner at it. One test binds ann by
 * scanning and the other by typing her code, and each then checks that the binding holds when
 * asked again.
 */
package com.garrenex.mrobot2.menu;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.ReferencesInfoRunner;
import com.garrenex.mrobot2.ui.left.PersonInfoActivity;
import com.garrenex.mrobot2.ui.left.RecommenNumActivity;
import com.garrenex.mrobot2.ui.left.RecommendInfoActivity;
import com.garrenex.mrobot2.ui.left.SweepRecommendActivity;
import com.garrenex.mrobot2.ui.left.UserInfoActivity;
import com.garrenex.mrobot2.ui.main.RecommendIsBindActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My info and my referrer, binding one by QR, and binding a referrer by code: "ann" refers "tom". */
@RunWith(RobolectricTestRunner.class)
public class ReferrerTest extends MenuTests {

    /**
     * ann's code as her user info gives it in the Referrer field; both tests expect it echoed back
     * before the bind goes through.
     */
    private String annCode;
    private File annQr;

    /** ann's referral code and the QR picture of it her referrer screen shows. */
    @Before
    public void referrer() throws Exception {
        register("ann", OTHER);
        logIn("ann", OTHER, PASSWORD);
        JSONObject ann = AppDroid.getUserInfo();
        annCode = ann.optString("Referrer");
        // A temp file lets the scanner read the picture by path once the URL stream is closed;
        // noPicture deletes it.
        annQr = File.createTempFile("annqr", ".png");
        try (InputStream in = new URL(ann.optString("ReferrerQrCode")).openStream()) {
            Files.copy(in, annQr.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // Logging tom in last makes him the current user for every test, so ann's details must be
        // read before this switch.
        logIn("tom", MOBILE, PASSWORD);
    }

    @After
    public void noPicture() {
        // Clears the picture path so a later test does not scan ann's QR.
        System.clearProperty("mrobot.qr.image");
        annQr.delete();
    }

    @Test
    public void myInfoShowsAndScanningTheReferrersQrBindsHer() throws Exception {
        PersonInfoActivity person = start(PersonInfoActivity.class, null);
        click(person, R.id.tvInfoEdit);
        UserInfoActivity info = startNext(person, UserInfoActivity.class);
        assertEquals("tom\n学生", text(info, R.id.tvName));
        assertEquals(MOBILE, text(info, R.id.tvPhone));
        assertEquals("天河区", text(info, R.id.tvCity));
        click(info, R.id.Recommend);
        RecommendInfoActivity referrer = startNext(info, RecommendInfoActivity.class);
        // Before any bind, this field shows tom's own referral code from his user info, not a
        // referrer.
        assertEquals(AppDroid.getUserInfo().optString("Referrer"), text(referrer, R.id.MyReferrer));

        // no referrer yet: the scan and bind buttons stay; the "camera" looks at ann's picture
        assertEquals(View.VISIBLE, referrer.findViewById(R.id.btn_scan).getVisibility());
        click(referrer, R.id.btn_scan);
        Intent scan = AppTests.nextStarted(referrer);
        // Set before the scanner starts, so it reads ann's picture in place of a camera and
        // finishes at once with its result.
        System.setProperty("mrobot.qr.image", annQr.getPath());
        SweepRecommendActivity scanner = start(SweepRecommendActivity.class, scan);
        assertTrue(scanner.isFinishing());
        // The scanner's result intent is handed to the referrer screen by hand, as the reply to
        // the same scan intent it started.
        shadowOf(referrer).receiveResult(scan, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        // Before saving, the field holds the scanned code; after btn_save_scan it shows ann's
        // name.
        assertEquals(annCode, text(referrer, R.id.RecommendName));
        click(referrer, R.id.btn_save_scan);
        shows(referrer, R.id.RecommendName, "推荐人:ann");
        assertEquals(View.GONE, referrer.findViewById(R.id.btn_scan).getVisibility());
        assertEquals(View.GONE, referrer.findViewById(R.id.btn_save_scan).getVisibility());

        // opened again, the screen shows the referrer the server keeps, with no buttons
        RecommendInfoActivity again = start(RecommendInfoActivity.class, null);
        shows(again, R.id.RecommendName, "推荐人：ann");
        assertEquals(View.GONE, again.findViewById(R.id.btn_save_scan).getVisibility());
    }

    @Test
    public void bindingByCodeShowsTheReferrerFirstAndBindsOnlyOnce() throws Exception {
        RecommenNumActivity byCode = start(RecommenNumActivity.class, null);
        // A code no account has is refused with the 推荐码不存在 toast.
        type(byCode, R.id.recommennumber, "0000");
        click(byCode, R.id.submit);
        toast("推荐码不存在");

        type(byCode, R.id.recommennumber, annCode);
        click(byCode, R.id.submit);
        // Kept so the same bind screen can be opened a second time below.
        Intent shown = AppTests.nextStarted(byCode);
        RecommendIsBindActivity bind = start(RecommendIsBindActivity.class, shown);
        assertEquals("ann", text(bind, R.id.tv1));
        assertEquals(annCode, text(bind, R.id.tvTime));
        click(bind, R.id.tvB);
        toast("绑定成功");
        assertTrue(bind.isFinishing());
        assertTrue(byCode.isFinishing());

        // the drawer's status query now says bound (2), and binding again is refused
        Map<?, ?> reply = (Map<?, ?>) AppTests.run(new ReferencesInfoRunner(Constants.getUserType(), "", 1)).getReturnParamsAtIndex(0);
        assertEquals(2, ((Number) ((Map<?, ?>) reply.get("data")).get("status")).intValue());
        RecommendIsBindActivity again = start(RecommendIsBindActivity.class, shown);
        click(again, R.id.tvB);
        toast("已绑定推荐人");
        // On refusal the bind screen stays open, unlike the first bind, which closed both screens.
        assertFalse(again.isFinishing());
    }
}
