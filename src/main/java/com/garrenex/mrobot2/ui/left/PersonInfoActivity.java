/*
 * Shows the signed-in user's profile (avatar, nickname and energy count) and offers an avatar
 * change, a background-music switch, cache clearing, profile editing, feedback and an about page.
 * Slow work goes through pushEventEx runners, and results come back in onEventRunEnd, which acts
 * by event code. The user_info listener registered in onCreate is removed in onDestroy. A picked
 * avatar is compressed, shown at once and uploaded. On success the user_info event is run, and its
 * case in onEventRunEnd calls setUserInfo.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.helper.AbsChoosePhotoHelper;
import com.cce.lib.ui.helper.IChoosePhotoHelper;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.UserUpdateAvatarRunner;
import com.garrenex.mrobot2.httprunner.base.ClearCatchRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.ui.base.WebPageActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.zcw.togglebutton.ToggleButton;

import org.json.JSONObject;

public class PersonInfoActivity extends XBaseActivity implements EventManager.OnEventListener {

    @ViewInject(R.id.ivHead)
    private ImageView ivHead;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.toggleBtn)
    private ToggleButton toggleBtn;
    @ViewInject(R.id.tvApp)
    private TextView tvApp;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_personinfo);
        activity = this;
        addAndroidEventListener(R.id.user_info, this);
    }

    /**
     * Set in onCreate and cleared in onDestroy; the clear-cache completion toast is shown only
     * while it is non-null.
     */
    private PersonInfoActivity activity;

    @Override
    protected void init() {
        super.init();
        // The prefix depends on whether the st string resource equals "MS". The version name
        // follows, with the version code in parentheses.
        tvApp.setText(("MS".equals(getResources().getString(R.string.st)) ? "中学：" : "小学：") + SystemUtils.getCurVersion(this) + "(" + SystemUtils.getCurVCode(this) + ")");
        setUserInfo();

        // Created here and needed both by the head click and by onActivityResult, which forwards
        // every result to it.
        choosePhotoHelper = new AbsChoosePhotoHelper(this) {
            @Override
            public void launchActivityForResult(Intent intent, int requestCode) {
                PersonInfoActivity.this.startActivityForResult(intent, requestCode);
            }

            @Override
            public void onPictureChoosed(String filePath, String displayName) {
                // Writes a compressed 240 by 240 copy to the camera save path. It then drops both
                // paths from the image cache so ivHead shows the new file rather than an older
                // cached bitmap for the same path.
                String path = getCameraSaveFilePath2(PersonInfoActivity.this);
                SystemUtils.compressBitmapFile(path, filePath, 240, 240, true);
                HImageLoader.init().removeItemFileCache(filePath);
                HImageLoader.init().removeItemFileCache(path);
                mUserPic = path;
                HImageLoader.setBitmapFile(path, ivHead,
                        HImageLoader.createOptions(R.drawable.defaulthead, 0));
                PersonInfoActivity.this.showProgressDialog(null, "正在上传图像");
                PersonInfoActivity.this.pushEventEx(false, null,
                        new UserUpdateAvatarRunner(mUserPic), PersonInfoActivity.this);
            }
        };
        // The switch starts from the saved music setting. Each toggle saves the new value and then
        // starts or pauses music through CoreService.
        if (Constants.isMusicOn()) {
            toggleBtn.setToggleOn();
        } else {
            toggleBtn.setToggleOff();
        }
        toggleBtn.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

            @Override
            public void onToggle(boolean on) {
                Constants.setMusicOn(on);
                if (on) {
                    CoreService.autoMusic();
                } else {
                    CoreService.pauseMusic();
                }
            }
        });
    }

    /**
     * With no stored user nothing changes. Missing keys read as an empty string or 0, so a user
     * with NickName "abc" and PowerCount 12 shows "abc" and "(能量块：12)" on two lines.
     */
    private void setUserInfo() {
        JSONObject user = AppDroid.getUserInfo();
        Log.i("user111","user------"+user);
        if (user != null) {
            try {
                HImageLoader.displayImage(user.optString("Avatar"), ivHead, R.drawable.defaulthead);
                String nickname = user.optString("NickName");
                int PowerCount = user.optInt("PowerCount");
                tvName.setText(nickname+"\n(能量块："+PowerCount+")");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    private String mUserPic;

    @OnClick({R.id.ivHead, R.id.tvInfoEdit, R.id.tvFeedback, R.id.tvAbout, R.id.tvClearCatch})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivHead:
                choosePhotoHelper.launchChoosePhoto(v, true);
                break;
            case R.id.tvInfoEdit:
                UserInfoActivity.launch(this, UserInfoActivity.class);
                break;
            case R.id.tvClearCatch:
                // The image cache is cleared synchronously, before ClearCatchRunner is pushed. The
                // evevnt_clear_catch case in onEventRunEnd shows the done toast.
                showProgressDialog("清除缓存", "根据缓存文件大小，清理时间从几秒到几分钟不等，请耐心等待");
                HImageLoader.init().clearCache();
                pushEventEx(false, null, new ClearCatchRunner(), this);
                break;
            case R.id.tvFeedback:
                FeedBackActivity.launch(this, FeedBackActivity.class);
                break;
            case R.id.tvAbout:
                WebPageActivity.launch(this, "关于我们", "https://app.example/CMS/About");
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.evevnt_clear_catch:
                if (activity != null) {
                    CustomToast.showRightToast(activity, "清除完成");
                }
                break;
            case R.id.user_info:
                setUserInfo();
                break;
            case R.id.user_updatehead:
                // After a successful upload the user_info event is run, so the user_info case
                // above redraws the shown profile.
                if (event.isSuccess()) {
                    runEvent(R.id.evevnt_run, R.id.user_info);
                    CustomToast.showRightToast(this, "图像更改成功");
                } else {
                    CustomToast.showWorningToast(this, "图像更改失败");
                }
                break;

            default:
                break;
        }
    }

    private IChoosePhotoHelper choosePhotoHelper;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data, -1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so no user_info callbacks reach this activity
        // after it is destroyed.
        removeEventListener(R.id.user_info, this);
        activity = null;
    }


}
