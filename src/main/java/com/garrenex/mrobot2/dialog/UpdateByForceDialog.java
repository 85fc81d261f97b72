package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Required update: one button, "立即更新" unless a text is given. The caller makes it
 * non-cancelable.
 */
public class UpdateByForceDialog extends CustomDialog {

    private UpdateByForceDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
            title = "发现新版本";
            message = "当前版本需要更新后才能继续使用";
            positiveText = "立即更新";
        }

        @Override
        public UpdateByForceDialog create() {
            return build(new UpdateByForceDialog(context));
        }
    }
}
