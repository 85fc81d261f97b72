/*
 * Lists the words handed in by the launching screen under a header giving their count, one row per
 * word with its spelling, phonetic text, part of speech and meaning. Each row's icon sends the
 * word to the vocabulary book, and tapping a row opens WordDetailsActivity with that row's
 * position. RefreshWordList events from the bus update a word's added flag using that same
 * position and redraw the list. The bus subscription is created in initView and released in
 * onDestroy.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cce.lib.framework.CustomToast;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RefreshWordList;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.ui.word.WordDetailsActivity;
import com.garrenex.mrobot2.ui.word.bean.NewWordBean;
import com.garrenex.mrobot2.utils.Constants;

import java.io.Serializable;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class WordPromoteActivity extends BaseActivity {

    @BindView(R.id.recycle_pre_advance)
    RecyclerView recyclePreAdvance;
    /**
     * The same list object is given to the adapter and changed by bus events, so edits to its
     * items appear on notifyDataSetChanged.
     */
    private List<NewWordBean.NewWord> beanlist;
    private BaseQuickAdapter<NewWordBean.NewWord, BaseViewHolder> adapter;
    private Subscription refreshSubscription;

    /**
     * The list is stored in the intent as Serializable, so it must be a Serializable List
     * implementation or the cast throws ClassCastException.
     */
    public static void startAction(Context context, List<NewWordBean.NewWord> list) {
        Intent intent = new Intent(context, WordPromoteActivity.class);
        intent.putExtra("list", (Serializable) list);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_word_promote;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setTransparent(this);
        beanlist = (List<NewWordBean.NewWord>) getIntent().getSerializableExtra("list");
        // Events are delivered on the main thread, so the handler can redraw the adapter directly.
        refreshSubscription = RxBus.getDefault().toObservable(RefreshWordList.class).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new EventSubscriber<RefreshWordList>() {
                    @Override
                    public void onNextDo(RefreshWordList refreshWordList) {
                        // index is the adapter position, which counts the header view
                        beanlist.get(refreshWordList.getIndex() - 1).setIsHaveAdd(refreshWordList.getIsWeitianjia() + "");
                        adapter.notifyDataSetChanged();
                    }
                });
        adapter = new BaseQuickAdapter<NewWordBean.NewWord, BaseViewHolder>(R.layout.item_word_advance_promote) {
            @Override
            protected void convert(BaseViewHolder helper, NewWordBean.NewWord item) {
                // Layout positions count the header as 0, so the first word (position 1) gets the
                // yellow background and the second gets white.
                if (helper.getLayoutPosition() % 2 == 0) {
                    helper.setBackgroundRes(R.id.item_word, R.drawable.conner_white_5);
                } else {
                    helper.setBackgroundRes(R.id.item_word, R.drawable.conner_yellow_5);
                }
                helper.setText(R.id.tv_word, item.getVocabularyName());
                helper.setText(R.id.tv_yinbiao, Html.fromHtml(item.getPhoneticSymbol()));
                helper.setText(R.id.tv_fanyi, item.getAnalysis());
                helper.setText(R.id.tv_cixing, TextUtils.isEmpty(item.getPartOfSpeech()) ? "" : "[" + item.getPartOfSpeech() + "] ");
                TextView tvYinbiao = helper.getView(R.id.tv_yinbiao);
                // The phonetic line scrolls as a single-line marquee, which TextView animates only
                // while the view is selected.
                tvYinbiao.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                tvYinbiao.setSingleLine(true);
                tvYinbiao.setSelected(true);
                tvYinbiao.setFocusable(true);
                tvYinbiao.setFocusableInTouchMode(true);
                // An empty flag is set to "0" on the item itself, so later checks see only "0",
                // "1" or another value the item already held.
                if (TextUtils.isEmpty(item.getIsHaveAdd())) {
                    item.setIsHaveAdd("0");
                }
                // "1" marks a word already added and shows the save icon; any other value shows
                // the selected icon.
                if ("1".equals(item.getIsHaveAdd())) {
                    helper.setImageResource(R.id.img_add_word, R.drawable.save);
                } else {
                    helper.setImageResource(R.id.img_add_word, R.drawable.selected);
                }

                helper.getView(R.id.img_add_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The request ties the student, the word and the app id together, and
                        // isImprove "1" marks additions made from this screen.
                        RequestBody requestBody = new RequestBody();
                        requestBody.setTstudentId(Constants.getUserId());
                        requestBody.setVocabularyId(item.getVocabularyId());
                        requestBody.setAppId(AppDroid.getAPPID());
                        requestBody.setIsImprove("1");
                        RequestUtilsXXW.createApi().addNewVocabulary(requestBody).compose(RequestUtilsXXW.<String>handleResult())
                                .subscribe(new CommonsSubscriberXXW<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        CustomToast.showWorningToast(WordPromoteActivity.this, "已成功添加到生词本");
                                        // On success both the icon and the item's flag change, so
                                        // a later rebind of this row keeps the save icon.
                                        helper.setImageResource(R.id.img_add_word, R.drawable.save);
                                        item.setIsHaveAdd("1");
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        // On failure the icon is redrawn from the item's current
                                        // flag before the default failure handling in super runs.
                                        helper.setImageResource(R.id.img_add_word, "1".equals(item.getIsHaveAdd()) ? R.drawable.save : R.drawable.selected);
                                        super.onFail(message);
                                    }
                                });
                    }
                });

                helper.getView(R.id.item_word).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(WordPromoteActivity.this, WordDetailsActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("word", item);
                        bundle.putBoolean("isImprove", true);
                        // Passed as "index"; because it is a layout position, it counts the header
                        // row.
                        bundle.putInt("index", helper.getLayoutPosition());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }

        };
        recyclePreAdvance.setLayoutManager(new LinearLayoutManager(this));
        recyclePreAdvance.setAdapter(adapter);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
        // The header is a five-character prefix, then the count, then one trailing character; the
        // span from 5 to length-1 colours just the count. For example, 12 words gives an
        // 8-character string with red at positions 5 and 6.
        String headStr = "待加强词汇" + beanlist.size() + "个";
        SpannableString spannableString = new SpannableString(headStr);
        spannableString.setSpan(span, 5, headStr.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        View view = LayoutInflater.from(this).inflate(R.layout.head_word_list, null);
        TextView head = (TextView) view.findViewById(R.id.tv_xincixuexi);
        head.setText(spannableString);
        // With this header in place, every word's layout position is one more than its list index.
        adapter.addHeaderView(view);
        adapter.setNewData(beanlist);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops bus events from touching this list and adapter once the activity is
        // gone.
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
