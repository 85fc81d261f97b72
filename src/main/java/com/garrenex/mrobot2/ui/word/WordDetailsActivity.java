/*
 * Shows one vocabulary entry taken from the launching Intent's extras and lets the user add it to
 * or remove it from the word book, hear the word and its syllables, and open its video. onCreate
 * reads the Serializable "word" extra into newWord, fills the views and sets isWeitianjia from the
 * entry's isHaveAdd value. onClick uses that flag to choose between the add and delete requests. A
 * successful request flips the flag and the icon, then posts RefreshWordList on RxBus with the
 * "index" extra. Every sound goes through the shared ELPlayer via play.
 */
package com.garrenex.mrobot2.ui.word;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.google.gson.Gson;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.event.RefreshWordList;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.ui.word.bean.SingleBean;
import com.garrenex.mrobot2.utils.Constants;

import java.util.List;

public class WordDetailsActivity extends XBaseActivity implements View.OnClickListener {
    @ViewInject(R.id.txtv_word_id)
    TextView textWord;
    @ViewInject(R.id.txtv_word_sounds_id)
    TextView textWordSounds;
    @ViewInject(R.id.txtv_word_explain_id)
    TextView textExplain;
    @ViewInject(R.id.lLayout_word_many_sounds_id)
    LinearLayout lLayoutSoundsMany;
    @ViewInject(R.id.llayout_word_play_id)
    LinearLayout lLayoutWordPlay;
    @ViewInject(R.id.imgv_word_play_id)
    ImageView imageWordPlay;
    @ViewInject(R.id.imgv_word_video_default_id)
    ImageView imageDefault;
    @ViewInject(R.id.imgv_word_video_play_btn_id)
    ImageView imageVideoBtn;
    @ViewInject(R.id.rlayout_word_video_id)
    RelativeLayout rLayoutWordVideo;
    @ViewInject(R.id.imgv_word_add_id)
    ImageView imageAdd;
    @ViewInject(R.id.llayout_word_add_id)
    LinearLayout lLayoutAdd;
    /**
     * Kept as a field because the request callbacks read "index" from it long after onCreate
     * returns.
     */
    private Intent intent;
    private Bundle bundle;
    /**
     * Stays null when there are no extras or no "word" extra, so each click branch checks it
     * before use.
     */
    private NewWordBean.NewWord newWord;
    /**
     * Sent with the add request as "1" or "0"; false when the Intent has no extras.
     */
    private boolean isImprove ;
    /**
     * Decides which request a tap on the add button sends; it flips only inside a success
     * callback, so a failed call leaves both flag and icon unchanged.
     */
    private boolean isWeitianjia ;//true: not yet in the word book (isHaveAdd "0")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word_details);
        intent = getIntent();
        bundle = intent.getExtras();
        // getExtras returns null for an Intent with no extras; in that case the screen keeps the
        // layout's default text.
        isImprove = bundle != null && bundle.getBoolean("isImprove", false);
        if (bundle != null) {
            newWord = (NewWordBean.NewWord) bundle.getSerializable("word");
            if (newWord != null) {
                textWord.setText("" + newWord.getVocabularyName());
                textWordSounds.setText("" + newWord.getPhoneticSymbol());
                textExplain.setText("" + newWord.getAnalysis());
                // Only "0" counts as not yet added. "1" switches to the added icon. Any other
                // value, null included, keeps the layout's default icon while the flag stays
                // false, so a tap sends the delete request.
                isWeitianjia = "0".equals(newWord.getIsHaveAdd());
                if (isWeitianjia) {
                    imageAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_word_add));
                } else if ("1".equals(newWord.getIsHaveAdd())) {
                    imageAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_word_add_had));
                }
                addManySounds(newWord);
                // The video area is hidden for a null, empty or "-1" value; any other string, such
                // as "a.mp4", shows it.
                if (TextUtils.isEmpty(newWord.getVideo()) || "-1".equals(newWord.getVideo())) {
                    rLayoutWordVideo.setVisibility(View.GONE);
                } else {
                    rLayoutWordVideo.setVisibility(View.VISIBLE);
                }
            }
        }

        // A TextView scrolls as a marquee only when it is single-line and selected, so a long word
        // scrolls sideways instead of wrapping.
        textWord.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textWord.setSingleLine(true);
        textWord.setSelected(true);
        textWord.setFocusable(true);
        textWord.setFocusableInTouchMode(true);
        // Each icon and its surrounding layout share this listener, and onClick handles each pair
        // of ids alike.
        lLayoutAdd.setOnClickListener(this);
        imageAdd.setOnClickListener(this);
        lLayoutWordPlay.setOnClickListener(this);
        imageWordPlay.setOnClickListener(this);
        imageVideoBtn.setOnClickListener(this);
        rLayoutWordVideo.setOnClickListener(this);
        imageDefault.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgv_word_add_id:
            case R.id.llayout_word_add_id:

                if (newWord != null) {
                    if (isWeitianjia) {
                        // The add request carries the student id, vocabulary id, app id and the
                        // improve flag as "1" or "0".
                        RequestBody requestBody = new RequestBody();
                        requestBody.setTstudentId(Constants.getUserId());
                        requestBody.setVocabularyId(newWord.getVocabularyId());
                        requestBody.setAppId(AppDroid.getAPPID());
                        requestBody.setIsImprove(isImprove?"1":"0");
                        RequestUtilsXXW.createApi().addNewVocabulary(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<String>() {

                            @Override
                            protected void onSuccess(String s) {
                                CustomToast.showWorningToast(WordDetailsActivity.this, "已成功添加到生词本");
                                imageAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_word_add_had));
                                isWeitianjia = false;
                                // bundle cannot be null here, because newWord is only set when
                                // bundle exists. getInt returns 0 when "index" is absent. The
                                // first RefreshWordList argument is 1 after an add and 0 after a
                                // removal.
                                RxBus.getDefault().post(new RefreshWordList(1,bundle.getInt("index")));
                            }
                        });
                    } else {
                        // The delete request sends the single id through setVocabularyIds and
                        // carries no improve flag.
                        RequestBody requestBody = new RequestBody();
                        requestBody.setTstudentId(Constants.getUserId());
                        requestBody.setAppId(AppDroid.getAPPID());
                        requestBody.setVocabularyIds(newWord.getVocabularyId());


                        RequestUtilsXXW.createApi().delNewVocabulary(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<String>() {
                            @Override
                            protected void onSuccess(String s) {
                                CustomToast.showWorningToast(WordDetailsActivity.this, "已成功移出生词本");
                                imageAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_word_add));
                                isWeitianjia = true;
                                RxBus.getDefault().post(new RefreshWordList(0,bundle.getInt("index")));
                            }

                        });
                    }

                } else {
                    CustomToast.showWorningToast(this, "程序开小差，请稍后重试");

                }
                break;
            case R.id.imgv_word_play_id:
            case R.id.llayout_word_play_id:

                // A null entry passes null, which makes play stop the current sound instead of
                // starting one.
                play(newWord != null ? newWord.getAudio() : null);
                break;
            case R.id.imgv_word_video_default_id:
            case R.id.rlayout_word_video_id:
                if (newWord != null) {
                    MediaPlayActivity.actionStart(this,newWord.getVideo(),"","","");
                } else {
                    CustomToast.showWorningToast(this, "程序开小差，请稍后重试");

                }
                break;
        }
    }

    /**
     * Clears the syllable row first so a second call does not duplicate it, then inflates one
     * ln_item_word view per WordKey in list order. A null or empty items list leaves the row
     * empty.
     */
    private void addManySounds(NewWordBean.NewWord newWord) {
        lLayoutSoundsMany.removeAllViews();
        List<NewWordBean.WordKey> items = newWord.getItems();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                View mView = View.inflate(this, R.layout.ln_item_word, null);
                TextView tv_name = (TextView) mView.findViewById(R.id.tv_name);
                tv_name.setText("" + items.get(i).getVocabularySyllableName());
                // Captured for this item's listener. A null audio becomes "", so tapping the item
                // shows a no-audio toast instead of calling play.
                String Audio = items.get(i).getVocabularySyllableAudio() == null ? "" : "" + items.get(i).getVocabularySyllableAudio();
                mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (TextUtils.isEmpty(Audio)) {
                            CustomToast.showWorningToast(WordDetailsActivity.this, "未添加音频");
                        } else {
                            play(Audio);
                        }
                    }
                });
                lLayoutSoundsMany.addView(mView);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
    }


    /**
     * Handles the word_new_add event. The first return parameter is parsed as JSON into
     * SingleBean, and a return number of "0000" sets the added icon. Any other number shows the
     * server's returnInfo. A failed event, an empty result or a null parse shows a generic failure
     * toast.
     */
    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.word_new_add:
                if (event.isSuccess()) {
                    String result = (String) event.getReturnParamsAtIndex(0);
                    if (!TextUtils.isEmpty(result)) {
                        Gson gson = new Gson();
                        SingleBean singleBean = gson.fromJson(result, SingleBean.class);
                        if (singleBean != null) {
                            if ("0000".equals(singleBean.getReturnNo())) {
                                CustomToast.showWorningToast(this, event.getMessage("已成功添加到生词本"));
                                imageAdd.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_word_add_had));

                            } else {
                                CustomToast.showWorningToast(this, event.getMessage("" + singleBean.getReturnInfo()));
                            }
                        } else {
                            CustomToast.showWorningToast(this, event.getMessage("添加失败，请稍后重试"));
                        }

                    } else {
                        CustomToast.showWorningToast(this, event.getMessage("添加失败，请稍后重试"));
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("添加失败，请稍后重试"));
                }
                break;
        }
    }

    /**
     * A null or empty url stops whatever ELPlayer is playing and returns. Any other url goes to
     * the shared player with a listener whose callbacks all do nothing, so this screen does not
     * react to playback state.
     */
    private void play(String url) {
        if (TextUtils.isEmpty(url)) {
            ELPlayer.getInstance().stop();
            return;
        }
        ELPlayer.getInstance().play(url, new ELPlayer.EPlayerListener() {
            @Override
            public void onPlaying() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onError() {
            }


            @Override
            public void onPause() {

            }

            @Override
            public void onCompleted() {
            }
        });
    }
}
