/*
 * Lets the user pick an eye-rest interval, in minutes, from five fixed choices. The stored value
 * under Constant.MY_EYE_TIME marks the current choice. Tapping a row saves the minutes to
 * preferences, passes them to AppDroid.setSelectTime, and closes the screen.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class EyeSettingActivity extends BaseActivity {


    @BindView(R.id.recycle_eye)
    RecyclerView recycleEye;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_eye_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        int userTime =  PreferenceUtils.getPrefInt(this,Constant.MY_EYE_TIME,0);
        // A stored value of 0 means no choice was saved yet, so 30 minutes counts as the default
        // and the second row is marked. A stored value that matches no row leaves every row
        // unmarked.
        if (userTime==0){
            userTime = 30;
        }

        List<EyeTime> timeList = new ArrayList<>();
        timeList.add(new EyeTime("15分钟",15));
        timeList.add(new EyeTime("30分钟",30));
        timeList.add(new EyeTime("1小时",60));
        timeList.add(new EyeTime("2小时",120));
        timeList.add(new EyeTime("3小时",180));
        for (EyeTime bean : timeList) {
            if (bean.selectTime==userTime) {
                bean.setSelect(true);
            }
        }
        BaseQuickAdapter<EyeTime, BaseViewHolder> quickAdapter = new BaseQuickAdapter<EyeTime, BaseViewHolder>(R.layout.item_eye_time) {
            @Override
            protected void convert(BaseViewHolder helper, EyeTime item) {
                helper.setText(R.id.tv_time,item.selectStr);
                helper.setVisible(R.id.img_select,item.isSelect());
                // The listener is set on each bind and captures that row's item, so a tap always
                // acts on the row being shown.
                helper.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preference is written before the selection flags change, so the next
                        // visit marks this row even though the screen closes right away.
                        PreferenceUtils.setPrefInt(EyeSettingActivity.this,Constant.MY_EYE_TIME,item.selectTime);
                        for (EyeTime bean : getData()) {
                            bean.setSelect(false);
                        }
                        item.setSelect(true);
                        notifyDataSetChanged();
                        AppDroid.getInstance().setSelectTime(item.selectTime);
                        finish();
                    }
                });
            }
        };
        recycleEye.setLayoutManager(new LinearLayoutManager(this));
        recycleEye.setAdapter(quickAdapter);
        quickAdapter.setNewData(timeList);
    }

    @OnClick(R.id.img_back)
    public void onViewClicked() {
        finish();
    }
}
