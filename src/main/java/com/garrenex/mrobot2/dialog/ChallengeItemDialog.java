/*
 * Accept-or-decline prompt for a received challenge. Only its Builder can make one, because the
 * constructor is private; the title, message and both buttons come from the inherited setters.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Accept-or-decline prompt for a challenge received, as a CustomDialog.
 */
public class ChallengeItemDialog extends CustomDialog {

    private ChallengeItemDialog(Context context) {
        super(context);
    }

    public static class Builder extends CustomDialog.Builder {

        public Builder(Context context) {
            super(context);
        }

        @Override
        public ChallengeItemDialog create() {
            // build inflates the layout, binds the text and buttons, then sets the content view on
            // this new instance.
            return build(new ChallengeItemDialog(context));
        }
    }
}
