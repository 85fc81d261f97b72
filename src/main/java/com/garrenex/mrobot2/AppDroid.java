/*
 * Application-wide state and startup for the app, run as the delegate that SampleApplication hands
 * to Tinker. The constructor stores the Application as a static context. onCreate then starts the
 * local DRM server, reads the density, the St string and the screen size into static fields, and
 * initializes the share, analytics, push and crash-report SDKs. Static helpers build on that
 * state: the session token, its expiry and the user JSON are kept through SPDBHelper and cached in
 * the instance, and getParms joins them into a request query string. A separate Timer opens an
 * eye-rest screen at a repeating interval in minutes that is kept in preferences.
 */
package com.garrenex.mrobot2;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.cce.lib.framework.CrashHandler;
import com.cce.lib.utils.SystemUtils;
import com.meituan.android.walle.WalleChannelReader;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.ui.main.fragment.viewholder.ViewHolderIndex;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.PreferenceUtils;
import com.garrenex.mrobot2.utils.SPDBHelper;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class AppDroid extends DefaultApplicationLike {
    private static final String TAG = AppDroid.class.getSimpleName();
    /**
     * Screen size in pixels, filled in onCreate; both read 0 before that.
     */
    private static int mScreenHeight, mScreenWidth;
    /**
     * Application context, set in the constructor so static helpers can use it before onCreate
     * runs.
     */
    public static Context smContext;
    private Context mContext;
    private String userId;
    private String accessToken;
    /**
     * Assigned in onCreate; static methods that dereference it, such as getAccessToken, getUserId
     * and setAccessToken, need onCreate to have run first.
     */
    private static AppDroid instance;
    private Handler sMainThreadHandler;
    private Map<String, Object> userInfo;
    /**
     * Created lazily by startDRMServer, reused when it is started again, and stopped in
     * onTerminate.
     */
    private DRMServer drmServer;
    /**
     * Set only after a successful start, so it stays 0 if the server never started.
     */
    private int drmServerPort;

    public AppDroid(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
        mContext = application;
        smContext = application;
    }

    public static AppDroid getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before instance is assigned; startDRMServer uses only this object's own fields and
        // mContext, not getInstance.
        startDRMServer();
        instance = this;
        CrashHandler.getInstance().init(mContext);
        // per_dp is read as a pixel size and used everywhere as a dp-to-pixel multiplier; for
        // example, 3 makes dipToPixel(160) return 480.
        sDensity = mContext.getResources().getDimensionPixelSize(R.dimen.per_dp);
        ST = mContext.getResources().getString(R.string.st);
        sMainThreadHandler = new Handler();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        //友盟分享SDK初始化
        UMShareAPI.get(mContext);
        // This channel is read by Walle from the APK and is the one analytics records;
        // getChannelName below reads manifest meta-data instead and is only logged.
        String channel = WalleChannelReader.getChannel(mContext);
        Log.e("umeng", "渠道号是: " + channel);
        //友盟统计
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(mContext,
                mContext.getString(R.string.umeng_appkey), channel));

        PlatformConfig.setQQZone(mContext.getString(R.string.QQ_APPID), mContext.getString(R.string.QQ_APPKEY));
        PlatformConfig.setWeixin(mContext.getString(R.string.WX_APPID), mContext.getString(R.string.WX_APPSECRET));

        Log.i(TAG, "onCreate: "+getChannelName(mContext));
        JPushInterface.setDebugMode(false); 	//Set debug mode，If do not call this API, the default is off.
        JPushInterface.init(mContext);     		//JPush initialization。
        //腾讯的bug搜集系统
        if("com.garrenex.mrobot2.primaryschool".equals(mContext.getPackageName()))
            Bugly.init(mContext, "YOUR_BUGLY_APP_ID_PRIMARY", false);
        else
            Bugly.init(mContext, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * Runs when the base context is attached, before onCreate, so MultiDex and Tinker are
     * installed before any SDK setup there.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // you must install multiDex whatever tinker is installed!
        MultiDex.install(base);
        // 安装tinker
        Beta.installTinker(this);
    }

    /**
     * Both are set in onCreate; dipToPixel may fill sDensity earlier.
     */
    public static String ST;
    public static int sDensity;

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callbacks) {
        getApplication().registerActivityLifecycleCallbacks(callbacks);
    }

    /**
     * Returns false for any context.
     */
    public static boolean isTabletBox(Context cxt) {
        return false;
    }

    public static int getScreenWidth() {
        return mScreenWidth;
    }

    /**
     * Example: screen width 1080, sDensity 3, minDefWidth 160 and aspectRatio 4/3 give width
     * max(540, 480) = 540 and height 720. On a tablet, if that height exceeds the screen height
     * minus 160dp, height is clamped to that value and width is recomputed as height /
     * aspectRatio, so the ratio is kept. Only the width is returned.
     */
    public static int getCoverWidth(int minDefWidth, float aspectRatio) {
        int width = getScreenWidth() / 2;
        width = Math.max(width, sDensity * minDefWidth);
        int height = (int) (width * aspectRatio);
        // 平板的情况下调整尺寸
        if (SystemUtils.isTablet(smContext)) {
            if (height > (getScreenHeight() - SystemUtils.dipToPixel(smContext, 160))) {
                height = getScreenHeight() - SystemUtils.dipToPixel(smContext, 160);
                width = (int) (height / aspectRatio);
            }
        }
        return width;
    }

    /**
     * Same as getCoverWidth with height = width * 4/3.
     */
    public static int getCoverWidht(int minDefWidth) {
        return getCoverWidth(minDefWidth, 4.0f / 3.0f);
    }

    public static int getScreenHeight() {
        return mScreenHeight;
    }

    /**
     * Loads the multiplier through smContext when onCreate has not set it yet; the result is nDip
     * times that multiplier.
     */
    public static int dipToPixel(int nDip) {
        if (sDensity == 0) {
            sDensity = smContext.getResources().getDimensionPixelSize(R.dimen.per_dp);
        }
        return sDensity * nDip;
    }

    /**
     * Serves the cached token and reloads it from storage only while the cache is null or empty;
     * after loginOut empties it, each call reads storage again.
     */
    public static String getAccessToken() {
        if (TextUtils.isEmpty(instance.accessToken)) {
            instance.accessToken = new SPDBHelper().getString("access_token", "");
        }
        return instance.accessToken;
    }

    /**
     * Valid when a token is stored and fewer than expires_in seconds have passed since
     * expires_mark. For example, mark 1000, expires_in 3600 and now 4000 s give 3000 < 3600, so it
     * is valid. After loginOut stores an empty token, it is invalid.
     */
    public static boolean isAccessTokenValid() {
        SPDBHelper spdbHelper = new SPDBHelper();
        String accessToken = spdbHelper.getString("access_token", "");
        long expires_in = spdbHelper.getLong("expires_in", 0);
        long expries_mark = spdbHelper.getLong("expires_mark", 0);
        return !TextUtils.isEmpty(accessToken) && ((System.currentTimeMillis() / 1000) - expries_mark) < expires_in;
    }

    /**
     * Times are in seconds: expires_mark is now / 1000, so isAccessTokenValid can compare the
     * elapsed time with expires_in.
     */
    public static void setAccessToken(String accessToken, long expires_in) {
        SPDBHelper spdbHelper = new SPDBHelper();
        spdbHelper.putString("access_token", accessToken);
        spdbHelper.putLong("expires_in", expires_in);
        spdbHelper.putLong("expires_mark", System.currentTimeMillis() / 1000);
        instance.accessToken = accessToken;
    }

    /**
     * Cached after the first lookup. Stored JSON without UserId makes optString return the empty
     * string, which is cached too; null is returned only while no user info is stored.
     */
    public static String getUserId() {
        if (instance.userId == null) {
            JSONObject user = getUserInfo();
            if (user != null) {
                instance.userId = user.optString("UserId");
            }
        }
        return instance.userId;
    }

    /**
     * Empties the token, password and user type, then resets the cached id so getUserId looks it
     * up again.
     */
    public void loginOut() {
        setAccessToken("", 0);
        setUserInfo(null, "", "");
        instance.userId = null;
    }

    /**
     * Writes the raw text under the key getUserInfo reads, without touching the cached userId or
     * Constants; null is ignored.
     */
    public static void setUserInfo2(String data) {
        if (data != null) {
            SPDBHelper spdbHelper = new SPDBHelper();
            spdbHelper.putString("userinfo", data);
        }
    }

    /**
     * With null data only the password and user type are written and the stored user JSON is left
     * as it was. Otherwise the cached id, the stored JSON, the Constants fields and the login time
     * are all refreshed as well.
     */
    public static void setUserInfo(JSONObject data, String password, String userType) {
        SPDBHelper spdbHelper = new SPDBHelper();
        if (data != null) {
            instance.userId = data.optString("UserId");
            spdbHelper.putString("userinfo", data.toString());
            Constants.setValidState(data.optInt("ValidState"));
            Constants.setSex(data.optString("Sex"));
            // the id the dataCenter calls send
            Constants.setUserId(spdbHelper, data.optString("CCUserId"));
            // the time the user came online, which exit and the home key report
            smContext.getSharedPreferences(Constant.TIME_KEY, Context.MODE_PRIVATE).edit()
                    .putLong(Constant.TIME_KEY_NAME, System.currentTimeMillis()).commit();
        }
        spdbHelper.putString("user_password", password);
        Constants.setUserType(spdbHelper, userType);
    }

    /**
     * Returns null when nothing is stored or the stored text does not parse as JSON.
     */
    public static JSONObject getUserInfo() {
        SPDBHelper helper = new SPDBHelper();
        try {
            String userInfoJson = helper.getString("userinfo", "");
            if (!TextUtils.isEmpty(userInfoJson)) {
                return new JSONObject(userInfoJson);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns false for any argument.
     */
    public static boolean isTabletBoxtwo(ViewHolderIndex viewHolderIndex) {
        return false;
    }

    /**
     * 获取参数拼接
     *
     * @return
     */
    public static String getParms() {
        // Values are appended as they are, with no URL encoding; version and VersionCode both
        // carry getCurVersion, and sn is a SHA-1 of the device UUID.
        StringBuffer buffer = new StringBuffer();
        buffer.append("access_token=" + getAccessToken());
        buffer.append("&" + "UserId" + "=" + getUserId());
        buffer.append("&sn=" + SystemUtils.encryptBySHA1(SystemUtils.getDeviceUUID(AppDroid.smContext)));
        buffer.append("&version=" + SystemUtils.getCurVersion(smContext));
        buffer.append("&St=" + AppDroid.ST);
        buffer.append("&VersionCode=" + SystemUtils.getCurVersion(smContext));
        buffer.append("&" + "platform" + "=" + "android");
        buffer.append("&" + "platformVersion" + "=" + SystemUtils.getPhoneSdk());
        return buffer.toString();
    }

    //注意：这个方法只能获取到友盟Channel，如果想获取其他的渠道信息需要在application里面的meta-data里面定义其他渠道
    public static String getChannelName(Context ctx) {
        // Returns null when ctx is null, the package lookup fails or the UMENG_CHANNEL meta-data
        // is absent.
        if (ctx == null) {
            return null;
        }
        String channelName = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        channelName = applicationInfo.metaData.getString("UMENG_CHANNEL");
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    /**
     * Picks one of two fixed ids by package name: only the highschool package gets 78, and every
     * other package gets 77.
     */
    public static String getAPPID() {
        if ("com.garrenex.mrobot2.highschool".equals(smContext.getPackageName())) {
            return "78";
        } else {
            return "77";
        }
    }

    /**
     * Reuses an existing server, so a second call starts the same instance again. The port is
     * recorded only after start succeeds. On failure a long toast is shown (duration 1 is
     * Toast.LENGTH_LONG) and the port keeps its old value.
     */
    public void startDRMServer() {
        if (drmServer == null) {
            drmServer = new DRMServer();
            drmServer.setRequestRetryCount(10);
        }
        try {
            drmServer.start();
            setDrmServerPort(drmServer.getPort());
        } catch (Exception e) {
            Toast.makeText(mContext, "启动解密服务失败，请检查网络限制情况", 1).show();
        }
    }

    @Override
    public void onTerminate() {
        if (drmServer != null) {
            drmServer.stop();
        }
        super.onTerminate();
    }

    public int getDrmServerPort() {
        return drmServerPort;
    }

    public void setDrmServerPort(int drmServerPort) {
        this.drmServerPort = drmServerPort;
    }

    public DRMServer getDRMServer() {
        return this.drmServer;
    }

    /**
     * Timer state for the eye-rest reminder; selectTime is in minutes, and 0 means it has not yet
     * been loaded from preferences.
     */
    private Timer timer = null;
    private int selectTime = 0;
    private TimerEyeTask task = null;

    /**
     * Does nothing while a schedule is active. A java.util TimerTask can be scheduled only once,
     * which is why stopEyeTime drops both task and timer so the next start creates new ones.
     */
    public void startEyeTime() {
        if (!isEyeStart) {
            if (timer == null) {
                timer = new Timer();
            }

            if (task == null) {
                task = new TimerEyeTask();
            }

            if (selectTime == 0) {
                selectTime = PreferenceUtils.getPrefInt(mContext, Constant.MY_EYE_TIME, 0);
                // Nothing saved yet, so default to 30 minutes and persist that value.
                if (selectTime == 0) {
                    selectTime = 30;
                    PreferenceUtils.setPrefInt(mContext, Constant.MY_EYE_TIME, 30);
                }
            }


            Log.e("TimerTask", "---start---- eyeTime");

            // Minutes become milliseconds for both the first delay and the period; for example, 30
            // gives 1,800,000 ms.
            timer.schedule(task, selectTime * 60 * 1000, selectTime * 60 * 1000);
            isEyeStart = true;
        }
    }

    /**
     * Runs on the Timer's background thread and opens the reminder screen by intent action from
     * the application context, which needs FLAG_ACTIVITY_NEW_TASK.
     */
    static class TimerEyeTask extends TimerTask {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            smContext.startActivity(intent.setAction("EyeProduceActivityXZXandroid.support.multidex"));
        }
    }

    /**
     * Each part is cancelled only if present, so this also works when nothing is running;
     * isEyeStart is reset only when a timer existed.
     */
    public void stopEyeTime() {
        if (task != null) {
            task.cancel();
            task = null;
        }

        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
            isEyeStart = false;
        }
        Log.e("TimerTask", "---stop---- eyeTime");
    }

    /**
     * True from a startEyeTime that scheduled the task until the next stopEyeTime.
     */
    private boolean isEyeStart = false;

    /**
     * Restarts the schedule so the new interval in minutes takes effect. The value is kept in
     * memory only and not written to preferences; 0 makes startEyeTime reload the stored value.
     */
    public void setSelectTime(int selectTime) {
        this.selectTime = selectTime;
        stopEyeTime();
        startEyeTime();
    }
}
