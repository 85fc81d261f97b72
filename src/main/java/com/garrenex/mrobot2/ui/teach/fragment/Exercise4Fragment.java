/*
 * Shows a video exercise built from the "exam_info" JSON argument: its name, analysis text, a
 * cover image, and a grid of further videos from VideoQuestionList. The cover opens the main video
 * when a "Video" value exists, and each grid cell opens its own video when tapped. The word-audio
 * button sends the "Audio" value through AudioRunner, and onEventRunEnd plays the first resolved
 * path. The training button hands the parsed exercise to the host ExerciseChoseActivity.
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
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.cce.lib.widget.GridViewEx;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Exercise4Fragment extends BaseFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.gridEx)
    private GridViewEx gridEx;
    @ViewInject(R.id.voice_word)
    private ImageView voice_word;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.ivVideoImg)
    private ImageView ivVideoImg;
    @ViewInject(R.id.imgPlay)
    private ImageView imgPlay;

    Map<String, Object> examInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise4_hide;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        try {
            ivVideoImg.setAdjustViewBounds(true);
            // Tablets cap the cover at 240 dp in both directions and use four grid columns. Phones
            // cap it at the screen width and half that height, and adjustViewBounds keeps the
            // image's aspect ratio inside those caps.
            if (SystemUtils.isTablet(getActivity())){
                ivVideoImg.setMaxWidth(AppDroid.dipToPixel(240));
                ivVideoImg.setMaxHeight(AppDroid.dipToPixel(240));
                gridEx.setNumColumns(4);
            } else {
                ivVideoImg.setMaxWidth(AppDroid.getScreenWidth());
                ivVideoImg.setMaxHeight(AppDroid.getScreenWidth()/2);
            }
            // Any failure below is only printed, which can leave the screen partly filled.
            String exam_info = getArguments().getString("exam_info");
            Log.e("exam_info", exam_info);
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = JsonUtil.jsonToMap(exam_info);
                if (JsonUtil.getItemBoolean(examInfo, "IsExistQuestion")){
                    tvInTraining.setVisibility(View.VISIBLE);
                } else {
                    tvInTraining.setVisibility(View.GONE);
                }
                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));
                tvInfo.setText(JsonUtil.getItemString(examInfo, "Analysis"));


                String Audio = JsonUtil.getItemString(examInfo, "Audio");//单词音频
                // Hiding the button when there is no word audio means a tap on it normally has a
                // value to send.
                if (TextUtils.isEmpty(Audio)) {
                    voice_word.setVisibility(View.GONE);
                }

                final String Video = JsonUtil.getItemString(examInfo, "Video");
                // The Video value is used both as the cover's image source and as the address
                // handed to the player.
                if (!TextUtils.isEmpty(Video)) {
                    imgPlay.setVisibility(View.VISIBLE);
                    HImageLoader.displayImage(Video, ivVideoImg, R.drawable.ic_infopic_b);
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MediaPlayActivity.actionStart(getActivity(),Video, JsonUtil.getItemString(examInfo, "Name"),"","");
                        }
                    });
                } else {
                    // Without a video, the cover shows the "Img" value instead, and tapping it
                    // only shows a notice.
                    imgPlay.setVisibility(View.GONE);
                    HImageLoader.displayImage(JsonUtil.getItemString(examInfo, "Img"), ivVideoImg, R.drawable.ic_infopic_b);
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Toast.makeText(getContext(), "视频内容在更新中，请等待!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                VideoAdapter adapter = new VideoAdapter();
                // The list is passed to the adapter as it is, with an unchecked cast.
                List<Map<String, Object>> VideoQuestionList = (List<Map<String, Object>>) examInfo.get("VideoQuestionList");
                adapter.setData(VideoQuestionList);


                gridEx.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.tvInTraining, R.id.voice_word})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvInTraining:
                ((ExerciseChoseActivity) getActivity()).inTraining(examInfo);
                break;
            case R.id.voice_word:
                // As in Exercise1Fragment: AudioRunner fetches the word's audio and onEventRunEnd
                // plays it.
                ArrayList<String> list = new ArrayList<>();
                list.add(JsonUtil.getItemString(examInfo, "Audio"));
                ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), this);
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        // Only the first resolved path is played. A failed fetch gets nothing here beyond what the
        // host activity does with the event.
        if (event.getEventCode() == R.id.get_audio && event.isSuccess()) {
            ELPlayer.getInstance().play(((List<String>) event.getReturnParamsAtIndex(0)).get(0));
        }
    }


    /**
     * Grid of further videos. Each cell remembers its item so a tap on its image opens that item's
     * video.
     */
    private class VideoAdapter extends BaseListAdapter<Map<String, Object>> {

        @Override
        protected int getLayoutId() {
            return R.layout.adapter_video_item;
        }

        @Override
        protected AbsViewHolder setViewHolder(View view) {
            return new ViewHolder(view);
        }

        private class ViewHolder extends AbsViewHolder implements View.OnClickListener {
            ImageView ivImg;
            ImageView imgPlay;

            Map<String, Object> map;

            ViewHolder(View view) {
                ivImg = (ImageView) view.findViewById(R.id.ivImg);
                imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
                ivImg.setOnClickListener(this);
            }

            @Override
            public void setValue(int position, Map<String, Object> item) {
                map = item;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivImg:
                        if (map != null) {
                            // The player gets the item's Video value with empty title and extra
                            // fields.
                            MediaPlayActivity.actionStart(v.getContext(), JsonUtil.getItemString(map, "Video"), "","","");
                        }
                        break;
                }
            }


        }
    }
}
