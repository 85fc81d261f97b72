/*
 * Shows the textbooks for the user's saved region as pages in a ViewPager through BookSelAdapter.
 * The region id comes from Constants.getRegion when the view is built, the book list is requested
 * through the activity's pushEvent, and the teach_booklist result fills a new adapter. Tapping a
 * book opens a dictionary screen for type 2 books and a unit-task screen for the rest, but only
 * while Constants.CheckValidState passes. Returning from the region picker with RESULT_OK reloads
 * the list for the newly saved region.
 */
package com.garrenex.mrobot2.ui.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.BaseFragment;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.teach.BookSelAdapter;
import com.garrenex.mrobot2.httprunner.teach.BookListByRegionRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingPlanWeekRunner;
import com.garrenex.mrobot2.ui.base.AllRegionActivity;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.teach.DictionaryActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyLearnFragment extends BaseFragment implements EventManager.OnEventListener {

    @ViewInject(R.id.viewpager3)
    private ViewPager mViewPager;

    private BookSelAdapter adapter;

    /**
     * Stays null when no region is saved, and the request is then sent with null.
     */
    private String regionId;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mylearn;
    }

    @Override
    protected void onInitView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState, View root) {
        super.onInitView(inflater, container, savedInstanceState, root);
        ViewUtils.inject(this, root);
        String[] regionInfo = Constants.getRegion();
        if (regionInfo != null) {
            regionId = regionInfo[0];
        }
        setUpViewPager();
    }

    /**
     * Runs at view creation and again after a region change, re-applying the pager settings and
     * sending a new book-list request each time.
     */
    private void setUpViewPager() {
        mViewPager.setPageTransformer(true, new ScalePageTransformer(0.0F, 0.0F));
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setVisibility(View.VISIBLE);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                Player.playRaw(getActivity(), R.raw.ui_page);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        ((XBaseActivity) getActivity()).pushEvent(
                new BookListByRegionRunner(regionId), this);
    }

    @Override
    public void onEventRunEnd(Event event) {
        ((XBaseActivity) getActivity()).onEventRunEnd(event);
        // The activity handles the event first; the fragment then reacts to its own codes.
        JSONObject object;
        switch (event.getEventCode()) {
            case R.id.teach_booklist:
                if (event.isSuccess()) {
                    object = (JSONObject) event.getReturnParamsAtIndex(0);
                    JSONArray dataArray = object.optJSONArray("data");
                    // A missing "data" array yields null. The adapter is still attached, just
                    // without data.
                    List<Map<String, Object>> mTchMyTextbook = dataArray == null ? null
                            : (List<Map<String, Object>>) JsonUtil.jsonToList(dataArray.toString());
                    Log.e("MyLearnFragment===", (mTchMyTextbook == null ? 0 : mTchMyTextbook.size()) + "");
                    adapter = new BookSelAdapter(listener, mViewPager);
                    if (mTchMyTextbook != null && mTchMyTextbook.size() > 0) {
                        adapter.setData(mTchMyTextbook);
                    }
                    mViewPager.setAdapter(adapter);
                }
                else {
                    mViewPager.setAdapter(null);
                    object = (JSONObject) event.getReturnParamsAtIndex(0);
                    // When "code" is absent, the exception is printed, errorCode stays 0, and the
                    // toast still shows.
                    int errorCode = 0;
                    try {
                        errorCode = object.getInt("code");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // no toast for code -909
                    if (errorCode != -909)
                        CustomToast.showWorningToast(getActivity(),
                                event.getMessage("教材获取失败"));
                }
                break;
            case R.id.teach_createmybook:
                if (event.isSuccess()) {
                    // A successful create sends TeachingPlanWeekRunner through refresh instead of
                    // reloading the book list.
                    refresh();
                }
                break;
        }
    }

    private void refresh() {
        ((XBaseActivity) getActivity()).pushEvent(new TeachingPlanWeekRunner(), this);
    }

    /**
     * Passed to each new BookSelAdapter; it expects the tapped view's tag to hold that book's map
     * and ignores views with no tag.
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.view_item:
                    if (Constants.CheckValidState()) {
                        if (v.getTag() != null) {
                            Map<String, Object> tmpItem = (Map<String, Object>) v.getTag();
                            if (JsonUtil.getItemInt(tmpItem, "Type") == 2) {
                                DictionaryActivity.launchBy3(getActivity(), JsonUtil.getItemString(tmpItem, "TextBookId"));
                            } else {
                                // Started for a result with request code 52 and the book's
                                // TextBookId.
                                UntiTaskActivity2.launchForResult(getActivity(),
                                        52, JsonUtil.getItemString(tmpItem, "TextBookId"), null);
                            }
                        }

                    } else {
                        CustomToast.showWorningToast(getActivity(), "有效期已过，不能使用此功能");
                    }
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The region is read again from Constants and not from the Intent. Reloading only happens
        // once the pager exists and is visible, that is, after the view is built.
        if (resultCode == Activity.RESULT_OK && requestCode == AllRegionActivity.RECODE) {
            String[] regionInfo = Constants.getRegion();
            if (regionInfo != null && mViewPager != null && mViewPager.getVisibility() == View.VISIBLE) {
                regionId = regionInfo[0];
                setUpViewPager();
            }

        }
    }

}
