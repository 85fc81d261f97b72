/*
 * Shows one exercise entry whose data arrives as a JSON string under the "exam_info" argument.
 * onInitView parses it once into examInfo and fills in the title, the analysis, a cover image, an
 * optional teaching video and a grid of question videos. The click handlers share examInfo: one
 * hands it to the host ExerciseChoseActivity for training, and the other reads its Audio URL.
 * Audio playback takes two steps: a click queues an AudioRunner on the XBaseActivity, the result
 * comes back through onEventRunEnd, and the first returned path is played by the ELPlayer
 * singleton. onStop and onDestroy both stop that player.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.LogUtils;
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
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Exercise1Fragment extends BaseFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.gridEx)
    private GridViewEx gridEx;

    @ViewInject(R.id.ivVideoImg)
    private ImageView ivVideoImg;   //教学视频

    @ViewInject(R.id.imgPlay)
    private ImageView imgPlay;      //教学视频小播放按钮

    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;  //是否有题目 有-列入训练

    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;

    @ViewInject(R.id.tvName)
    private TextView tvName; //标题

    @ViewInject(R.id.voice_word)
    private ImageView voice_word;  //音频播放

    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;       //解析

    @ViewInject(R.id.pagerscroll)
    private LinearLayout pagerscroll;
    /**
     * Created in onInitView; onDestroy resets it only when it is non-null.
     */
    public StatusObservable statusObservable;
    /**
     * Parsed exercise map, read by every handler below; it stays null when the argument is empty
     * or parsing throws.
     */
    Map<String, Object> examInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise4;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Binds the @ViewInject fields, so it must run before any of them is touched below.
        ViewUtils.inject(this, mRootView);

        statusObservable = new StatusObservable();

        // Any exception from the layout or parsing steps is caught and printed, and the views keep
        // their inflated state.
        try {


            ivVideoImg.setAdjustViewBounds(true);

            // Tablets cap the cover at 240dp and use four grid columns. Phones keep the layout's
            // own column count and cap the cover at half the screen width, because the second
            // setMaxWidth call overrides the first.
            if (SystemUtils.isTablet(getActivity())) {

                ivVideoImg.setMaxWidth(AppDroid.dipToPixel(240));
                ivVideoImg.setMaxWidth(AppDroid.dipToPixel(240));
                gridEx.setNumColumns(4);
            } else {
                ivVideoImg.setMaxWidth(AppDroid.getScreenWidth());
                ivVideoImg.setMaxWidth(AppDroid.getScreenWidth() / 2);
            }


            // A fragment created without arguments throws here, and the catch below absorbs it, so
            // nothing is filled in.
            String exam_info = getArguments().getString("exam_info");
            LogUtils.e("Exercise1Fragment", "exam_info===" + exam_info);
            if (!TextUtils.isEmpty(exam_info)) {

                examInfo = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);
                //是否有题目 有列入训练
                if (JsonUtil.getItemBoolean(examInfo, "IsExistQuestion")) {
                    tvInTraining.setVisibility(View.VISIBLE);
                } else {
                    tvInTraining.setVisibility(View.GONE);
                }
                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));
                tvInfo.setText(JsonUtil.getItemString(examInfo, "Analysis"));
                //视频地址
                final String Video = JsonUtil.getItemString(examInfo, "Video");

                // The literal text "null" is treated like an empty value, so a serialized null
                // hides the play icon and leaves the cover inert.
                if (!TextUtils.isEmpty(Video) && !"null".equals(Video)) {
                    imgPlay.setVisibility(View.VISIBLE);
                    HImageLoader.displayImage(JsonUtil.getItemString(examInfo, "Img"), ivVideoImg, R.drawable.ic_infopic_b);
                    // Video is captured as final, so the listener launches the player with the URL
                    // read at setup time, titled with the entry's Name.
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MediaPlayActivity.actionStart(getActivity(), Video, JsonUtil.getItemString(examInfo, "Name"), "", "");
                        }
                    });
                } else {
                    imgPlay.setVisibility(View.GONE);
                    HImageLoader.displayImage(JsonUtil.getItemString(examInfo, "Img"), ivVideoImg, R.drawable.ic_infopic_b);
                    // A no-op listener still replaces any earlier click listener, so tapping the
                    // cover does nothing.
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }


                VideoAdapter adapter = new VideoAdapter();
                // Each map in VideoQuestionList carries its own Video URL, which VideoAdapter's
                // cells open.
                List<Map<String, Object>> VideoQuestionList = (List<Map<String, Object>>) examInfo.get("VideoQuestionList");
                adapter.setData(VideoQuestionList);
                gridEx.setAdapter(adapter);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so it also runs when examInfo was never set; the audio icon is
        // hidden whenever no Audio URL is found.
        String Audio = JsonUtil.getItemString(examInfo, "Audio");
        if (TextUtils.isEmpty(Audio)) {
            voice_word.setVisibility(View.GONE);
        }
    }


    /**
     * Single handler for the training label and the audio icon, wired by the annotation after
     * injection.
     */
    @OnClick({R.id.tvInTraining, R.id.voice_word})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvInTraining:
                ((ExerciseChoseActivity) getActivity()).inTraining(examInfo);
                break;
            case R.id.voice_word:
                // A short confirmation sound plays first, then the entry's Audio URL is wrapped in
                // a one-item list for AudioRunner.
                Player.playRaw(v.getContext(), R.raw.ui_yes);
                String Audio = JsonUtil.getItemString(examInfo, "Audio");
                Log.i("Exercise1Fragment", "Audio-----" + Audio);
                //播放音频
                ArrayList<String> list = new ArrayList<>();
                list.add(Audio);
                Log.i("Exercise1Fragment", "list-----" + list);
                ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), this);
                break;
        }


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player even when statusObservable was never created, then resets the
        // observable when it exists.
        try {
            ELPlayer.getInstance().stop();

            if (statusObservable != null) {

                statusObservable.reset();
                ELPlayer.getInstance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping here halts playback as soon as the fragment leaves the screen, without waiting
        // for destruction.
        ELPlayer.getInstance().stop();
    }

    /**
     * Grid adapter over VideoQuestionList; each cell keeps its map and opens that map's Video in
     * MediaPlayActivity on tap.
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
                // Stores the bound item so that onClick reads the map of the row currently shown,
                // not the row the holder was first created for.
                map = item;
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivImg:
                        // map is null until setValue runs, so a tap before binding is ignored.
                        if(map!=null){
                            //播放视频
                            MediaPlayActivity.actionStart(v.getContext(), JsonUtil.getItemString(map,"Video"), "", "","");
                        }

                        break;
                }
            }
        }


    }

    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.get_audio:
                if (event.isSuccess()) {
                    List<String> paths = (List<String>) event.getReturnParamsAtIndex(0);
                    Log.i("Exercise1Fragment", "paths" + paths);
                    // Only the first path is played, matching the one-item list built in
                    // onViewClick.
                    if (paths.size() > 0) {
                        //播放
                        play(paths.get(0));
                        Log.i("Exercise1Fragment", "paths.get(0)" + paths.get(0));
                    }
                } else {
                    Log.i("Exercise1Fragment", "无效音频-----------------------");
                    // A failed download shows a warning toast instead of playing anything.
                    CustomToast.showWorningToast(getActivity(), "无效音频");
                }
                break;
        }
    }

    private void play(String audio) {
        // An empty path stops whatever ELPlayer is playing instead of starting anything.
        if (TextUtils.isEmpty(audio)) {
            ELPlayer.getInstance().stop();
        } else {
            // Every listener callback is empty, so playback state is not reflected anywhere in the
            // UI.
            ELPlayer.getInstance().play(audio, new ELPlayer.EPlayerListener() {
                @Override
                public void onError() {
                }

                @Override
                public void onPlaying() {

                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onStop() {

                }

                @Override
                public void onPause() {

                }
            });
        }
    }


}
