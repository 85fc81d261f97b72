/*
 * Collects a feedback report (title, category, content and optional pictures) and posts it to the
 * server. Pictures picked from the gallery come back through onActivityResult, where they are
 * decoded to bitmaps and put at the front of viewList, while their string encodings are added to
 * the end of imgStrs. The grid adapter draws viewList, with its trailing null entry drawn as the
 * add button. On submit, apply checks the fields and joins imgStrs with commas, then upload sends
 * a RequestBody on an io thread and closes the activity on success.
 */
package com.garrenex.mrobot2.ui.left;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.base.BaseActivity;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.common.net.ResponseXXW;
import com.garrenex.mrobot2.utils.BaseUtils;
import com.garrenex.mrobot2.utils.BitmapStringUtils;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.CreateBmpFactory;
import com.garrenex.mrobot2.utils.MIUIPictureUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewFeedBackActivity extends BaseActivity {

    @BindView(R.id.et_title)
    EditText etTitle;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_category)
    TextView tvCategory;
    @BindView(R.id.help_feedback_grid_view)
    GridView helpFeedbackGridView;

    /**
     * Category labels for the picker; the index the picker returns is used directly on this list.
     */
    private List<String> feedType;

    private MyGridViewAdapter adapter;
    /**
     * Newest picture first. The null added in initView stays last, because pictures are inserted
     * at index 0 and delete is offered only on cells before the last.
     */
    private List<Bitmap> viewList; // 存放View的集合，包括图片和添加按钮
    /**
     * Oldest picture first, so it holds the same pictures as viewList in reverse order, minus the
     * placeholder.
     */
    private List<String> imgStrs; // 存放要上传的图片字符串集合

    private CreateBmpFactory mCreateBmpFactory;
    private String filePath;
    private String currentTheme;
    private LayoutInflater inflater;

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_new_feed_back;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        feedType = new ArrayList<String>();
        feedType.add("优化意见");
        feedType.add("BUG反馈");
        feedType.add("内容错误");
        feedType.add("其他");

        imgStrs = new ArrayList<String>();
        viewList = new ArrayList<Bitmap>();
        // Placeholder that the adapter draws as the add-picture cell.
        viewList.add(null);

        mCreateBmpFactory = new CreateBmpFactory(this);
        filePath = Environment.getExternalStorageDirectory().getAbsoluteFile()
                + File.separator + "Android" + File.separator + "data"
                + File.separator + this.getPackageName() + File.separator
                + "files" + File.separator + Environment.DIRECTORY_DOWNLOADS
                + File.separator;

        adapter = new MyGridViewAdapter();
        helpFeedbackGridView.setAdapter(adapter);
    }

    @OnClick({R.id.img_back, R.id.tv_category, R.id.tv_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.tv_category:
                OptionsPickerView build = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Only options1 is read, since setPicker gets a single list and the picker
                        // shows one column.
                        tvCategory.setText(feedType.get(options1));
                    }
                })
                        .setCancelColor(ContextCompat.getColor(this, R.color.c_bf8542))
                        .setSubmitColor(ContextCompat.getColor(this, R.color.c_bf8542))
                        .build();
                build.setPicker(feedType);
                build.show();
                break;
            case R.id.tv_submit:
                apply();
                break;
        }
    }

    private void apply() {
        String pictures = "";
        String title = String.valueOf(etTitle.getText());
        String content = String.valueOf(etContent.getText());
        String typeStr = tvCategory.getText().toString();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "请填写标题", Toast.LENGTH_SHORT).show();
        } else if ("选择类别".equals(typeStr)) {
            Toast.makeText(this, "请选择类别", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "请填写内容", Toast.LENGTH_SHORT).show();
        } else {
            // Joins the encodings, e.g. ["a","b"] becomes "a,b,", and the substring below drops
            // the trailing comma to give "a,b". With no pictures, "" is sent.
            for (int i = 0; i < imgStrs.size(); i++) {
                pictures+=imgStrs.get(i)+",";
            }
            if (!pictures.equals("")){
                upload(title, content, pictures.substring(0, pictures.length() - 1));
            }else {
                upload(title, content, pictures);
            }

        }
    }

    private void upload(String title, String content, String pictures) {
        RequestBody requestBody = new RequestBody();
        requestBody.setAppId(AppDroid.getAPPID());
        // The category is sent as the displayed label text, not as an index.
        requestBody.setType(tvCategory.getText().toString());
        requestBody.setUserId(Constants.getUserId());
        requestBody.setTitle(title);
        requestBody.setContent(content);
        requestBody.setPictures(pictures);
        requestBody.setTerminalType("android");
        requestBody.setMobileVersion("" + Build.VERSION.SDK_INT);
        requestBody.setSysVersion("com.garrenex.mrobot2.primaryschool-1.4.7.3");
        requestBody.setMobileModel("" + Build.MODEL);
        requestBody.setMobileManufacturers("" + Build.MANUFACTURER);
        showToast("请稍后...");
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the toast and finish() run on the UI thread.
        RequestUtilsXXW.createApi().addUserOpinion(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new CommonsSubscriberXXW<ResponseXXW<String>>() {
                    @Override
                    protected void onSuccess(ResponseXXW<String> stringResponseXXW) {
                        Toast.makeText(NewFeedBackActivity.this, "衷心感谢您的反馈，我们会尽快处理", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
    }

    public class MyGridViewAdapter extends BaseAdapter {
        /**
         * 图片、添加按钮数量之和
         */
        @Override
        public int getCount() {
            // Shows viewList but caps the cell count at 8. With 7 pictures plus the placeholder
            // (size 8), all 8 cells show, including the add button. After an 8th picture the size
            // is 9, the count returns 8, and the placeholder at index 8 is hidden.
            return viewList == null ? 0 : (viewList.size() < 9 ? viewList.size() : 8);
        }

        @Override
        public Object getItem(int position) {
            return viewList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view;
            inflater = LayoutInflater.from(NewFeedBackActivity.this);
            // The last index always holds the null placeholder, so it gets the add-button layout
            // instead of a picture.
            if (position == viewList.size() - 1) {
                view = inflater.inflate(R.layout.item_feedback_girdview_add, null);

                view.findViewById(R.id.help_feedback_add_iv).setOnClickListener(// 添加图片点击事件
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A size of 9 means 8 pictures plus the placeholder.
                                if (viewList.size() == 9) {
                                    Toast.makeText(NewFeedBackActivity.this, "已达到做多图片数量", Toast.LENGTH_SHORT).show();
                                } else {
                                    mCreateBmpFactory.OpenGallery();// 打开相册
                                }
                            }
                        });
            } else {
                view = inflater.inflate(R.layout.item_feedback_pic, null);
                ImageButton picImageButton = (ImageButton) view.findViewById(R.id.help_feedback_small_pic);
                // The closures below capture position; they stay correct because
                // notifyDataSetChanged makes the grid call getView again after each change.
                picImageButton.setImageBitmap(viewList.get(position));
                picImageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewFeedBackActivity.this);
                        builder.setTitle("查看大图");
                        View v = inflater.inflate(R.layout.alertdialog_help_feedback, null);
                        ImageView pic = (ImageView) v.findViewById(R.id.help_feedback_big_pic);
                        pic.setImageBitmap(viewList.get(position));
                        builder.setView(v);
                        builder.setNegativeButton("返回", null);
                        builder.show();
                    }
                });

                // 删除图片
                view.findViewById(R.id.help_feedback_delete).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // 图片在viewList中倒序排列，在imgStrs中正序排列
                                int imgIndex = imgStrs.size() - 1 - position;
                                if (imgIndex >= 0 && imgIndex < imgStrs.size()) {
                                    imgStrs.remove(imgIndex);
                                }
                                // Removing the bitmap shifts the later cells down; the redraw
                                // rebuilds them with new positions.
                                viewList.remove(position);
                                adapter.notifyDataSetChanged();
                            }
                        });
            }

            return view;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No result Intent means nothing was picked, and both lists are left as they are.
        if (data != null) {
            String picPath = null;
            // On MIUI the path is resolved from the returned content URI; otherwise the factory
            // resolves it from the request and result codes.
            if (BaseUtils.isMIUI()) {
                Uri uri = data.getData();
                picPath = MIUIPictureUtils.getPath(this, uri);
            } else {
                picPath = mCreateBmpFactory.getBitmapFilePath(requestCode, resultCode, data);
            }
            // A null bitmap adds nothing. Otherwise the bitmap goes to the front of viewList and
            // its string to the end of imgStrs, which keeps the reverse order that delete depends
            // on.
            Bitmap bmp = mCreateBmpFactory.getBitmapByOpt(picPath);
            if (bmp != null) {
                viewList.add(0, bmp);
                adapter.notifyDataSetChanged();
                imgStrs.add(BitmapStringUtils.bitmaptoString(bmp));
            }
        }
    }
}
