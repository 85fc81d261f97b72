/*
 * Checks a cold start with nothing saved: the application the runner built is the app's own class
 * and the same object AppDroid hands out, the launcher passes on to the login screen and finishes,
 * and that screen comes up with the agreement dialog showing.
 */
package com.garrenex.mrobot2;

import android.app.Dialog;
import android.content.Intent;

import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start: from the manifest's application and launcher to the login screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        AppTests.startServer();
    }

    @After
    public void tearDown() {
        AppTests.stopServer();
    }

    @Test
    public void withNoSavedAccountTheLauncherOpensTheLoginScreenWithTheAgreement() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof SampleApplication);
        assertEquals(RuntimeEnvironment.getApplication(), AppDroid.getInstance().getApplication());

        // setup() runs create, start and resume, so the launcher has already started its next
        // screen by the time nextStarted reads it.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = AppTests.nextStarted(launcher);
        assertEquals(AuthActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());

        // The login screen is built from the launcher's own intent, so it starts exactly as the
        // launcher asked; the agreement shows because nothing here marked it accepted.
        Robolectric.buildActivity(AuthActivity.class, next).setup();
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        assertTrue(agreement.findViewById(R.id.wv_protocol1) != null);
    }
}
