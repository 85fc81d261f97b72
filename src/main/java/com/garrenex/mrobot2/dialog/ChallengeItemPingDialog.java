/*
 * Dialog for a challenge that ended in a draw. Its Builder passes the heading 平局, which
 * ChallengeScoreDialog.Builder sets as the title of the score layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Challenge that ended in a draw.
 */
public class ChallengeItemPingDialog extends ChallengeScoreDialog {

    private ChallengeItemPingDialog(Context context) {
        super(context);
    }

    public static class Builder extends ChallengeScoreDialog.Builder {

        public Builder(Context context) {
            // Only the heading differs from the other outcome dialogs; layout and bindings are
            // inherited.
            super(context, "平局");
        }

        @Override
        public ChallengeItemPingDialog create() {
            return build(new ChallengeItemPingDialog(context));
        }
    }
}
