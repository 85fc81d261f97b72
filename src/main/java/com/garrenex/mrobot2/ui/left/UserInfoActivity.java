/*
 * Profile screen. init fills the avatar, the name with the user type, the nickname, mobile, region
 * and power count from AppDroid.getUserInfo. The Recommend row opens RecommendInfoActivity. When a
 * user_update event ends successfully, the nickname and phone labels are refreshed from the
 * event's parameters and the user_info event is run.
 */
package com.garrenex.mrobot2.ui.left;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import org.json.JSONObject;

/**
 * 显示用户个人信息的界面
 */
public class UserInfoActivity extends XBaseActivity {

    JSONObject user;
    @ViewInject(R.id.ivHead)
    private ImageView ivHead;

    @ViewInject(R.id.tvName)
    private TextView tvName;

    @ViewInject(R.id.tvNick)
    private TextView tvNick;

    @ViewInject(R.id.tvPhone)
    private TextView tvPhone;

    @ViewInject(R.id.tvCity)
    private TextView tvCity;

    @ViewInject(R.id.tvPower)
    private TextView tvPower;

    @ViewInject(R.id.Recommend)
    private TextView Recommend;

    @ViewInject(R.id.tvRecommend)
    private TextView tvRecommend;



    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_userinfo);
    }

    private AlertDialog dialog;

    @Override
    protected void init() {
        super.init();
        setUserInfo();
    }


    private void setUserInfo() {
        // Kept in the field. A null user leaves every label as the layout sets it.
        user = AppDroid.getUserInfo();

        if (user != null) {
            try {
                // The Avatar value is handed to HImageLoader together with the defaulthead
                // drawable.
                HImageLoader.displayImage(user.optString("Avatar"), ivHead,R.drawable.defaulthead);
                String nickname = user.optString("NickName");
                // Two lines: the nickname, then the stored user type as parsed by
                // Constants.parseUserType.
                tvName.setText(nickname + "\n" + Constants.parseUserType(Constants.getUserType()));
                tvNick.setText(user.optString("NickName"));
                tvPhone.setText(user.optString("Mobile"));
                tvCity.setText(user.optString("RegionName"));
                // optInt gives 0 when PowerCount is missing or not a number. Concatenating with an
                // empty string makes it text, because setText(int) would treat the number as a
                // resource id.
                tvPower.setText(user.optInt("PowerCount") + "");


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void dismissEd() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @OnClick({R.id.userinfo_row, R.id.Recommend})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.Recommend:
                RecommendInfoActivity.launch(this, RecommendInfoActivity.class);

                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.user_update:
                if (event.isSuccess()) {
                    // Parameter 0 is taken as the nickname and parameter 1 as the phone. Both are
                    // cast to String, so a parameter of another type throws ClassCastException.
                    String nickname = (String) event.getParamsAtIndex(0);
                    String phone = (String) event.getParamsAtIndex(1);//手机号
                    tvNick.setText(nickname);
                    tvPhone.setText(phone);
                    // After the labels are updated, the user_info event is run through evevnt_run.
                    runEvent(R.id.evevnt_run, R.id.user_info);
                    CustomToast.showRightToast(this, "修改成功");
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("修改失败"));
                }
                break;
        }
    }

}
