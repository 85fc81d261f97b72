/*
 * Shows a preview of the words in one small stage before training starts: the stage's index number
 * drawn as digit images, and a word list fetched from the server. The stage bean arrives as an
 * intent extra from startAction. initView builds the digits and the adapter, then calls initData,
 * whose success callback fills the adapter with a header, a footer and the words. Tapping a word
 * opens its details, and the begin button starts AdvanceTrainActivity. A ClosePreViewWord event on
 * RxBus, posted for example by AdvanceSuccessActivity, finishes this screen; onDestroy releases
 * that subscription.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.StagesInfo;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.event.ClosePreViewWord;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.utils.Constants;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdvancePreviewActivity extends BaseActivity {


    @BindView(R.id.recycle_pre_advance)
    RecyclerView recyclePreAdvance;
    @BindView(R.id.ll_level_num)
    LinearLayout llLevelNum;
    /**
     * Holds the fetched word list; it is created in initView before initData runs, so the success
     * callback always has an adapter to fill.
     */
    private BaseQuickAdapter<NewWordBean.NewWord, BaseViewHolder> adapter;
    /**
     * Stage passed in by startAction; its stage id drives the word request and the training
     * launch, and its index number drives the header digits.
     */
    private StagesInfo.BigStagesListBean.SmallStagesListBean bean;
    /**
     * Subscription to ClosePreViewWord events, kept so onDestroy can release it.
     */
    private Subscription closeSubscription;

    /**
     * The stage bean travels as a Serializable extra under the key "bean", which initView reads
     * back with the same key.
     */
    public static void startAction(Context context, StagesInfo.BigStagesListBean.SmallStagesListBean bean) {
        Intent intent = new Intent(context, AdvancePreviewActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_preview;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        // Listens for ClosePreViewWord on the main thread so finish() runs on the UI thread; this
        // lets a later screen close the preview as well as itself.
        closeSubscription = RxBus.getDefault().toObservable(ClosePreViewWord.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new EventSubscriber<ClosePreViewWord>() {
                    @Override
                    public void onNextDo(ClosePreViewWord o) {
                        finish();
                    }
                });
        bean = (StagesInfo.BigStagesListBean.SmallStagesListBean) getIntent().getSerializableExtra("bean");
        // Builds the decimal text of the stage index; if reading it throws, the string stays empty
        // and no digit images are added.
        String numStr = "";
        try {
            numStr += bean.getIndexNum();
        }catch (Exception e){

        }
        // Adds one image per digit, left to right: an index of 23 gives "23" and two images, for 2
        // and then 3.
        for (int i = 0; i < numStr.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(NumberImageUtils.getNumber(this, 2, Integer.parseInt(numStr.charAt(i) + "")));
            llLevelNum.addView(imageView);
        }
        // Each row shows a word, its phonetic symbol, its translation and its part of speech, and
        // opens WordDetailsActivity when tapped.
        adapter = new BaseQuickAdapter<NewWordBean.NewWord, BaseViewHolder>(R.layout.item_word_advance_pre) {

            @Override
            protected void convert(BaseViewHolder helper, NewWordBean.NewWord item) {
                // Alternates row backgrounds by layout position: even positions get the white
                // background and odd positions the yellow one.
                if (helper.getLayoutPosition() % 2 == 0) {
                    helper.setBackgroundRes(R.id.item_word, R.drawable.conner_white_5);
                } else {
                    helper.setBackgroundRes(R.id.item_word, R.drawable.conner_yellow_5);
                }
                helper.setText(R.id.tv_word, item.getVocabularyName());
                // If the phonetic text cannot be parsed, the view is cleared.
                try {
                    helper.setText(R.id.tv_yinbiao, Html.fromHtml(item.getPhoneticSymbol()));
                } catch (Exception e) {
                    helper.setText(R.id.tv_yinbiao, "");
                }
                helper.setText(R.id.tv_fanyi, item.getAnalysis());
                // Part of speech is wrapped in brackets with a trailing space, so "n" becomes "[n]
                // "; an empty or null value shows nothing.
                helper.setText(R.id.tv_cixing, TextUtils.isEmpty(item.getPartOfSpeech()) ? "" : "[" + item.getPartOfSpeech() + "] ");
                // A marquee only scrolls on a single-line TextView that is selected, so these
                // settings let a long phonetic symbol scroll instead of being cut off.
                TextView tv_yinbiao = helper.getView(R.id.tv_yinbiao);
                tv_yinbiao.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tv_yinbiao.setSingleLine(true);
                tv_yinbiao.setSelected(true);
                tv_yinbiao.setFocusable(true);
                tv_yinbiao.setFocusableInTouchMode(true);
                helper.getView(R.id.item_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens details only when netWorkAble() reports true; otherwise the tap
                        // does nothing here.
                        if (netWorkAble()) {
                            Intent intent = new Intent(AdvancePreviewActivity.this, WordDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            // An empty add flag is set to "0" on the list item itself before it is
                            // passed on, so the details screen never receives an empty value and
                            // the change stays on the item.
                            if (TextUtils.isEmpty(item.getIsHaveAdd())) {
                                item.setIsHaveAdd("0");
                            }
                            bundle.putSerializable("word", item);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
        recyclePreAdvance.setLayoutManager(new LinearLayoutManager(this));
        recyclePreAdvance.setAdapter(adapter);
        initData();
    }

    /**
     * Requests the stage's words for the current user; handleResult turns the response into the
     * word list that onSuccess receives.
     */
    private void initData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setStuTeaId(Constants.getUserId());
        requestBody.setStageId(bean.getStageId());
        RequestUtilsXXW.createApi()
                .findVocabularys(requestBody)
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriberXXW<List<NewWordBean.NewWord>>() {
                    @Override
                    protected void onSuccess(List<NewWordBean.NewWord> vocabularBeen) {
                        // The header text is a four-character prefix, then the count, then one
                        // character. The red span runs from index 4 to length minus 1, so only the
                        // count is coloured: for 12 words the text has length 7 and the span
                        // covers indexes 4 and 5, the digits "12".
                        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                        String headStr = "新词学习" + vocabularBeen.size() + "个";
                        SpannableString spannableString = new SpannableString(headStr);
                        spannableString.setSpan(colorSpan, 4, headStr.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        View headView = LayoutInflater.from(AdvancePreviewActivity.this).inflate(R.layout.head_word_list, null);
                        TextView headViewTv = (TextView) headView.findViewById(R.id.tv_xincixuexi);
                        headViewTv.setText(spannableString);
                        // Header and footer are added before setNewData, so the heading sits above
                        // the words and the footer view below them.
                        adapter.addHeaderView(headView);
                        adapter.addFooterView(LayoutInflater.from(AdvancePreviewActivity.this).inflate(R.layout.empty_footer_view, null));
                        adapter.setNewData(vocabularBeen);
                    }
                });
    }


    @Override
    protected void onDestroy() {
        // Releases the bus subscription so a later ClosePreViewWord no longer calls finish() on a
        // destroyed activity.
        if (closeSubscription != null && !closeSubscription.isUnsubscribed()) {
            closeSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick({R.id.img_begin, R.id.img_close})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_begin:
                // Starts training with the bean's stage id and finish time, only when
                // netWorkAble() reports true; this screen is not finished here and waits for
                // ClosePreViewWord instead.
                if (netWorkAble()) {
                    AdvanceTrainActivity.startAction(AdvancePreviewActivity.this, bean.getStageId(), bean.getFinishTime());
                }
                break;
            case R.id.img_close:
                finish();
                break;
        }
    }
}
