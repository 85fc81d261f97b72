/*
 * Dialog for a challenge that still waits for the other student. Its Builder passes the heading
 * 等待对方应战 as the title of the score layout.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;

/**
 * Challenge still waiting for the other student.
 */
public class ChallengeItemWaitDialog extends ChallengeScoreDialog {

    private ChallengeItemWaitDialog(Context context) {
        super(context);
    }

    public static class Builder extends ChallengeScoreDialog.Builder {

        public Builder(Context context) {
            // Scores may be left unset here: setText hides a score view whose text is empty.
            super(context, "等待对方应战");
        }

        @Override
        public ChallengeItemWaitDialog create() {
            return build(new ChallengeItemWaitDialog(context));
        }
    }
}
