/*
 * Dialog for a won challenge. Its Builder passes the heading 挑战成功, which
 * ChallengeScoreDialog.Builder sets as the title of the score layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Challenge the viewer won.
 */
public class ChallengeItemWinDialog extends ChallengeScoreDialog {

    private ChallengeItemWinDialog(Context context) {
        super(context);
    }

    public static class Builder extends ChallengeScoreDialog.Builder {

        public Builder(Context context) {
            super(context, "挑战成功");
        }

        @Override
        public ChallengeItemWinDialog create() {
            // Returns the concrete type, so callers can show it without a cast.
            return build(new ChallengeItemWinDialog(context));
        }
    }
}
