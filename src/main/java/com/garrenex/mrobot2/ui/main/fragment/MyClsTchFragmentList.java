/*
 * Shows a teacher's classes as pages of a ViewPager, one card per class, and sends card button
 * taps to per-class screens or to background requests. onInitView and onResume push a
 * TchMyClsRunner through the host activity with this fragment as listener, and onEventRunEnd
 * either fills MyPagerAdapter or shows the empty-class view. The host activity must be an
 * XBaseActivity, because every event push and listener registration casts to it. The selected page
 * index is kept in the shared Constants.classIndex so that a reload returns to the same class.
 * classId and classType hold the class of the last tapped card for the requests that follow.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.FileHelper;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.dialog.CertificationDialog;
import com.garrenex.mrobot2.dialog.SaveFilePopup;
import com.garrenex.mrobot2.httprunner.cls.TchMyClsRunner;
import com.garrenex.mrobot2.httprunner.teach.ApplyForOrgClassRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachObtainLastestBookInfoRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.TchClsSetStartWeekActivity;
import com.garrenex.mrobot2.ui.cls.TchClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsActivity;
import com.garrenex.mrobot2.ui.main.ClsTechMassageActivity;
import com.garrenex.mrobot2.ui.main.ReleaseTaskTechActivity;
import com.garrenex.mrobot2.ui.main.StartRenWuActivity;
import com.garrenex.mrobot2.ui.main.TechSendMassageActivity;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.xunke.IntegralRankActivity;
import com.garrenex.mrobot2.ui.xunke.XunKeActivity;
import com.garrenex.mrobot2.utils.APKUtil;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师我的班级
 */
public class MyClsTchFragmentList extends BaseFragment implements EventManager.OnEventListener {
    /**
     * Rebuilt on each successful class-list reply and null until the first reply arrives.
     */
    private MyPagerAdapter mAdapter;
    @ViewInject(R.id.viewpager2)
    private ViewPager mViewPager;
    @ViewInject(R.id.releaseTask)
    private TextView releaseTask;
    @ViewInject(R.id.rl_content)
    RelativeLayout rl_content;
    @ViewInject(R.id.empty_class)
    private View emptyClass;
    /**
     * Assigned only in showPoupWindow.
     */
    private PopupWindow popupWindow;
    @ViewInject(R.id.tv_empty_1)
    private TextView tvEmpty1;
    @ViewInject(R.id.tv_empty_2)
    private TextView tvEmpty2;

    /**
     * Starts the given activity class with a plain intent that carries no extras.
     */
    public static void launch(Context cxt, Class cls) {
        Intent intent = new Intent(cxt, cls);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tchmyclass;
    }

    /**
     * Registers for three event codes on the host activity so those events also reach
     * onEventRunEnd; onDestroy removes the same three codes, so the two lists must stay matched.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.evevnt_run, this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.tch_disscls, this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.tch_createcls, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((XBaseActivity) getActivity()).removeEventListener(R.id.evevnt_run, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.tch_disscls, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.tch_createcls, this);
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        // Binds the @ViewInject fields from root; every view field used below is null until this
        // call has run.
        ViewUtils.inject(this, root);
        // Starts a freshly built view on the first class; later reloads keep whichever page the
        // user last selected.
        Constants.classIndex = 0;
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0, 0));
        // Keeps up to three pages on each side of the current one alive, so neighbouring cards
        // stay built while swiping.
        mViewPager.setOffscreenPageLimit(3);
        // Hidden until the class list arrives; the tch_mycls branch decides whether the pager or
        // the empty view is shown.
        mViewPager.setVisibility(View.GONE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Player.playRaw(getActivity(), R.raw.ui_page);
                // Stores the index so that the next reload selects this class again.
                Constants.classIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // First load of the class list; onResume repeats it each time the fragment returns to the
        // foreground.
        onRefresh();
    }


    /**
     * Multiplies the pixel size of base_dip by the argument; e.g. a base_dip of 2 px with an
     * argument of 500 gives 1000 px.
     */
    public int dp2px(int px) {
        return getContext().getResources().getDimensionPixelSize(R.dimen.base_dip) * px;
    }

    /**
     * Requests the teacher's class list; the reply is handled in the tch_mycls branch of
     * onEventRunEnd.
     */
    private void onRefresh() {
        ((XBaseActivity) getActivity()).pushEvent(new TchMyClsRunner(), this);
    }

    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.obtain_lastest_book_info:
                if (event.isSuccess()) {
                    // The latest-book reply is a map whose data entry holds the textbook fields;
                    // they are handed to StartRenWuActivity together with the class taken from the
                    // tapped card.
                    Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) event.getReturnParamsAtIndex(0)).get("data");
                    StartRenWuActivity.launch(getContext(),
                            JsonUtil.getItemString(data, "ClassTaskTextBookRecondId"), JsonUtil.getItemString(data, "TextBookId"),
                            JsonUtil.getItemString(data, "TextBookUnitId"),
                            JsonUtil.getItemString(data, "TextBookName"),
                            JsonUtil.getItemString(data, "Img"),
                            classId, classType);
                } else {
                    // On failure, result code 3 opens the release-task screen instead of warning;
                    // any other code shows the server message as a warning toast.
                    if (APKUtil.HttpRunnerResultCode == 3){
                        ReleaseTaskTechActivity.launch2(getActivity(), classId, classType);
                    }else
                    CustomToast.showWorningToast(getContext(), event.getMessage(""));
                }
                break;
            case R.id.tch_mycls:
                if (event.isSuccess()) {
                    // A success carries a JSONObject whose data string is parsed into one map per
                    // class.
                    JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
                    String clsBadge = object.optString("data");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) JsonUtil.jsonToList(clsBadge);
                    Log.i("list", "list-----" + list);
                    // A new adapter is built even for an empty list, but it is attached to the
                    // pager only when at least one class exists.
                    mAdapter = new MyPagerAdapter();
                    // Empty list: the pager is hidden and the empty view shown, and when
                    // CheckValidState fails the empty text is replaced by the expiry notice.
                    if (list.size() == 0) {
                        mViewPager.setVisibility(View.GONE);
                        emptyClass.setVisibility(View.VISIBLE);
                        if (!Constants.CheckValidState()) {
                            tvEmpty1.setText("你的有效期到期了，班级功能");
                            tvEmpty2.setText("不能使用，请联系学校老师");
                        }
                        return;
                    }
                    mViewPager.setAdapter(mAdapter);
                    mAdapter.setData(list);
                    mViewPager.setVisibility(View.VISIBLE);
                    emptyClass.setVisibility(View.GONE);
                    // Clamps the remembered index because the new list may be shorter; e.g. a
                    // classIndex of 3 with a new list of 2 classes falls back to 0.
                    if (Constants.classIndex >= mAdapter.getCount()) {
                        Constants.classIndex = 0;
                    }
                    mViewPager.setCurrentItem(Constants.classIndex);
                } else {
                    // Failure detaches the adapter and shows the empty view; the code and message
                    // read from the reply are only logged.
                    mViewPager.setAdapter(null);
                    int code = 0;
                    String meassage;
                    emptyClass.setVisibility(View.VISIBLE);
                    if (!Constants.CheckValidState()) {
                        tvEmpty1.setText("你的有效期到期了，班级功能");
                        tvEmpty2.setText("不能使用，请联系学校老师");
                    }
                    JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
                    try {
                        code = object.getInt("code");
                        meassage = object.getString("message");
                        Log.e("MyClsTchFragmentList11", "code====" + code + "meassage===" + meassage);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // After a successful dissolution the list is reloaded and the server message, or a
            // default text, is toasted.
            case R.id.tch_disscls:
                if (event.isSuccess()) {
                    onRefresh();
                    CustomToast.showRightToast(getActivity(), event.getMessage("解散班级成功"));
                }
                break;
            // A successful creation reloads the list so that the new class gets a page.
            case R.id.tch_createcls:
                if (event.isSuccess()) {
                    JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
                    onRefresh();
                }
                break;
            case R.id.evevnt_run:
                break;
            // Reply to the certification request pushed from a card; both outcomes use the same
            // toast style, each with its own default text.
            case R.id.apply_for_org_class:
                if (event.isSuccess()) {
                    CustomToast.showRightToast(getActivity(), event.getMessage("已绑定"));
                } else {
                    CustomToast.showRightToast(getActivity(), event.getMessage("未绑定"));
                }
                break;
            // A failure with result code -909 passes silently; any other failure toasts the server
            // message or a default text.
            case R.id.classdetail:
                if (event.isSuccess()) {
                    JSONObject object = (JSONObject) event.getReturnParamsAtIndex(0);
                    onRefresh();
                    CustomToast.showRightToast(getActivity(), event.getMessage("获取成功"));
                } else {
                    if (APKUtil.HttpRunnerResultCode != -909) {
                        CustomToast.showRightToast(getActivity(), event.getMessage("获取失败"));
                    } else {
                        break;
                    }
                }
                break;
            // The target ImageView travels as the event's second parameter; on success the
            // returned local file is shown, otherwise the image is fetched from a remote QR
            // service using the first parameter as the text.
            case R.id.evevnt_create_qrcode:
                if ((event.getParamsAtIndex(1) != null) && (event.getParamsAtIndex(1) instanceof ImageView)) {
                    ImageView iv = (ImageView) event.getParamsAtIndex(1);
                    if (event.isSuccess()) {
                        HImageLoader.setBitmapFile((String) event.getReturnParamsAtIndex(0), iv, HImageLoader.createOptions(R.color.white, 0));
                    } else {
                        HImageLoader.displayImage("http://qr.topscan.com/api.php?bg=00ffffff&text=" + event.getParamsAtIndex(0), iv, R.color.white);
                    }
                }
                break;
        }
    }

    /**
     * Shows a two-button dialog with the given message; both buttons only dismiss it.
     */
    private void showDialogue(String meassage) {
        CertificationDialog.Builder builder = new CertificationDialog.Builder(getContext());
        builder.setMessage(meassage);
        builder.setTitle("温馨提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }


    /**
     * Holds at most one save popup; dissmissPopup closes and clears it before a new one is
     * created.
     */
    private SaveFilePopup popup;

    /**
     * The reference is cleared only when the popup is showing, so a popup that was created but is
     * hidden stays referenced.
     */
    private void dissmissPopup() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
    }

    /**
     * Fetches the class list again every time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
    }

    /**
     * Set from the tapped card in MyPagerAdapter.onClick and read by the latest-book branch and by
     * showPoupWindow; it stays empty until a card is tapped.
     */
    private String classId = "";
    /**
     * True only when the tapped card's ClassType is 4.
     */
    private boolean classType;

    /**
     * One page per class map: getView inflates a card and attaches this adapter as the click
     * listener of its buttons, and setView fills the card and tags each button with its position
     * so onClick can find the right map.
     */
    private class MyPagerAdapter extends LimPagerAdapter implements View.OnClickListener {
        private List<Map<String, Object>> mTchCls = new ArrayList<>();
        /**
         * Set only on tablets and zero otherwise.
         */
        private int maxW;
        private int maxH;

        /**
         * On tablets the card width comes from AppDroid.getCoverWidth(220, 0.75f) and the pager is
         * narrowed to it; the height is three fifths of the width, capped at the screen height
         * minus 240 dp, e.g. a width of 1000 gives 600 unless the screen leaves less room.
         */
        public MyPagerAdapter() {
            if (SystemUtils.isTablet(getActivity())) {
                maxW = AppDroid.getCoverWidth(220, 0.75f);
                maxH = Math.min((int) (maxW * 3.0f / 5.0f), AppDroid.getScreenHeight() - AppDroid.dipToPixel(240));
                mViewPager.getLayoutParams().width = maxW;
            }
        }

        @Override
        public void onClick(View v) {
            // The position tag set in setView picks the class; its id and type are copied into the
            // fragment fields before the switch so that the requests that follow use them.
            int pos = (int) v.getTag();
            Map<String, Object> map = mTchCls.get(pos);
            classId = JsonUtil.getItemString(map, "ClassId");
            classType = JsonUtil.getItemInt(map, "ClassType") == 4;
            boolean isClass = JsonUtil.getItemBoolean(map, "IsClass");
            // When validity has expired, only classes of type 4 stay usable; every other class
            // shows the warning and no action runs.
            if (!Constants.CheckValidState() && JsonUtil.getItemInt(map, "ClassType") != 4) {
                CustomToast.showWorningToast(getActivity(), "你的有效期到期了，班级功能不能使用，请联系学校老师");
            } else {
                try {
                    switch (v.getId()) {
                        case R.id.tvSendClsMassage:
                            TechSendMassageActivity.launch(getActivity(), classId);
                            break;
                        case R.id.tvClsMassage:
                            ClsTechMassageActivity.launch1(getActivity(), classId);
                            break;
                        case R.id.tvClsTextBook:
                            TchClsSetStartWeekActivity.launch(getActivity(), classId, classType);
                            break;
                        case R.id.tvClsDetails:
                            //获取班级管理介绍即班级详情
                            ClsDetailsActivity.launch(getActivity(), classId);
                            Log.i("classid", "class----" + classId);
                            break;
                        case R.id.tvCertification:
                            //申请班级认证
                            ((XBaseActivity) getActivity()).pushEvent(new ApplyForOrgClassRunner(classId), MyClsTchFragmentList.this);
                            break;
                        case R.id.tvClsXunke:
                            XunKeActivity.startAction(v.getContext(), classId, true);
                            break;
                        case R.id.tvClsTaskComplete:
                            // 跳转到班级任务完成界面
                            TchClsTaskListPageActivity.launch1(v.getContext(), JsonUtil.getItemString(map, "ClassId"));
                            break;
                        // Requests the class's latest book; the reply branch in onEventRunEnd
                        // starts the task screen or falls back to the release-task screen.
                        case R.id.releaseTask:
                            ((XBaseActivity) getActivity()).pushEvent(new TeachObtainLastestBookInfoRunner(classId), MyClsTchFragmentList.this);
                            break;
                        case R.id.tvClassMember:
                            Intent intent = new Intent(getActivity(), ClassMemberActivity.class);
                            intent.putExtra("classid", classId);
                            // isStudent is false only when the user type equals "Teacher".
                            intent.putExtra("isStudent", "Teacher".equals(Constants.getUserType()) ? false : true);
                            intent.putExtra("isClass", isClass);
                            startActivity(intent);
                            break;

                        case R.id.tv_integral_rank:
                            IntegralRankActivity.startAction(v.getContext(), classId);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * Replaces the whole contents; a null list leaves the adapter empty.
         */
        public void setData(List<Map<String, Object>> data) {
            mTchCls.clear();
            if (data != null) {
                mTchCls.addAll(data);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mTchCls.size();
        }

        @Override
        protected View getView(View container, int position) {
            // Each page inflates a new card; click listeners are attached here, while position
            // tags are set later in setView.
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mycls_tch_list, null);
            v.findViewById(R.id.tvCertification).setOnClickListener(this);
            v.findViewById(R.id.tvClsDetails).setOnClickListener(this);
            v.findViewById(R.id.tvClsMassage).setOnClickListener(this);
            v.findViewById(R.id.tvSendClsMassage).setOnClickListener(this);
            v.findViewById(R.id.tvClsTaskComplete).setOnClickListener(this);
            v.findViewById(R.id.tvClsTextBook).setOnClickListener(this);
            v.findViewById(R.id.releaseTask).setOnClickListener(this);
            v.findViewById(R.id.tvClsXunke).setOnClickListener(this);
            v.findViewById(R.id.tvClassMember).setOnClickListener(this);
            v.findViewById(R.id.tv_integral_rank).setOnClickListener(this);
            View vItem = v.findViewById(R.id.vItem);
            // On tablets the card takes the adapter's maxW as its width and a fixed height of
            // dp2px(500).
            if (SystemUtils.isTablet(vItem.getContext())) {
                vItem.getLayoutParams().width = maxW;
                vItem.getLayoutParams().height = dp2px(500);

                v.findViewById(R.id.ivQrCode);
            }
            return v;
        }

        /**
         * Shows the QR image; for a non-empty URL, a long press opens a save popup that loads the
         * image and saves it to the gallery under the class name, toasting the result.
         */
        private void setRCode(ImageView iv, final String qrcode, final String clsName) {
            if (iv != null) {
                HImageLoader.displayImage(qrcode, iv, R.color.white);
            }
            if (!TextUtils.isEmpty(qrcode)) {
                iv.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        dissmissPopup();
                        popup = new SaveFilePopup(getActivity(), "保存二维码至手机", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dissmissPopup();
                                HImageLoader.loadImge(qrcode, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                                                FailReason failReason) {
                                        CustomToast.showWorningToast(getContext(), "二维码保存失败");
                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                                                  Bitmap loadedImage) {
                                        // A save counts as done only when the bitmap loaded and
                                        // saveBitmapToGallery returned true; either failure gives
                                        // the same warning.
                                        if (loadedImage != null
                                                && FileHelper.saveBitmapToGallery(getActivity(), loadedImage, clsName, "扫一扫加入班级")) {
                                            CustomToast.showRightToast(getActivity(), "二维码已保存");
                                        } else {
                                            CustomToast.showWorningToast(getContext(), "二维码保存失败");
                                        }
                                    }

                                    @Override
                                    public void onLoadingCancelled(String imageUri, View view) {

                                    }
                                });
                            }
                        });
                        // Returning true consumes the long press so that no normal click follows
                        // it.
                        popup.showAtLocation(v, Gravity.NO_GRAVITY, 0, 0);
                        return true;
                    }
                });
            }
        }

        /**
         * Same two-button dialog as the fragment's showDialogue, but with a fixed message.
         */
        private void showDialogue() {
            CertificationDialog.Builder builder = new CertificationDialog.Builder(getContext());
            builder.setMessage("稍后重试，请到个人中心绑定推荐人");
            builder.setTitle("温馨提示");
            builder.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }

        @Override
        protected void setView(View view, int position) {
            // Fills a card from its class map: the name with a leading badge for type 4, the class
            // or study-circle icon chosen by IsClass, the textbook button shown only while
            // ClassBookState is false, and the QR code.
            Map<String, Object> map = mTchCls.get(position);
            Log.e("MyClsTchFragmentList", map.toString());
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            TextView tvDetails = (TextView) view.findViewById(R.id.tvClsDetails);
            TextView tvMassage = (TextView) view.findViewById(R.id.tvClsMassage);
            TextView tvTextBook = (TextView) view.findViewById(R.id.tvClsTextBook);
            TextView tvIsClass = (TextView) view.findViewById(R.id.tv_xuexiquan);
            // Every clickable view carries the page position so that onClick can look up the class
            // map.
            view.findViewById(R.id.tvName).setTag(position);
            view.findViewById(R.id.tvCertification).setTag(position);
            view.findViewById(R.id.tvClsDetails).setTag(position);
            view.findViewById(R.id.tvClsMassage).setTag(position);
            view.findViewById(R.id.tvSendClsMassage).setTag(position);
            view.findViewById(R.id.tvClsTaskComplete).setTag(position);
            view.findViewById(R.id.tvClsTextBook).setTag(position);
            view.findViewById(R.id.releaseTask).setTag(position);
            view.findViewById(R.id.tvClsXunke).setTag(position);
            view.findViewById(R.id.tv_xuexiquan).setTag(position);
            view.findViewById(R.id.tvClassMember).setTag(position);
            view.findViewById(R.id.tv_integral_rank).setTag(position);
            ImageView ivIsCLass = (ImageView) view.findViewById(R.id.iv_studystaus);
            tvName.setText(JsonUtil.getItemString(map, "Name"));
            if (JsonUtil.getItemInt(map, "ClassType") == 4) {
                Drawable drawable = getResources().getDrawable(R.drawable.tiyan);//获取体验标志
                // 这一步必须要做,否则不会显示.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvName.setCompoundDrawables(drawable, null, null, null);
            } else {
                // Clears any badge so that a card whose class is not type 4 shows a plain name.
                tvName.setCompoundDrawables(null, null, null, null);
            }
            boolean isClass = JsonUtil.getItemBoolean(map, "IsClass");
            if (isClass) {
                ivIsCLass.setBackgroundResource(R.drawable.image_banji);
                tvIsClass.setVisibility(View.GONE);
            } else {
                ivIsCLass.setBackgroundResource(R.drawable.image_xuexiquan);
                tvIsClass.setVisibility(View.GONE);
            }
            int certifystatus = JsonUtil.getItemInt(map, "CertifyStatus");
            boolean ClassBookState = JsonUtil.getItemBoolean(map, "ClassBookState");
            if (certifystatus == 1) {
                view.findViewById(R.id.tvCertification).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tvCertification).setVisibility(View.GONE);
            }

            if (ClassBookState) {
                view.findViewById(R.id.tvClsTextBook).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.tvClsTextBook).setVisibility(View.VISIBLE);
            }

            // Errors while setting up the QR code are caught, so the rest of the card stays
            // filled.
            try {
                String qrcode = JsonUtil.getItemString(map, "QrCode");
                setRCode((ImageView) view.findViewById(R.id.ivQrCode), qrcode, JsonUtil.getItemString(map, "Name"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private PopupWindow pw;

    //领取班级书
    public void showPoupWindow() {
        // Builds the book popup: the no button opens book selection for a result with request code
        // 7 and the current classId, and the yes button only closes the popup.
        View view = View.inflate(getContext(), R.layout.activity_dialog, null);
        ImageView iv_show = (ImageView) view.findViewById(R.id.iv_book);
        TextView bt_no = (TextView) view.findViewById(R.id.bt_no);
        TextView bt_yes = (TextView) view.findViewById(R.id.bt_yes);
        // Created as focusable, so while it shows it takes key and touch focus.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        iv_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.setFocusable(false);
                Toast.makeText(getContext(), "ivshow", Toast.LENGTH_SHORT).show();
                pw.showAtLocation(v, Gravity.CENTER,0,0);
            }
        });
        bt_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookSelectActivity.launchForResult(getActivity(), 7, classId);
                popupWindow.dismiss();
            }
        });
        bt_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }
}
