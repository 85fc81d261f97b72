/*
 * Tests the update check MainActivity runs as it starts. A release published on the test server
 * makes login show UpdateDialog, or UpdateByForceDialog when the release is forced. Confirming
 * either dialog leads to an ACTION_VIEW install intent for the APK at apk. publish must run before
 * login, because the check happens as the main screen starts. Download progress and outcome are
 * read from notification 10023, and a file already at the APK path is installed with no download
 * notification.
 */
package com.garrenex.mrobot2.home;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.dialog.UpdateByForceDialog;
import com.garrenex.mrobot2.dialog.UpdateDialog;
import com.garrenex.mrobot2.ui.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check at the main screen's start (App/Upgrade): the offer, the download and the install. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /** Where MainActivity saves version 2 of the app. */
    private File apk;

    @Before
    public void setUp() throws Exception {
        HomeTests.setUp();
        HomeTests.register(false);
        Context app = RuntimeEnvironment.getApplication();
        // The expected path for version 2 is built from the files dir, the st string resource and
        // the version number; the forced-update test creates this file beforehand.
        apk = new File(app.getFilesDir(), "update/mrobot_" + app.getString(R.string.st) + "2.apk");
    }

    @After
    public void tearDown() {
        HomeTests.tearDown();
    }

    /** The maker publishes version 2 of the app. */
    private static void publish(boolean force) throws Exception {
        // Asks the server named by the mrobot.server property to publish version code 2 with Force
        // set to 1 or 0; reading one byte waits for the server's answer before login starts.
        try (InputStream in = new URL(System.getProperty("mrobot.server") + "/stub/release?VersionCode=2&Force=" + (force ? 1 : 0)).openStream()) {
            in.read();
        }
    }

    private static String downloadText() {
        // Reads notification 10023; it returns null while none is posted, which lets a test assert
        // that no download ran.
        ShadowNotificationManager nm = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
        Notification n = nm.getNotification(10023);
        return n == null ? null : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    private static Intent waitForInstall(final MainActivity main) throws Exception {
        // A one-element array lets the anonymous Callable hand the intent out, since captured
        // locals must be effectively final.
        final Intent[] install = new Intent[1];
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll takes the next started activity, so any non-VIEW start is consumed and
                // skipped until the install intent appears.
                install[0] = shadowOf(main).getNextStartedActivity();
                return install[0] != null && Intent.ACTION_VIEW.equals(install[0].getAction());
            }
        });
        return install[0];
    }

    @Test
    public void aNewerVersionIsOfferedThenDownloadedWithProgressAndInstalled() throws Exception {
        publish(false);
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        Dialog offer = HomeTests.dialogWith(R.id.dialog_positive);
        assertTrue(offer instanceof UpdateDialog);
        offer.findViewById(R.id.dialog_positive).performClick();
        // Confirming closes the ordinary offer.
        assertFalse(offer.isShowing());
        Intent install = waitForInstall(main);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // The saved file must be non-empty, proving the download wrote data before the install was
        // requested.
        assertTrue(apk.length() > 0);
        assertEquals("下载完成，点击即可安装", downloadText());
    }

    @Test
    public void aRequiredVersionCannotBePutOffAndAnEarlierDownloadIsInstalledStraightAway() throws Exception {
        publish(true);
        // Creates an empty file at the expected path first; mkdirs returns false if the folder
        // already exists, so this also asserts that it did not.
        assertTrue(apk.getParentFile().mkdirs() && apk.createNewFile());
        MainActivity main = HomeTests.login(HomeTests.STUDENT);
        Dialog offer = HomeTests.dialogWith(R.id.dialog_positive);
        assertTrue(offer instanceof UpdateByForceDialog);
        // Back does not dismiss the forced dialog.
        offer.onBackPressed();
        assertTrue(offer.isShowing());
        offer.findViewById(R.id.dialog_positive).performClick();
        assertEquals(apk.getPath(), waitForInstall(main).getData().getPath());
        // No download notification is posted, so the file already on disk is installed as it is.
        assertNull(downloadText());
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        publish(false);
        HomeTests.login(HomeTests.STUDENT);
        Dialog offer = HomeTests.dialogWith(R.id.dialog_positive);
        // Stopping the server after the offer is showing makes the download request fail.
        StubServer.stop();
        offer.findViewById(R.id.dialog_positive).performClick();
        AppTests.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "下载失败".equals(downloadText());
            }
        });
        // A failed download leaves no partial file at the APK path.
        assertFalse(apk.exists());
    }
}
