/*
 * Renders one knowledge point from the exam_info JSON argument. The JSON is parsed into a map that
 * fills the name, explanation and collect icon, a preview image with optional playback, and a grid
 * of related videos. The examInfo map and the isHaveAdd flag are set up in onInitView and later
 * read by the click handler. Tapping the training label opens exercises for the point, and tapping
 * the collect label saves it for the current user once.
 */
package com.garrenex.mrobot2.ui.knowledgepoint;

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
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseListAdapter;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.List;
import java.util.Map;

public class KnowLedgeFragment extends BaseFragment {
    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvInfo)
    private TextView tvInfo;
    @ViewInject(R.id.gridEx)
    private GridViewEx gridEx;
    @ViewInject(R.id.ivVideoImg)
    private ImageView ivVideoImg;
    @ViewInject(R.id.imgPlay)
    private ImageView imgPlay;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.voice_word)
    private ImageView voice_word;
    @ViewInject(R.id.tv_add)
    private TextView tvAdd;



    /**
     * Parsed exam_info. It stays null when the argument is empty, because parsing is skipped in
     * that case.
     */
    Map<String, Object> examInfo;
    /**
     * Tracks whether the point is already collected. It starts from the isHaveAdd JSON field, is
     * set to true after a successful save, and blocks further save requests.
     */
    private boolean isHaveAdd;


    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise4_2;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Views must be injected against mRootView before any of the fields below are touched.
        ViewUtils.inject(this, mRootView);
        // Any exception from sizing, parsing or casting is caught and only printed. A bad payload
        // can therefore leave the view partly filled instead of crashing.
        try {
            ivVideoImg.setAdjustViewBounds(true);
            boolean isTablet = SystemUtils.isTablet(getActivity());
            // Tablets cap the preview at a 240dp square and use 4 grid columns. Phones cap it at
            // the screen width and half that height, for example 1080 by 540 pixels.
            if (isTablet) {
                ivVideoImg.setMaxWidth(AppDroid.dipToPixel(240));
                ivVideoImg.setMaxHeight(AppDroid.dipToPixel(240));
                gridEx.setNumColumns(4);
            } else {
                ivVideoImg.setMaxWidth(AppDroid.getScreenWidth());
                ivVideoImg.setMaxHeight(AppDroid.getScreenWidth() / 2);
            }

            String exam_info = getArguments().getString("exam_info");
            Log.e("exam_info", exam_info);
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = (Map<String, Object>) JsonUtil.jsonToMap(exam_info);
                // The training label is shown only when isHaveQuestion is exactly the string "1".
                // Any other value, or a missing value, hides it.
                if ("1".equals(JsonUtil.getItemString(examInfo, "isHaveQuestion"))) {
                    tvInTraining.setVisibility(View.VISIBLE);
                } else {
                    tvInTraining.setVisibility(View.GONE);
                }

                isHaveAdd="1".equals(JsonUtil.getItemString(examInfo, "isHaveAdd"));
                if (isHaveAdd){
                    tvAdd.setBackgroundResource(R.drawable.yishoucang);
                }else {
                    tvAdd.setBackgroundResource(R.drawable.shoucang);
                }

                tvName.setText(JsonUtil.getItemString(examInfo, "kpName"));
                tvInfo.setText(JsonUtil.getItemString(examInfo, "kpParse"));
                String Audio = JsonUtil.getItemString(examInfo, "Audio");
                // With no Audio value the voice icon is hidden. Otherwise its visibility is left
                // as the layout sets it.
                if (TextUtils.isEmpty(Audio)) {
                    voice_word.setVisibility(View.GONE);
                }

                final String Video = JsonUtil.getItemString(examInfo, "video");
                // A missing video or the value "-1" is treated as no video. The static Img field
                // is shown without the play icon, and a tap shows a "content updating" toast
                // instead of playing.
                if (TextUtils.isEmpty(Video) || TextUtils.equals("-1", Video)) {
                    imgPlay.setVisibility(View.GONE);
                    HImageLoader.displayImage(JsonUtil.getItemString(examInfo, "Img"), ivVideoImg, R.drawable.ic_infopic_b);
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toast.makeText(getContext(), "视频内容在更新中，请等待!", Toast.LENGTH_SHORT).show();
                        }
                    });

                } else {
                    imgPlay.setVisibility(View.VISIBLE);
                    // When a video exists, its URL value is passed to the image loader for the
                    // preview, and a tap plays it with kpName as the title.
                    HImageLoader.displayImage(Video, ivVideoImg, R.drawable.ic_infopic_b);
                    ivVideoImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MediaPlayActivity.actionStart(getActivity(), Video, JsonUtil.getItemString(examInfo, "kpName"), "", "");
                        }
                    });
                }
                VideoAdapter videoAdapter = new VideoAdapter();
                // An unchecked cast is used: classVideoList must be a list of maps, or the cast
                // throws into the catch above.
                List<Map<String, Object>> VideoQuestionList = (List<Map<String, Object>>) examInfo.get("classVideoList");
                videoAdapter.setData(VideoQuestionList);
                gridEx.setAdapter(videoAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick({R.id.tv_add,R.id.tvInTraining})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvInTraining:
                // The training page is opened for this point's knowledgepointId.
                TrainingExercisesActivity.launchBy21(getActivity(), JsonUtil.getItemString(examInfo, "knowledgepointId"));
                break;
            case R.id.tv_add:
                // A save request is sent only while the point is not collected. There is no path
                // that un-collects it, so once the save succeeds, further taps do nothing.
                if (!isHaveAdd) {
                    RequestBody requestBody = new RequestBody();
                    requestBody.setKnowledgepointId(JsonUtil.getItemString(examInfo, "knowledgepointId"));
                    requestBody.setStuTeaId(Constants.getUserId());
                    RequestUtilsXXW.createApi().saveKnowledgepoint(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            Toast.makeText(getActivity(), "收藏成功", Toast.LENGTH_SHORT).show();
                            // The flag and icon change only after the server confirms the save. On
                            // failure the state stays uncollected, so the user can retry.
                            isHaveAdd=true;
                            tvAdd.setBackgroundResource(R.drawable.yishoucang);
                        }
                    });
                }

                break;
        }
    }


    /**
     * Adapter for the related-video grid. Each cell has a layout whose image opens that item's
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

        private class ViewHolder extends BaseListAdapter<Map<String, Object>>.AbsViewHolder implements View.OnClickListener {
            /**
             * The row's current item. It is replaced on every setValue call, so after a recycled
             * view is rebound, a tap uses the new row's data.
             */
            Map<String, Object> map;
            ImageView ivImg, imgPlay;

            ViewHolder(View view) {
                ivImg = (ImageView) view.findViewById(R.id.ivImg);
                imgPlay = (ImageView) view.findViewById(R.id.imgPlay);
                // Only the image carries the click listener; the onClick switch handles only
                // ivImg.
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
                        // A tap before the first bind has no item and is ignored.
                        if (map == null) return;
                        String v_url = JsonUtil.getItemString(map, "video");

                        // This uses the same no-video rule as the main preview: an empty value or
                        // "-1" gives the waiting toast instead of playback.
                        if (TextUtils.isEmpty(v_url) || TextUtils.equals("-1", v_url)) {
                            Toast.makeText(getContext(), "视频内容在更新中，请等待!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        MediaPlayActivity.actionStart(v.getContext(), v_url, "", "", "");
                        break;
                }
            }
        }
    }
}
