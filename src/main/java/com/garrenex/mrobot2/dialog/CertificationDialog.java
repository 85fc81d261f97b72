/*
 * Notice about binding a referrer, built only through its Builder because the constructor is
 * private. create() passes a fresh instance to CustomDialog.Builder.build, which fills the default
 * layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Notice about binding a referrer, as a CustomDialog.
 */
public class CertificationDialog extends CustomDialog {

    private CertificationDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public CertificationDialog create() {
            // The covariant return type lets callers keep the concrete dialog type without a cast.
            return build(new CertificationDialog(context));
        }
    }
}
