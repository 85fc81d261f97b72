/*
 * Shows the word-advance home screen, filled from a game list that is requested for the current
 * app id and user id each time the screen resumes. The first game in the response sets the
 * progress circle's stage count and latest stage, the title and the reward count, and it is kept
 * as the bean that the begin button passes on. Taps on begin, search and review-word open their
 * screens only when netWorkAble() reports a connection, and the back icon closes the screen.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jaeger.library.StatusBarUtil;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.AdvanceMainBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.left.NewWordActivity2;
import com.garrenex.mrobot2.ui.word.SearchWordActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.weight.AdvanceProgressCricle;

import java.util.List;

public class AdvanceMainActivity extends BaseActivity {

    @BindView(R.id.img_top_bg)
    ImageView imgTopBg;
    @BindView(R.id.img_begin)
    AdvanceProgressCricle imgBegin;
    @BindView(R.id.tv_star_num)
    TextView tvStarNum;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.cl)
    ConstraintLayout cl;
    private List<AdvanceMainBean> advanceMainBeen;
    private AdvanceMainBean bean;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_advance_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        StatusBarUtil.setColor(this, getIntColor(R.color.advance_blue), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RequestBody requesetBody = new RequestBody();
        requesetBody.setAppId(AppDroid.getAPPID());
        requesetBody.setStuTeaId(Constants.getUserId());
        RequestUtilsXXW.createApi().findGames(requesetBody).compose(RequestUtilsXXW.<List<AdvanceMainBean>>handleResult())
                .subscribe(new CommonsSubscriberXXW<List<AdvanceMainBean>>() {
                    @Override
                    protected void onSuccess(List<AdvanceMainBean> advanceMain) {
                        advanceMainBeen = advanceMain;
                        // Only the first game of the list is used. An empty response would make
                        // get(0) throw.
                        bean = advanceMain.get(0);
                        imgBegin.setLevelInfo(bean.getStagesCount(), bean.getLatestStage());
                        tvTitle.setText(bean.getName());
                        tvStarNum.setText(bean.getReward() + "");
                    }
                });
    }

    @OnClick({R.id.img_review_word, R.id.img_back, R.id.img_begin, R.id.img_search, R.id.img_ci, R.id.img_task})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_begin:
                if (netWorkAble()) {
                    // bean comes from the most recent successful response. Before any response has
                    // arrived it is still null when this tap is handled.
                    AdvancePathActivity.startAction(this, bean);
                }
                break;
            case R.id.img_task:
                break;
            case R.id.img_search:
                if (netWorkAble())
                    startActivity(new Intent(this, SearchWordActivity.class));
                break;
            case R.id.img_ci:
                showToast("程序大大正在拼命制作中，敬请期待！");
                break;
            case R.id.img_review_word:
                if (netWorkAble())
                    startActivity(new Intent(this, NewWordActivity2.class));
                break;
        }
    }
}
