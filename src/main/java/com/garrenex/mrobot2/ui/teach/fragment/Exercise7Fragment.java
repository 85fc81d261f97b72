/*
 * Shows one exercise item from the JSON in the "exam_info" argument: its name, analysis text and
 * media. A video URL shows the image as a thumbnail with a play icon, and tapping it opens the
 * player. An image alone shows without the icon, and with neither the media area is hidden. An
 * audio URL goes to a VoiceView along with a StatusObservable made here, which onDestroy resets
 * before stopping the shared ELPlayer. The in-training button shows only when IsExistQuestion is
 * true and hands the parsed map to the host activity.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.Map;

public class Exercise7Fragment extends BaseFragment {

    @ViewInject(R.id.tvName)
    protected TextView tvName;
    @ViewInject(R.id.ivVideoImg)
    private ImageView ivVideoImg;
    @ViewInject(R.id.vContent)
    private View vContent;
    @ViewInject(R.id.voiceBtn)
    private VoiceView voiceBtn;
    @ViewInject(R.id.imgPlay)
    private ImageView imgPlay;
    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    public StatusObservable statusObservable;
    Map<String, Object> examInfo;

    @Override
    protected int getLayoutId() {
        // Uses the frm_exercise1 layout, so each injected id must exist there.
        return R.layout.frm_exercise1;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        // With adjustViewBounds, both limits set to the screen width keep the aspect ratio while
        // fitting the image within a square of that width.
        ivVideoImg.setAdjustViewBounds(true);
        ivVideoImg.setMaxWidth(AppDroid.getScreenWidth());
        ivVideoImg.setMaxHeight(AppDroid.getScreenWidth());
        Log.e("woshi","ExerciseChoseActivity------------77");
        // Created before parsing, so it exists even when the argument is empty and onDestroy's
        // cleanup still runs.
        statusObservable = new StatusObservable();
        try {
            String exam_info = getArguments().getString("exam_info");
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);
                if (JsonUtil.getItemBoolean(examInfo, "IsExistQuestion")) {
                    tvInTraining.setVisibility(View.VISIBLE);
                } else {
                    tvInTraining.setVisibility(View.GONE);
                }
                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));
                tvInfo.setText(JsonUtil.getItemString(examInfo, "Analysis"));
                final String img = JsonUtil.getItemString(examInfo, "Img");
                final String Video = JsonUtil.getItemString(examInfo, "Video");
                // The literal text "null" counts as no video, just like an empty value.
                if (!TextUtils.isEmpty(Video) && !"null".equals(Video)) {
                    vContent.setVisibility(View.VISIBLE);
                    imgPlay.setVisibility(View.VISIBLE);
                    HImageLoader.displayImage(img, ivVideoImg, R.drawable.ic_infopic_b);
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The title is read from examInfo at tap time, not when the listener
                            // is created.
                            MediaPlayActivity.actionStart(getActivity(), Video, JsonUtil.getItemString(examInfo, "Name"), "", "");
                        }
                    });
                } else {
                    if (!TextUtils.isEmpty(img)) {
                        HImageLoader.displayImage(img, ivVideoImg, R.drawable.ic_infopic_b);
                        vContent.setVisibility(View.VISIBLE);
                        imgPlay.setVisibility(View.GONE);
                    } else {
                        vContent.setVisibility(View.GONE);
                        imgPlay.setVisibility(View.GONE);
                    }
                }
                String Audio = JsonUtil.getItemString(examInfo, "Audio");
                if (!TextUtils.isEmpty(Audio)) {
                    voiceBtn.setVisibility(View.VISIBLE);
                    // The audio address is URL-encoded before it goes to the view as a remote
                    // source.
                    voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
                } else {
                    voiceBtn.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.tvInTraining})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvInTraining:
                ((ExerciseChoseActivity) getActivity()).inTraining(examInfo);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ELPlayer is stopped only when the observable exists.
        if (statusObservable != null) {
            statusObservable.reset();
            ELPlayer.getInstance().stop();
        }
    }
}
