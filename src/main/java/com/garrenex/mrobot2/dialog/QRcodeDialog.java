package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Two-button prompt of the class details screen, as a CustomDialog.
 */
public class QRcodeDialog extends CustomDialog {

    private QRcodeDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public QRcodeDialog create() {
            return build(new QRcodeDialog(context));
        }
    }
}
