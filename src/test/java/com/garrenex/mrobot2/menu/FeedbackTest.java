/*
 * Drives two feedback forms through their checks and a send. The new form, opened from settings,
 * is submitted again after each step to check the toast naming the next missing field. Its
 * category is set through the picker dialog, and a generated PNG is attached by answering the
 * album request with a file URI. The old form, opened from personal info, needs a ticked box and
 * then text before the send succeeds and the form closes.
 */
package com.garrenex.mrobot2.menu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.NumberPicker;

import com.garrenex.mrobot2.AppTests;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.left.FeedBackActivity;
import com.garrenex.mrobot2.ui.left.NewFeedBackActivity;
import com.garrenex.mrobot2.ui.left.PersonInfoActivity;
import com.garrenex.mrobot2.ui.left.SettingInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback on the new form, from the settings, and on the old form, from personal info. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends MenuTests {

    @Test
    public void newFormNamesWhatIsMissingThenSendsTitleCategoryTextAndPicture() throws Exception {
        SettingInfoActivity settings = start(SettingInfoActivity.class, null);
        click(settings, R.id.tvFeedback);
        // startNext fails unless the screen settings starts next is the new form.
        NewFeedBackActivity form = startNext(settings, NewFeedBackActivity.class);

        click(form, R.id.tv_submit);
        toast("请填写标题");
        type(form, R.id.et_title, "单词读音");
        click(form, R.id.tv_submit);
        toast("请选择类别");
        click(form, R.id.tv_category);
        Dialog picker = ShadowDialog.getLatestDialog();
        // The picker dialog's root layout: child 1 is the NumberPicker, and the third child of
        // child 0 is the button that confirms the choice.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((NumberPicker) root.getChildAt(1)).setValue(2);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
        // In this dialog, value 2 selects 内容错误.
        assertEquals("内容错误", text(form, R.id.tv_category));
        click(form, R.id.tv_submit);
        toast("请填写内容");

        // one picture from the album: it takes the first cell, the add cell moves behind it
        GridView grid = (GridView) form.findViewById(R.id.help_feedback_grid_view);
        // Position 0 is the add cell while no picture is attached; getView builds it fresh so its
        // button can be tapped.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.help_feedback_add_iv).performClick();
        // The album request the add cell started; its result is faked below with a file URI.
        Intent album = AppTests.nextStarted(form);
        File photo = File.createTempFile("shot", ".png");
        photo.deleteOnExit();
        // A real 64x48 PNG, so the form has an image file it can decode.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Two cells now: the chosen picture, then the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        type(form, R.id.et_content, "apple 的读音不对");
        click(form, R.id.tv_submit);
        toast("衷心感谢您的反馈，我们会尽快处理");
        // A successful send closes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void oldFormNeedsAChoiceAndTheServerNeedsText() throws Exception {
        PersonInfoActivity person = start(PersonInfoActivity.class, null);
        click(person, R.id.tvFeedback);
        FeedBackActivity form = startNext(person, FeedBackActivity.class);

        // With no box ticked, the first check is the choice.
        click(form, R.id.btnSubmit);
        toast("选择反馈的内容");
        ((CheckBox) form.findViewById(R.id.cbx2)).setChecked(true);
        click(form, R.id.btnSubmit);
        toast("反馈内容不能为空");
        // After the empty-text toast the form is still open; only a successful send closes it.
        assertFalse(form.isFinishing());
        type(form, R.id.et, "练习题闪退");
        click(form, R.id.btnSubmit);
        toast("反馈成功");
        assertTrue(form.isFinishing());
    }
}
