/*
 * Shows the questions of one student examination within one knowledge-point category, one
 * ViewPager page per question group, under a scrollable strip of numbered radio-button tabs.
 * launch packs the exam, question and category ids into the intent, and init reads them back and
 * pushes two request runners whose results arrive in onEventRunEnd. The question-list result is
 * stored in mExamInfo and drives setupViewPager, while the numbered-question result fills
 * channelList and builds the tabs through initTab. Tabs and pages stay linked by index: each tab's
 * view id is its position, checking a tab moves the pager, and a page change checks and centers
 * the matching tab.
 */
package com.garrenex.mrobot2.ui.teach.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.cce.lib.adapter.base.BaseFragmentPagerAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.exam.ShowStudentExaminationQuestionListRunner;
import com.garrenex.mrobot2.httprunner.model.ShowStudentExaminationKnowlegePointCategoryQuestionsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.fragment.Training1Fragment;
import com.garrenex.mrobot2.ui.main.fragment.Training2Fragment;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyErrorActivity extends XBaseActivity {

    private ViewPager viewPager;
    private RadioGroup rg;
    private HorizontalScrollView hscrollview;
    /**
     * Passed to every group-level event run and reset whenever the user moves to another page.
     */
    public StatusObservable statusObservable = null;
    /**
     * Response data of the question-list request; null until that response arrives, and
     * isExamEmpty guards the group list before it is used.
     */
    protected Map<String, Object> mExamInfo;
    /**
     * Passed unchanged to every page fragment under the same key; it is public, so it can be
     * changed before setupViewPager builds the pages.
     */
    public String OnlyShowQuestion = "2";
    /**
     * Tab labels, one per entry of the examination question list, in response order; null until
     * that response arrives, so initTab must not run earlier.
     */
    List<String> channelList;


    //路由
    public static void launch(Context cxt, String KnowledgePointCategoryId, String StudentExaminationId, String StudentExaminationQuestionId) {
        // The extra keys must match the ones init reads back; a null id is stored as is and read
        // back as null.
        Intent intent = getIntent(cxt);
        intent.putExtra("KnowledgePointCategoryId", KnowledgePointCategoryId);
        intent.putExtra("StudentExaminationId", StudentExaminationId);
        intent.putExtra("StudentExaminationQuestionId", StudentExaminationQuestionId);


        cxt.startActivity(intent);
    }

    private static Intent getIntent(Context cxt) {
        Intent intent = new Intent(cxt, MyErrorActivity.class);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created ahead of super.onCreate, so it is already set for any code that runs during that
        // call.
        statusObservable = new StatusObservable();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myerror);
        // rg is only assigned in init, so init must have run by this point or this call fails on
        // null. The checked id doubles as the page index because initTab gives each tab the id of
        // its position.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                viewPager.setCurrentItem(checkedId);
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initTab() {
        for (int i = 0; i < channelList.size(); i++) {
            // Inflated without a parent, so the tab's size comes from the params built below.
            RadioButton rb = (RadioButton) LayoutInflater.from(this).inflate(R.layout.tab_rb, null);
            rb.setId(i);
            rb.setText(channelList.get(i));

            float density = getResources().getDisplayMetrics().density;
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A margin of 6 dp in pixels: at density 2.0 this is 12 px on each side.
            int mWidth = (int) (6 * density);
            params.setMargins(mWidth, mWidth, mWidth, mWidth);

            rg.addView(rb, params);
            // Checking id 0 selects the first tab, whose listener moves the pager to page 0; with
            // an empty list no tab is added or checked.
            rg.check(0);
        }
    }

    @Override
    protected void init() {
        rg = (RadioGroup) findViewById(R.id.rg);
        hscrollview = (HorizontalScrollView) findViewById(R.id.hscrollview);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        String StudentExaminationId = getIntent().getStringExtra("StudentExaminationId");
        String StudentExaminationQuestionId = getIntent().getStringExtra("StudentExaminationQuestionId");
        String KnowledgePointCategoryId = getIntent().getStringExtra("KnowledgePointCategoryId");

        //显示某次考试中某一知识点分类下的所有题目
        pushEvent(new ShowStudentExaminationKnowlegePointCategoryQuestionsRunner(StudentExaminationId, KnowledgePointCategoryId));

        pushEvent(new ShowStudentExaminationQuestionListRunner(4, StudentExaminationId, StudentExaminationQuestionId, KnowledgePointCategoryId));

        // Registers for evevnt_run so group-level runs reach the first branch of onEventRunEnd.
        addAndroidEventListener(R.id.evevnt_run, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {

        super.onEventRunEnd(event);
        Map<String, Object> map;
        switch (event.getEventCode()) {
            case R.id.evevnt_run:
                if (event.isSuccess()) {
                    // Parameter 0 names the inner event and parameter 1 the group index; only
                    // event_examinfo is handled, and it is re-run with that group's map once the
                    // exam data holds the index.
                    int eventId = (Integer) event.getParamsAtIndex(0);
                    if (eventId == R.id.event_examinfo) {
                        int index = (Integer) event.getParamsAtIndex(1);
                        if (!isExamEmpty()) {
                            List<Map<String, Object>> listGroup = (List<Map<String, Object>>) mExamInfo.get("apiQuestionGroupList");
                            // An index at or past the group count, such as 5 with 5 groups, is
                            // dropped.
                            if (listGroup != null && index < listGroup.size()) {
                                Map<String, Object> groupinfo = listGroup.get(index);
                                runEvent(R.id.event_examinfo, index, groupinfo, statusObservable);
                            }
                        }
                    }
                }
                break;
            case R.id.exam_question_list:
                if (event.isSuccess()) {
                    map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    if (map.containsKey("data")) {
                        // Replacing mExamInfo rebuilds all pages from the new data with answers
                        // marked.
                        mExamInfo = (Map<String, Object>) map.get("data");
                        List<Map<String, Object>> list = (List<Map<String, Object>>) mExamInfo.get("apiQuestionGroupList");
                        Map<String, Object> map1 = (Map<String, Object>) mExamInfo.get("apiQuestionList");

                        setupViewPager(true);
                    }
                } else {
                    CustomToast.showRightToast(this, event.getMessage("返回失败"));
                }
                break;
            case R.id.exam_question_list2:
                if (event.isSuccess()) {
                    Map<String, Object> map2 = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    Map<String, Object> map3 = (Map<String, Object>) map2.get("data");
                    List<Map<String, Object>> mapList = (List<Map<String, Object>>) map3.get("studentExaminationQuestionList");
                    // Each entry's No becomes a tab label: entries numbered 3 and 7 give tabs "3"
                    // and "7" with ids 0 and 1.
                    channelList = new ArrayList<>();
                    for (Map<String, Object> mapassociatedInfo : mapList) {
                        int mNo = JsonUtil.getItemInt(mapassociatedInfo, "No");
                        channelList.add(mNo + "");
                    }
                    initTab();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取失败"));
                }
                break;
        }
    }

    /**
     * True when there is no data, no group list or an empty one; only a list with at least one
     * group returns false.
     */
    protected boolean isExamEmpty() {
        if (mExamInfo != null && mExamInfo.containsKey("apiQuestionGroupList")) {
            List<Map<String, Object>> questionList = (List<Map<String, Object>>) mExamInfo.get("apiQuestionGroupList");
            Log.e("答案列表", String.valueOf(questionList));
            if (questionList != null && questionList.size() != 0) {
                return false;
            }
        }
        return true;
    }

    protected void setupViewPager(boolean showAnswer) {
        if (viewPager != null && isExamEmpty() == false) {
            List<Map<String, Object>> listGroup = (List<Map<String, Object>>) mExamInfo.get("apiQuestionGroupList");
            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter(getSupportFragmentManager());
            int size = listGroup.size();
            // The title starts as position over total, such as "1/5" for five groups; the page
            // listener later replaces it with a fixed heading.
            setTitle("1/" + size);
            for (int i = 0; i < size; i++) {
                Map<String, Object> _in = listGroup.get(i);
                Bundle args = new Bundle();
                args.putInt("exam_index", i);
                // Each page gets its position and its group serialized to JSON.
                args.putString("exam_info", JsonUtil.objectToJson(_in));
                String questionClass = "";
                // The flag is written into the group maps held by mExamInfo, so later reads of
                // those maps, such as the group passed on by the event_examinfo handler, see it.
                if (showAnswer == true) {
                    List<Map<String, Object>> questionList = (List<Map<String, Object>>) _in.get("apiQuestionList");
                    if (questionList != null) {
                        for (Map<String, Object> question : questionList) {
                            question.remove("mAnswered");
                            question.put("mAnswered", true);
                        }
                    }
                }
                int QuestionStemType = JsonUtil.getItemInt(_in, "QuestionStemType");
                // Each of the six listed stem types gets its own category title; any other type
                // keeps the empty title.
                if (QuestionStemType == 5) {
                    questionClass = "听力题";
                }
                if (QuestionStemType == 7) {
                    questionClass = "阅读理解题";
                }
                if (QuestionStemType == 13) {
                    questionClass = "完形填空题";
                }
                if (QuestionStemType == 17) {
                    questionClass = "语法填空题";
                }
                if (QuestionStemType == 19) {
                    questionClass = "任务型阅读理解";
                }
                if (QuestionStemType == 21) {
                    questionClass = "阅读七选五题";
                }
                // These six types use Training2Fragment and all others Training1Fragment; both
                // receive the same arguments.
                if (QuestionStemType == 5 || QuestionStemType == 7 ||
                        QuestionStemType == 13 || QuestionStemType == 21
                        || QuestionStemType == 17 || QuestionStemType == 19) {
                    //添加fragment
                    args.putString("OnlyShowQuestion", OnlyShowQuestion);
                    adapter.addFragment(Training2Fragment.class, questionClass, args);
                } else {//否则
                    //添加fragment
                    args.putString("OnlyShowQuestion", OnlyShowQuestion);
                    adapter.addFragment(Training1Fragment.class, questionClass, args);
                }
            }
            viewPager.setAdapter(adapter);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {

                }

                @Override
                public void onPageSelected(int i) {
                    // Every page change plays the page sound, resets the shared status and stops
                    // any audio from the previous page before syncing the tab.
                    Player.playRaw(MyErrorActivity.this, R.raw.ui_page);
                    if (statusObservable != null) {
                        statusObservable.reset();
                        ELPlayer.getInstance().stop();
                    }
                    setTitle("错题解析");
                    //设置当前tab居中
                    setTab(i);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }


            });
            viewPager.setPageTransformer(true, new ScalePageTransformer(1.0F, 0.6F));
            int index = JsonUtil.getItemInt(mExamInfo, "GroupIndex");
            // Opens on GroupIndex only when it names a later page: 3 with 5 pages opens page 3,
            // while 0 or 5 leave the pager on its first page.
            if (index > 0 && index < adapter.getCount()) {
                viewPager.setCurrentItem(index);
            }
            viewPager.setPageTransformer(true, new ScalePageTransformer(1.0F, 0.6F));
        } else {
            // With no groups the adapter is cleared, so no pages from earlier data stay.
            viewPager.setAdapter(null);
        }

    }

    private void setTab(int index) {
        // An index without a tab is skipped; getChildAt returns null past the last child.
        RadioButton button = (RadioButton) rg.getChildAt(index);
        if (button == null) {
            return;
        }
        // Checking fires the group listener, which asks the pager for the page it already shows.
        button.setChecked(true);

        int left = button.getLeft();
        int width = button.getMeasuredWidth();
        DisplayMetrics metrics = new DisplayMetrics();
        MyErrorActivity.super.getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);

        int screenWidth = metrics.widthPixels;
        // Scroll offset that puts the tab's center at the screen's center: left 400 and width 100
        // on a 720 px screen give 400 + 50 - 360 = 90.
        int len = left + width / 2 - screenWidth / 2;

        // smoothScrollTo keeps the offset within the scrollable range, so a negative result for an
        // early tab leaves the strip at its start.
        hscrollview.smoothScrollTo(len, 0);
    }

}
