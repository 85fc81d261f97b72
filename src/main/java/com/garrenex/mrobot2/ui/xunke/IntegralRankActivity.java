/*
 * Shows a class's score ranking with a weekly tab and a history tab. initView builds a list
 * adapter whose rows show a medal image for the first three places and a number after that. It
 * then sends two integralRank requests with one shared body, type "1" and then "2": the first
 * result fills weekList and is shown, the second fills historyList. The two tab buttons swap which
 * list the adapter shows and set isWeek, which convert reads to pick the weekly or the total
 * score.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.IntegralRank;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.utils.Constants;

import java.util.List;

public class IntegralRankActivity extends BaseActivity {
    @BindView(R.id.recycle_rank)
    RecyclerView recycleRank;
    @BindView(R.id.btn_week)
    Button btnWeek;
    @BindView(R.id.btn_history)
    Button btnHistory;

    private List<IntegralRank> historyList;
    private List<IntegralRank> weekList;
    /**
     * Starts true because the weekly list is the one shown first; convert reads it for each row it
     * binds.
     */
    private boolean isWeek = true;
    private BaseQuickAdapter<IntegralRank, BaseViewHolder> adapter;
    private String classId;


    public static void startAction(Context mContext, String classId) {
        Intent intent = new Intent(mContext, IntegralRankActivity.class);
        intent.putExtra("classId", classId);
        mContext.startActivity(intent);
    }


    @Override
    protected int getLayoutResID() {
        return R.layout.activity_integral_rank;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        classId = getIntent().getStringExtra("classId");
        adapter = new BaseQuickAdapter<IntegralRank, BaseViewHolder>(R.layout.item_rank) {
            @Override
            protected void convert(BaseViewHolder helper, IntegralRank item) {
                // The layout position is the row index, so positions 0 to 2 (places 1 to 3) get a
                // medal, and the others show position + 1; row 3, for example, shows "4".
                int position = helper.getLayoutPosition();
                if (position == 0 || position == 1 || position == 2) {
                    helper.setVisible(R.id.tv_rank_num, false);
                    helper.setVisible(R.id.img_rank_num, true);
                    helper.setImageResource(R.id.img_rank_num, getImgRes(position));
                    helper.setTextColor(R.id.tv_rank_fen, Color.parseColor("#f55630"));

                } else {
                    helper.setVisible(R.id.tv_rank_num, true);
                    helper.setVisible(R.id.img_rank_num, false);
                    helper.setText(R.id.tv_rank_num, "" + (position + 1));
                    helper.setTextColor(R.id.tv_rank_fen, Color.parseColor("#f3911d"));
                }
                helper.setText(R.id.tv_rank_name, item.getStuName());
                // Scores get the "分" suffix. Which score is shown depends on isWeek at bind time,
                // so rows must be rebound with setNewData after it changes.
                helper.setText(R.id.tv_rank_fen, isWeek ? (item.getWeekScore() + "分") : (item.getTotalScore() + "分"));
            }
        };
        recycleRank.setLayoutManager(new LinearLayoutManager(this));
        recycleRank.setAdapter(adapter);
        adapter.setEmptyView(R.layout.empty_view, recycleRank);

        RequestBody body = new RequestBody();
        body.setClassId(classId);
        body.setType("1");
        body.setStuId(Constants.getUserId());
        // handleResult unwraps the response before onSuccess receives the list. Only this weekly
        // result updates the adapter, since the week tab is the first one shown.
        RequestUtilsXXW.createApi().integralRank(body).compose(RequestUtilsXXW.<List<IntegralRank>>handleResult())
                .subscribe(new CommonsSubscriber<List<IntegralRank>>() {
                    @Override
                    protected void onSuccess(List<IntegralRank> data) {
                        weekList = data;
                        adapter.setNewData(weekList);
                    }
                });
        // Results for type "2" are only stored in historyList and appear once the history button
        // is tapped.
        body.setType("2");
        RequestUtilsXXW.createApi().integralRank(body).compose(RequestUtilsXXW.<List<IntegralRank>>handleResult())
                .subscribe(new CommonsSubscriber<List<IntegralRank>>() {
                    @Override
                    protected void onSuccess(List<IntegralRank> data) {
                        historyList = data;
                    }
                });
    }

    /**
     * Maps rows 0, 1 and 2 to the three medal drawables and returns 0 for any other position;
     * convert only calls it for those three rows.
     */
    private int getImgRes(int position) {
        int imgRes = 0;
        switch (position) {
            case 0:
                imgRes = R.drawable.medal_1;
                break;
            case 1:
                imgRes = R.drawable.medal_2;
                break;
            case 2:
                imgRes = R.drawable.medal_3;
                break;
        }
        return imgRes;
    }


    @OnClick({R.id.img_back, R.id.btn_history, R.id.btn_week})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.btn_history:
                // isWeek is set before setNewData so the rebound rows show total scores.
                isWeek = false;
                adapter.setNewData(historyList);
                // The two tab backgrounds are set together as a pair here and in the week case
                // below.
                btnWeek.setBackgroundResource(R.drawable.btn_1_active);
                btnHistory.setBackgroundResource(R.drawable.btn_2);
                break;
            case R.id.btn_week:
                isWeek = true;
                adapter.setNewData(weekList);
                btnWeek.setBackgroundResource(R.drawable.btn_1);
                btnHistory.setBackgroundResource(R.drawable.btn_2_active);
                break;
        }
    }

}
