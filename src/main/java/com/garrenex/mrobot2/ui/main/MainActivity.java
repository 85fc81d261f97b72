/*
 * The app's home screen. It hosts three fragment tabs, a navigation drawer with a user header, and
 * toolbar buttons that change with the selected tab. It also controls background music, downloads
 * and installs app updates, and reports online time on exit. onCreate registers event-code
 * listeners, broadcast receivers, a phone-state listener and an RxBus subscription, and onDestroy
 * undoes each of them. init builds the drawer header and the tabs, and setupToolbar adds the
 * toolbar views and then loads the message badges. Results from pushed runners come back through
 * onEventRunEnd, which switches on the event code, while direct API calls handle their results in
 * their own subscribers. The static act field lets the static setMusic and refreshPoswerCount
 * reach the live instance.
 */
package com.garrenex.mrobot2.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.NotificationCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.helper.AbsChoosePhotoHelper;
import com.cce.lib.ui.helper.IChoosePhotoHelper;
import com.cce.lib.utils.ExitUtil;
import com.cce.lib.utils.FilePaths;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.google.gson.Gson;
import com.lib.mark.core.AndroidEventManager;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.litesuits.http.exception.HttpException;
import com.litesuits.http.listener.HttpListener;
import com.litesuits.http.request.AbstractRequest;
import com.litesuits.http.request.FileRequest;
import com.litesuits.http.response.Response;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.MessageCountBean;
import com.garrenex.mrobot2.bean.SaoMaBean;
import com.garrenex.mrobot2.bean.ShowTroduceBean;
import com.garrenex.mrobot2.bookcenter.BookCenterActivity;
import com.garrenex.mrobot2.broadcast.OnLineTimeBroadcastReceiver;
import com.garrenex.mrobot2.common.Constant;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.common.net.ResponseXXW;
import com.garrenex.mrobot2.dialog.UpdateByForceDialog;
import com.garrenex.mrobot2.dialog.UpdateDialog;
import com.garrenex.mrobot2.dialog.ValidityDialog;
import com.garrenex.mrobot2.event.EventSubscriber;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.event.refreshClassMessageNum;
import com.garrenex.mrobot2.framework.config.UrlConfig;
import com.garrenex.mrobot2.httprunner.CheckUpdateRunner;
import com.garrenex.mrobot2.httprunner.HttpRunner;
import com.garrenex.mrobot2.httprunner.ReferencesInfoRunner;
import com.garrenex.mrobot2.httprunner.UserInfoRunner;
import com.garrenex.mrobot2.httprunner.UserUpdateAvatarRunner;
import com.garrenex.mrobot2.httprunner.message.UpdateNoticeStateRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingPlanWeekRunner;
import com.garrenex.mrobot2.httprunner.user.AppExpiryDateRunner;
import com.garrenex.mrobot2.httprunner.user.GetPowerQuantityRunner;
import com.garrenex.mrobot2.httprunner.user.UserLogoutRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.SweepCodeActivity;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.ui.cls.JoinClsActivity;
import com.garrenex.mrobot2.ui.cls.TechJoinClsActivity;
import com.garrenex.mrobot2.ui.guide.AuthActivity;
import com.garrenex.mrobot2.ui.guide.LauncherActivity;
import com.garrenex.mrobot2.ui.knowledgepoint.KnowLedgeMainActivity;
import com.garrenex.mrobot2.ui.left.EditUserActivity;
import com.garrenex.mrobot2.ui.left.EyeSettingActivity;
import com.garrenex.mrobot2.ui.left.FallibilityPointActivity;
import com.garrenex.mrobot2.ui.left.LearningStatisticsActivity;
import com.garrenex.mrobot2.ui.left.NewWordActivity2;
import com.garrenex.mrobot2.ui.left.PersonInfoActivity;
import com.garrenex.mrobot2.ui.left.RecommenNumActivity;
import com.garrenex.mrobot2.ui.left.SelfAndSystemMassageActivity;
import com.garrenex.mrobot2.ui.left.SettingInfoActivity;
import com.garrenex.mrobot2.ui.main.fragment.MyClsStuFragmentList;
import com.garrenex.mrobot2.ui.main.fragment.MyClsTchFragmentList;
import com.garrenex.mrobot2.ui.main.fragment.MyLearnFragment;
import com.garrenex.mrobot2.ui.main.fragment.MyTeach2Fragment;
import com.garrenex.mrobot2.ui.word.SearchWordActivity;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;
import com.garrenex.mrobot2.utils.PreferenceUtils;
import com.garrenex.mrobot2.webservice.runner.CheckSchoolIDAndBoxIDExistisRunner;
import com.garrenex.mrobot2.wordadvance.AdvanceMainActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.schedulers.Schedulers;

/**
 * Implements the drawer's item listener; setUserInfo registers this instance with the
 * NavigationView, so menu clicks arrive in onNavigationItemSelected.
 */
public class MainActivity extends XBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Toolbar title view created by initScollTitle; its text is replaced on tab changes and set to
     * the school name in init.
     */
    private TextView tvTitle;
    /**
     * Right-hand toolbar text that shows the region name and opens the region picker; it is
     * created in setupToolbar and its text is replaced when the event_area event succeeds.
     */
    public TextView tvRight;
    /**
     * Search icon shown only on the first tab; clicking it drops down popupWindow.
     */
    private ImageView imageSearch;
    /**
     * Right-hand toolbar icon; on the first tab it opens the book center, on other tabs it creates
     * or joins a class, depending on bIsTech.
     */
    private ImageView ivRight;
    /**
     * Extra search icon that opens TechJoinClsActivity; every tab change sets it to GONE.
     */
    private ImageView ivSearch;
    /**
     * Unread-message badge inside the drawer's message menu item, filled by getMessageNum.
     */
    private TextView tvMenuMessage;
    private TextView usertype;
    /**
     * tvMainMessage is the badge on the main screen's menu button; tvClsMessageNum is the badge
     * inflated with the class tab's indicator by getTabItemView2.
     */
    private TextView tvMainMessage, tvClsMessageNum;

    /**
     * Search menu with word-search and knowledge-point entries, built in setupToolbar.
     */
    private PopupWindow popupWindow;
    /**
     * Last value passed to setTitleType, which comes from the teaching-week request result.
     */
    private boolean isTeachingWeek;

    /**
     * Value sent with UpdateNoticeStateRunner when the user chooses not to see the notice again.
     */
    private int state = 1;
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy; the static
     * methods check it for null before touching views.
     */
    private static MainActivity act;
    private ImageView ivMusic, ivHeadIcon, ivMusicLeft, ic_weima;
    /**
     * Time of the last download-progress notification; checkUpdate posts a new one only when more
     * than 1500 ms have passed. Its initial 0 lets the first progress callback post at once.
     */
    private long nTime;
    private RelativeLayout relativeLayoutMenu;
    private RelativeLayout gallery;

    /**
     * The "Signed" preferences, which hold the notice flags and the study-report-shown flag.
     */
    private SharedPreferences sp;
    private ImageView advanceButton;
    private ImageView btnShowUpdate;

    /**
     * Obtained in init; checkUpdate and its download callbacks post through it.
     */
    private NotificationManager manager;
    /**
     * 当前用户是否为老师
     */
    private boolean bIsTech;

    /**
     * titleOne is both the first tab's tag and its title text, so onTabChanged recognises the
     * first tab by comparing the tab id with it.
     */
    private String usertape;
    private String titleOne;
    /**
     * One fixed notification id, so each progress, success or failure post replaces the same
     * download notification instead of adding a new one.
     */
    private final int notiId = 10023;
    /**
     * Screen width in pixels, stored by initScollTitle.
     */
    private int widthPixels;
    /**
     * Tab host with three tabs, index 0 being the first; onNewIntent and setTitleType rely on
     * these indexes.
     */
    private FragmentTabHost mTabHost;
    /**
     * Photo picker helper; onActivityResult must forward results to it, or onPictureChoosed is
     * never reached.
     */
    private IChoosePhotoHelper choosePhotoHelper;
    /**
     * Path of the compressed avatar file sent to UserUpdateAvatarRunner.
     */
    private String mUserPic;
    /**
     * Study-report button; every use is null-checked in the tab listener.
     */
    private ImageView btnStudyReport;
    /**
     * IslearningReportShow is persisted and records that the study-report dialog was already
     * dismissed. The two ...BtnIsShow flags record whether the server switched the report and
     * update buttons on, so returning to the first tab can restore them.
     */
    private boolean IslearningReportShow = false, learningReportBtnIsShow = false, updateBtnIsShow = false;
    /**
     * Preference key under which IslearningReportShow is stored.
     */
    private final String ISLEARNINGREPORTSHOW = "IslearningReportShow";
    /**
     * Study-report dialog, kept in a field so its button handler can dismiss it.
     */
    AlertDialog alertDialog = null;
    /**
     * Dialog closed and cleared by the dismissDialog override.
     */
    private Dialog dialog;
    /**
     * recommended and recommended_no are drawer-header views; setUserInfo looks them up and the
     * references result sets their text, tags and visibility.
     */
    TextView recommended;
    TextView recommended_no;

    /**
     * Online-time receiver registered by _broadcastListener and unregistered in onDestroy.
     */
    private OnLineTimeBroadcastReceiver mOnLineTimeBroadcastReceiver;
    /**
     * Subscription for class-message refresh events; kept so onDestroy can unsubscribe.
     */
    private Subscription mRefreshMessageSubscription;
    /**
     * Phone listener kept so onDestroy can pass it back with LISTEN_NONE.
     */
    private PhoneStateListener mPhoneStateListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Cleared before super.onCreate, so the value is already in place while the base class
        // sets itself up.
        mSwipeBackFinish = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        act = this;
        sp = getSharedPreferences("Signed", Context.MODE_PRIVATE);
        IslearningReportShow = sp.getBoolean(ISLEARNINGREPORTSHOW, false);

        // The defaults of -1 and "1" for these keys mean a missing preference can never satisfy
        // the notice check below.
        int IsShowReferrer = sp.getInt("IsShowReferrer", -1);   //推荐码是否显示
        int IsShowNotification = sp.getInt("IsShowNotification", -1);   //是否通知公告
        String NotificationState = sp.getString("NotificationState", "1");
        Log.e("state====", IsShowReferrer + IsShowNotification+NotificationState+ "UrlConfig.IsFirst" + UrlConfig.IsFirst);
        String params = AppDroid.getParms();
        Log.e("params","params==="+params);
        // UrlConfig.IsFirst acts as a guard: it is reset to 0 here, so later creations of this
        // activity skip the notice until something sets it back to 1.
        if (UrlConfig.IsFirst == 1) {
            // The notice shows only when IsShowNotification is 0 and NotificationState is "0".
            // Choosing not to show it again sends UpdateNoticeStateRunner, and its success writes
            // "1" back to NotificationState.
            if (IsShowNotification == 0&&NotificationState.equals("0")) {//显示通知公告
                showDilog("https://lms.app.example/Html/Notification.html?" + params);
            }
            UrlConfig.IsFirst = 0;
        }
        // ivMusic must be found, and act already assigned, before setMusic runs, because setMusic
        // updates the icon through act.
        ivMusic = (ImageView) findViewById(R.id.ivMusic);
        setMusic();

        ivMusic.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only flips the stored flag; this handler neither swaps the icon nor starts or
                // pauses the music.
                Constants.setMusicOn(!Constants.isMusicOn());
            }
        });

        // The try guards both the button lookup and the intro request, so a failure here does not
        // stop the rest of onCreate.
        try {
            btnShowUpdate = (ImageView) findViewById(R.id.btn_show_update);
            btnShowUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // An empty day key with isShow true shows the dialog whenever the switch is
                    // on, and records nothing about it having been shown today.
                    showTroduceDialog("", true);
                }
            });
            showNewTroduce();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // 动态注册监听器
        addAndroidEventListener(R.id.tch_createcls, this);
        // Each code registered here has a matching removeEventListener in onDestroy; onEventRunEnd
        // receives these events.
        addAndroidEventListener(R.id.event_area, this);
        addAndroidEventListener(R.id.evevnt_run, this);
        addAndroidEventListener(R.id.recommend_url, this);

        // Starts the region lookup; on success the event_area case writes the region name into
        // tvRight.
        runEvent(R.id.event_area);// 检测所属地区

        setBroadcastReceiver();

        // Watches for system-dialog closes, such as the home key, to pause music; unregistered in
        // onDestroy.
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

        choosePhotoHelper = new AbsChoosePhotoHelper(this) {
            @Override
            public void launchActivityForResult(Intent intent, int requestCode) {
                MainActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onPictureChoosed(String filePath, String picName) {
                // The picked image is compressed into a fixed camera save path (240×240), so each
                // new avatar overwrites the previous file.
                String path = getCameraSaveFilePath2(MainActivity.this);
                SystemUtils.compressBitmapFile(path, filePath, 240, 240, true);
                // Both the source and the target are dropped from the image cache, so the reused
                // path shows the new picture rather than a cached old one.
                HImageLoader.init().removeItemFileCache(filePath);
                HImageLoader.init().removeItemFileCache(path);
                mUserPic = path;
                HImageLoader.setBitmapFile(path, ivHeadIcon, HImageLoader.createOptions(R.drawable.defaulthead, 0));
                // 调用后台接口修改头像
                MainActivity.this.showProgressDialog(null, "正在上传图像");
                // Uploads the avatar; the result comes back as user_updatehead in onEventRunEnd,
                // which then reloads the user info.
                MainActivity.this.pushEventEx(false, null, new UserUpdateAvatarRunner(mUserPic), MainActivity.this);
            }
        };

        // Any refreshClassMessageNum event posted on the RxBus reloads the badge counts, delivered
        // on the main thread because the handler touches views.
        mRefreshMessageSubscription = RxBus.getDefault().toObservable(refreshClassMessageNum.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new EventSubscriber<refreshClassMessageNum>() {
                    @Override
                    public void onNextDo(refreshClassMessageNum passageEvent) {
                        getMessageNum();
                    }
                });

        _broadcastListener();

        // Requests storage, camera, audio and location permissions up front; the result is ignored
        // here.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE
                        , Manifest.permission.CAMERA
                        , Manifest.permission.RECORD_AUDIO
                        , Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {

                    }
                });

    }

    //前往学习报告界面
    private void gotoStudyReport() {
        launch(this, StudyReportWebViewActivity.class);
    }

    /**
     * Asks the server whether the study report is enabled. A "value" of "1" shows the button, sets
     * learningReportBtnIsShow and may show the dialog; an empty or other value hides the button. A
     * null map changes nothing.
     */
    private void callLearningReportSwitch() {
        RequestUtilsXXW.createApi().learningReportSwitch(new RequestBody())
                .compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<Map<String, String>>() {
            @Override
            protected void onSuccess(Map<String, String> learningReportSwitchBean) {
                if (learningReportSwitchBean != null) {
                    String value = learningReportSwitchBean.get("value");
                    if (TextUtils.isEmpty(value) || !"1".equals(value)) { // 0：关闭 1：打开
                        btnStudyReport.setVisibility(View.GONE);
                    } else {
                        btnStudyReport.setVisibility(View.VISIBLE);
                        learningReportBtnIsShow = true;
                        showStudyReportDialog();
                    }
                }
            }
        });
    }

    private void showStudyReportDialog() {
        // The dialog appears only while the persisted flag is false, so once it has been dismissed
        // it never shows again for these preferences.
        if (!IslearningReportShow) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogView = getLayoutInflater().inflate(R.layout.dialog_study_reprot_layout, null);
            builder.setView(dialogView);
            alertDialog = builder.create();
            ImageView btnGotoStudyReport = (ImageView) dialogView.findViewById(R.id.btnGotoStudyReport);
            btnGotoStudyReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                    }
                    gotoStudyReport();
                }
            });

            // A transparent window background lets the custom layout's own shape show instead of
            // the dialog frame.
            Window window = alertDialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // Marks the dialog as seen on any dismissal, whether by the button or by back or
            // outside touch, and saves the flag with apply().
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    IslearningReportShow = true;
                    sp.edit().putBoolean(ISLEARNINGREPORTSHOW, IslearningReportShow).apply();
                }
            });
            alertDialog.show();
        }
    }

    /**
     * 最新通知
     */
    private void showNewTroduce() {
        // The key joins today's formatted date with the user's Mobile value, so each user gets a
        // new key every day. With the default of true, the first check of the day shows the
        // dialog.
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");  //设置日期格式
        String dayString = simpleDateFormat.format(new Date()) + AppDroid.getUserInfo().optString("Mobile");
        boolean isDayFrist = PreferenceUtils.getPrefBoolean(MainActivity.this, dayString, true);
        showTroduceDialog(dayString, isDayFrist);
    }

    /**
     * Fetches the intro switch. "1" shows the intro button and, when isShow is true, opens a
     * dialog; the user type decides the background image and which play control is made visible.
     * Any other value hides the button.
     */
    private void showTroduceDialog(final String dayString, final boolean isShow) {
        RequestUtilsXXW.createApi().goodNewsSwitch(new RequestBody())
                .compose(RequestUtilsXXW.handleResult())
                .subscribe(new CommonsSubscriberXXW<ShowTroduceBean>() {
                    @Override
                    protected void onSuccess(final ShowTroduceBean showTroduceBean) {
                        if ("1".equals(showTroduceBean.getValue())) {

                            // 0：关闭 1：打开
                            btnShowUpdate.setVisibility(View.VISIBLE);
                            updateBtnIsShow = true;
                            if (isShow) {
                                // Teacher accounts see the teacher image and play the teacher
                                // video URL; students see the student image and play the student
                                // video URL.
                                boolean isTeacher = "Teacher".equals(Constants.getUserType());
                                final View showView = View.inflate(MainActivity.this, R.layout.dialog_new_app_show_layout, null);
                                final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.this)
                                        .setView(showView).create();
                                final Window window = alertDialog.getWindow();
                                if (window != null) {
                                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                }
                                ImageView updateBg = (ImageView) showView.findViewById(R.id.update_icon);
                                if (isTeacher) {
                                    //老师
                                    updateBg.setImageResource(R.drawable.update_teacher);
                                    showView.findViewById(R.id.tv_update).setVisibility(View.VISIBLE);
                                } else {
                                    //学生
                                    updateBg.setImageResource(R.drawable.update_stu_bg);
                                    showView.findViewById(R.id.iv_update).setVisibility(View.VISIBLE);
                                }

                                // Listeners are attached to both play controls; only the one made
                                // visible for this user type is meant to be tapped.
                                showView.findViewById(R.id.iv_update).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MediaPlayActivity.actionStart(MainActivity.this,
                                                showTroduceBean.getStuVideoUrl(), "", "", "");
                                        alertDialog.dismiss();
                                    }
                                });

                                showView.findViewById(R.id.tv_update).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        MediaPlayActivity.actionStart(MainActivity.this,
                                                showTroduceBean.getTeacherVideoUrl(), "", "", "");
                                        alertDialog.dismiss();
                                    }
                                });

                                showView.findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        alertDialog.dismiss();
                                    }
                                });


                                alertDialog.show();
                                // Only a non-empty key is marked as shown, so the manual intro
                                // button, which passes "", never affects the once-a-day check.
                                if (!dayString.isEmpty()) {
                                    PreferenceUtils.setPrefBoolean(MainActivity.this, dayString, false);
                                }
                            }
                        } else {
                            // Clearing updateBtnIsShow stops later switches back to the first tab
                            // from showing the button again.
                            btnShowUpdate.setVisibility(View.GONE);
                            updateBtnIsShow = false;
                        }
                    }
                });

    }

    /**
     * Runs on every focus change, so the advance button is looked up again, its GIF reloaded and
     * its listener reattached each time.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        advanceButton = (ImageView) findViewById(R.id.btn_word_advance);
        Glide.with(this).load(R.drawable.icon).asGif().into(advanceButton);
        advanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The advanced word feature opens only while the account's validity check passes;
                // otherwise a warning toast is shown.
                if (Constants.CheckValidState()) {
                    startActivity(new Intent(MainActivity.this, AdvanceMainActivity.class));
                } else {
                    CustomToast.showWorningToast(MainActivity.this, "有效期已过，不能使用此功能");
                }
            }
        });

    }

    /**
     * Shows the notice page in a dialog that cannot be cancelled by back or by touching outside;
     * only the two buttons close it.
     */
    private void showDilog(String htmlcontent) {
        final android.support.v7.app.AlertDialog dialog = new android.support.v7.app.AlertDialog.Builder(this).create();
        // The dialog is shown first, then its window's content is replaced with the custom layout,
        // and the views are then found through that window.
        dialog.show();
        dialog.getWindow().setContentView(R.layout.main_popupwindow);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WebView webview = (WebView) dialog.getWindow().findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        // The page URL goes through WebPageActivity.localUrl before loading, and JavaScript and
        // DOM storage are enabled for it.
        webview.loadUrl(WebPageActivity.localUrl(htmlcontent));
        webview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // 使用外部浏览器打开
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }

        });

        dialog.getWindow().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().findViewById(R.id.tv_noshow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "do not show again" choice records the state on the server; the
                // update_notice_state result then stores "1" locally.
                pushEvent(new UpdateNoticeStateRunner(state));
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the power-count refresh through the evevnt_run trampoline each time the screen
        // comes back.
        refreshPoswerCount();
        // back after a reported online time reset it: the user is online again from now
        SharedPreferences share = getSharedPreferences(Constant.TIME_KEY, MODE_PRIVATE);
        // 0 is both the missing-key default and the value written after a successful online-time
        // report, so either case restarts the session clock at now.
        if (share.getLong(Constant.TIME_KEY_NAME, 0) == 0) {
            share.edit().putLong(Constant.TIME_KEY_NAME, System.currentTimeMillis()).commit();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //如果传来了bundle信息就做相应处理
        Bundle bundle = intent.getExtras();
        // A launching intent can carry an "id" extra to pick the tab; a missing key yields 0, the
        // first tab, and any exception is only printed.
        if (bundle != null) {
            try {
                int index = bundle.getInt("id", 0);
                mTabHost.setCurrentTab(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private BroadcastReceiver receiver;

    /**
     * The null check makes the receiver and phone-listener setup run only once, so repeated calls
     * do not register twice.
     */
    private void setBroadcastReceiver() {

        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null && intent.getAction() != null) {
                        // A screen-on broadcast does nothing, while screen-off and outgoing calls
                        // pause the music.
                        if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                            // 开屏
                        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                            // 锁屏
                            CoreService.pauseMusic();
                        } else if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
                            CoreService.pauseMusic();
                        }
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
            registerReceiver(receiver, filter);
            // 电话监听设置
            TelephonyManager tpm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // The listener is stored in a field as it is registered, so onDestroy can unregister
            // that same object.
            tpm.listen(mPhoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    switch (state) {
                        // Ringing pauses the music and idle resumes it through autoMusic; off-hook
                        // changes nothing because the music was already paused while ringing.
                        case TelephonyManager.CALL_STATE_RINGING: // 响铃
                            CoreService.pauseMusic();
                            break;
                        case TelephonyManager.CALL_STATE_IDLE: // 空闲
                            CoreService.autoMusic();
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK: // 摘机状态
                            break;
                    }
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }

    }

    /**
     * Static so other screens can refresh the state. Playback always follows
     * Constants.isMusicOn(), while the icons change only when a live activity with ivMusic exists.
     */
    public static void setMusic() {
        if (Constants.isMusicOn()) {
            if (act != null && act.ivMusic != null) {
                act.ivMusic.setImageResource(R.drawable.music_on);
                if (act.ivMusicLeft != null) {
                    act.ivMusicLeft.setImageResource(R.drawable.music_on);
                }
            }

            CoreService.autoMusic();
        } else {
            if (act != null && act.ivMusic != null) {
                act.ivMusic.setImageResource(R.drawable.music_off);
                if (act.ivMusicLeft != null) {
                    act.ivMusicLeft.setImageResource(R.drawable.music_off);
                }
            }
            CoreService.pauseMusic();
        }

    }

    /**
     * Downloads the update APK to filePath while showing progress in a notification, then offers
     * and starts installation. It returns at once if either argument is empty.
     */
    private void checkUpdate(String fileUrl, String filePath) {
        if (TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(filePath)) {
            return;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.drawable.icon_android);
        builder.setContentTitle(getString(R.string.app_name));
        builder.setContentText("正在下载更新");
        builder.setContentInfo(new SimpleDateFormat("HH:mm").format(new Date()));
        // Starts as an indeterminate bar out of 100, until the first real progress callback
        // replaces it.
        builder.setProgress(100, 1, true);
        Notification notification = builder.build();
        // FLAG_NO_CLEAR keeps the download notification from being swiped away or cleared.
        notification.flags = Notification.FLAG_NO_CLEAR;
        manager.notify(notiId, notification);
        HttpRunner.getLiteHttp().executeAsync(new FileRequest(fileUrl).setFileSavePath(filePath).setHttpListener(new HttpListener<File>(true, true, true) {
            @Override
            public void onSuccess(File file, Response<File> response) {
                super.onSuccess(file, response);
                try {
                    // If the activity has been destroyed meanwhile, act is null and neither the
                    // notification update nor the install happens.
                    if (act != null) {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                        // The request code is a random value from 0 to 99, and FLAG_UPDATE_CURRENT
                        // replaces the extras of any matching pending intent.
                        PendingIntent pendingIntent = PendingIntent.getActivity(act, (int) (Math.random() * 100), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        builder.setContentIntent(pendingIntent);
                        builder.setProgress(100, 100, false);
                        builder.setContentText("下载完成，点击即可安装");
                        manager.notify(notiId, builder.build());
                        // Installation starts right away; the notification's tap intent offers the
                        // same file again if that install is dismissed.
                        APKUtil.install(act, file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException e, Response<File> response) {
                super.onFailure(e, response);
                try {
                    builder.setContentText("下载失败");
                    manager.notify(notiId, builder.build());
                    // 删除未下载完整的安装包，避免下次被当作已下载直接安装
                    new File(filePath).delete();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onLoading(AbstractRequest<File> request, long total, long len) {
                super.onLoading(request, total, len);
                try {
                    // Throttles updates to at most one every 1.5 s. The percentage is computed in
                    // long before the cast: len 3,000,000 of total 12,000,000 gives 300,000,000 /
                    // 12,000,000 = 25.
                    if (System.currentTimeMillis() - nTime > 1500) {
                        builder.setProgress(100, (int) (len * 100 / total), false);
                        builder.setContentText("下载进度");
                        manager.notify(notiId, builder.build());
                        nTime = System.currentTimeMillis();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    /**
     * Called from init, when the drawer opens, and after user-info or power-count updates. It
     * finds the header views again, reattaches their listeners and refills them from
     * AppDroid.getUserInfo(). A null user leaves the header untouched, and any exception is
     * printed.
     */
    private void setUserInfo() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        JSONObject user = AppDroid.getUserInfo();
        try {
            if (user != null) {
                // The drawer's first header view (index 0) holds the avatar, name, power count,
                // music and scan controls.
                View headerLayout = navigationView.getHeaderView(0); // 0-index header
                ivHeadIcon = (ImageView) headerLayout.findViewById(R.id.ivHeadIcon);
                ivMusicLeft = (ImageView) headerLayout.findViewById(R.id.ivMusicLeft);
                ic_weima = (ImageView) headerLayout.findViewById(R.id.iv2weima);
                ic_weima.setOnClickListener(new View.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.N)
                    @Override
                    public void onClick(View v) {
                        Log.e("erweima","点击了网二维码按钮");
                        // From API 24 the scanner opens only after camera and storage permissions
                        // are granted; on older versions it opens directly.
                        if (Build.VERSION.SDK_INT >= 24) {
                            new RxPermissions(MainActivity.this)
                                    .request(Manifest.permission.CAMERA
                                    ,Manifest.permission.READ_EXTERNAL_STORAGE)
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean aBoolean) throws Exception {
                                            if (aBoolean) {
                                                SweepCodeActivity.launch(MainActivity.this);
                                            }
                                        }
                                    });
                        } else {
                            SweepCodeActivity.launch(MainActivity.this);
                        }


                    }
                });
                ivMusicLeft.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The drawer toggle updates only the drawer icon and the playback; it does
                        // not change the toolbar ivMusic icon.
                        Constants.setMusicOn(!Constants.isMusicOn());

                        if (Constants.isMusicOn()) {
                            if (act != null && act.ivMusicLeft != null) {
                                act.ivMusicLeft.setImageResource(R.drawable.music_on);
                            }
                            CoreService.autoMusic();
                        } else {
                            if (act != null && act.ivMusicLeft != null) {
                                act.ivMusicLeft.setImageResource(R.drawable.music_off);
                            }
                            CoreService.pauseMusic();
                        }
                    }
                });

                // usertype is looked up in the activity layout, not the header, so it is
                // null-checked.
                usertype = (TextView) findViewById(R.id.usertype);
                String userType = Constants.getUserType();
                Log.e("真的用户类型aa",Constants.getUserType());
                if (usertype != null) {
                    usertype.setText("Teacher".equals(userType) ? "(老师)" : "(学生)");
                }

                ivHeadIcon.setVisibility(View.VISIBLE);
                // Loads the Avatar URL, falling back to the default head image.
                HImageLoader.displayImage(user.optString("Avatar"), ivHeadIcon, R.drawable.defaulthead);
                String nickName = user.optString("NickName");
                // optInt returns 0 when PowerCount is missing, so the header shows 0 in that case.
                int count = user.optInt("PowerCount");
                TextView tvUserName = (TextView) headerLayout.findViewById(R.id.tvUserName);
                tvUserName.setText(nickName);
                TextView tvPowerNum = (TextView) headerLayout.findViewById(R.id.tvPowerNum);
                tvPowerNum.setVisibility(View.VISIBLE);
                tvPowerNum.setText(String.valueOf(count));

                recommended = (TextView) headerLayout.findViewById(R.id.recommended);
                recommended_no = (TextView) headerLayout.findViewById(R.id.recommended_no);

                // The avatar and the user name share one listener that opens the profile editor.
                View.OnClickListener clickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, EditUserActivity.class);
                        startActivity(intent);
                    }
                };
                ivHeadIcon.setOnClickListener(clickListener);
                tvUserName.setOnClickListener(clickListener);
                recommended_no.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity.launch(MainActivity.this, RecommenNumActivity.class);
                    }
                });


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called at the end of setupToolbar. It needs the nav_message menu item, whose action view
     * holds the drawer badge; when that item is missing, no badges or menu button are set up.
     */
    public void initMessage() {

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);

        MenuItem item = navigationView.getMenu().findItem(R.id.nav_message);
        if (item != null) {
            gallery = (RelativeLayout) item.getActionView();
            tvMenuMessage = (TextView) gallery.findViewById(R.id.msg);
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

            tvMainMessage = (TextView) findViewById(R.id.tv_message_count);

            relativeLayoutMenu = (RelativeLayout) findViewById(R.id.rl_mian_menu);
            // The main screen's menu button opens the drawer from the start edge.
            relativeLayoutMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    drawer.openDrawer(GravityCompat.START);
                }
            });
            getMessageNum();

        }
    }


    /**
     * Requests the personal message count (type "1"). A count above zero shows it on both the main
     * and drawer badges; zero leaves those badges as they were. The class-message count shows on
     * the class tab badge, or hides it at zero.
     */
    public void getMessageNum() {
        RequestBody requestBody = new RequestBody();
        requestBody.setAppId(AppDroid.getAPPID());
        requestBody.setStuId(Constants.getUserId());
        requestBody.setType("1");
        RequestUtilsXXW.createApi().findPersonMessageCount(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<MessageCountBean>() {
            @Override
            protected void onSuccess(MessageCountBean messageCountBean) {
                int messageCount = messageCountBean.getCount();
                int classMessage = messageCountBean.getClassMessageCount();
                if (messageCount > 0) {
                    tvMainMessage.setVisibility(View.VISIBLE);
                    tvMainMessage.setText("" + messageCount);
                    gallery.setVisibility(View.VISIBLE);
                    tvMenuMessage.setText("" + messageCount);

                }
                if (classMessage > 0) {
                    tvClsMessageNum.setVisibility(View.VISIBLE);
                    tvClsMessageNum.setText("" + classMessage);
                } else {
                    tvClsMessageNum.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void init() {
        super.init();
        // manager must be set here because checkUpdate and its callbacks post through it.
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        setUserInfo();


        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Opening the drawer refreshes the header, so the avatar, name and power count stay
        // current.
        drawer.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                setUserInfo();

            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        initScollTitle();
        String test = AppDroid.getUserInfo().optString("SchoolName");
        // Uses a fixed default title when the school name is empty or is the literal text "null"
        // that the JSON can hold.
        if (TextUtils.isEmpty(test) || "null".equals(test)) {
            test = "规划学习";
        }
        titleOne = test;
        tvTitle.setText(titleOne);


        // Teachers get MyClsTchFragmentList on the class tab, and everyone else gets
        // MyClsStuFragmentList.
        bIsTech = Constants.USERTYPE.TE.name.equals(Constants.getUserType());

        Log.i("userType123", "bIsTch----111" + Constants.getUserType());

        // fragment与Tab项相关联设置id文本内容监听事件，新建页面和图片内容
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);

        // Tab tags are titleOne and two fixed strings; onTabChanged tells the tabs apart by these
        // tags, so a renamed tag must also be renamed there.
        mTabHost.addTab(mTabHost.newTabSpec(titleOne).setIndicator(getTabItemView(R.drawable.main_1, titleOne)), MyTeach2Fragment.class, null); // 1.teach2-规划学习
        mTabHost.addTab(mTabHost.newTabSpec("我的班级").setIndicator(getTabItemView2(R.drawable.main_2, "我的班级")), bIsTech ? MyClsTchFragmentList.class : MyClsStuFragmentList.class, null); // 2.我的班级
        mTabHost.addTab(mTabHost.newTabSpec("随意学").setIndicator(getTabItemView(R.drawable.main_3, "随意学")), MyLearnFragment.class, null); // 3.my learn-随意学
        // 隐藏tab与tab的分割线
        mTabHost.getTabWidget().setDividerDrawable(null);

        // Each tab switch plays a sound and rearranges the toolbar. The first tab shows search,
        // requests the teaching week (whose result sets the right button through setTitleType) and
        // restores the buttons the server enabled. The other tabs hide those buttons; the third
        // shows tvRight as a filter.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                Player.playRaw(MainActivity.this, R.raw.ui_page);
                // 获取tab选中的Id
                if (titleOne.equals(tabId)) {
                    Log.e("mainactivity", "点击了规划学习");
                    tvTitle.setGravity(Gravity.CENTER);
                    tvTitle.setText("" + tabId);
                    imageSearch.setVisibility(View.VISIBLE);
                    ivSearch.setVisibility(View.GONE);
                    // 请求教学周接口
                    pushEvent(new TeachingPlanWeekRunner());
                    ivRight.setImageResource(R.drawable.btn_book);
                    if (advanceButton != null) {
                        advanceButton.setVisibility(View.VISIBLE);
                    }

                    if (learningReportBtnIsShow && btnStudyReport != null) {
                        btnStudyReport.setVisibility(View.VISIBLE);
                    }

                    if (updateBtnIsShow && btnShowUpdate != null) {
                        btnShowUpdate.setVisibility(View.VISIBLE);
                    }
                } else if ("我的班级".equals(tabId)) {
                    Log.e("mainactivity", "点击了我的班级");
                    // Re-reads the user type so that bIsTech, used by the ivRight click handler,
                    // follows the current account.
                    bIsTech = Constants.USERTYPE.TE.name.equals(Constants.getUserType());
                    if (bIsTech) {
                        ivSearch.setVisibility(View.GONE);
                        ivSearch.setImageResource(R.drawable.btn_search_);
                    } else {
                        ivSearch.setVisibility(View.GONE);
                    }
                    tvRight.setVisibility(View.GONE);
                    ivRight.setVisibility(View.GONE);// 隐藏"加号"按钮
                    imageSearch.setVisibility(View.GONE);
                    ivRight.setImageResource(R.drawable.navbar_icon_add);
                    tvTitle.setGravity(Gravity.CENTER);
                    setTitle("" + tabId);
                    if (advanceButton != null) {
                        advanceButton.setVisibility(View.GONE);
                    }
                    if (btnStudyReport != null) {
                        btnStudyReport.setVisibility(View.GONE);
                    }
                    if (btnShowUpdate != null) {
                        btnShowUpdate.setVisibility(View.GONE);
                    }
                } else {
                    Log.e("mainactivity", "点击了随意学");
                    tvRight.setVisibility(View.VISIBLE);// 随意学需要  筛选
                    ivRight.setVisibility(View.GONE);// 隐藏"加号"按钮
                    imageSearch.setVisibility(View.GONE);
                    ivSearch.setVisibility(View.GONE);
                    tvTitle.setGravity(Gravity.CENTER);
                    setTitle("" + tabId);
                    if (advanceButton != null) {
                        advanceButton.setVisibility(View.GONE);
                    }
                    if (btnStudyReport != null) {
                        btnStudyReport.setVisibility(View.GONE);
                    }
                    if (btnShowUpdate != null) {
                        btnShowUpdate.setVisibility(View.GONE);
                    }
                }
            }
        });

        // 如果是平板设备，检查是否有保存过SchoolId和BoxId
        if (AppDroid.isTabletBox(this)) {
            String[] schIdAndBoxId = Constants.getSchIdAndBoxId();
            if (schIdAndBoxId == null || schIdAndBoxId.length != 2) {
                startActivity(new Intent(this, SetSchBoxIdActivity.class));
            } else {
                pushEventEx(false, null, new CheckSchoolIDAndBoxIDExistisRunner(schIdAndBoxId[0], schIdAndBoxId[1]), this);
            }
        }
        // 如果需要更新，启动检查更新
        if (Constants.isFirstUpate) {
            // The app_update result clears Constants.isFirstUpate, so later init calls skip this
            // check.
            pushEventEx(false, null, new CheckUpdateRunner(), this);
        }

    }

    /**
     * Affects the toolbar only while the first tab is current. True shows the book icon and hides
     * tvRight; false shows tvRight and hides ivRight.
     */
    public void setTitleType(boolean isTeachingWeek) {
        this.isTeachingWeek = isTeachingWeek;
        if (mTabHost.getCurrentTab() == 0) {
            if (isTeachingWeek) {
                tvRight.setVisibility(View.GONE);
                ivRight.setVisibility(View.VISIBLE);
                ivRight.setImageResource(R.drawable.btn_book);
            } else {
                tvRight.setVisibility(View.VISIBLE);
                ivRight.setVisibility(View.GONE);
                ivRight.setImageResource(R.drawable.navbar_icon_add);
            }
        }
    }


    /***
     * 提供自定义
     *
     * @param tabImgId
     * @param tabName
     * @return
     */
    private View getTabItemView(int tabImgId, String tabName) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_tab_view, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        imageView.setImageResource(tabImgId);

        return view;
    }

    private View getTabItemView2(int tabImgId, String tabName) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.item_tab_view_2, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv);
        imageView.setImageResource(tabImgId);

        // Captures the badge inside the class tab's indicator; getMessageNum writes the
        // class-message count into it.
        tvClsMessageNum = (TextView) view.findViewById(R.id.img_message_num);
        return view;
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        // The right-side views are built only when the base class reports a toolbar, but
        // initMessage runs either way.
        if (mToobarAttribute.ismHasToolbar()) {
            toolbar.setNavigationIcon(null);
            toolbar.addView(tvTitle);
            tvRight = (TextView) LayoutInflater.from(this).inflate(R.layout.view_textview, null);
            // Placeholder region text until the event_area result replaces it.
            tvRight.setText("苏州");

            Drawable drawableRight = getResources().getDrawable(R.drawable.more_arrow);
            tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableRight, null);
            // 8 dp of horizontal padding for the icons and 13 dp of vertical padding for
            // imageSearch, converted to pixels for this screen.
            int horizontal = SystemUtils.dipToPixel(this, 8);
            int vertical = SystemUtils.dipToPixel(this, 13);
            tvRight.setPadding(horizontal, 0, horizontal, 0);

            // One RIGHT-gravity layout-params object is shared by all four right-hand views.
            Toolbar.LayoutParams layoutParams = new Toolbar.LayoutParams(
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT,
                    Gravity.RIGHT); // RIGHT
            ivRight = new ImageView(this);
            ivRight.setImageResource(R.drawable.btn_book);
            ivRight.setPadding(horizontal, 0, horizontal, 0);
            ivRight.setLayoutParams(layoutParams);

            ivSearch = new ImageView(this);
            ivSearch.setImageResource(R.drawable.btn_search_);
            ivSearch.setPadding(horizontal, 0, horizontal, 0);
            ivSearch.setLayoutParams(layoutParams);

            imageSearch = new ImageView(this);
            imageSearch.setImageResource(R.drawable.btn_search_);
            imageSearch.setPadding(0, vertical, 0, vertical);
            imageSearch.setLayoutParams(layoutParams);

            View popupwindowView = LayoutInflater.from(this).inflate(R.layout.pop_search_main, null);
            popupwindowView.findViewById(R.id.tv_souci).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Both popup entries open their screen only while the validity check passes,
                    // and close the popup in either case.
                    if (Constants.CheckValidState()) {
                        BaseActivity.launch(MainActivity.this, SearchWordActivity.class);
                    } else {
                        CustomToast.showWorningToast(MainActivity.this, "有效期已过，不能使用此功能");
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }
            });

            popupwindowView.findViewById(R.id.tv_souzhishidian).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (Constants.CheckValidState()) {
                        startActivity(new Intent(MainActivity.this, KnowLedgeMainActivity.class));
                    } else {
                        CustomToast.showWorningToast(MainActivity.this, "有效期已过，不能使用此功能");
                    }
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }

                }
            });
            // The popup is focusable, so it takes key focus while shown.
            popupWindow = new PopupWindow(popupwindowView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            // One listener serves all four toolbar views and tells them apart by identity.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == ivRight) {
                        // On the first tab ivRight opens the book center. Elsewhere teachers
                        // create a class and students join one, both blocked with a top-up toast
                        // when validity fails.
                        if (mTabHost.getCurrentTab() == 0) {
                            BaseActivity.launch(MainActivity.this, BookCenterActivity.class);
                        } else {
                            if (bIsTech) {
                                // Teachers get any open dialog closed before the validity check.
                                dismissDialog();
                                if (!Constants.CheckValidState()) {
                                    CustomToast.showWorningToast(v.getContext(), "请充值解锁");
                                    return;
                                } else {
                                    CreateClassActivity.launch(v.getContext(), CreateClassActivity.class);
                                }
                            } else {
                                if (!Constants.CheckValidState()) {
                                    CustomToast.showWorningToast(v.getContext(), "请充值解锁");
                                    return;
                                } else {
                                    BaseActivity.launch(MainActivity.this, JoinClsActivity.class);
                                }

                            }
                        }
                    } else if (v == tvRight) {
                        // Opens the region picker for a result.
                        AllRegionActivity.launchForResult(MainActivity.this);
                    } else if (v == imageSearch) {
                        // Drops the search menu below the icon, shifted 105 px to the left.
                        popupWindow.showAsDropDown(imageSearch, -105, 0);
                    } else if (v == ivSearch) {
                        BaseActivity.launch(MainActivity.this, TechJoinClsActivity.class);
                    }
                }
            };
            ivRight.setOnClickListener(listener);
            imageSearch.setOnClickListener(listener);
            tvRight.setOnClickListener(listener);
            ivSearch.setOnClickListener(listener);
            tvRight.setLayoutParams(layoutParams);// 添加当前属性
            toolbar.addView(ivRight);
            // Everything except imageSearch starts hidden; tab changes and setTitleType reveal the
            // right views.
            tvRight.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
            toolbar.addView(tvRight);
            toolbar.addView(imageSearch);
            toolbar.addView(ivSearch);
        }
        initMessage();
    }

    /**
     * 可以滚动的标题
     */
    private void initScollTitle() {
        tvTitle = initTitleView();
        tvTitle.setTextColor(mToobarAttribute.mTitleTxtColor);
        tvTitle.setTag("app_title_tag");
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Toolbar.LayoutParams lp = new Toolbar.LayoutParams(dm.widthPixels / 2, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        lp.gravity = Gravity.CENTER;
        lp.leftMargin = 40;
        tvTitle.setLayoutParams(lp);
        tvTitle.setGravity(Gravity.CENTER);
        widthPixels = dm.widthPixels;
        // 设置哪种滚动样式
        tvTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // 开启单行模式
        tvTitle.setSingleLine(true);
        // 开始滚动（需要在布局设置获取焦点）
        tvTitle.setSelected(true);
        // 是否获取焦点
        tvTitle.setFocusable(true);
        // 可以获取点击
        tvTitle.setFocusableInTouchMode(true);
    }

    @Override
    public void dismissDialog() {
        super.dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Back closes an open drawer first; only with the drawer closed does it offer the exit
        // snackbar.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Snackbar.make(drawer, "是否退出程序？", Snackbar.LENGTH_LONG).setAction("退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Online seconds are (now − stored start) / 1000; a start 30 minutes ago gives
                    // 1800 s, which is reported before exiting.
                    long logoutTime = System.currentTimeMillis();
                    SharedPreferences share = getSharedPreferences(Constant.TIME_KEY, MODE_PRIVATE);
                    long loginTime = share.getLong(Constant.TIME_KEY_NAME, 0);
                    int onlineTime = (int) ((logoutTime - loginTime) / 1000);
                    // Only durations from 1 s up to 4 × 60 × 60 = 14,400 s (exclusive) are
                    // reported. A start time of 0 gives a huge value and skips the report, and so
                    // does a negative one.
                    if (onlineTime > 0 && onlineTime < 4 * 60 * 60) {
                        RequestBody requestBody = new RequestBody();
                        requestBody.setAppId(AppDroid.getAPPID());
                        requestBody.setUserId(Constants.getUserId());
                        requestBody.setTerminalType("android");
                        requestBody.setOnlineTime(onlineTime + "");
                        requestBody.setMobileVersion("1.4.7.3");
                        requestBody.setSysVersion("com.garrenex.mrobot2.primaryschool-1.4.7.3");
                        requestBody.setMobileModel(Build.MODEL + "");
                        requestBody.setMobileManufacturers(Build.MANUFACTURER + "");
                        RequestUtilsXXW.createApi().recordUserOnlineTime(requestBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new CommonsSubscriberXXW<ResponseXXW<String>>() {
                                    @Override
                                    protected void onSuccess(ResponseXXW<String> stringResponseXXW) {
                                        Log.i("recordUserOnlineTime", stringResponseXXW.getReturnInfo() + "timeis:" + onlineTime);
                                        // Resets the start time to 0 so the next onResume starts a
                                        // new session, then exits.
                                        share.edit().putLong(Constant.TIME_KEY_NAME, 0).commit();
                                        ExitUtil.getInstance().exit();
                                    }

                                    @Override
                                    public void onFail(String errorInfo) {
                                        super.onFail(errorInfo);
                                        // A failed report still exits the app.
                                        ExitUtil.getInstance().exit();
                                    }
                                });
                    } else {
                        ExitUtil.getInstance().exit();
                    }

                    // Runs as soon as the exit is chosen, before any asynchronous report
                    // completes.
                    AppDroid.getInstance().stopEyeTime();
                }
            }).show();
        }
    }

    /**
     * Always returns true, which marks the tapped item as selected. Logout and validity choices go
     * through runners whose results are handled in onEventRunEnd.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        if (id == R.id.nav_learnstatistics) { // 学习统计
            launch(this, LearningStatisticsActivity.class);
        } else if (id == R.id.nav_fallibilitypoint) { // 易错知识点
            launch(this, FallibilityPointActivity.class);
        } else if (id == R.id.nav_mywrongexam) { // 我的错题库
            startActivity(new Intent(this, MyErrorLibraryActivity.class));
        } else if (id == R.id.nav_word_new) { // 生词本
            startActivity(new Intent(this, NewWordActivity2.class));
        } else if (id == R.id.nav_help) { // 帮助中心
            WebPageActivity.launch(this, "帮助中心", "https://lms.app.example/Help/list");
        } else if (id == R.id.nav_protocol1) { // 用户协议
            WebPageActivity.launch(this, "用户协议", "file:///android_asset/protocol1.html");
        } else if (id == R.id.nav_protocol2) { // 隐私政策
            WebPageActivity.launch(this, "隐私政策", "file:///android_asset/protocol2.html");
        } else if (id == R.id.nav_personal) { // 个人信息
            launch(this, PersonInfoActivity.class);
        } else if (id == R.id.nav_signout) { // 退出登入
            // Logs out only on the positive button; the user_logout result then clears the session
            // and returns to the auth screens.
            showYesOrNoDialog("退出登录", "退出", "取消", "是否退出该用户？", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        pushEvent(new UserLogoutRunner());
                        AppDroid.getInstance().stopEyeTime();
                    }
                }
            });
        } else if (id == R.id.nav_validity) { // 有效期
            pushEvent(new AppExpiryDateRunner());
        } else if (id == R.id.nav_message) {// 消息
            // Opens the message screen and marks messages read on the server; success hides both
            // unread badges.
            launch(this, SelfAndSystemMassageActivity.class);
            RequestBody requestBody = new RequestBody();
            requestBody.setAppId(AppDroid.getAPPID());
            requestBody.setStuId(Constants.getUserId());
            RequestUtilsXXW.createApi().updateMessageStatus(requestBody).compose(RequestUtilsXXW.handleResult()).subscribe(new CommonsSubscriberXXW<String>() {
                @Override
                protected void onSuccess(String messageCountBean) {
                    tvMainMessage.setVisibility(View.GONE);
                    gallery.setVisibility(View.GONE);
                }
            });
        } else if (id == R.id.nav_setting) { // 设置
            launch(this, SettingInfoActivity.class);
        } else if (id == R.id.eye_setting) {
            launch(this, EyeSettingActivity.class);
        }
        return true;
    }

    @Override
    public void onEventRunEnd(Event evt) {
        super.onEventRunEnd(evt);
        switch (evt.getEventCode()) {
            case R.id.tch_createcls:
                if (evt.isSuccess()) {
                    dismissDialog();
                }
                break;
            case R.id.app_update: {
                if (evt.isSuccess()) {
                    try {
                        // Cleared on any successful check, so init does not request another update
                        // check.
                        Constants.isFirstUpate = false;
                        Map<String, Object> ret = (Map<String, Object>) evt.getReturnParamsAtIndex(0);
                        int code = JsonUtil.getItemInt(ret, "code");
                        Log.e("code的值", code + "");
                        Map<String, Object> data = (Map<String, Object>) ret.get("data");
                        if (data != null)
                            if (JsonUtil.getItemInt(data, "VersionCode") > SystemUtils.getCurVCode(this)) {
                                Log.e("VersionCode", JsonUtil.getItemInt(data, "VersionCode") + "");
                                String ver = "" + JsonUtil.getItemInt(data, "VersionCode");
                                final String url = JsonUtil.getItemString(data, "Url");
                                // The APK name is "mrobot_" plus the st string resource plus the
                                // version, for example version 58 gives "mrobot_<st>58.apk". If
                                // that file already exists it is installed without downloading
                                // again.
                                final String name = FilePaths.getAppUpdatePath(this, "mrobot_" + getResources().getString(R.string.st) + ver + ".apk");
                                final boolean bEx = new File(name).exists();
                                switch (code) {
                                    // Code 9 means a forced update: the dialog cannot be cancelled
                                    // and has no negative button.
                                    case 9:
                                        // 强制更新
                                        UpdateByForceDialog.Builder builder2 = new UpdateByForceDialog.Builder(this);
                                        builder2.setPositiveButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (bEx) {
                                                    // 直接安装
                                                    APKUtil.install(MainActivity.this, new File(name));
                                                } else {
                                                    checkUpdate(url, name);
                                                }
                                            }
                                        });
                                        UpdateByForceDialog updateDialog2 = builder2.create();
                                        // 禁用掉“返回”按键
                                        updateDialog2.setCancelable(false);
                                        updateDialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                            @Override
                                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                // Returns true only for the search key, so that key
                                                // is swallowed; back is already blocked by
                                                // setCancelable(false).
                                                return keyCode == KeyEvent.KEYCODE_SEARCH;
                                            }
                                        });
                                        updateDialog2.show();
                                        break;
                                    default:
                                        UpdateDialog.Builder builder = new UpdateDialog.Builder(this);
                                        builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (bEx) {
                                                    // 直接安装
                                                    APKUtil.install(MainActivity.this, new File(name));
                                                } else {
                                                    checkUpdate(url, name);
                                                    // The optional dialog closes only when a download
                                                    // starts; the direct-install branch leaves it open.
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                        builder.setNegtiveButton("", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();

                                            }
                                        });
                                        builder.create().show();
                                        break;
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case R.id.update_notice_state:
                if (evt.isSuccess()) {
                    SharedPreferences sp = getSharedPreferences("Signed", Context.MODE_PRIVATE);
                    // Writing "1" makes the onCreate notice check fail next time, so the notice
                    // stays hidden.
                    sp.edit().putString("NotificationState", "1").commit();
                    CustomToast.showRightToast(this, evt.getMessage("操作成功"));
                }

                break;

            case R.id.user_exprydate: {
                if (evt.isSuccess()) {
                    Map<String, Object> ret = (Map<String, Object>) evt.getReturnParamsAtIndex(0);
                    Map<String, Object> datas = (Map<String, Object>) ret.get("data");
                    JsonUtil.getItemString(datas, "ValidityEndDate");
                    // Stores the validity state and shows the server message, or a default text,
                    // whether or not the request succeeded.
                    int ValidState = JsonUtil.getItemInt(datas, "ValidState");
                    Constants.setValidState(ValidState);
                    showdialog(evt.getMessage("暂无有效期"));
                } else {
                    showdialog(evt.getMessage("暂无有效期"));
                }
                break;

            }
            // Silent variant: updates the stored validity state without any dialog.
            case R.id.user_exprydate2: {
                if (evt.isSuccess()) {
                    Map<String, Object> ret = (Map<String, Object>) evt.getReturnParamsAtIndex(0);
                    Map<String, Object> datas = (Map<String, Object>) ret.get("data");
                    int ValidState = JsonUtil.getItemInt(datas, "ValidState");
                    Constants.setValidState(ValidState);
                }

                break;

            }

            case R.id.user_getposwer: {
                if (evt.isSuccess()) {
                    Map<String, Object> ret = (Map<String, Object>) evt.getReturnParamsAtIndex(0);
                    JSONObject user = AppDroid.getUserInfo();
                    if (user != null) {
                        try {
                            // Replaces PowerCount in the cached user JSON with the integer in
                            // "data", saves it, and redraws the header.
                            user.remove("PowerCount");
                            user.put("PowerCount", JsonUtil.getItemInt(ret, "data"));
                            AppDroid.setUserInfo2(user.toString());
                            setUserInfo();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            }

            case R.id.event_area: {
                if (evt.isSuccess()) {
                    String[] region = Constants.getRegion();
                    if (region != null) {
                        // region[1] holds the name shown in tvRight.
                        tvRight.setText(region[1]);
                        Log.i("region", "region" + region + "");
                    }
                }
            }
            break;

            case R.id.user_updatehead: {
                if (evt.isSuccess()) {
                    // A successful avatar upload goes through the evevnt_run trampoline to reload
                    // user info, which then redraws the header.
                    runEvent(R.id.evevnt_run, R.id.user_info);
                    CustomToast.showRightToast(this, "图像更改成功");
                } else {
                    CustomToast.showWorningToast(this, "图像更改失败");
                }
            }
            break;

            // Trampoline: parameter 0 is the event code to run. Only user_info and user_getposwer
            // start a runner, and any other code is ignored. refreshPoswerCount and the avatar
            // upload enter here.
            case R.id.evevnt_run: {
                if (evt.isSuccess()) {
                    int eventCode = (Integer) evt.getParamsAtIndex(0);
                    if (eventCode == R.id.user_info) {
                        pushEvent(new UserInfoRunner());
                    } else if (eventCode == R.id.user_getposwer) {
                        pushEventEx(false, null, new GetPowerQuantityRunner(), MainActivity.this);
                    }
                }
            }
            break;

            case R.id.user_logout: {
                // Runs whether or not the logout request succeeded: it clears the login, finishes
                // all activities, launches the auth and launcher screens, and finishes this one.
                AppDroid.getInstance().loginOut();
                ExitUtil.getInstance().finishAll();
                launch(MainActivity.this, AuthActivity.class);
                LauncherActivity.launch(this, LauncherActivity.class);
                finish();

            }
            break;

            case R.id.user_info: {
                if (evt.isSuccess()) {
                    setUserInfo();
                }
            }
            break;

            case R.id.qrcodelogin: {
                CustomToast.showRightToast(this, evt.getMessage("登录过程发生异常"));
            }
            break;

            case R.id.references:
                if (evt.isSuccess()) {
                    Map<String, Object> ret = (Map<String, Object>) evt.getReturnParamsAtIndex(0);
                    Map<String, Object> data = (Map<String, Object>) ret.get("data");
                    // Parameter 2 is "1" for the request sent after recommend_url; any other value
                    // leaves the views unchanged.
                    String url = "" + evt.getParamsAtIndex(2);
                    if ("1".equals(url)) {
                        // Students count as bound when status is 2, and teachers use bindStatus,
                        // with 1 meaning bound and 2 meaning pending. Tag tag_1 records the role
                        // (1 student, 2 teacher), and the plain tag holds the status, or null when
                        // unbound. Both views are hidden in every branch.
                        if (Constants.getUserType().equals(Constants.USERTYPE.ST.name)) {
                            int status = JsonUtil.getItemInt(data, "status");
                            recommended.setTag(R.id.tag_1, 1);
                            if (status == 2) {
                                recommended.setVisibility(View.GONE);
                                recommended_no.setVisibility(View.GONE);
                                recommended.setText("已绑定");
                                recommended.setTag(status);
                            } else {
                                recommended.setVisibility(View.GONE);
                                recommended_no.setVisibility(View.GONE);
                                recommended.setText("未绑定");
                                recommended.setTag(null);

                            }

                        } else if (Constants.getUserType().equals(Constants.USERTYPE.TE.name)) {
                            int status = JsonUtil.getItemInt(data, "bindStatus");
                            recommended.setTag(R.id.tag_1, 2);
                            if (status == 1) {
                                recommended.setVisibility(View.GONE);
                                recommended_no.setVisibility(View.GONE);
                                recommended.setText("已绑定");
                                recommended.setTag(status);
                            } else if (status == 2) {
                                recommended_no.setVisibility(View.GONE);
                                recommended.setVisibility(View.GONE);
                                recommended.setText("申请中");
                                recommended.setTag(status);
                            } else {
                                recommended.setVisibility(View.GONE);
                                recommended_no.setVisibility(View.GONE);
                                recommended.setText("未绑定");
                                recommended.setTag(null);
                            }
                        }
                    }

                }
                break;

            // 开始教学周
            case R.id.teach_planweek:
                JSONObject jsonObject = (JSONObject) evt.getReturnParamsAtIndex(0);
                // Success means a teaching week exists, so the first tab shows the book icon;
                // failure shows tvRight instead.
                if (evt.isSuccess()) {
                    setTitleType(true);
                } else {
                    setTitleType(false);
                }
                break;
            case R.id.recommend_url:
                if (evt.isSuccess()) {
                    // Requests referral info for the current user type; the result is the
                    // references case above.
                    pushEventEx(false, null, new ReferencesInfoRunner(Constants.getUserType(), "", 1), MainActivity.this);
                }
                break;
            case R.id.ws_chxSidAndBid:
                // 判断学校ID和盒子ID是否存在，不存在则重新设置学校和盒子ID
                if (!evt.isSuccess()) {
                    startActivity(new Intent(this, SetSchBoxIdActivity.class));
                }
                break;
        }
    }

    private void showdialog(String str) {

        // Simple validity message dialog whose only button closes it.
        ValidityDialog.Builder builder = new ValidityDialog.Builder(this);
        builder.setMessage(str);
        builder.setPositiveButton("关闭窗口", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }

        });
        builder.create().show();

    }

    /**
     * Static, so it works without an instance: the event goes through the global event manager,
     * and this activity handles it through the evevnt_run listener it registered.
     */
    public static void refreshPoswerCount() {
        AndroidEventManager.getInstance().runEvent(R.id.evevnt_run, R.id.user_getposwer);
    }

    private String getMsg(String msg, String defaultMsg) {
        return !TextUtils.isEmpty(msg) ? msg : defaultMsg;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //把onActivityResult事件通知相关的Fragment处理
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.tabcontent);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data, -1);
        //扫描二维码回调
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A scanned code starting with "http" opens in a web view. Anything else is parsed
                // as JSON into SaoMaBean, and its qrcodeId is sent to the server. A parse error or
                // any other exception shows a "bad QR code" toast.
                case SweepCodeActivity.REQUEST_SWEEPCODE: {
                    String qr_code = data.getStringExtra("qr_code");
                    if (!TextUtils.isEmpty(qr_code)) {
                        try {
                            if (qr_code.startsWith("http")) {
                                WebViewActivity.starAction(MainActivity.this, qr_code);
                            } else {
                                Gson gson = new Gson();
                                SaoMaBean bean = gson.fromJson(qr_code, SaoMaBean.class);

                                RequestBody requestBody = new RequestBody();
                                requestBody.setStuId(Constants.getUserId());
                                requestBody.setAppId(AppDroid.getAPPID());
                                requestBody.setQrcodeId(bean.getQrcodeId());
                                RequestUtilsXXW.createApi().scanQrcode(requestBody).compose(RequestUtilsXXW.handleResult())
                                        .subscribe(new CommonsSubscriberXXW<String>() {
                                            @Override
                                            protected void onSuccess(String s) {
                                                CustomToast.showRightToast(MainActivity.this, s);

                                            }
                                        });
                            }

                        } catch (Exception e) {
                            showToast("二维码有误！");
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeEventListener(R.id.tch_createcls, this);
        removeEventListener(R.id.event_area, this);
        removeEventListener(R.id.evevnt_run, this);
        removeEventListener(R.id.recommend_url, this);
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        unregisterReceiver(mHomeKeyEventReceiver);
        CoreService.stopMusic();
        act = null;
        if (mRefreshMessageSubscription != null) {
            mRefreshMessageSubscription.unsubscribe();
        }
        if (mPhoneStateListener != null) {
            ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }

        if (mOnLineTimeBroadcastReceiver != null) {
            unregisterReceiver(mOnLineTimeBroadcastReceiver);
        }
    }

    /**
     * Lets OnLineTimeBroadcastReceiver see system-dialog closes and screen-off broadcasts.
     */
    private void _broadcastListener() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        mOnLineTimeBroadcastReceiver = new OnLineTimeBroadcastReceiver();
        this.registerReceiver(mOnLineTimeBroadcastReceiver, intentFilter);
    }

    /**
     * Reads the "reason" extra of ACTION_CLOSE_SYSTEM_DIALOGS: "homekey" pauses the music, and
     * "recentapps" does nothing.
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_HOME_KEY_LONG = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    CoreService.pauseMusic();
                } else if (TextUtils.equals(reason, SYSTEM_HOME_KEY_LONG)) {
                }
            }
        }
    };
}
