/*
 * Confirmation shown before leaving a screen. It is made only through its Builder, because the
 * constructor is private, and uses the default CustomDialog layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Confirmation before leaving a screen, as a CustomDialog.
 */
public class CustomDialogBack extends CustomDialog {

    private CustomDialogBack(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CustomDialogBack create() {
            // A button given no listener just dismisses the dialog; a button with one leaves
            // closing to it.
            return build(new CustomDialogBack(context));
        }
    }
}
