/*
 * Lets the current user, sent as the teacher id, publish a class post made of one picture or one
 * video, a description and optional tagged students. The launchers put the class id and media into
 * the intent, and initParam copies them into fields and shows a preview. A picture goes out at
 * once as a Base64 string in a saveAttendanceChart request. A video is first sent with the video
 * SDK's Uploader, and uploadListener sends the same request when the upload reports status 400, so
 * the click handler and the listener share submitRequestBody. The hasContent flag is cleared by
 * the delete button and controls both publishing and the replace-media popup, whose results come
 * back through onActivityResult.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.upload.UploadListener;
import com.bokecc.sdk.mobile.upload.Uploader;
import com.bokecc.sdk.mobile.upload.VideoInfo;
import com.bumptech.glide.Glide;
import com.cce.lib.framework.CustomToast;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.utils.BaseUtils;
import com.garrenex.mrobot2.utils.BitmapStringUtils;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.CreateBmpFactory;
import com.garrenex.mrobot2.utils.MIUIPictureUtils;

public class XunkePublishActivity extends BaseActivity {

    private static final String TAG = "XunkePublishActivity";
    @BindView(R.id.et_describe)
    EditText etDescribe;
    @BindView(R.id.img_content)
    ImageView imgContent;
    @BindView(R.id.img_delete)
    ImageView imgDelete;
    @BindView(R.id.tv_at_students)
    TextView tvAtStudents;
    @BindView(R.id.tv_publish)
    TextView tvPublish;
    private PopupWindow popupWindow;
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Comma-free display text and id list of the tagged students as returned by
     * XunkeAtStudentActivity; both stay null until that screen returns RESULT_OK.
     */
    private String names;
    private String ids;
    /**
     * Base64-encoded image data, not a path, once initParam or the gallery result has run, because
     * every preview decodes it with Base64.decode.
     */
    private String pictures;
    private String videoUrl;
    private String screenShot;
    private String duration;
    /**
     * Starts true because every launcher supplies media; only the delete button sets it false, and
     * a successful retake or gallery result sets it true again.
     */
    private boolean hasContent = true;
    private String classId;
    /**
     * Chooses between the picture request path and the video upload path when publishing; a
     * gallery result switches it back to true even after a video.
     */
    private boolean isPicture;
    /**
     * Kept as a field because the video path fills in key, screenshot and duration later, inside
     * handleStatus, on this same object.
     */
    private RequestBody submitRequestBody;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_xunke_publish;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be created before initParam, which uses it to decode gallery images.
        mCreateBmpFactory = new CreateBmpFactory(this);
        classId = getIntent().getStringExtra("classId");
        initParam(getIntent());
        initPop();
    }

    /**
     * Reads media extras either from the launch intent or from a retake result intent, so both
     * must use the same keys: isPicture, pictures, isGallery, videoUrl, screenShot, duration.
     */
    private void initParam(Intent intent) {
        isPicture = intent.getBooleanExtra("isPicture", true);
        if (isPicture) {
            pictures = intent.getStringExtra("pictures");
            // A gallery launch passes a file path in "pictures", so it is loaded as a bitmap and
            // re-encoded; a camera launch is expected to pass Base64 text already.
            if (intent.getBooleanExtra("isGallery", false)) {
                Bitmap bmp = mCreateBmpFactory.getBitmapByOpt(pictures);
                pictures = BitmapStringUtils.bitmaptoString(bmp);
            }
            // Glide gets the decoded bytes; if pictures is not valid Base64, Base64.decode throws
            // IllegalArgumentException.
            Glide.with(this)
                    .load(Base64.decode(pictures, Base64.DEFAULT))
                    .centerCrop()
                    .into(imgContent);
        } else {
            videoUrl = intent.getStringExtra("videoUrl");
            screenShot = intent.getStringExtra("screenShot");
            duration = intent.getStringExtra("duration");
            // The video preview is the screenshot, also Base64 text, not a frame read from
            // videoUrl.
            Glide.with(this)
                    .load(Base64.decode(screenShot, Base64.DEFAULT))
                    .centerCrop()
                    .into(imgContent);
        }
    }


    /**
     * Launch for a photo already encoded as Base64; isGallery is absent, so initParam uses the
     * string unchanged.
     */
    public static void startActionForPhoto(Context context, String classId, String pictures) {
        Intent intent = new Intent(context, XunkePublishActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("pictures", pictures);
        intent.putExtra("isPicture", true);
        context.startActivity(intent);
    }

    /**
     * Launch for a picked image given by file path; isGallery makes initParam load and encode it.
     */
    public static void startActionGallery(Context context, String classId, String pictureUrl) {
        Intent intent = new Intent(context, XunkePublishActivity.class);
        intent.putExtra("isGallery", true);
        intent.putExtra("classId", classId);
        intent.putExtra("pictures", pictureUrl);
        intent.putExtra("isPicture", true);
        context.startActivity(intent);
    }

    /**
     * Launch for a recorded video; videoUrl becomes the upload file path, and screenShot and
     * duration are sent only after the upload completes.
     */
    public static void startActionForVideo(Context context, String classId, String videoUrl, String screenShot, String duration) {
        Intent intent = new Intent(context, XunkePublishActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("screenShot", screenShot);
        intent.putExtra("duration", duration);
        intent.putExtra("isPicture", false);
        context.startActivity(intent);
    }

    @OnClick({R.id.img_back, R.id.img_delete, R.id.img_content, R.id.tv_publish, R.id.tv_at_students})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_delete:
                // Removing the media hides the delete button, shows the add placeholder and blocks
                // publishing until new media arrives.
                imgDelete.setVisibility(View.GONE);
                hasContent = false;
                imgContent.setImageResource(R.drawable.tianjia);
                break;
            case R.id.img_content:
                // The popup opens only while the preview shows the placeholder, so tapping an
                // existing picture does nothing.
                if (!hasContent)
                    popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_at_students:
                Intent intent = new Intent(this, XunkeAtStudentActivity.class);
                intent.putExtra("classId", classId);
                // Request code 0 returns tagged students in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            case R.id.tv_publish:
                if (!hasContent) {
                    showToast("未选择照片或视频！");
                } else {
                    String etStr = etDescribe.getText().toString();
                    submitRequestBody = new RequestBody();
                    submitRequestBody.setAppId(AppDroid.getAPPID());
                    submitRequestBody.setClassId(classId);
                    submitRequestBody.setTeacherId(Constants.getUserId());
                    // Tagged names go in front of the typed text, for example names "@Amy " and
                    // text "Good work" give "@Amy Good work"; with no tagged ids the description
                    // is the text alone and no stuIds are set.
                    if (!TextUtils.isEmpty(ids)) {
                        etStr = names + etStr;
                        submitRequestBody.setStuIds(ids);
                    }
                    submitRequestBody.setDescription(etStr);
                    // Disabled so a second tap cannot send a duplicate post; each failure path
                    // turns it back on, and success closes the screen.
                    tvPublish.setEnabled(false);
                    if (isPicture) {
                        // The picture travels inline as Base64 in the same request, so this one
                        // call completes the post.
                        submitRequestBody.setPictures(pictures);
                        RequestUtilsXXW.createApi()
                                .saveAttendanceChart(submitRequestBody)
                                .compose(RequestUtilsXXW.handleResult())
                                .subscribe(new CommonsSubscriber<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        CustomToast.showRightToast(XunkePublishActivity.this, "照片上传成功");
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        super.onFail(message);
                                        tvPublish.setEnabled(true);
                                    }
                                });
                    } else {
                        // Only starts the upload; the post request is sent later from
                        // uploadListener.handleStatus.
                        upLoadVideo(submitRequestBody);
                    }
                }
                break;
            default:
        }
    }

    //上传视频
    private void upLoadVideo(RequestBody requestBody) {
        // The file path is the only field taken from this screen's state; the other values are
        // fixed strings.
        VideoInfo videoInfo = new VideoInfo();
        videoInfo.setTitle("title");
        videoInfo.setTags("tag");
        videoInfo.setDescription("description");
        videoInfo.setFilePath(videoUrl);
        videoInfo.setUserId("YOUR_CC_USER_ID");// 开发者账号USERID
        videoInfo.setNotifyUrl("http://www.example.com");
        videoInfo.setCategoryId("YOUR_CC_CATEGORY_ID");// 目录ID

        final Uploader uploader = new Uploader(videoInfo, "YOUR_CC_API_KEY");
        uploader.setUploadListener(uploadListener);
        // The upload runs asynchronously, with progress, errors and completion delivered to
        // uploadListener.
        uploader.start(); // 开始上传

    }

    /**
     * Builds the full-screen popup once; its three buttons retake media, pick from the gallery, or
     * just close it.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.item_select_head_popup_window, null);
        TextView btnPhotoTake = contentView.findViewById(R.id.tvCamera);
        TextView btnPhotoPick = contentView.findViewById(R.id.tvAlbumChoose);
        TextView btnPhotoCancle = contentView.findViewById(R.id.tvCancel);

        btnPhotoTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 3 returns a result intent read by initParam, so it can replace the
                // content with either a picture or a video.
                Intent intent = new Intent(XunkePublishActivity.this, CreateXunkeActivity.class);
                intent.putExtra("classId", classId);
                intent.putExtra("isRetake", true);
                startActivityForResult(intent, 3);
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btnPhotoPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the gallery; the chosen image returns under request code 2.
                mCreateBmpFactory.OpenGallery();
                imgDelete.setVisibility(View.VISIBLE);
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        btnPhotoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // Passing true makes the popup focusable so it takes touches and back presses while shown.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setAnimationStyle(R.style.AnimBottom);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Stored for use by the next publish; a later selection replaces the earlier
                    // one rather than adding to it.
                    names = data.getStringExtra("names");
                    ids = data.getStringExtra("ids");
                    tvAtStudents.setText(names);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    String picPath;
                    //判断是否小米
                    if (BaseUtils.isMIUI()) {
                        Uri uri = data.getData();
                        picPath = MIUIPictureUtils.getPath(this, uri);
                    } else {
                        picPath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
                    }
                    Bitmap bmp = mCreateBmpFactory.getBitmapByOpt(picPath);
                    // Re-encoded to Base64 so pictures has the same form as in the camera launch
                    // path.
                    pictures = BitmapStringUtils.bitmaptoString(bmp);
                    isPicture = true;
                    hasContent = true;
                    Glide.with(this)
                            .load(Base64.decode(pictures, Base64.DEFAULT))
                            .centerCrop()
                            .into(imgContent);
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // A retake result is parsed exactly like a launch intent, so it can switch
                    // between picture and video.
                    initParam(data);
                    hasContent = true;
                }
                break;
            default:
                break;
        }

        // Runs after every result, including cancelled ones, so the delete button always matches
        // hasContent.
        if (hasContent) {
            imgDelete.setVisibility(View.VISIBLE);
        } else {
            imgDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Its callbacks are wrapped in runOnUiThread before they touch views or send the follow-up
     * request.
     */
    UploadListener uploadListener = new UploadListener() {

        @Override
        public void handleProcess(long range, long size, String s) {
            Log.e(TAG, "handleProcess: " + range + " / " + size);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    float process = (float) size / range;
                }
            });
        }

        @Override
        public void handleException(DreamwinException e, int i) {
            // Any upload error shows a retry message and turns publishing back on, so the user can
            // tap publish again and start a new upload.
            Log.e(TAG, "handleException: " + e + " / " + i);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.showErrorToast(XunkePublishActivity.this, "上传出错，请重试");
                    tvPublish.setEnabled(true);
                }
            });
        }

        @Override
        public void handleStatus(final VideoInfo videoInfo, final int status) {
            Log.e(TAG, "handleStatus: " + videoInfo.toString() + " / " + status);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (status == 400) {
                        submitRequestBody.setKey(videoInfo.getVideoId());
                        submitRequestBody.setScreenShot(screenShot);
                        submitRequestBody.setVideoDuration(duration);
                        RequestUtilsXXW.createApi()
                                .saveAttendanceChart(submitRequestBody)
                                .compose(RequestUtilsXXW.handleResult())
                                .subscribe(new CommonsSubscriber<String>() {
                                    @Override
                                    protected void onSuccess(String s) {
                                        Log.e("CommonsSubscriber", "onSuccess: ");
                                        CustomToast.showRightToast(XunkePublishActivity.this, "视频上传成功");
                                        finish();
                                    }

                                    @Override
                                    public void onFail(String message) {
                                        super.onFail(message);
                                        tvPublish.setEnabled(true);
                                    }
                                });
                    }
                }
            });

        }

        @Override
        public void handleCancel(String s) {
            Log.e(TAG, "handleCancel: " + s);
            tvPublish.setEnabled(true);
        }
    };
}
