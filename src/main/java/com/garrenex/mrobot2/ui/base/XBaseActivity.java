package com.garrenex.mrobot2.ui.base;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.cce.lib.SwipBaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.Player;

/**
 * Base of the app's screens. Adds the background music switch, one yes/no prompt at a time, a
 * toast and hiding the soft keyboard to the toolbar screen of SwipBaseActivity.
 */
public abstract class XBaseActivity extends SwipBaseActivity {

    /**
     * While true the background music plays when this screen comes to the front (CoreService
     * still checks the user's music setting). Screens that must stay quiet set it false after
     * super.onCreate; it is read in onResume.
     */
    protected boolean mAutoMusic = true;

    protected AlertDialog dialog;

    @Override
    protected void onResume() {
        super.onResume();
        // The screen in front decides: music on, or paused until a screen that wants it returns.
        if (mAutoMusic) {
            CoreService.autoMusic();
        } else {
            CoreService.pauseMusic();
        }
    }

    /**
     * A null or empty title or message is left out. Both buttons report to the same listener,
     * which tells them apart by the "which" argument.
     */
    public void showYesOrNoDialog(String title, String yes, String no, String msg,
                                  DialogInterface.OnClickListener listener) {
        // Only one prompt is kept at a time, so any open prompt is closed first.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        dialog = builder.create();
        dialog.show();
        Player.playRaw(this, R.raw.ui_warning);
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the keyboard of the focused view, if any.
     */
    public void hideSoftInputView() {
        View focus = getCurrentFocus();
        if (focus != null) {
            hidenSoftInput(focus);
        }
    }

    @Override
    protected void onDestroy() {
        // A prompt still showing would leak the window of the finished screen.
        dismissDialog();
        super.onDestroy();
    }
}
