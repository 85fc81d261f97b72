package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.content.DialogInterface;

/**
 * Offer of a new app version that the user may put off. Empty button texts keep "立即更新" and
 * "以后再说".
 */
public class UpdateDialog extends CustomDialog {

    private UpdateDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            title = "发现新版本";
            message = "有新版本可以更新，是否现在更新？";
            positiveText = "立即更新";
            negativeText = "以后再说";
        }

        public Builder setNegtiveButton(String text, DialogInterface.OnClickListener listener) {
            setNegativeButton(text, listener);
            return this;
        }

        @Override
        public UpdateDialog create() {
            return build(new UpdateDialog(context));
        }
    }
}
