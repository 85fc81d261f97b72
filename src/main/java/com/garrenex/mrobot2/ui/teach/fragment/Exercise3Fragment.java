/*
 * Shows a fill-in-the-blank sentence exercise built from the "exam_info" JSON argument. The
 * sentence is drawn in tvQ1 with a blank, and tapping a candidate word in the grid flies a copy of
 * it into the blank. When it lands, that word becomes the answer and fills the couplet and
 * translation views. onInitView builds the shared answerString template and the sLenght offset
 * that the fly animation later aims with, and creates the adapter whose mAnswer is the current
 * answer. Taps on the audio views or on a word request audio through AudioRunner, onEventRunEnd
 * receives the resolved paths, and play walks through them one after another.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Exercise3Fragment extends BaseFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.sParentView)
    private FrameLayout sParentView;
    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvQ1)
    private TextView tvQ1;
    @ViewInject(R.id.tvQ1Des)
    private TextView tvQ1Des;
    @ViewInject(R.id.tvAnswer)
    private TextView tvAnswer;
    @ViewInject(R.id.tvAnswerDes)
    private TextView tvAnswerDes;
    @ViewInject(R.id.upside)
    private LinearLayout upside;
    @ViewInject(R.id.upside_one)
    private ImageView upside_one;
    @ViewInject(R.id.upside_two)
    private ImageView upside_two;
    @ViewInject(R.id.tvWordTranslate)
    private TextView tvWordTranslate;
    @ViewInject(R.id.couplet_translate)
    private FrameLayout couplet_translate;

    @ViewInject(R.id.gridEx)
    private RecyclerView gridEx;

    /**
     * Parsed "exam_info" argument. It stays null when the argument is empty, and it is what the
     * training button hands to the host activity.
     */
    Map<String, Object> examInfo;


    private TextView mAnimationTextView;
    /**
     * Width in pixels of SentenceBefore plus its trailing space, measured with tvQ1's own paint.
     * It is the horizontal offset of the blank inside tvQ1, which is where the fly animation aims.
     */
    private float sLenght;
    private float sHeight;

    private SentencePatternAdapter adapter;
    /**
     * Local audio paths from the last successful get_audio event. play reads this field at every
     * step, so replacing it or setting it to null changes what a running chain plays next.
     */
    List<String> paths;
    /**
     * Layout variant taken from the "Structure" argument. It also picks the audio order and
     * decides which views are hidden when the answer has no couplet.
     */
    private int Structure;

    @Override
    protected int getLayoutId() {
        // Structure 1 and 2 have their own layouts. Any other value, or no arguments at all, falls
        // back to frm_exercise3, and Structure stays 0.
        if (getArguments()!=null){
            Structure = getArguments().getInt("Structure");
            if (Structure==1){
                return R.layout.frm_exercise31;
            } else if (Structure==2){
                return R.layout.frm_exercise32;
            }
        }
        return R.layout.frm_exercise3;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        // Any failure while reading the JSON or filling views is only printed. The screen may then
        // stay partly filled, and adapter stays null if the failure comes before it is built.
        try {
            String exam_info = getArguments().getString("exam_info");
            if (!TextUtils.isEmpty(exam_info)) {
                examInfo = JsonUtil.jsonToMap(exam_info);
                if (JsonUtil.getItemBoolean(examInfo, "IsExistQuestion")){
                    tvInTraining.setVisibility(View.VISIBLE);
                } else {
                    tvInTraining.setVisibility(View.GONE);
                }
                tvName.setText(JsonUtil.getItemString(examInfo, "Name"));

                String SentenceBefore = JsonUtil.getItemString(examInfo, "SentenceBefore")+" ";
                // This template has one %1$s slot. It is filled with the blank at first and later
                // with the chosen word. The sentence text is part of the format string itself, so
                // any % in it is doubled to keep it literal.
                answerString = SentenceBefore.replace("%", "%%") + "<font color=\"#0056fe\">%1$s</font>" + "   "+ String.valueOf(JsonUtil.getItemString(examInfo, "SentenceAfter")).replace("%", "%%");
                // The default blank is used when the exercise gives none.
                String SentenceBlank = JsonUtil.getItemString(examInfo, "SentenceBlank");
                if (TextUtils.isEmpty(SentenceBlank)){
                    SentenceBlank = "__________";
                }

                TextPaint paint = tvQ1.getPaint();
                // The text is measured without markup, so the offset matches what is drawn before
                // the blank.
                sLenght = paint.measureText(SentenceBefore);
                tvQ1.setText(Html.fromHtml(String.format(answerString,SentenceBlank)));
                Log.e("mlog","tv===="+"11"+Html.fromHtml(String.format(answerString,SentenceBlank)));

                tvQ1Des.setText(Html.fromHtml(JsonUtil.getItemString(examInfo, "Translate")));
                List<Map<String, Object>> TeachingTaskSentenceItemList = (List<Map<String, Object>>) examInfo.get("TeachingTaskSentenceItemList");
                // Tablets show six words per row; other devices show one per row.
                if (SystemUtils.isTablet(getActivity())) {
                    gridEx.setLayoutManager(new GridLayoutManager(getActivity(), 6));
                } else {
                    gridEx.setLayoutManager(new GridLayoutManager(getActivity(), 1));
                }
                adapter = new SentencePatternAdapter(getActivity());
                // setData takes the default answer out of the shown list, so the grid lists only
                // the other words.
                adapter.setData(TeachingTaskSentenceItemList);
                gridEx.setAdapter(adapter);


                // When an item is marked as the default, it starts already placed in the blank,
                // and its couplet and translations are shown right away.
                if (adapter.mAnswer != null) {
                    String couplet = JsonUtil.getItemString(adapter.mAnswer, "Couplet");
                    String translate = JsonUtil.getItemString(adapter.mAnswer, "Translate");
                    tvQ1.setText(Html.fromHtml(String.format(answerString,JsonUtil.getItemString(adapter.mAnswer, "Word"))));
                    Log.e("mlog","tv===="+"22"+Html.fromHtml(String.format(answerString,JsonUtil.getItemString(adapter.mAnswer, "Word"))));
                    tvAnswer.setText(Html.fromHtml(JsonUtil.getItemString(adapter.mAnswer, "Couplet")));
                    tvAnswerDes.setText(Html.fromHtml(JsonUtil.getItemString(adapter.mAnswer, "Translate")));
                    tvWordTranslate.setText(Html.fromHtml(JsonUtil.getItemString(adapter.mAnswer, "WordTranslate")));

                    // When the answer has no Couplet or no Translate, the couplet block is hidden.
                    // Under Structure 2 the upside row and its two images are hidden as well.
                    if (couplet==null||couplet.equals("")||translate==null||translate.equals("")){
                        if (Structure==2){
                            upside.setVisibility(View.GONE);
                            upside_one.setVisibility(View.GONE);
                            upside_two.setVisibility(View.GONE);
                        }
                        couplet_translate.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player so audio started here does not keep playing after the screen is
        // destroyed.
        ELPlayer.getInstance().stop();
    }

    @OnClick({R.id.playAudio, R.id.tvInTraining,R.id.tvAnswer,R.id.tvQ1})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.playAudio:
            case R.id.tvAnswer:
            case R.id.tvQ1:
                // Clearing paths first makes play(0) stop whatever the shared player is doing, so
                // a new request never overlaps the last one.
                paths = null;
                play(0);
                if (adapter.mAnswer != null) {
                    ArrayList<String> list = new ArrayList<>();

                    String Audio = null;
                    String CoupletAudio = null;
                    // playAudio queues both clips. Under Structure 1 it plays Audio then
                    // CoupletAudio, and under any other structure the order is reversed. tvQ1
                    // queues only Audio and tvAnswer only CoupletAudio.
                    if (v.getId() == R.id.playAudio) {
                        Audio = JsonUtil.getItemString(adapter.mAnswer, Structure==1?"Audio":"CoupletAudio");
                        CoupletAudio = JsonUtil.getItemString(adapter.mAnswer, Structure==1?"CoupletAudio":"Audio");
                    } else if (v.getId() == R.id.tvQ1) {
                        Audio = JsonUtil.getItemString(adapter.mAnswer, "Audio");
                    } else if (v.getId() == R.id.tvAnswer) {
                        CoupletAudio = JsonUtil.getItemString(adapter.mAnswer, "CoupletAudio");
                    }
                    // Empty values are dropped, so the runner only receives real entries.
                    if (!TextUtils.isEmpty(Audio))
                        list.add(Audio);
                    if (!TextUtils.isEmpty(CoupletAudio))
                        list.add(CoupletAudio);

                    // The break is reached only when something was requested. With no answer or no
                    // audio, control falls through to the warning toast.
                    if (list.size() > 0) {
                        ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), this);
                        break;
                    }
                }
                CustomToast.showWorningToast(getActivity(), "没有对应的音频文件");
                break;
            case R.id.tvInTraining:
                ((ExerciseChoseActivity) getActivity()).inTraining(examInfo);
                break;
            default:
                break;
        }
    }


    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        // The host activity sees every event first. This fragment then handles only get_audio,
        // whether the event came from the audio views or from a word tap.
        switch (event.getEventCode()) {
            case R.id.get_audio:
                if (event.isSuccess()) {
                    // The result replaces any earlier list. An empty list plays nothing, and a
                    // failed fetch shows a warning toast.
                    paths = (List<String>) event.getReturnParamsAtIndex(0);
                    if (paths.size() > 0) {
                        play(0);
                    }
                } else {
                    CustomToast.showWorningToast(getActivity(), "无效音频");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Plays paths[index], then on completion or error calls itself with index + 1, so a bad file
     * is skipped rather than ending the sequence. With two paths the calls go play(0), play(1),
     * then play(2), which is past the end and stops the player.
     */
    private void play(final int index) {
        if (paths == null || paths.size() == 0 || index >= paths.size()) {
            ELPlayer.getInstance().stop();
            return;
        }
        ELPlayer.getInstance().play(paths.get(index), new ELPlayer.EPlayerListener() {
            @Override
            public void onPlaying() {

            }

            @Override
            public void onCompleted() {
                play(index + 1);
            }

            @Override
            public void onError() {
                play(index + 1);
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onPause() {

            }
        });
    }


    /**
     * Candidate words for the blank. The item currently in the blank is kept in mAnswer and left
     * out of the shown data, so it is never offered as a choice while it is placed.
     */
    private class SentencePatternAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        /**
         * Keeps every item, including the answer, while the shown data lacks the answer.
         */
        public List<Map<String, Object>> mList = new ArrayList<>();
        public Map<String, Object> mAnswer;

        public SentencePatternAdapter(Context context) {
            super(context);
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            mList.clear();
            if (data != null) {
                mList.addAll(data);
                for (Map<String, Object> list : mList) {
                    // If several items have IsDefault 1, the last one wins because the loop does
                    // not stop early.
                    if (JsonUtil.getItemInt(list, "IsDefault") == 1) {
                        mAnswer = list;
                    }
                }
                if (mAnswer != null) {
                    // The item is removed from the caller's list itself, so the list held inside
                    // examInfo loses it too.
                    data.remove(mAnswer);
                }
            }
            super.setData(data);
        }

        /**
         * Swaps the tapped word with the current answer at the tapped word's position. With shown
         * items [A, B, C], answer X, and a tap on B: index is 1, B is removed to give [A, C], then
         * X is inserted at 1 to give [A, X, C], and mAnswer becomes B.
         */
        private void changeAnswer(Map<String, Object> answer) {
            if (answer != null) {
                Map<String, Object> old = mAnswer;
                mAnswer = answer;
                try {
                    int index = getData().indexOf(answer);
                    removeItem(answer);
                    // With no earlier answer, the tapped word is only removed from the list.
                    if (old != null)
                        addItem(index, old);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_questionjuxing_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            // The holder keeps its item so a click acts on the word it currently shows.
            vh.map = map;
            if (map != null) {
                vh.tv.setText(JsonUtil.getItemString(map, "Word"));
                vh.tv.setTextColor(vh.tv.getResources().getColor(R.color.c_0056fe_1));
            }
        }


        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            Map<String, Object> map;
            TextView tv;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) itemView.findViewById(R.id.tv);
                tv.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv:
                        if (map != null) {
                            Player.playRaw(v.getContext(), R.raw.ui_yes);
                            iconFlyOutAnimation(tv, map);

                            List<String> list = new ArrayList<>();

                            String Audio = JsonUtil.getItemString(map, "Audio");
                            if (!TextUtils.isEmpty(Audio))
                                list.add(Audio);

                            if (list.size() > 0) {
                                ((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list), Exercise3Fragment.this);
                            }
                        }
                        break;
                }
            }


        }
    }
    private String answerString;
    /**
     * Flies a copy of the tapped word from its cell to the blank in tvQ1, and commits map as the
     * answer when the copy lands. Only one copy exists at a time, because a new tap first removes
     * the previous copy.
     */
    private void iconFlyOutAnimation(TextView v, final Map<String, Object> map) {
        if (mAnimationTextView != null) {
            sParentView.removeView(mAnimationTextView);
        }
        int[] location = new int[2];

        v.getLocationInWindow(location);
        int cWidth = v.getWidth();
        int cHeight = v.getHeight();


        if (sParentView != null) {
            int[] cParentLocation = new int[2];
            sParentView.getLocationInWindow(cParentLocation);
            mAnimationTextView = new TextView(getActivity());
            mAnimationTextView.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(cWidth, cHeight);

            // Subtracting the parent's window position from the cell's window position places the
            // copy exactly over the tapped cell inside sParentView.
            params.leftMargin = location[0] - cParentLocation[0] ;
            params.topMargin = location[1] - cParentLocation[1];
            // The size passed to the constructor is replaced by the cell's own layout params.
            params.width = v.getLayoutParams().width ;
            params.height = v.getLayoutParams().height;
            Log.e("mlog","fffgq====="+v.getText());
            Log.e("mlog","fffgq====="+mAnimationTextView.getText());
            mAnimationTextView.setText(v.getText());
            sParentView.addView(mAnimationTextView, params);

            int[] cTarentlocation = new int[2];
            tvQ1.getLocationInWindow(cTarentlocation);

            int[] targetSize = new int[2];
            targetSize[0] = tvQ1.getWidth();
            targetSize[1] = tvQ1.getHeight();

            int a = targetSize[0]/2;
            int b = targetSize[1]/2;

            // The move is relative to the start point. For example, with tvQ1 at x = 40, sLenght =
            // 200 and the cell at x = 300, tX = 40 + 200 - 300 = -60, which lands the copy at the
            // start of the blank.
            int tX = (int) (cTarentlocation[0] + sLenght-location[0]);
            int tY = cTarentlocation[1]-location[1];

            Animation translate = new TranslateAnimation(0, tX, 0, tY);
            translate.setDuration(1100);

            // 相对于自身的50%的位置进行缩放
            Animation scale = new ScaleAnimation(1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            scale.setDuration(1100);
            // Scale and move share one decelerating interpolator and the same 1100 ms, so the copy
            // shrinks as it arrives.
            AnimationSet set = new AnimationSet(true);
            set.setInterpolator(new DecelerateInterpolator(2));
            set.addAnimation(scale);
            set.addAnimation(translate);

            set.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (mAnimationTextView != null) {
                        // Only the copy that is still current commits. After two quick taps,
                        // mAnswer becomes only the second word: mAnimationTextView points to the
                        // second copy, whose tag is the second set, so the first set's end finds
                        // no match.
                        if (mAnimationTextView.getTag() == animation) {
                            sParentView.removeView(mAnimationTextView);
                            mAnimationTextView = null;
                            tvQ1.setText(Html.fromHtml(String.format(answerString,JsonUtil.getItemString(map, "Word"))));
                            Log.e("mlog","tv===="+"33"+Html.fromHtml(String.format(answerString,JsonUtil.getItemString(map, "Word"))));
                            tvAnswer.setText(Html.fromHtml(JsonUtil.getItemString(map, "Couplet")));
                            tvAnswerDes.setText(Html.fromHtml(JsonUtil.getItemString(map, "Translate")));
                            tvWordTranslate.setText(Html.fromHtml(JsonUtil.getItemString(map, "WordTranslate")));
                            // The texts are updated before the swap, so the blank and the lists
                            // agree once the animation is over.
                            adapter.changeAnswer(map);
                            Log.e("map的值","点击时"+map.toString());

                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            mAnimationTextView.startAnimation(set);
            // The tag is set right after starting and before any frame runs the animation, so
            // onAnimationEnd can compare against it.
            mAnimationTextView.setTag(set);


        }
    }

}
