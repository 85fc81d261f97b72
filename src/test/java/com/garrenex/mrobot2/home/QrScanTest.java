/*
 * Drives the drawer's QR icon end to end. The click launches SweepCodeActivity for a result. The
 * test builds that scanner with the path of a PNG holding a real QR code written by ZXing, then
 * feeds the scanner's result back into MainActivity, which decides from the decoded text what
 * happens next. Camera and storage permissions must be granted before the click, otherwise no
 * scanner starts. setUp logs in a student afresh for each test and clears the activities started
 * so far.
 */
package com.garrenex.mrobot2.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.NavigationView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The drawer's QR icon opens the scanner; its code is sent to the server or opened as a page. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    /**
     * Holds the generated PNG files; JUnit deletes the folder after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        HomeTests.setUp();
        HomeTests.register(false);
        main = HomeTests.login(HomeTests.STUDENT);
        // Clears the activities started during login, so getNextStartedActivityForResult and
        // getNextStartedActivity later see only what the scans start.
        shadowOf(main).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** A picture of the QR code of text, as the camera would see it. */
    private File picture(String text) throws Exception {
        // Encodes text into a 200 by 200 matrix in which set bits are the dark cells.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // Set bits become black (0) and clear bits white (0xffffff); m.get takes x then y,
                // the same order as setRGB.
                img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
            }
        }
        // A new empty file in the rule's folder, so each call yields its own path.
        File f = folder.newFile();
        ImageIO.write(img, "png", f);
        return f;
    }

    /** Taps the drawer's QR icon, points the scanner at the picture and hands its result back. */
    private void scan(String text) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv2weima).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        // The scanner must have been started with SweepCodeActivity's request code.
        assertEquals(SweepCodeActivity.REQUEST_SWEEPCODE, request.requestCode);
        // The scanner reads the image from the qr_image extra instead of the camera, and once
        // built it must already have set RESULT_OK.
        Activity scanner = HomeTests.build(SweepCodeActivity.class, request.intent.putExtra("qr_image", picture(text).getPath()));
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        // Returns the scanner's result intent to main as if the scanner had finished, which starts
        // main's handling of the decoded text.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aScannedCodeIsSentToTheServerAndALinkOpensAsAPage() throws Exception {
        // Grants both permissions before scanning; the other test shows that without them the icon
        // starts nothing.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A JSON payload with a qrcodeId and a type goes to the server, and the toast confirms the
        // server's answer.
        scan("{\"qrcodeId\":\"q-2024\",\"type\":\"1\"}");
        HomeTests.waitForToast("扫码成功");

        // A plain web link is not sent to the server; it opens WebViewActivity with the link in
        // the url extra.
        scan("https://example.org/page");
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://example.org/page", page.getStringExtra("url"));
    }

    @Test
    public void aCodeThatIsNeitherIsRefusedAndWithoutTheCameraNothingOpens() throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.iv2weima).performClick();
        // No permissions have been granted yet in this test, so the click starts no scanner.
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Text that is neither the JSON payload nor a link ends in the error toast.
        scan("hello");
        HomeTests.waitForToast("二维码有误！");
    }
}
