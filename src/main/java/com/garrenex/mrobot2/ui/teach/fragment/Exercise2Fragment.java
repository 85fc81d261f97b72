/*
 * Lists vocabulary entries in a RecyclerView that setupRecyclerView builds and onInitView fills
 * from a JSON array passed as the "exam_info" argument. Each row shows a word's name, syllable
 * type, part of speech, phonetic symbol rendered as HTML, syllable chips and analysis, plus
 * buttons for a video and for remote audio. Tapping a pronounceable syllable queues an AudioRunner
 * on the host XBaseActivity. Its result returns through onEventRunEnd and is played by the
 * ELPlayer singleton. All rows share one StatusObservable for their audio buttons, which onDestroy
 * resets, and the training label always sends the first entry.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BottomLoadFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

public class Exercise2Fragment extends BottomLoadFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.voiceBtn)
    private VoiceView voiceBtn;
    @ViewInject(R.id.voice_pro)
    private FlexboxLayout voice_pro;

    /**
     * Created in setupRecyclerView. onInitView calls setData on it, so that setup must come first,
     * or the resulting exception is only printed.
     */
    VocabularyAdapter adapter;
    List<Map<String, Object>> examList;
    /**
     * Created just before setData, so every row that gets bound passes a non-null instance to its
     * audio VoiceView.
     */
    public StatusObservable statusObservable;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise2;
    }

    @Override
    protected void setupRecyclerView() {
        adapter = new VocabularyAdapter(getActivity());
        if (SystemUtils.isTablet(getActivity())) {
            setupRecyclerView(new GridLayoutManager(getActivity(), 2), adapter, RecyclerMode.NONE);
        } else {
            setupRecyclerView(new LinearLayoutManager(getActivity()), adapter, RecyclerMode.NONE);
        }
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        try {

            // Expects a JSON array string; an empty or missing value leaves examList null and the
            // list empty.
            String exam_info = getArguments().getString("exam_info");
            Log.i("Exercise9Fragment", "exam_info2-------------2" + exam_info);
            if (!TextUtils.isEmpty(exam_info)) {

                // Unchecked cast; each element is the map of one vocabulary entry.
                examList = (List<Map<String, Object>>) JsonUtil.jsonToList(exam_info);

                statusObservable = new StatusObservable();

                adapter.setData(examList);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {

            ELPlayer.getInstance().stop();

            // Stops the shared player first, then resets the observable only if onInitView created
            // it.
            if (statusObservable != null) {

                statusObservable.reset();
                ELPlayer.getInstance().stop();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @OnClick({R.id.tvInTraining, R.id.voice_word})
    public void onViewClick(View v) {
        // Only tvInTraining has a case, so taps on voice_word reach this switch but do nothing
        // here.
        switch (v.getId()) {
            case R.id.tvInTraining:
                // Training always uses the first entry, a null or empty list makes the tap a
                // no-op, and the host must be an ExerciseChoseActivity.
                if (examList != null && examList.size() > 0) {
                    ((ExerciseChoseActivity) getActivity()).inTraining(examList.get(0));
                }
                break;
        }


    }

    /**
     * Binds vocabulary maps to adapter_vocabulary_item rows. It relies on the fragment's
     * tvInTraining and statusObservable, so it is an inner class.
     */
    private class VocabularyAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public VocabularyAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_vocabulary_item));
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            Log.e("Exercise2Fragment", map.toString());
            if (map != null) {
                //是否有题目 有列入训练
                if (JsonUtil.getItemBoolean(getValueAt(0), "IsExistQuestion")) {
                    // tvInTraining belongs to the fragment, not the row, so the first entry,
                    // which it trains, decides its visibility.
                    tvInTraining.setVisibility(View.VISIBLE);
                }else{
                    tvInTraining.setVisibility(View.GONE);
                }

                vh.tvName.setText(JsonUtil.getItemString(map,"Name"));
                vh.tvType.setText(JsonUtil.getItemString(map,"SyllableTypeName"));

                // The part of speech is shown in brackets, so "n" becomes "[n]", and its view is
                // hidden when the value is empty.
                if(TextUtils.isEmpty(JsonUtil.getItemString(map,"PartOfSpeechName"))){
                    vh.tv1.setVisibility(View.GONE);
                }else{
                    vh.tv1.setVisibility(View.VISIBLE);
                    vh.tv1.setText("["+JsonUtil.getItemString(map,"PartOfSpeechName")+"]");
                }
                // PhoneticSymbol may carry HTML markup, so Html.fromHtml renders it rather than
                // setting it as plain text.
                vh.tv2.setText(Html.fromHtml(JsonUtil.getItemString(map,"PhoneticSymbol")));

                List<Map<String, Object>> vsList = (List<Map<String, Object>>) map.get("VocabularySyllableList");
                // Clearing first matters because holders are recycled; without it, chips from an
                // earlier row would pile up.
                vh.vView3.removeAllViews();
                Log.i("vsList","vsList"+vsList);

                // Context captured for the toast shown inside the chip listeners.
                final Context cxt=vh.vView3.getContext();

                if ((vsList != null) && (vsList.size() > 0)) {

                    final int lastIndex = (vsList.size() - 1);
                    for(Map<String, Object> vs : vsList) {


                        // One chip view per syllable, inflated with the application context and no
                        // parent.
                        View mview = View.inflate(getActivity().getApplicationContext(), R.layout.ln_item_word, null);

                        TextView tv_name = (TextView) mview.findViewById(R.id.tv_name);

                        // Pronounceable syllables get the test_mid background and a click
                        // listener; the others get mid_active and no listener.
                        if (JsonUtil.getItemBoolean(vs, "IsPronounce")) {

                            tv_name.setBackgroundResource(R.drawable.test_mid);

                            // Captured per chip so that each listener plays its own syllable's
                            // audio.
                            final String Audio = JsonUtil.getItemString(vs, "Audio");

                            mview.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View paramView) {
                                    // A pronounceable syllable without audio shows a warning toast
                                    // instead of queuing a download.
                                    if(TextUtils.isEmpty(Audio)){
                                        CustomToast.showWorningToast(cxt, "未添加音频");
                                    }else{
                                        //播放音频
                                        ArrayList<String> list = new ArrayList<>();
                                        // Wrapped as a one-item list; the downloaded path arrives
                                        // in onEventRunEnd, which plays its first element.
                                        list.add(Audio);
                                        ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), Exercise2Fragment.this);
                                    }
                                }
                            });
                        }else{

                            tv_name.setBackgroundResource(R.drawable.mid_active);
                        }
                        tv_name.setText(JsonUtil.getItemString(vs,"Name"));
                        vh.vView3.addView(mview);
                    }
                }

                vh.tv4.setText(JsonUtil.getItemString(map,"Analysis"));
            }

            final String Video = JsonUtil.getItemString(map, "Video");
            // The video button appears only for a non-empty URL.
            if(!TextUtils.isEmpty(Video)){
                vh.voiceBtn.setVisibility(View.VISIBLE);
            }else{
                vh.voiceBtn.setVisibility(View.GONE);
            }
            // Set on every bind, replacing the listener from whatever row this holder showed
            // before, so it always opens this row's video.
            vh.voiceBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaPlayActivity.actionStart(getActivity(), Video, "", "","");
                }
            });

            // Row audio goes straight to the VoiceView as a URL-encoded remote source tied to the
            // shared statusObservable, rather than through AudioRunner.
            String Audio=JsonUtil.getItemString(map, "Audio");
            if(!TextUtils.isEmpty(Audio)){
                vh.voiceBtnbf.setVisibility(View.VISIBLE);
                vh.voiceBtnbf.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
            }else{
                vh.voiceBtnbf.setVisibility(View.GONE);
            }


        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            @ViewInject(R.id.tvName)
            private TextView tvName;       //标题
            @ViewInject(R.id.tv_type)
            private TextView tvType;
            @ViewInject(R.id.tv1)
            private TextView tv1;
            @ViewInject(R.id.tv2)
            private TextView tv2;
            @ViewInject(R.id.vView3)
            private LinearLayout vView3;
            @ViewInject(R.id.tv4)
            private TextView tv4;
            @ViewInject(R.id.voiceBtn)
            private VoiceView voiceBtn;
            @ViewInject(R.id.voiceBtnbf)
            private VoiceView voiceBtnbf;
            @ViewInject(R.id.voice_pro)
            private FlexboxLayout voice_pro;

            ViewHolder(View view) {
                super(view);
                // Fills this holder's @ViewInject fields from the row view before voice_pro is
                // used below.
                ViewUtils.inject(this, view);
                // A tap anywhere on voice_pro acts like a tap on the row's audio button.
                voice_pro.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击声音
                        voiceBtnbf.performClick();
                    }
                });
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
                    // Only the first downloaded path is played.
                    if (paths.size() > 0) {
                        //播放
                        play(paths.get(0));
                    }
                } else {
                    // A failed download shows a warning toast instead of playing.
                    CustomToast.showWorningToast(getActivity(), "无效音频");
                }
                break;
        }
    }

    private void play(String audio) {
        // An empty path stops current playback instead of starting anything.
        if (TextUtils.isEmpty(audio)) {
            ELPlayer.getInstance().stop();
        } else {
            // All listener callbacks are empty, so playback state is not shown in the rows.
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
