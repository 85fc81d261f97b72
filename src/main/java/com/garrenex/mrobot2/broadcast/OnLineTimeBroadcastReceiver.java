/*
 * Reports how long the app was in use when the user presses Home or the screen turns off. A start
 * time in milliseconds, stored under Constant.TIME_KEY and TIME_KEY_NAME, becomes elapsed seconds.
 * Those seconds are sent with device details through recordUserOnlineTime on an IO thread. The
 * stored time is reset to 0 only when CommonsSubscriberXXW delivers a "0000" result to onSuccess,
 * so the same interval is not sent twice.
 */
package com.garrenex.mrobot2.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.common.net.ResponseXXW;
import com.garrenex.mrobot2.utils.Constants;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 *
 * @Desc 按home 键或锁屏时 发送统计学习时间
 */
public class OnLineTimeBroadcastReceiver extends BroadcastReceiver {
    String SYSTEM_REASON = "reason";
    String SYSTEM_HOME_KEY = "homekey";//home key
    String SYSTEM_HOME_KEY_LONG = "recentapps";//long home key

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons; only the "homekey" reason or a
        // screen-off counts as leaving the app.
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS) || action.equals(Intent.ACTION_SCREEN_OFF)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)|| action.equals(Intent.ACTION_SCREEN_OFF)) {
                //表示按了home 或锁屏
                long timeSeconds = System.currentTimeMillis();
                final SharedPreferences share = context.getSharedPreferences(Constant.TIME_KEY, Context.MODE_PRIVATE);
                long timeMillions = share.getLong(Constant.TIME_KEY_NAME, 0);

                // A stored 0 means no start time is pending, so nothing is sent and stopEyeTime is
                // not called.
                if (timeMillions != 0) {
                    // Example: stored 1,000,000 ms and now 1,090,500 ms give 90,500 ms, which
                    // integer division turns into 90 seconds.
                    final int timeInt = (int) ((timeSeconds - timeMillions) / 1000);
                    // Only intervals from 1 to 14,399 seconds (under four hours) are reported;
                    // others are dropped, but the stored start time is kept.
                    if (timeInt > 0 && timeInt < 4 * 60 * 60) {
                        RequestBody requestBody = new RequestBody();
                        requestBody.setAppId(AppDroid.getAPPID());
                        requestBody.setUserId(Constants.getUserId());
                        requestBody.setTerminalType("android");
                        requestBody.setOnlineTime(timeInt + "");
                        requestBody.setMobileVersion(Build.VERSION.RELEASE + "");
                        requestBody.setSysVersion("1.4.7.3");
                        requestBody.setMobileModel(Build.MODEL + "");
                        //可以得到手机制造商的名字 比如HUAWEI SAMSUNG 等
                        requestBody.setMobileManufacturers(Build.MANUFACTURER + "");

                        RequestUtilsXXW
                                .createApi()
                                .recordUserOnlineTime(requestBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CommonsSubscriberXXW<ResponseXXW<String>>() {
                                    @Override
                                    protected void onSuccess(ResponseXXW<String> o) {
                                        Log.i("recordUserOnlineTime", o.getReturnInfo()+"timeis:"+timeInt);
                                        // The reset happens only on success; after a failed
                                        // request the old start time stays, so the next Home press
                                        // or screen-off measures from it again.
                                        share.edit().putLong(Constant.TIME_KEY_NAME, 0).commit();
                                    }
                                });

                    }
                    // Runs whenever a start time was stored, whether or not the interval was in
                    // range, and does not wait for the request to finish.
                    AppDroid.getInstance().stopEyeTime();
                }
            } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                //表示长按home键,显示最近使用的程序列表

            }
        }
    }
}
