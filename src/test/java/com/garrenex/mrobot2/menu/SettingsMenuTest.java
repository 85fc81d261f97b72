/*
 * Exercises the settings screen's version dialog, cache clearing and about page, and the eye-rest
 * timer held on the AppDroid instance. eyeTimer reads that instance's private timer fields by
 * name, so the test can check the chosen minutes and the running flag and can run the scheduled
 * task directly instead of waiting for it. Teardown stops the timer so one started here does not
 * carry into later tests.
 */
package com.garrenex.mrobot2.menu;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.left.EyeProduceActivity;
import com.garrenex.mrobot2.ui.left.EyeSettingActivity;
import com.garrenex.mrobot2.ui.left.SettingInfoActivity;
import com.garrenex.mrobot2.utils.PreferenceUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimerTask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings (version, clear cache, about) and the eye-rest timer with its rest screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMenuTest extends MenuTests {

    @After
    public void stopEyeTimer() {
        AppDroid.getInstance().stopEyeTime();
    }

    /**
     * Returns the named private field of the AppDroid instance; the names selectTime, isEyeStart
     * and task must match that class.
     */
    private static Object eyeTimer(String field) throws Exception {
        Field f = AppDroid.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(AppDroid.getInstance());
    }

    @Test
    public void versionCacheAndAboutPage() throws Exception {
        SettingInfoActivity settings = start(SettingInfoActivity.class, null);
        click(settings, R.id.tvVersion);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("当前版本：1.0", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());

        // A one-byte file under the external cache's audio folder gives clearing something to
        // remove; its absence afterwards shows it was removed.
        File cached = new File(settings.getExternalCacheDir(), "audio/word.mp3");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1});
        click(settings, R.id.tvClearCatch);
        toast("清除完成");
        assertFalse(cached.exists());

        // the about page's own host is not called: the page comes from the local server
        click(settings, R.id.tvAbout);
        WebPageActivity about = startNext(settings, WebPageActivity.class);
        WebView web = (WebView) about.findViewById(R.id.web_view);
        // The expected URL is built from the mrobot.server property, so it follows whatever local
        // server that property names.
        assertEquals(System.getProperty("mrobot.server") + "/CMS/About", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void chosenRestTimeIsKeptAndWhenTheTimerFiresTheRestScreenCountsDown() throws Exception {
        EyeSettingActivity eye = start(EyeSettingActivity.class, null);
        RecyclerView times = (RecyclerView) eye.findViewById(R.id.recycle_eye);
        // With nothing chosen yet, the 30-minute row carries the mark.
        assertEquals(View.VISIBLE, row(times, "30分钟").findViewById(R.id.img_select).getVisibility());
        row(times, "15分钟").performClick();
        // Picking a row closes the screen, stores 15 under MY_EYE_TIME and starts the timer with
        // that value.
        assertTrue(eye.isFinishing());
        assertEquals(15, PreferenceUtils.getPrefInt(eye, Constant.MY_EYE_TIME, 0));
        assertEquals(15, eyeTimer("selectTime"));
        assertTrue((Boolean) eyeTimer("isEyeStart"));
        // A fresh screen reads the stored value back, so the mark is now on 15 minutes.
        RecyclerView again = (RecyclerView) start(EyeSettingActivity.class, null).findViewById(R.id.recycle_eye);
        assertEquals(View.VISIBLE, row(again, "15分钟").findViewById(R.id.img_select).getVisibility());
        assertFalse(row(again, "30分钟").findViewById(R.id.img_select).isShown());

        // the timer fires: the rest screen opens by its action, counts down 120 s, and back does nothing
        ((TimerTask) eyeTimer("task")).run();
        // The started intent is read from the application's shadow and resolved through the
        // package manager, which proves its action maps to EyeProduceActivity.
        Intent rest = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ResolveInfo screen = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(rest, 0);
        assertEquals(EyeProduceActivity.class.getName(), screen.activityInfo.name);
        EyeProduceActivity produce = start(EyeProduceActivity.class, rest);
        // Opening the rest screen clears the running flag.
        assertFalse((Boolean) eyeTimer("isEyeStart"));
        // 1.5 s covers one whole one-second tick, so 120 has dropped to 119.
        shadowOf(produce.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("119s", text(produce, R.id.tv_count));
        produce.onBackPressed();
        assertFalse(produce.isFinishing());
        // The remaining 119 s elapse within 120, so the countdown ends and the screen finishes
        // itself.
        shadowOf(produce.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertTrue(produce.isFinishing());
    }
}
