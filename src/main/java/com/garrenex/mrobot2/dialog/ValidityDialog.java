/*
 * Notice about the account's validity period. It is made only through its Builder, because the
 * constructor is private, and uses the default CustomDialog layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Notice about the account's validity period, as a CustomDialog.
 */
public class ValidityDialog extends CustomDialog {

    private ValidityDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public ValidityDialog create() {
            // build binds the title, message and any buttons that were set before showing.
            return build(new ValidityDialog(context));
        }
    }
}
