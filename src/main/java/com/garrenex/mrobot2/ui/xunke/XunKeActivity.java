/*
 * Shows a class's patrol records (photos and videos) in a two-column grid, reloads them from the
 * server on every resume, and lets a teacher add or delete entries. initView reads classId and
 * isTeacher from the launch intent. The fetch in getData and the adapter's long-press delete both
 * branch on isTeacher. The add button opens a bottom popup that either starts CreateXunkeActivity
 * or opens the gallery through CreateBmpFactory; the gallery pick returns to onActivityResult,
 * which resolves a file path and hands it with classId to XunkePublishActivity. Permission results
 * are forwarded to XunKeActivityPermissionsDispatcher, which calls goPick.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.XunkeItemBean;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.ui.ccplay.MediaPlayActivity;
import com.garrenex.mrobot2.utils.BaseUtils;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.CreateBmpFactory;
import com.garrenex.mrobot2.utils.MIUIPictureUtils;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class XunKeActivity extends BaseActivity {
    @BindView(R.id.recycle_xunke)
    RecyclerView recycleXunke;
    @BindView(R.id.img_add)
    ImageView imgAdd;
    /**
     * Built once in initPop and reused; showing it anchors it to the bottom of the window.
     */
    PopupWindow popupWindow;
    /**
     * Read from the "isTeacher" extra, defaulting to false when absent; decides which list
     * endpoint getData calls, whether the add button shows and whether long-press delete is
     * attached.
     */
    private boolean isTeacher;
    private SmallAdapter smallAdapter;
    /**
     * Opens the gallery, and on devices other than MIUI turns the gallery result into a file path.
     */
    private CreateBmpFactory mCreateBmpFactory;
    /**
     * Read from the "classId" extra; sent with every list request and passed on to the create and
     * publish screens.
     */
    private String classId;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_xun_ke;
    }

    /**
     * Extras are keyed "classId" and "isTeacher", the same keys initView reads back.
     */
    public static void startAction(Context context, String classId, boolean isTeacher) {
        Intent intent = new Intent(context, XunKeActivity.class);
        intent.putExtra("classId", classId);
        intent.putExtra("isTeacher", isTeacher);
        context.startActivity(intent);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCreateBmpFactory = new CreateBmpFactory(this);
        classId = getIntent().getStringExtra("classId");
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        Player.playRaw(this, R.raw.ui_click_in);
        // The popup must exist before the add button can be tapped, since onViewClicked shows it
        // without creating it.
        initPop();
        smallAdapter = new SmallAdapter();
        // Two columns filling vertically, so photo and video cards of different heights sit
        // staggered.
        recycleXunke.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recycleXunke.setAdapter(smallAdapter);
        // Shown while the adapter has no items, such as before the first response or when the
        // class has no records.
        smallAdapter.setEmptyView(R.layout.empty_view, recycleXunke);
    }

    /**
     * Builds the full-screen bottom popup with take-photo, pick-from-album and cancel actions;
     * each action also dismisses the popup.
     */
    private void initPop() {
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.item_select_head_popup_window, null);
        TextView btnPhotoTake = (TextView) contentView.findViewById(R.id.tvCamera);
        TextView btnPhotoPick = (TextView) contentView.findViewById(R.id.tvAlbumChoose);
        TextView btnPhotoCancle = (TextView) contentView.findViewById(R.id.tvCancel);

        //启动相机拍照
        btnPhotoTake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The camera option hands capture over to CreateXunkeActivity with classId instead
                // of starting the camera here.
                CreateXunkeActivity.startAction(XunKeActivity.this, classId, false);
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //启动gallery去图片
        btnPhotoPick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //启动系统相册
                mCreateBmpFactory.OpenGallery();
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        //取消按钮
        btnPhotoCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //销毁弹出框
                if (popupWindow != null || popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        //实例化
        popupWindow = new PopupWindow(contentView,
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT, true);
        // The fourth constructor argument makes the popup focusable, so it takes touches and back
        // presses while shown; MATCH_PARENT in both directions covers the whole screen.
        popupWindow.setTouchable(true);
        //设置动画
        popupWindow.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Fetching here rather than in initView reloads the list each time the screen comes back to
     * the front, so records added in CreateXunkeActivity or XunkePublishActivity appear without a
     * manual refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getData();
    }

    /**
     * Both roles send the current user's id as teacherId along with classId; teachers hit
     * attendanceChartList and students stuAttendanceChartList. Either response is a list of groups
     * whose attendanceChartList entries are flattened in order into one list, e.g. groups of 2 and
     * 3 records give 5 grid items. The add button's visibility is set right away, before the
     * response arrives.
     */
    private void getData() {
        RequestBody requestBody = new RequestBody();
        requestBody.setClassId(classId);
        requestBody.setTeacherId(Constants.getUserId());
        if (isTeacher) {
            RequestUtilsXXW.createApi().attendanceChartList(requestBody).compose(RequestUtilsXXW.handleResult(

            )).subscribe(new CommonsSubscriber<List<XunkeItemBean>>() {
                @Override
                protected void onSuccess(List<XunkeItemBean> xunkeItemBeanList) {
                    List<XunkeItemBean.AttendanceChartListBean> list = new ArrayList<>();
                    for (XunkeItemBean xunkeItemBean : xunkeItemBeanList) {
                        for (XunkeItemBean.AttendanceChartListBean attendanceChartListBean : xunkeItemBean.getAttendanceChartList()) {
                            list.add(attendanceChartListBean);
                        }
                    }
                    // setNewData replaces the previous contents, so a reload never duplicates
                    // items.
                    smallAdapter.setNewData(list);
                }
            });
            imgAdd.setVisibility(View.VISIBLE);
        } else {
            RequestUtilsXXW.createApi().stuAttendanceChartList(requestBody).compose(RequestUtilsXXW.handleResult(

            )).subscribe(new CommonsSubscriber<List<XunkeItemBean>>() {
                @Override
                protected void onSuccess(List<XunkeItemBean> xunkeItemBeanList) {
                    List<XunkeItemBean.AttendanceChartListBean> list = new ArrayList<>();
                    for (XunkeItemBean xunkeItemBean : xunkeItemBeanList) {
                        for (XunkeItemBean.AttendanceChartListBean attendanceChartListBean : xunkeItemBean.getAttendanceChartList()) {
                            list.add(attendanceChartListBean);
                        }
                    }
                    smallAdapter.setNewData(list);
                }
            });
            imgAdd.setVisibility(View.GONE);
        }

    }

    @OnClick({R.id.img_add, R.id.img_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_add:
                // Anchored to the bottom with no offset; the AnimBottom style set in initPop
                // animates it.
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.img_back:
                finish();
                break;
        }
    }

    /**
     * Runs once the dispatcher has confirmed storage, camera and audio permissions, either
     * directly or after the user grants them all.
     */
    @NeedsPermission({Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO})
    public void goPick() {
        startActivity(new Intent(this, XunKeActivity.class));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which calls goPick only when the request code is its
        // own and every permission was granted.
        XunKeActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
    /**
     * Only successful results are handled; cancelled picks fall through without action.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 相册选图返回
                case 2:
                    // Request code 2 is the album pick. On MIUI the path is resolved from the
                    // returned content Uri by MIUIPictureUtils; elsewhere CreateBmpFactory derives
                    // it from the raw result.
                    String picPath = null;
                    if (BaseUtils.isMIUI()) {
                        Uri uri = data.getData();
                        picPath = MIUIPictureUtils.getPath(this, uri);
                    } else {
                        picPath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
                    }
                    // Publishing happens in XunkePublishActivity; this screen reloads its list on
                    // resume once that returns.
                    XunkePublishActivity.startActionGallery(this, classId, picPath);
                    break;
            }

        }
    }

    /**
     * Grid adapter with no fixed layout: each record's getCl1 value picks its view type, 1 for a
     * photo card and 2 for a video card.
     */
    class SmallAdapter extends BaseQuickAdapter<XunkeItemBean.AttendanceChartListBean, BaseViewHolder> {
        public SmallAdapter() {
            // null starts the adapter with an empty list; data arrives later through setNewData in
            // getData.
            super(null);
            setMultiTypeDelegate(new MultiTypeDelegate<XunkeItemBean.AttendanceChartListBean>() {
                @Override
                protected int getItemType(XunkeItemBean.AttendanceChartListBean attendanceChartListBean) {
                    return attendanceChartListBean.getCl1();
                }
            });
            getMultiTypeDelegate().registerItemType(1, R.layout.item_xunke_photo)
                    .registerItemType(2, R.layout.item_xunke_video);
        }

        /**
         * Binds photo and video cards alike. The thumbnail is the photo itself (getCckey) for type
         * 1 and getScreenShot for type 2, with the same placeholder drawable while loading. Any
         * other type only gets its date set.
         */
        @Override
        protected void convert(final BaseViewHolder helper, final XunkeItemBean.AttendanceChartListBean item) {
            if (helper.getItemViewType() == 1 || helper.getItemViewType() == 2) {
                ImageView imageView = (ImageView) helper.getView(R.id.img_xunke);
                Glide.with(XunKeActivity.this)
                        .load(helper.getItemViewType() == 1 ? item.getCckey() : item.getScreenShot())
                        .placeholder(R.drawable.icon_touxiang)
                        .into(imageView);
                // A description that is empty or the literal text "null" hides the caption; the
                // text is still set either way.
                if (TextUtils.isEmpty(item.getDescription()) || "null".equals(item.getDescription())) {
                    helper.setVisible(R.id.tv_xunke, false);
                } else {
                    helper.setVisible(R.id.tv_xunke, true);
                }
                helper.setText(R.id.tv_xunke, item.getDescription());
                helper.setText(R.id.tv_xunke_date, item.getCreateDate());

                // Photos open in a dialog showing the full image; videos open MediaPlayActivity,
                // passing getCckey.
                helper.getView(R.id.squareItem).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (helper.getItemViewType() == 1) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(XunKeActivity.this);
                            builder.setTitle("查看大图");
                            View dialog = LayoutInflater.from(XunKeActivity.this).inflate(R.layout.alertdialog_help_feedback, null);
                            ImageView pic = (ImageView) dialog.findViewById(R.id.help_feedback_big_pic);
                            Glide.with(XunKeActivity.this)
                                    .load(item.getCckey())
                                    .placeholder(R.drawable.icon_touxiang)
                                    .into(pic);
                            builder.setView(dialog);
                            builder.setNegativeButton("返回", null);
                            builder.show();
                        } else {
                            MediaPlayActivity.actionStart(XunKeActivity.this, item.getCckey(), "", "", "");
                        }

                    }
                });

                if (helper.getItemViewType() == 2) {
                    // The duration string is parsed as a double and truncated to whole seconds,
                    // then padded to two digits after "00:", e.g. "7.8" gives 7 and "00:07", and
                    // "12.3" gives "00:12".
                    int time = (int) Double.parseDouble(item.getVideoDuration());
                    String v_time = time > 9 ? "00:" + time : ("00:0" + time);
                    helper.setText(R.id.tv_xunke_time, v_time);
                }

                // Only teachers get long-press delete; the listener is attached again on each bind
                // of the card.
                if (isTeacher) {
                    helper.getView(R.id.squareItem).setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // Asks for confirmation in a dialog whose padded TextView serves as
                            // the title.
                            AlertDialog.Builder builder = new AlertDialog.Builder(XunKeActivity.this);
                            TextView textView = new TextView(XunKeActivity.this);
                            textView.setText("是否要删除这条巡课内容");
                            textView.setPadding(40, 40, 40, 40);
                            builder.setCustomTitle(textView)
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialogInterface, final int i) {
                                            RequestBody requestBody = new RequestBody();
                                            requestBody.setTeacherId(Constants.getUserId());
                                            requestBody.setAttendanceChartId(item.getAttendanceChartId());
                                            // Deletes on the server with the current user's id and
                                            // the record's attendanceChartId; the card is removed
                                            // locally only on success.
                                            RequestUtilsXXW.createApi().delAttendanceChart(requestBody).compose(RequestUtilsXXW.handleResult())
                                                    .subscribe(new CommonsSubscriber<String>() {
                                                        @Override
                                                        protected void onSuccess(String s) {
                                                            showToast("删除成功");
                                                            // getData here is the adapter's own list accessor,
                                                            // not the activity's fetch method, so the item is
                                                            // dropped from the displayed list in place and the
                                                            // grid is redrawn without a new request.
                                                            getData().remove(item);
                                                            notifyDataSetChanged();
                                                            dialogInterface.dismiss();
                                                        }
                                                    });
                                        }
                                    })
                                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            dialogInterface.dismiss();
                                        }
                                    });
                            builder.show();
                            // Returning true consumes the long press, so the normal click handler
                            // does not also fire.
                            return true;
                        }
                    });
                }
            } else {
                helper.setText(R.id.tv_xueke_date, item.getCreateDate());
            }
        }
    }
}
