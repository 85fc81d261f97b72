package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.garrenex.mrobot2.R;

/**
 * A challenge seen from the viewer's side: a heading, both avatars and both scores, and one
 * button. Each outcome is a subclass that names its heading.
 */
public abstract class ChallengeScoreDialog extends CustomDialog {

    ChallengeScoreDialog(Context context) {
        super(context);
    }

    public abstract static class Builder extends CustomDialog.Builder {

        private String myAvatar, chAvatar, myScore, chScore;

        Builder(Context context, String heading) {
            super(context);
            layoutId = R.layout.dialog_challenge_score;
            title = heading;
        }

        /**
         * Image URLs: the viewer's first, then the other student's.
         */
        public Builder setAvatar(String my, String ch) {
            myAvatar = my;
            chAvatar = ch;
            return this;
        }

        public Builder setMyScore(String score) {
            myScore = score;
            return this;
        }

        public Builder setChScore(String score) {
            chScore = score;
            return this;
        }

        @Override
        public abstract ChallengeScoreDialog create();

        @Override
        protected void onBind(View layout) {
            setText(layout, R.id.dialog_score_my, myScore);
            setText(layout, R.id.dialog_score_ch, chScore);
            showAvatar(layout, R.id.dialog_avatar_my, myAvatar);
            showAvatar(layout, R.id.dialog_avatar_ch, chAvatar);
        }

        private void showAvatar(View layout, int id, String url) {
            // Without a URL the layout's default head stays.
            if (!TextUtils.isEmpty(url)) {
                Glide.with(context).load(url).placeholder(R.drawable.defaulthead).into((ImageView) layout.findViewById(id));
            }
        }
    }
}
