/*
 * Shows the student's classes as paged cards with an empty-state view when there are none. It
 * requests the class list on view creation, on every onResume, and after join or drop events heard
 * through the host activity. onEventRunEnd either fills a new MyPagerAdapter and restores the page
 * saved in Constants.classIndex, or shows the empty view, with expiry text when
 * Constants.CheckValidState() fails. Each card's buttons share one listener, which finds the class
 * through the position tag. An expired account may open only classes whose ClassType is 4. The
 * listener then launches detail, message, task, course, ranking, challenge or member screens with
 * the class id.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.main.LimPagerAdapter;
import com.garrenex.mrobot2.httprunner.cls.StudentMyClsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.MyChallengeActivity;
import com.garrenex.mrobot2.ui.cls.StuClsTaskListPageActivity;
import com.garrenex.mrobot2.ui.main.ClassMemberActivity;
import com.garrenex.mrobot2.ui.main.ClsDetailsStuActivity;
import com.garrenex.mrobot2.ui.main.ClsStuMassageActivity;
import com.garrenex.mrobot2.ui.xunke.IntegralRankActivity;
import com.garrenex.mrobot2.ui.xunke.XunKeActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的班级列表页
 */
public class MyClsStuFragmentList extends BaseFragment implements EventManager.OnEventListener {

    /**
     * The pager and the empty-class view are shown in turn: only one of them is visible after a
     * load result.
     */
    @ViewInject(R.id.viewpager1)
    private ViewPager mViewPager;
    @ViewInject(R.id.empty_class)
    private View emptyClass;
    @ViewInject(R.id.tv_empty_1)
    private TextView tvEmpty1;
    @ViewInject(R.id.tv_empty_2)
    private TextView tvEmpty2;
    private MyPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myclass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Listens for join and drop events from other screens through the host activity so either
        // one triggers a reload; both are removed in onDestroy.
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_joincls, this);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_dropcls, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_joincls, this);
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_dropcls, this);
    }

    @Override
    protected void onInitView(LayoutInflater inflate, ViewGroup list, Bundle data, View rootView) {
        super.onInitView(inflate, list, data, rootView);
        ViewUtils.inject(this, rootView);

        mViewPager.setPageTransformer(true, new ScalePageTransformer(0.0F, 0.0F));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.GONE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Player.playRaw(getActivity(), R.raw.ui_page);
                // Stores the selected page globally so the next reload, including one after
                // onResume, opens on the same class.
                Constants.classIndex = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Initial load; onResume also reloads, so a card that was open is refreshed when the user
        // returns from a launched screen.
        onRefresh(true);
    }

    private void onRefresh(boolean noti) {
        ((XBaseActivity) getActivity()).pushEvent(new StudentMyClsRunner(noti), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRunEnd(Event event) {

        ((XBaseActivity) getActivity()).onEventRunEnd(event);

        List<Map<String, Object>> data;
        switch (event.getEventCode()) {
            // Parses the "data" array of a class-detail result and logs it; the views are not
            // changed in this case.
            case R.id.classdetail:
                if (event.isSuccess()) {
                    JSONObject result = (JSONObject) event.getReturnParamsAtIndex(0);
                    data = (List<Map<String, Object>>) JsonUtil.jsonToList(result.optJSONArray("data").toString());
                    Log.i("list", "list------111" + data);
                }

                break;
            case R.id.student_mycls:
                if (event.isSuccess()) {
                    // Each element of the "data" array becomes one class map, read by keys such as
                    // "ClassId", "Name", "IsClass", "ClassType", "TaskCount" and "ChallengeCount".
                    data = (List<Map<String, Object>>) JsonUtil.jsonToList(((JSONObject) event.getReturnParamsAtIndex(0)).optString("data"));
                    mAdapter = new MyPagerAdapter();
                    // With zero classes the method returns early: the new adapter is never
                    // attached, the pager stays hidden and the empty view is shown.
                    if (data.size() == 0) {
                        mViewPager.setVisibility(View.GONE);
                        emptyClass.setVisibility(View.VISIBLE);
                        // 判断有效期是否到期
                        if (!Constants.CheckValidState()) {
                            tvEmpty1.setText("你的有效期到期了，班级功能");
                            tvEmpty2.setText("不能使用，请联系学校老师");

                        }
                        return;
                    } else {
                        mViewPager.setAdapter(mAdapter);
                        mAdapter.setData(data);
                        mViewPager.setVisibility(View.VISIBLE);
                        emptyClass.setVisibility(View.GONE);
                        // Clamps a stale saved index. For example, with classIndex 3 and a reload
                        // that returns two classes, 3 >= 2 resets it to 0 before the page is
                        // selected.
                        if (Constants.classIndex >= mAdapter.getCount()) {
                            Constants.classIndex = 0;
                        }
                        mViewPager.setCurrentItem(Constants.classIndex);
                    }

                } else {
                    // On failure the pager loses its adapter and the empty view appears with the
                    // same expiry check as the empty-list case.
                    mViewPager.setAdapter(null);
                    emptyClass.setVisibility(View.VISIBLE);
                    if (!Constants.CheckValidState()) {
                        tvEmpty1.setText("你的有效期到期了，班级功能");
                        tvEmpty2.setText("不能使用，请联系学校老师");

                    }
                    int getOut = 0;
                    JSONObject result = (JSONObject) event.getReturnParamsAtIndex(0);
                    try {
                        // getInt throws JSONException when "code" is absent or not numeric; the
                        // catch prints the trace and getOut stays 0.
                        getOut = result.getInt("code");
                        Log.e("XEventCode", "code===" + getOut);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

            case R.id.student_dropcls:
                if (event.isSuccess()) {
                    // A successful drop or join reloads with noti false.
                    onRefresh(false);
                }
                break;

            case R.id.student_joincls:
                if (event.isSuccess()) {
                    onRefresh(false);
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh(true);
    }

    /**
     * Serves one card per class map in mStuCls. getView inflates and sizes a card and points every
     * button at this listener; setView fills the card from the class map and tags each button with
     * its page position.
     */
    private class MyPagerAdapter extends LimPagerAdapter implements View.OnClickListener {
        private List<Map<String, Object>> mStuCls;
        private int maxW = AppDroid.getCoverWidth(220, 3F / 4);
        private int maxH = Math.min((int) (maxW * 3F / 5), AppDroid.getScreenHeight() - AppDroid.dipToPixel(240));

        public MyPagerAdapter() {
            mStuCls = new ArrayList<Map<String, Object>>();
            mViewPager.getLayoutParams().width = maxW;
        }

        @Override
        public void onClick(View v) {
            // Every view given this listener gets a position tag in setView, so the cast and
            // lookup hold for all of them, including the two badge images.
            int pos = (Integer) v.getTag();
            Map<String, Object> map = mStuCls.get(pos);
            String classId = JsonUtil.getItemString(map, "ClassId");
            boolean isClass = JsonUtil.getItemBoolean(map, "IsClass");

            // When validity has lapsed, every button is blocked with a toast unless the class has
            // ClassType 4; those classes fall through to the normal switch.
            if (!Constants.CheckValidState()) {// 判断有效性
                int classType = JsonUtil.getItemInt(map, "ClassType");
                if (classType != 4) {// 4：体验
                    CustomToast.showWorningToast(MyClsStuFragmentList.this.getActivity(), "你的有效期到期了，班级功能不能使用，请联系学校老师");
                    return;
                }
            }

            // The badge images img_task_num and img_challenge_num share this listener but match no
            // case here, so clicking them does nothing after the validity check.
            switch (v.getId()) {
                case R.id.tvMyClassDetails:// 班级信息
                    ClsDetailsStuActivity.launch(MyClsStuFragmentList.this.getActivity(), classId);
                    break;
                case R.id.tvMyNotice:// 班级消息
                    ClsStuMassageActivity.launch1(MyClsStuFragmentList.this.getActivity(), classId);
                    break;
                case R.id.tvMyTask:// 班级任务

                    StuClsTaskListPageActivity.launch1(v.getContext(), JsonUtil.getItemString(map, "ClassId"));
                    break;
                case R.id.tvClsXunke:// 班级讯课
                    XunKeActivity.startAction(v.getContext(), classId, false);
                    break;
                case R.id.tv_integral_rank:// 积分排行
                    IntegralRankActivity.startAction(v.getContext(),classId);
                    break;
                case R.id.tvMyChallenge:// 班级挑战
                    MyChallengeActivity.launch(v.getContext(), JsonUtil.getItemString(map, "ClassId"));
                    break;

                case R.id.tvMySPartner:// 同学们/教师
                    Intent it = new Intent(MyClsStuFragmentList.this.getActivity(), ClassMemberActivity.class);
                    it.putExtra("classid", classId);
                    // Member screen flags: isStudent is false only when the current user type is
                    // exactly "Teacher", and isClass passes the card's IsClass value through.
                    it.putExtra("isStudent", !"Teacher".equals(Constants.getUserType()));
                    it.putExtra("isClass", isClass);
                    startActivity(it);
                    break;
            }
        }

        public void setData(List<Map<String, Object>> cls) {
            mStuCls.clear();
            if (cls != null) {
                mStuCls.addAll(cls);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mStuCls.size();
        }

        @Override
        protected View getView(View container, int position) {
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mycls_stu_list, null);
            v.findViewById(R.id.tvMyClassDetails).setOnClickListener(this);// 班级信息
            v.findViewById(R.id.tvMyNotice).setOnClickListener(this);// 消息通知
            v.findViewById(R.id.tvMyTask).setOnClickListener(this);// 班级任务
            v.findViewById(R.id.tvMyChallenge).setOnClickListener(this);// 班级挑战
            v.findViewById(R.id.tvMySPartner).setOnClickListener(this);// 同学们/教师
            v.findViewById(R.id.img_task_num).setOnClickListener(this);// 任务数标记
            v.findViewById(R.id.img_challenge_num).setOnClickListener(this);// 挑战数标记
            v.findViewById(R.id.tvClsXunke).setOnClickListener(this);// 班级讯课
            v.findViewById(R.id.tv_integral_rank).setOnClickListener(this);// 积分排行
            View vItem = v.findViewById(R.id.vItem);
            // On tablets the card height is fixed at dp2px(500); on other devices the layout
            // height is kept.
            vItem.getLayoutParams().width = maxW;
            if (SystemUtils.isTablet(vItem.getContext()))
                vItem.getLayoutParams().height = dp2px(500);
            return v;
        }

        @Override
        protected void setView(View v, final int pos) {
            // Binding is driven entirely by the class map at pos; each tag set below lets onClick
            // find that same map again.
            Map<String, Object> map = mStuCls.get(pos);
            Log.e("MyClsStuFragmentlist", map.toString());
            TextView tvMyClassDetails = (TextView) v.findViewById(R.id.tvMyClassDetails);// 班级信息
            TextView tvMyNotice = (TextView) v.findViewById(R.id.tvMyNotice);// 消息通知
            TextView tvMyTask = (TextView) v.findViewById(R.id.tvMyTask);// 我的任务
            TextView tvIsClass = (TextView) v.findViewById(R.id.tv_xuexiquan);// 学习圈
            TextView tvName = (TextView) v.findViewById(R.id.tvName);
            v.findViewById(R.id.tvName).setTag(pos);
            v.findViewById(R.id.tvMyClassDetails).setTag(pos);// 班级信息
            v.findViewById(R.id.tvMyNotice).setTag(pos);// 消息通知
            v.findViewById(R.id.tvMyTask).setTag(pos);// 我的任务
            v.findViewById(R.id.tvMyChallenge).setTag(pos);// 我的挑战
            v.findViewById(R.id.tvMySPartner).setTag(pos);// 同学们或教师
            v.findViewById(R.id.img_task_num).setTag(pos);// 任务数标记
            v.findViewById(R.id.img_challenge_num).setTag(pos);// 挑战数标记
            v.findViewById(R.id.tv_xuexiquan).setTag(pos);// 学习圈
            v.findViewById(R.id.tvClsXunke).setTag(pos);// 班级讯课
            v.findViewById(R.id.tv_integral_rank).setTag(pos);// 积分排行
            ImageView ivIsClass = (ImageView) v.findViewById(R.id.iv_stu);
            boolean isClass = JsonUtil.getItemBoolean(map, "IsClass");

            // 班级或学习圈
            if (isClass) {
                ivIsClass.setBackgroundResource(R.drawable.image_banji);
                tvIsClass.setVisibility(View.GONE);
            } else {
                ivIsClass.setBackgroundResource(R.drawable.image_xuexiquan);
                tvIsClass.setVisibility(View.VISIBLE);
            }
            tvName.setText(JsonUtil.getItemString(map, "Name"));
            // ClassType 4, the class type that expired accounts can still open, gets the tiyan
            // drawable on the left of the name; bounds must be set because setCompoundDrawables
            // does not size drawables itself.
            if (JsonUtil.getItemInt(map, "ClassType") == 4) {

                Drawable drawable2 = getResources().getDrawable(R.drawable.tiyan);
                drawable2.setBounds(0, 0, drawable2.getMinimumWidth(), drawable2.getMinimumHeight());
                tvName.setCompoundDrawables(drawable2, null, null, null);

            }

            ImageView imgTaskNum = (ImageView) v.findViewById(R.id.img_task_num);
            ImageView imgChallengeNum = (ImageView) v.findViewById(R.id.img_challenge_num);
            // Each badge is shown only when its count is nonzero, so a count of 0 hides it and any
            // other value shows it.
            if (JsonUtil.getItemInt(map, "TaskCount") == 0) {
                imgTaskNum.setVisibility(View.GONE);
            } else {
                imgTaskNum.setVisibility(View.VISIBLE);
            }
            if (JsonUtil.getItemInt(map, "ChallengeCount") == 0) {
                imgChallengeNum.setVisibility(View.GONE);
            } else {
                imgChallengeNum.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * Scales dp by the pixel size of R.dimen.base_dip; if base_dip resolves to 2 px, dp2px(500)
     * returns 1000.
     */
    public int dp2px(int dp) {
        return dp * this.getContext().getResources().getDimensionPixelSize(R.dimen.base_dip);
    }
}
