/*
 * Shows a word-game stage map made of a reversed vertical list of big stages, each holding its own
 * reversed list of small stages, above digit-image counters for stars earned and words finished.
 * initView reads the AdvanceMainBean passed by startAction and derives the current stage and the
 * stage that carries the avatar. getData then fetches StagesInfo and hands it to initTopInfo and
 * initRecycle. A RefreshPathView event on RxBus re-fetches the game list, recomputes the same
 * indices and calls getData again, which rebuilds both the counters and the adapters. bean,
 * bigIndex, smallIndex and showHeadIndex are shared with the outer adapter, PathAdapter and their
 * click handlers, so they are set before getData's result is bound.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.AdvanceMainBean;
import com.garrenex.mrobot2.bean.RefreshPathView;
import com.garrenex.mrobot2.bean.StagesInfo;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.weight.CommonDialog;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AdvancePathActivity extends BaseActivity {

    @BindView(R.id.recycle_path)
    RecyclerView recyclePath;
    @BindView(R.id.ll_star)
    LinearLayout llStar;
    @BindView(R.id.ll_danci)
    LinearLayout llDanci;
    /**
     * Same object as this; getLlNum uses it to build ImageViews from inside the inner adapter
     * class.
     */
    private AdvancePathActivity context;
    private AdvanceMainBean bean;
    /**
     * Big stages from the latest StagesInfo; the lock dialog and the stage click handler walk it
     * to count stages and look up rewards.
     */
    private List<StagesInfo.BigStagesListBean> bigStagesList;
    private BaseQuickAdapter<StagesInfo.BigStagesListBean, BaseViewHolder> bigAdapter;
    /**
     * Zero-based position, in the outer adapter, of the big stage the user is in.
     */
    private int bigIndex;
    /**
     * Index number of the current small stage; a latestStage of 0 from the server is treated as
     * stage 1.
     */
    private int smallIndex;
    /**
     * Avatar URL of the logged-in user, which Glide loads into the head marker.
     */
    private String headStr;
    /**
     * Index number of the small stage that shows the avatar marker.
     */
    private int showHeadIndex;
    /**
     * Kept so that onDestroy can stop receiving RefreshPathView events.
     */
    private Subscription refreshSubscription;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_path;
    }

    /**
     * Stores the bean as a Serializable extra under "bean", the key that initView reads back.
     */
    public static void startAction(Context context, AdvanceMainBean bean) {
        Intent intent = new Intent(context, AdvancePathActivity.class);
        intent.putExtra("bean", bean);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        try {
            headStr = AppDroid.getUserInfo().optString("Avatar");
            StatusBarUtil.setTransparent(this);
            bean = (AdvanceMainBean) getIntent().getSerializableExtra("bean");
            context = this;
            if (bean == null) {
                showToast("参数有误，请重试");
                finish();
            }
            // Example: a latestStage of 0 gives smallIndex 1, and a bigType of "3" gives bigIndex
            // 2.
            smallIndex = bean.getLatestStage() == 0 ? 1 : bean.getLatestStage();
            bigIndex = Integer.parseInt(bean.getBigType()) - 1;
            // The avatar sits on the current stage when its index ends in 7 or 0, and on the
            // following stage otherwise. So 27 and 30 keep the same value, while 23 gives 24 and 1
            // gives 2. PathAdapter.convert relies on this rule to choose between img_head_now and
            // img_head.
            if (smallIndex % 10 == 7 || smallIndex % 10 == 0) {
                showHeadIndex = smallIndex;
            } else {
                showHeadIndex = smallIndex + 1;
            }
            getData();
            // Events are observed on the main thread, and each one starts a fresh findGames
            // request for this user and app.
            refreshSubscription = RxBus.getDefault().toObservable(RefreshPathView.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new EventSubscriber<RefreshPathView>() {
                        @Override
                        public void onNextDo(RefreshPathView refreshPathView) {
                            RequestBody requestBody = new RequestBody();
                            requestBody.setAppId(AppDroid.getAPPID());
                            requestBody.setStuTeaId(Constants.getUserId());
                            RequestUtilsXXW.createApi().findGames(requestBody)
                                    .compose(RequestUtilsXXW.handleResult())
                                    .subscribe(new CommonsSubscriberXXW<List<AdvanceMainBean>>() {
                                        @Override
                                        protected void onSuccess(List<AdvanceMainBean> advanceMain) {
                                            // Only the first game in the returned list is used,
                                            // and the derivation below repeats the one in
                                            // initView, so a refresh places the current stage and
                                            // the avatar the same way.
                                            bean = advanceMain.get(0);
                                            smallIndex = bean.getLatestStage() == 0 ? 1 : bean.getLatestStage();
                                            bigIndex = Integer.parseInt(bean.getBigType()) - 1;
                                            if (smallIndex % 10 == 7 || smallIndex % 10 == 0) {
                                                showHeadIndex = smallIndex;
                                            } else {
                                                showHeadIndex = smallIndex + 1;
                                            }
                                            getData();
                                        }
                                    });
                        }
                    });
        } catch (Exception e) {

        }

    }

    /**
     * Requests stage data for the current user and the bean's game. On success the counters are
     * redrawn first, and then a new outer adapter replaces the old one.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setStuTeaId(Constants.getUserId());
        requestBody.setGameId(bean.getGameId());
        RequestUtilsXXW.createApi().findStagesInfo(requestBody)
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriberXXW<StagesInfo>() {
                    @Override
                    protected void onSuccess(StagesInfo stagesInfo) {
                        initTopInfo(stagesInfo);
                        initRecycle(stagesInfo);
                    }
                });
    }

    /**
     * Draws stars received and the star total into llStar, and words finished and the word total
     * into llDanci. Each character becomes one digit image, with a divider image between the two
     * numbers. Both layouts are emptied first so that a refresh does not append a second copy.
     * Each character goes through Integer.parseInt, so a non-digit throws NumberFormatException.
     */
    private void initTopInfo(StagesInfo stagesInfo) {
        llDanci.removeAllViews();
        llStar.removeAllViews();

        String recevedReward = stagesInfo.getRecevedReward();
        for (int i = 0; i < recevedReward.length(); i++) {
            ImageView imageView = new ImageView(this);
            // Every header digit uses NumberImageUtils style 2; for example "125" becomes three
            // images, for 1, 2 and 5.
            imageView.setImageBitmap(NumberImageUtils.getNumber(this, 2, Integer.parseInt("" + recevedReward.charAt(i))));
            llStar.addView(imageView);
        }
        ImageView fenShuXian1 = new ImageView(this);
        fenShuXian1.setImageResource(R.drawable.number_top_fenge);
        llStar.addView(fenShuXian1);
        String sumReward = stagesInfo.getSumReward();
        for (int i = 0; i < sumReward.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(NumberImageUtils.getNumber(this, 2, Integer.parseInt("" + sumReward.charAt(i))));
            llStar.addView(imageView);
        }

        String finshedVocabularyCount = stagesInfo.getFinshedVocabularyCount();
        for (int i = 0; i < finshedVocabularyCount.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(NumberImageUtils.getNumber(this, 2, Integer.parseInt("" + finshedVocabularyCount.charAt(i))));
            llDanci.addView(imageView);
        }
        ImageView fenShuXian2 = new ImageView(this);
        fenShuXian2.setImageResource(R.drawable.number_top_fenge);
        llDanci.addView(fenShuXian2);
        String sumVocabularyCount = stagesInfo.getSumVocabularyCount();
        for (int i = 0; i < sumVocabularyCount.length(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageBitmap(NumberImageUtils.getNumber(this, 2, Integer.parseInt("" + sumVocabularyCount.charAt(i))));
            llDanci.addView(imageView);
        }
    }

    private void initRecycle(StagesInfo stagesInfo) {
        bigStagesList = stagesInfo.getBigStagesList();
        // Each big-stage row creates a fresh PathAdapter, so the inner lists hold no state of
        // their own and all read the activity's indices.
        bigAdapter = new BaseQuickAdapter<StagesInfo.BigStagesListBean, BaseViewHolder>(R.layout.item_big_level) {
            @Override
            protected void convert(final BaseViewHolder helper, StagesInfo.BigStagesListBean item) {
                final PathAdapter smallAdapter = new PathAdapter();
                RecyclerView recyclerView = helper.getView(R.id.recycle_small_level);
                // With reverseLayout set to true, the first small stage appears at the bottom, so
                // the path reads upward.
                recyclerView.setLayoutManager(new LinearLayoutManager(AdvancePathActivity.this, LinearLayoutManager.VERTICAL, true));
                recyclerView.setAdapter(smallAdapter);
                smallAdapter.setNewData(item.getSmallStagesList());
                // Only the row of the user's big stage scrolls its inner list, to the position
                // given by the bean's bigTypeSort.
                if (helper.getLayoutPosition() == bigIndex) {
                    recyclerView.smoothScrollToPosition(bean.getBigTypeSort());
                }
                // A big stage is open only when isOpenBox is exactly "1"; any other value,
                // including null, shows the lock overlay.
                if ("1".equals(item.getIsOpenBox())) {
                    helper.setVisible(R.id.cl_lock_view, false);
                } else {
                    helper.setVisible(R.id.cl_lock_view, true);
                    // Even a null listener makes the overlay clickable, so it consumes taps that
                    // would otherwise reach the stage items beneath it.
                    helper.getView(R.id.cl_lock_view).setOnClickListener(null);
                    helper.getView(R.id.img_lock).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The required stars are two thirds, rounded up, of the maximum of
                            // three stars per small stage across every big stage before this row.
                            // Example: two earlier big stages of 10 small stages each give 60, and
                            // ceil(60 / 3.0 * 2.0) is 40.
                            int countStar = 0;
                            for (int i = 0; i < helper.getLayoutPosition(); i++) {
                                countStar += bigStagesList.get(i).getSmallStagesList().size() * 3;
                            }
                            countStar = (int) Math.ceil(countStar / 3.0 * 2.0);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);
                            String contenStr = "解锁需要" + countStar + "颗星星";
                            SpannableString spannableString = new SpannableString(contenStr);
                            // The prefix "解锁需要" is 4 characters long and the suffix "颗星星" is 3, so
                            // the span from 4 to length minus 3 colors exactly the star count red.
                            spannableString.setSpan(span, 4, contenStr.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            CommonDialog dialog = new CommonDialog(AdvancePathActivity.this, "提示", spannableString);
                            dialog.show();
                        }
                    });
                }
            }
        };
        // The outer list is also reversed, so the first big stage is at the bottom, and the
        // footer, added last, ends up at the top.
        recyclePath.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        recyclePath.setAdapter(bigAdapter);
        bigAdapter.setNewData(bigStagesList);

        View footview = LayoutInflater.from(this).inflate(R.layout.empty_footer_view_2, null);
        bigAdapter.addFooterView(footview);
        // bigIndex counts from the first big stage; the footer comes after every data row, so it
        // does not shift this position.
        recyclePath.smoothScrollToPosition(bigIndex);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }

    /**
     * Binds the small stages of one big stage, picking the item layout from the last digit of each
     * stage's index, so each of the ten slots in a group of ten has its own layout.
     */
    class PathAdapter extends BaseQuickAdapter<StagesInfo.BigStagesListBean.SmallStagesListBean, BaseViewHolder> {

        public PathAdapter() {
            super(null);
            setMultiTypeDelegate(new MultiTypeDelegate<StagesInfo.BigStagesListBean.SmallStagesListBean>() {
                @Override
                protected int getItemType(StagesInfo.BigStagesListBean.SmallStagesListBean smallStagesListBean) {
                    // Example: index 13 maps to type 3 and item_level_3, and index 20 maps to type
                    // 0 and item_level_10.
                    return smallStagesListBean.getIndexNum() % 10;
                }
            });
            getMultiTypeDelegate().registerItemType(1, R.layout.item_level_1)
                    .registerItemType(2, R.layout.item_level_2)
                    .registerItemType(3, R.layout.item_level_3)
                    .registerItemType(4, R.layout.item_level_4)
                    .registerItemType(5, R.layout.item_level_5)
                    .registerItemType(6, R.layout.item_level_6)
                    .registerItemType(7, R.layout.item_level_7)
                    .registerItemType(8, R.layout.item_level_8)
                    .registerItemType(9, R.layout.item_level_9)
                    .registerItemType(0, R.layout.item_level_10);
        }

        @Override
        protected void convert(final BaseViewHolder helper, final StagesInfo.BigStagesListBean.SmallStagesListBean item) {
            // There are three avatar cases. A head stage ending in 7 or 0 that is also the current
            // stage uses img_head_now. Any other head stage uses img_head. Every other stage hides
            // both views.
            int levelIndex = item.getIndexNum();
            if (levelIndex == showHeadIndex) {
                if (showHeadIndex % 10 == 7 || showHeadIndex % 10 == 0) {
                    if (showHeadIndex == smallIndex) {
                        helper.setVisible(R.id.img_head, false);
                        helper.setVisible(R.id.img_head_now, true);
                        // Glide loads are skipped when convert runs off the main thread.
                        if (Util.isOnMainThread()) {
                            Glide.with(getApplicationContext())
                                    .load(headStr)
                                    .placeholder(R.drawable.cive_x)
                                    .into((ImageView) helper.getView(R.id.img_head_now));
                        }
                    } else {
                        helper.setVisible(R.id.img_head, true);
                        helper.setVisible(R.id.img_head_now, false);
                        if (Util.isOnMainThread()) {
                            Glide.with(getApplicationContext())
                                    .load(headStr)
                                    .placeholder(R.drawable.cive_x)
                                    .into((ImageView) helper.getView(R.id.img_head));
                        }
                    }
                } else {
                    helper.setVisible(R.id.img_head, true);
                    if (Util.isOnMainThread()) {
                        Glide.with(getApplicationContext())
                                .load(headStr)
                                .placeholder(R.drawable.cive_x)
                                .into((ImageView) helper.getView(R.id.img_head));
                    }
                }
            } else {
                // Before hiding each avatar view, the null checks skip it when the item layout has
                // no view of that id.
                View viewById = helper.getView(R.id.img_head_now);
                View headview = helper.getView(R.id.img_head);
                if (headview != null) {
                    helper.setVisible(R.id.img_head, false);
                }
                if (viewById != null) {
                    helper.setVisible(R.id.img_head_now, false);
                }
            }
            int starNum = item.getReward();
            ImageView advanceImg = helper.getView(R.id.img_level_num);
            LinearLayout ll_level_num = helper.getView(R.id.ll_level_num);
            // The current stage gets the animated marker, style-0 digits and the "currentstate"
            // star image. A stage with earned stars shows the unlock image with style-3 digits. A
            // stage with no stars shows the lock image with style-1 digits and hides the star
            // image.
            if (levelIndex == smallIndex) {
                advanceImg.setImageResource(R.drawable.animlist_advance_index);
                // Casts the drawable to AnimationDrawable and starts its frame animation.
                AnimationDrawable animationDrawable = (AnimationDrawable) advanceImg.getDrawable();
                animationDrawable.start();
                getLlNum(levelIndex, ll_level_num, 0);
                helper.setVisible(R.id.img_star_num, true);
                helper.setImageResource(R.id.img_star_num, getStarImage(true, starNum));
            } else {
                if (starNum > 0) {
                    advanceImg.setImageResource(R.drawable.unlock);
                    getLlNum(levelIndex, ll_level_num, 3);
                    helper.setVisible(R.id.img_star_num, true);
                    helper.setImageResource(R.id.img_star_num, getStarImage(false, starNum));
                } else {
                    advanceImg.setImageResource(R.drawable.lock);
                    getLlNum(levelIndex, ll_level_num, 1);
                    helper.setVisible(R.id.img_star_num, false);
                }
            }

            helper.getView(R.id.unit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position within this big stage's inner list, used below to flag whether the
                    // tapped stage is its last one.
                    int index = helper.getLayoutPosition();
                    int dex = 0;
                    // dex becomes 1 when the current stage already has stars, which opens the next
                    // stage as well. Example: smallIndex 12 with a reward of 2 allows stages up to
                    // 13, while a reward of 0 allows only up to 12. When latestStage is 0, dex
                    // stays 0 and only stage 1 is open.
                    if (bean.getLatestStage() != 0) {
                        //判断当前关卡的得星情况
                        for (StagesInfo.BigStagesListBean bigStagesListBean : bigStagesList) {
                            for (StagesInfo.BigStagesListBean.SmallStagesListBean smallStagesListBean : bigStagesListBean.getSmallStagesList()) {
                                if (smallStagesListBean.getIndexNum() == smallIndex) {
                                    if (smallStagesListBean.getReward() > 0) {
                                        dex = 1;
                                    } else {
                                        dex = 0;
                                    }
                                    break;
                                }
                            }
                        }
                    }

                    if (item.getIndexNum() > smallIndex + dex) {
                        CommonDialog dialog = new CommonDialog(AdvancePathActivity.this, "提示", "前面关卡还未完成");
                        dialog.show();
                    } else {
                        // Without a network connection the tap does nothing, and isLastLevel keeps
                        // its previous value.
                        if (netWorkAble()) {
                            AdvancePreviewActivity.startAction(AdvancePathActivity.this, item);
                            if (index == PathAdapter.this.getData().size() - 1) {
                                Constants.isLastLevel = true;
                            } else {
                                Constants.isLastLevel = false;
                            }
                        }
                    }
                }
            });
        }

        /**
         * Clears the container, because the item views are reused, then draws each decimal digit
         * of levelIndex as an image in style i, with a 5 px margin on each side. Example: 23 gives
         * two images, for 2 and 3.
         */
        private void getLlNum(int levelIndex, LinearLayout ll_level_num, int i) {
            ll_level_num.removeAllViews();
            for (int j = 0; j < ("" + levelIndex).length(); j++) {
                ImageView imageView = new ImageView(context);
                imageView.setImageBitmap(NumberImageUtils.getNumber(context, i, Integer.parseInt("" + ("" + levelIndex).charAt(j))));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = 5;
                layoutParams.rightMargin = 5;
                ll_level_num.addView(imageView, layoutParams);
            }
        }

        /**
         * Maps a count of 0 to 3 stars to a drawable, using the "currentstate" variant for the
         * current stage; any other count falls back to the zero-star image.
         */
        int getStarImage(boolean isIndex, int Num) {
            int image = 0;
            switch (Num) {
                case 0:
                    if (isIndex) {
                        image = R.drawable.star_0_currentstate;
                    } else {
                        image = R.drawable.star_0;
                    }
                    break;
                case 1:
                    if (isIndex) {
                        image = R.drawable.star_1_currentstate;
                    } else {
                        image = R.drawable.star_1;
                    }
                    break;
                case 2:
                    if (isIndex) {
                        image = R.drawable.star_2_currentstate;
                    } else {
                        image = R.drawable.star_2;
                    }
                    break;
                case 3:
                    if (isIndex) {
                        image = R.drawable.star_3_currentstate;
                    } else {
                        image = R.drawable.star_3;
                    }
                    break;
                default:
                    if (isIndex) {
                        image = R.drawable.star_0_currentstate;
                    } else {
                        image = R.drawable.star_0;
                    }
                    break;
            }
            return image;
        }
    }

    /**
     * Unsubscribing stops refresh events from reaching this activity after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (refreshSubscription != null && !refreshSubscription.isUnsubscribed()) {
            refreshSubscription.unsubscribe();
        }
        super.onDestroy();
    }

}
