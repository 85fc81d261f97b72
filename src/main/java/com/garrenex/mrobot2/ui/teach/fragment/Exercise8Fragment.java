/*
 * Shows vocabulary exam items parsed from the "exam_info" JSON argument, one card per map, laid
 * out as a two-column grid on tablets and a single column otherwise. Each card fills its text
 * fields and builds a row of sub-item views from the item's "QuestionList". Tapping a sub-item
 * asks for its audio by pushing an AudioRunner through the hosting XBaseActivity. The result comes
 * back in onEventRunEnd under get_audio, and the first returned path is played on the ELPlayer
 * singleton. One StatusObservable is shared by every card's voice button and is reset in
 * onDestroy, and onInitView needs the adapter that setupRecyclerView creates.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.base.AudioRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.ExerciseChoseActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.ui.view.VoiceView;
import com.garrenex.mrobot2.utils.APKUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

/**
 * 读词汇界面
*/
public class Exercise8Fragment extends BottomLoadFragment implements EventManager.OnEventListener {
	/**
	 * Created in onInitView only when exam_info is non-empty, then handed to every bound voice
	 * button so they share one playback status.
	 */
	public StatusObservable statusObservable;
    /**
     * The parsed exam items, and the data the adapter displays; its first entry is the one passed
     * to training.
     */
    List<Map<String, Object>> examList;
    @ViewInject(R.id.tvInTraining)
    private TextView tvInTraining;
    /**
     * Binds one exam item map per card, including a dynamically built row of clickable sub-items.
     */
    private class VocabularyAdapter extends BaseRecyclerViewAdapter<Map<String, Object>>{

        public VocabularyAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_vocabulary_item));
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            if(map != null){
                vh.tvName.setText(JsonUtil.getItemString(map, "Name"));
                vh.tvQ1.setText(JsonUtil.getItemString(map, "Type"));
                vh.tvQm1.setText("音标" + JsonUtil.getItemString(map, "QuestionId"));
                // The sub-item row is rebuilt from scratch on each bind, so the old children must
                // be cleared first or they would pile up on recycled holders.
                vh.vView3.removeAllViews();

                // When "QuestionList" is missing or empty, the else branch shows a single text
                // view with the item's "No" value instead.
                List<Map<String, Object>> vsList = (List<Map<String, Object>>) map.get("QuestionList");
                final Context cxt = vh.vView3.getContext();
                if(vsList != null && vsList.size() > 0){
                    // One drawable instance is used as the bottom compound drawable of every
                    // sub-item text view in this row.
                    final Drawable top = vh.vView3.getResources().getDrawable(R.drawable.icolen);
                    int i = 0;
                    // This is the last index, and separators are added only while i is below it:
                    // with 3 sub-items, i = 0 and 1 each add a separator and i = 2 does not,
                    // giving two separators.
                    int size = vsList.size() - 1;
                    for(Map<String, Object> vs : vsList){
                        TextView tv = new TextView(cxt);
                        tv.setText(JsonUtil.getItemString(vs, "Name"));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.gravity = Gravity.CENTER_VERTICAL;
                        params.weight = 1;
                        tv.setLayoutParams(params);
                        tv.setGravity(Gravity.CENTER);
                        tv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, top);
                        // Captured per sub-item so that each click listener requests its own
                        // audio.
                        final String Audio = JsonUtil.getItemString(vs, "Audio");
                        tv.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// An empty audio value produces a warning toast and no request.
								if(TextUtils.isEmpty(Audio)){
									CustomToast.showWorningToast(cxt, "未添加音频");
								}
								else {
									// AudioRunner takes a list, so the single URL is wrapped in
									// one; the result is delivered to this fragment's
									// onEventRunEnd.
									ArrayList<String> list = new ArrayList<String>();
									list.add(Audio);
									((XBaseActivity) getActivity()).pushEventEx(true, null, new AudioRunner(list),
											Exercise8Fragment.this);
								}
							}
						});
                        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params1.gravity = Gravity.CENTER_VERTICAL;
                        params1.weight = 1;
                        vh.vView3.addView(tv, params1);
                        if(i < size){
                            View line = new View(cxt);
                            line.setBackgroundColor(cxt.getResources().getColor(R.color.c_685a33));
                            // Uses ViewGroup.addView(child, width, height), so the divider is 1
                            // pixel wide and AppDroid.dipToPixel(20) tall.
                            vh.vView3.addView(line, 1, AppDroid.dipToPixel(20));
                        }
                        i++;
                    }
                }else{
                    TextView tv = new TextView(cxt);
                    tv.setText(JsonUtil.getItemString(map, "No"));
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    tv.setLayoutParams(params);
                    tv.setGravity(Gravity.CENTER);
                    vh.vView3.addView(tv);
                }
                vh.tvQ.setText(JsonUtil.getItemString(map, "Content"));

                // Hidden by default on every bind, so a recycled holder does not keep the previous
                // item's visible button when the new item has no audio.
                vh.voiceBtn.setVisibility(View.GONE);
                String Audio = JsonUtil.getItemString(map, "Audio");
                String Video = JsonUtil.getItemString(map, "Video");
                if (!TextUtils.isEmpty(Audio)) {
                    vh.voiceBtn.setVisibility(View.VISIBLE);
                    // The remote audio URL is passed through APKUtil.UrlEncode, and the
                    // fragment-wide statusObservable is attached to it.
                    vh.voiceBtn.setVoiceUri(VoiceView.MediaFrom.REMOTE, APKUtil.UrlEncode(Audio), statusObservable);
                }
            }
        }


        private class ViewHolder extends RecyclerView.ViewHolder{
            @ViewInject(R.id.tv1)
            private TextView tv1;
            @ViewInject(R.id.tv2)
            private TextView tv2;
            @ViewInject(R.id.tv4)
            private TextView tv4;
            @ViewInject(R.id.tvName)
            private TextView tvName;
            @ViewInject(R.id.tvQ1)
            private TextView tvQ1;
            @ViewInject(R.id.tvQm1)
            private TextView tvQm1;
            @ViewInject(R.id.tvQ)
            private TextView tvQ;
            @ViewInject(R.id.tvInTrainig)
            private TextView tvInTrainig;
            @ViewInject(R.id.voiceBtn)
            private VoiceView voiceBtn;
            @ViewInject(R.id.vView3)
            private LinearLayout vView3;
            ViewHolder(View view){
                super(view);
                ViewUtils.inject(this, view);
            }
        }

    }


    VocabularyAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.frm_exercise8;
    }


    /**
     * Tablets get a two-column GridLayoutManager and other devices get a vertical
     * LinearLayoutManager, both with RecyclerMode.NONE.
     */
    @Override
    protected void setupRecyclerView() {
        adapter = new VocabularyAdapter(getActivity());
        if (SystemUtils.isTablet(getActivity())) {
            setupRecyclerView(new GridLayoutManager(getActivity(), 2), adapter, RecyclerMode.NONE);
        } else {
            setupRecyclerView(new LinearLayoutManager(getActivity()), adapter, RecyclerMode.NONE);
        }

    }

    /**
     * Injects the fragment's own annotated fields against mRootView, then loads the exam list. Any
     * failure, such as missing arguments, malformed JSON or a failed cast, is caught and printed,
     * which leaves the list empty and statusObservable null.
     */
    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, mRootView);
        try {
            String exam_info = getArguments().getString("exam_info");
            if (!TextUtils.isEmpty(exam_info)) {
				examList = (List<Map<String, Object>>) JsonUtil.jsonToList(exam_info);
				statusObservable=new StatusObservable();
                adapter.setData(examList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Stops any playback when the fragment is destroyed, and resets the shared status if it was
     * ever created.
     */
    @Override
	public void onDestroy() {
		super.onDestroy();
		try {
			ELPlayer.getInstance().stop();
			if(statusObservable!=null){
				statusObservable.reset();
				ELPlayer.getInstance().stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Starts training with the first exam item through the host ExerciseChoseActivity, and does
     * nothing when the list is null or empty.
     */
    @OnClick({R.id.tvInTrainig})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tvInTrainig:
                if (examList != null && examList.size() > 0) {
                    ((ExerciseChoseActivity) getActivity()).inTraining(examList.get(0));
                }
                break;
        }

    }

    /**
     * Forwards the event to the host activity first, then handles audio lookups; on success the
     * first returned path is played, and on failure a warning toast is shown.
     */
    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()){
            case R.id.get_audio:
                if(event.isSuccess()){
                    // Assumes a successful event carries a non-null path list at index 0.
                    List<String> paths = (List<String>)event.getReturnParamsAtIndex(0);
                    if(paths.size() > 0){
                        play(paths.get(0));
                    }
                }else{
                    CustomToast.showWorningToast(getActivity(),"无效音频");
                }
                break;
        }
    }

    /**
     * An empty path stops the player. Otherwise the given file is played with a listener whose
     * callbacks do nothing, so nothing follows when playback ends.
     */
    private void play(String audio){
        if(TextUtils.isEmpty(audio)){
            ELPlayer.getInstance().stop();
        }else {
            ELPlayer.getInstance().play(audio, new ELPlayer.EPlayerListener() {

                @Override
                public void onStop() {
                }

                @Override
                public void onPlaying() {

                }

                @Override
                public void onPause() {

                }

                @Override
                public void onError() {

                }

                @Override
                public void onCompleted() {

                }
            });
        }

    }

}
