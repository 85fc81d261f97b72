/*
 * Lets the signed-in user change their avatar and sex, and shows their name and user type. The
 * avatar path goes from the photo helper callback, through 240×240 compression into the camera
 * save path, to a local preview and an upload via UserUpdateAvatarRunner. The upload result
 * arrives in onEventRunEnd, which on success runs the user-info event. Sex is changed through an
 * options picker over sexList, sent by a separate request whose success handler updates the label
 * and Constants.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.helper.AbsChoosePhotoHelper;
import com.cce.lib.ui.helper.IChoosePhotoHelper;
import com.cce.lib.utils.SystemUtils;
import com.cce.lib.view.CircleImageView3;
import com.jph.takephoto.uitl.TUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.Base2Activity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.httprunner.UserUpdateAvatarRunner;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class EditUserActivity extends Base2Activity {


    @BindView(R.id.ivHeadIcon)
    CircleImageView3 ivHeadIcon;
    @BindView(R.id.tv_user_name)
    TextView tvUserName;
    @BindView(R.id.tv_user_type)
    TextView tvUserType;
    @BindView(R.id.tv_user_sex)
    TextView tvUserSex;

    /**
     * Created in initView. onViewClicked and onActivityResult both use it, so they rely on
     * initView having run first.
     */
    private IChoosePhotoHelper choosePhotoHelper;
    /**
     * Picker options in display order: the picker's first index selects from this list, so index 0
     * is the first label and index 1 the second.
     */
    private List<String> sexList;
    /**
     * Path of the last compressed avatar; this same path is handed to the upload runner.
     */
    private String mUserPic;
    @Override
    protected int getLayoutResID() {
        return R.layout.activity_edit_user;
    }

    /**
     * These progress-dialog hooks are overridden with empty bodies, so calls from the base class
     * show or hide nothing on this screen.
     */
    @Override
    protected void dismissXProgressDialog() {

    }

    @Override
    protected void showXProgressDialog() {

    }

    @Override
    protected void dismissProgressDialog() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        JSONObject user = AppDroid.getUserInfo();
        HImageLoader.displayImage(user.optString("Avatar"), ivHeadIcon, R.drawable.defaulthead);
        // The type label depends only on whether Constants.getUserType() equals "Teacher"; every
        // other value, including null, gets the second label.
        tvUserType.setText("Teacher".equals(Constants.getUserType()) ? "老师" : "学生" );
        tvUserName.setText(user.optString("NickName"));
        tvUserSex.setText(Constants.getSex());

        sexList = Arrays.asList("男",  "女");

       choosePhotoHelper = new AbsChoosePhotoHelper(this) {
            @Override
            public void onPictureChoosed(String filePath, String displayName) {

                // The chosen file is not uploaded as is. It is compressed into the camera save
                // path, and that path becomes the preview and the upload source.
                String path = getCameraSaveFilePath2(EditUserActivity.this);
                SystemUtils.compressBitmapFile(path, filePath, 240, 240, true);
                // Both cache entries are dropped so the image loader reads the new bytes instead
                // of an earlier bitmap cached under the same path.
                HImageLoader.init().removeItemFileCache(filePath);
                HImageLoader.init().removeItemFileCache(path);
                mUserPic = path;
                HImageLoader.setBitmapFile(path, ivHeadIcon, HImageLoader.createOptions(R.drawable.defaulthead, 0));

                TUtils.showProgressDialog(null, "正在上传图像");
                // The upload is asynchronous; its success or failure is reported through
                // onEventRunEnd under R.id.user_updatehead.
                pushEventEx(false, null, new UserUpdateAvatarRunner(mUserPic), EditUserActivity.this);
            }

            @Override
            public void launchActivityForResult(Intent intent, int requestCode) {
                EditUserActivity.this.startActivityForResult(intent, requestCode);
            }
        };
    }

    @OnClick({R.id.img_back, R.id.rl_change_head, R.id.rl_change_sex})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_change_head:
                // Starts photo selection; the result comes back through onActivityResult, which
                // forwards it to the helper.
                choosePhotoHelper.launchChoosePhoto(view, true);
                break;
            case R.id.rl_change_sex:
                OptionsPickerView pickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        RequestBody requestBody = new RequestBody();
                        requestBody.setId(Constants.getUserId());
                        // options1 is the index chosen in the picker; for example, choosing the
                        // second row gives options1 = 1 and sends sexList.get(1).
                        requestBody.setSex(sexList.get(options1));
                        RequestUtilsXXW.createApi().editUserSex(requestBody).compose(RequestUtilsXXW.<String>handleResult())
                                .subscribe(new CommonsSubscriberXXW<String>() {
                                    @Override
                                    protected void onSuccess(String baseEntity) {
                                        // The label and the stored sex change only after the
                                        // server reports success, so a failed request leaves both
                                        // as they were.
                                        tvUserSex.setText(sexList.get(options1));
                                        showToast("修改成功");
                                        Constants.setSex(sexList.get(options1));
                                    }
                                });
                    }
                }).setTitleText("设置性别")
                        .setTitleColor(getIntColor(R.color.c_bf8542))
                        .setCancelColor(getIntColor(R.color.c_bf8542))
                        .setSubmitColor(getIntColor(R.color.c_bf8542))
                        .build();
                pickerView.setPicker(sexList);
                pickerView.show();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the helper, which calls onPictureChoosed when a
        // picture was picked.
        choosePhotoHelper.onActivityResult(requestCode, resultCode, data, -1);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.user_updatehead:
                if (event.isSuccess()) {
                    // After a successful avatar upload, the user-info event is run so that the
                    // stored profile picks up the new avatar.
                    runEvent(R.id.evevnt_run, R.id.user_info);
                    CustomToast.showRightToast(this, "图像更改成功");
                } else {
                    CustomToast.showWorningToast(this, "图像更改失败");
                }
                break;
        }
    }
}
