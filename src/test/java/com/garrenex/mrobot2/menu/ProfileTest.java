/*
 * Tests the personal info and edit-profile screens against the local server. choosePicture taps
 * the avatar view, checks that a chooser was asked for, and answers it with a generated 960x640
 * PNG. The first test reads back the avatar the server kept, clears a nested cache file and opens
 * About. The second picks a sex through the picker dialog and logs in again to check that the
 * server stored it.
 */
package com.garrenex.mrobot2.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserInfoRunner;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.left.EditUserActivity;
import com.garrenex.mrobot2.ui.left.PersonInfoActivity;
import com.garrenex.mrobot2.utils.Constants;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/** Personal info (avatar, clear cache, about) and editing the profile (avatar and sex). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest extends MenuTests {

    /** Taps the view that opens the photo helper and answers the picker with the file. */
    private static void choosePicture(Activity screen, int id, File picture) throws Exception {
        click(screen, id);
        Intent chooser = AppTests.nextStarted(screen);
        // The screen must ask through a chooser; any other request fails here before the result is
        // delivered.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The answer carries only the picture's file URI as its data.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    /** A 960x640 photo in the gallery. */
    private static File picture() throws Exception {
        File photo = File.createTempFile("photo", ".png");
        photo.deleteOnExit();
        // 960x640, so cutting it to 240 wide at the same ratio gives 640 × 240 / 960 = 160 high.
        ImageIO.write(new BufferedImage(960, 640, BufferedImage.TYPE_INT_RGB), "png", photo);
        return photo;
    }

    @Test
    public void avatarIsUploadedSmallCacheClearedAndAboutOpens() throws Exception {
        PersonInfoActivity person = start(PersonInfoActivity.class, null);
        // A new account shows its name with an energy count of 0.
        assertEquals("tom\n(能量块：0)", text(person, R.id.tvName));

        choosePicture(person, R.id.ivHead, picture());
        toast("图像更改成功");
        // the server keeps the picture the code sent: the chosen one cut down to 240 wide
        JSONObject user = AppTests.run(new UserInfoRunner()).getReturnParamsAtIndex(0);
        // The Avatar URL in the user info is downloaded and decoded, so the size check applies to
        // what the server actually stores.
        try (InputStream in = new URL(user.optString("Avatar")).openStream()) {
            BufferedImage kept = ImageIO.read(in);
            assertEquals(240, kept.getWidth());
            assertEquals(160, kept.getHeight());
        }
        // The app's own copy of the user info must hold the same avatar URL as the server.
        assertEquals(user.optString("Avatar"), AppDroid.getUserInfo().optString("Avatar"));

        // Placed in a subfolder of the cache directory, so clearing has to delete nested files
        // too.
        File cached = new File(person.getCacheDir(), "download/lesson.mp3");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        click(person, R.id.tvClearCatch);
        toast("清除完成");
        assertFalse(cached.exists());

        click(person, R.id.tvAbout);
        Intent about = AppTests.nextStarted(person);
        // About opens the web screen with the title passed as an extra.
        assertEquals(WebPageActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
    }

    @Test
    public void sexIsChosenAndKeptAndTheAvatarChangesHereToo() throws Exception {
        EditUserActivity edit = start(EditUserActivity.class, null);
        assertEquals("tom", text(edit, R.id.tv_user_name));
        assertEquals("学生", text(edit, R.id.tv_user_type));

        click(edit, R.id.rl_change_sex);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Same dialog layout as on the feedback form: picker at child 1, confirm as the third
        // child of child 0; value 1 selects 女.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) root.getChildAt(1)).setValue(1);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        toast("修改成功");
        assertEquals("女", text(edit, R.id.tv_user_sex));
        // Logging in again reloads the user from the server, so getSex reflects what the server
        // stored, not only the label.
        logIn("tom", MOBILE, PASSWORD);
        assertEquals("女", Constants.getSex());

        // Saved so the new upload can be shown to have replaced it.
        String before = AppDroid.getUserInfo().optString("Avatar");
        choosePicture(edit, R.id.rl_change_head, picture());
        toast("图像更改成功");
        JSONObject user = AppTests.run(new UserInfoRunner()).getReturnParamsAtIndex(0);
        assertNotEquals(before, user.optString("Avatar"));
    }
}
