/*
 * Shows the student's classes as cards in a horizontally paged ViewPager, one card per class.
 * onInitView sets up the pager hidden and requests the class list. onEventRunEnd builds a fresh
 * MyPagerAdapter from the response's "data" field and reveals the pager, or clears it and shows a
 * warning toast. All card buttons share one click listener, which reads the card position stored
 * in the view's tag to find that class's map. From there it opens the task, member or challenge
 * screens, or confirms and sends a drop-class request. A successful drop or join reloads the list.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.garrenex.mrobot2.httprunner.cls.StuDropClsRunner;
import com.garrenex.mrobot2.httprunner.cls.StudentMyClsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.MyChallengeActivity;
import com.garrenex.mrobot2.ui.cls.StuClsMemberActivity;
import com.garrenex.mrobot2.ui.cls.StuClsTaskActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MyClsStuFragment extends BaseFragment implements EventManager.OnEventListener {
    @ViewInject(R.id.viewpager1)
    private ViewPager mViewPager;
    private MyPagerAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_myclass;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for student_joincls events raised through the host activity, so a join
        // completed on another screen reaches onEventRunEnd and reloads the list; the matching
        // removal is in onDestroy.
        super.onCreate(savedInstanceState);
        ((XBaseActivity) getActivity()).addAndroidEventListener(R.id.student_joincls, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((XBaseActivity) getActivity()).removeEventListener(R.id.student_joincls, this);
    }

    @Override
    protected void onInitView(LayoutInflater inflate, ViewGroup list, Bundle data, View rootView) {
        super.onInitView(inflate, list, data, rootView);
        ViewUtils.inject(this, rootView);

        // The pager stays hidden until a successful class-list response makes it visible; three
        // offscreen pages are kept alive on each side while swiping.
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0.0F, 0.0F));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.GONE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                Player.playRaw(getActivity(), R.raw.ui_page);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        onRefresh(true);
    }

    /**
     * Hands a class-list runner to the host activity with this fragment as listener; the response
     * is handled in the student_mycls case of onEventRunEnd.
     */
    private void onRefresh(boolean noti) {
        ((XBaseActivity) getActivity()).pushEvent(new StudentMyClsRunner(noti), this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onEventRunEnd(Event event) {

        ((XBaseActivity) getActivity()).onEventRunEnd(event);

        switch (event.getEventCode()) {
            case R.id.student_mycls:
                if (event.isSuccess()) {
                    // The "data" field holds a JSON array as a string; each element becomes one
                    // map per class, read later by key such as "ClassId" and "Name".
                    List<Map<String, Object>> data = (List<Map<String, Object>>) JsonUtil.jsonToList(((JSONObject) event.getReturnParamsAtIndex(0)).optString("data"));
                    // A new adapter is built on each successful load, and its constructor also
                    // resizes the pager width to maxW; setData then fills it and notifies the
                    // pager.
                    mAdapter = new MyPagerAdapter();
                    mViewPager.setAdapter(mAdapter);
                    mAdapter.setData(data);
                    mViewPager.setVisibility(View.VISIBLE);

                } else {
                    mViewPager.setAdapter(null);
                    CustomToast.showWorningToast(getActivity(), event.getMessage("获取班级失败"));
                }
                break;

            case R.id.student_dropcls:
                if (event.isSuccess()) {
                    JSONObject result = (JSONObject) event.getReturnParamsAtIndex(0);
                    CustomToast.showRightToast(getActivity(), Constants.getErrorMsg(result, "成功退出班级"));
                    // The drop response comes from the runner pushed in the exit dialog; the list
                    // is reloaded with noti false after the success toast.
                    onRefresh(false);

                } else {
                    CustomToast.showWorningToast(getActivity(), event.getMessage("退出班级失败"));
                }
                break;

            case R.id.student_joincls:
                if (event.isSuccess()) {
                    onRefresh(false);
                }
                break;
        }
    }

    /**
     * Serves one card per class map in mStuCls. getView inflates and sizes a card and wires its
     * buttons to this listener; setView writes the class name and stores the page position in each
     * button's tag for onClick.
     */
    private class MyPagerAdapter extends LimPagerAdapter implements View.OnClickListener {
        private List<Map<String, Object>> mStuCls;
        /**
         * maxH is the smaller of 3/5 of the card width and the screen height minus 240 dip; for
         * example maxW 600 px gives 360, but a 1000 px screen at 3 px per dip leaves 1000 - 720 =
         * 280, so maxH is 280.
         */
        private int maxW = AppDroid.getCoverWidth(220, 3F / 4);
        private int maxH = Math.min((int) (maxW * 3F / 5), AppDroid.getScreenHeight() - AppDroid.dipToPixel(240));

        public MyPagerAdapter() {
            mStuCls = new ArrayList<Map<String, Object>>();
            mViewPager.getLayoutParams().width = maxW;
        }

        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
                case R.id.tvMyTask:
                    // The tag holds the position set in setView, which is the index into mStuCls
                    // for this card.
                    int pos1 = (Integer) v.getTag();
                    Map<String, Object> map = mStuCls.get(pos1);
                    StuClsTaskActivity.launch(v.getContext(), JsonUtil.getItemString(map, "ClassId"));
                    break;
                case R.id.tvMySPartner:
                    int pos2 = (Integer) v.getTag();
                    Map<String, Object> map2 = mStuCls.get(pos2);
                    StuClsMemberActivity.launch(getActivity(), JsonUtil.getItemString(map2, "ClassId"),
                            JsonUtil.getItemString(map2, "Name"));
                    break;
                case R.id.tvExitCls:
                    ((XBaseActivity) getActivity()).showYesOrNoDialog("提示!", "退出", "再想想", "确认退出该班级？", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == DialogInterface.BUTTON_POSITIVE) {
                                int pos = (Integer) v.getTag();
                                ((XBaseActivity) getActivity()).pushEvent(
                                        new StuDropClsRunner(JsonUtil.getItemString(mStuCls.get(pos), "ClassId")), MyClsStuFragment.this);
                            }
                        }
                    });
                    break;
                case R.id.tvMyChallenge:
                    int pos3 = (Integer) v.getTag();
                    Map<String, Object> map3 = mStuCls.get(pos3);
                    MyChallengeActivity.launch(v.getContext(), JsonUtil.getItemString(map3, "ClassId"));
            }
        }

        public void setData(List<Map<String, Object>> cls) {
            // The list is cleared and refilled rather than replaced, so a null input leaves zero
            // pages.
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
            View v = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_mycls_stu, null);
            v.findViewById(R.id.tvMyTask).setOnClickListener(this);
            v.findViewById(R.id.tvMySPartner).setOnClickListener(this);
            v.findViewById(R.id.tvMyChallenge).setOnClickListener(this);
            v.findViewById(R.id.tvExitCls).setOnClickListener(this);

            View vItem = v.findViewById(R.id.vItem);
            vItem.getLayoutParams().width = maxW;
            // The card height is capped at maxH only on tablets; elsewhere the inflated layout
            // keeps its own height.
            if (SystemUtils.isTablet(vItem.getContext()))
                vItem.getLayoutParams().height = maxH;
            return v;
        }

        @Override
        protected void setView(View v, final int pos) {
            ((TextView) v.findViewById(R.id.tvName)).setText(JsonUtil.getItemString(mStuCls.get(pos), "Name"));

            v.findViewById(R.id.tvMyTask).setTag(pos);
            v.findViewById(R.id.tvMySPartner).setTag(pos);
            v.findViewById(R.id.tvMyChallenge).setTag(pos);
            v.findViewById(R.id.tvExitCls).setTag(pos);
        }
    }
}
