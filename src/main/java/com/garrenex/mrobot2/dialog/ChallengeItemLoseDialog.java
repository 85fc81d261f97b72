/*
 * Dialog for a lost challenge. Its Builder hands the heading 挑战失败 to ChallengeScoreDialog.Builder,
 * which makes it the title of the score layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Challenge the viewer lost.
 */
public class ChallengeItemLoseDialog extends ChallengeScoreDialog {

    private ChallengeItemLoseDialog(Context context) {
        super(context);
    }

    public static class Builder extends ChallengeScoreDialog.Builder {

        public Builder(Context context) {
            // Avatars and both scores are set afterwards with the inherited setters and bound in
            // onBind.
            super(context, "挑战失败");
        }

        @Override
        public ChallengeItemLoseDialog create() {
            return build(new ChallengeItemLoseDialog(context));
        }
    }
}
