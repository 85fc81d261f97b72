package com.garrenex.mrobot2.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.cce.lib.annotations.ViewInject;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.GetTokenRunner;
import com.garrenex.mrobot2.httprunner.InitRunner;
import com.garrenex.mrobot2.httprunner.UserLoginRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.guide.introduce.Introduce1Activity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.SetSchBoxIdActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.PreferenceUtils;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.Set;

import org.json.JSONObject;

/**
 * 类描述:           启动界面
 */
public class LauncherActivity extends XBaseActivity {

    private static final String TAG = "LauncherActivity";

    private static final int MSG_SET_ALIAS = 1001;

    @ViewInject(R.id.img_welcome)
    private ImageView iv;
    private SPDBHelper spdbHelper;


    /**
     * JPush alias result. 0 is success. 6002 is a timeout and is retried after 60 s with the same
     * alias. Any other code is only logged.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;

                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    // 1000 * 60 = 60000 ms. The retry goes back through mHandler, so each timeout
                    // schedules one more attempt.
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };
    /**
     * Created on the UI thread, so alias calls, both the first one and the retries, run on the
     * main looper.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    JPushInterface.setAlias(getApplicationContext(), (String) msg.obj, mAliasCallback);
                    break;

                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        toolbarAttribute.setHasToolbar(false);
        super.onInitToolbarAttribute(toolbarAttribute);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mSwipeBackFinish=false;
        super.onCreate(savedInstanceState);
        mAutoMusic=false;
        setContentView(R.layout.activity_welcome);
        // The reply is handled under R.id.init in onEventRunEnd.
        pushEvent(new InitRunner());//初始化获取配置信息接口
        initJpush();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addAndroidEventListener in init().
        removeEventListener(R.id.login_back, this);
    }

    @Override
    protected void init() {
        super.init();


        // A tablet box needs exactly two values, school and box id; otherwise setup is opened
        // first. onActivityResult handles request code 1020 and replays the animation only on
        // success.
        if (AppDroid.isTabletBox(this)) {
            String[] schBosId = Constants.getSchIdAndBoxId();
            if (schBosId == null || schBosId.length != 2) {
                //设置学校
                SetSchBoxIdActivity.launchForResult(this);
            } else {
                AnimationEndJump();
            }
        } else {
            AnimationEndJump();
        }

        // Lets runEvent(R.id.login_back) reach this activity's onEventRunEnd.
        addAndroidEventListener(R.id.login_back, this);
    }

    /**
     * Fades the welcome image from 0.1 to full opacity over 1.5 s. Navigation starts only when the
     * animation ends.
     */
    private void AnimationEndJump() {
        //加载动画
        AlphaAnimation aa = new AlphaAnimation(0.1f, 1.0f);
        aa.setDuration(1500);
        iv.startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toProgram();
            }
        });
    }


    /**
     * Account, mobile, user type and saved password must all be non-empty, or the login screen
     * opens. With a valid token it logs in directly; otherwise it fetches a token first, and
     * get_atoken then logs in.
     */
    private void toProgram()//用已保存的账号自动登录
    {
        JSONObject user = AppDroid.getUserInfo();
        Log.i("user12","user----"+user);
        spdbHelper = new SPDBHelper();
        String password = spdbHelper.getString("user_password", "");
        String account = user == null ? null : user.optString("UserName");
        String mobile = user == null ? null : user.optString("Mobile");
        String userType = Constants.getUserType();

        if (user == null
                || TextUtils.isEmpty(account)
                || TextUtils.isEmpty(mobile)
                || TextUtils.isEmpty(userType)
                || TextUtils.isEmpty(password)) {
            selectLogin();
            return;
        }


        if (AppDroid.isAccessTokenValid()) {//登录凭证是否在有效期内
            pushEvent(new UserLoginRunner(account, mobile, password, userType));
        } else {
            pushEvent(new GetTokenRunner(account, mobile, password, userType));
        }
    }

    private void selectLogin() {
        AuthActivity.launch(this, AuthActivity.class);
        finish();
    }

    @Override
    public void onEventRunEnd(Event ev) {
        super.onEventRunEnd(ev);
        switch (ev.getEventCode()) {
            case R.id.get_atoken: {
                if (ev.isSuccess()) {
                    // Logs in with the same four parameters passed to the token request.
                    pushEvent(new UserLoginRunner((String) ev.getParamsAtIndex(0), (String) ev.getParamsAtIndex(1), (String) ev.getParamsAtIndex(2), (String) ev.getParamsAtIndex(3)));
                } else {
                    selectLogin();
                }
            }
            break;
            case R.id.init: {
                if (ev.isSuccess()) {
                    JSONObject js = (JSONObject) ev.getReturnParamsAtIndex(0);
                    JSONObject datas = js.optJSONObject("data");
                    if (datas == null) {
                        break;
                    }
                    // optInt gives 0 for missing keys; both flags are stored in the "Signed"
                    // preferences.
                    int IsShowReferrer = datas.optInt("IsShowReferrer");
                    int IsShowNotification = datas.optInt("IsShowNotification");

                    SharedPreferences sp = getSharedPreferences("Signed", Activity.MODE_PRIVATE);
                    sp.edit().putInt("IsShowReferrer", IsShowReferrer).commit();
                    sp.edit().putInt("IsShowNotification", IsShowNotification).commit();
                }
            }
            break;
            case R.id.login_back: {
                // This activity is finished only when the region name is not 全国.
                if (!Constants.getRegionName().equals("全国")) {
                    finish();
                }

            }
            break;

            case R.id.user_login: {
                if (ev.isSuccess()) {
                    if (Constants.getRegionName().equals("全国")) {//全国情况
                        AllRegionActivity.launchForResult(this, 1);

                        // The login_back handler finishes this activity only when the region name
                        // is not 全国.
                        runEvent(R.id.login_back);//finish() mLauncherActivity
                    } else {
                        // Defaults to false when unset. Once true, it is cleared before the
                        // introduction opens, so the introduction shows once each time it is set.
                        boolean isFrist = PreferenceUtils.getPrefBoolean(this, "isFrist_136", false);

                        if (isFrist) {
                            PreferenceUtils.setPrefBoolean(this, "isFrist_136", false);
                            launch(this, Introduce1Activity.class);
                            finish();
                        } else {
                            MainActivity.launch(this, MainActivity.class);
                            runEvent(R.id.login_back);//finish() mLauncherActivity
                        }
                    }

                } else {
                    selectLogin();
                }
                break;
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case SetSchBoxIdActivity.RECODE:
                if (resultCode == Activity.RESULT_OK && data.getBooleanExtra("success", false)) {
                    AnimationEndJump();
                } else {
                    Toast.makeText(this, "学校和机顶盒未设置", Toast.LENGTH_SHORT).show();
                    finish();
                }
                break;
        }
    }

    private void initJpush() {
        String userId = Constants.getUserId();
        if (!TextUtils.isEmpty(userId)) {
            // For example, "ab-12-cd" becomes "ab12cd". An empty user id sets no alias.
            String alias = userId.replaceAll("-", "");//去除“-”
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
            Log.i(TAG,"alias:" + alias);
        }
    }
}
