/*
 * Shows the task list of one teaching week and lets the user open each task. The caller passes a
 * plan id, a week index and a textbook id through launch or launch2, and onCreate finishes the
 * screen if any of them is missing. Every onResume sends a TeachingTaskListRunner with these
 * values. Its result comes back through onEventRunEnd, which fills the header, the progress bar
 * and a new TaskListAdapter, and for teachers asks a second service whether to show a
 * teaching-resource button. Tapping a row opens TrainingExercisesActivity or ExerciseChoseActivity
 * depending on the task's Type, and the latter also receives the whole task list as JSON.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.HengbanBean;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.CommonsSubscriberXXW;
import com.garrenex.mrobot2.common.net.RequestBody;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.common.net.RequestUtilsXXW;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskListRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.WebViewLandscapeActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.SPDBHelper;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskListActivity extends XBaseActivity {
    private TaskListAdapter adapter;
    @ViewInject(R.id.ivMenu)
    private ImageView ivMenu;
    @ViewInject(R.id.tvName_num)
    private TextView tvName_num;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.pBar)
    private SeekBar pBar;
    @ViewInject(R.id.lv_refrecyclerview1)
    protected RecyclerView mRecyclerView;

    /**
     * Plan id taken from the intent; it is sent with every list request and passed on to
     * TrainingExercisesActivity.
     */
    private String TeachingPlanId;
    private String TextBookUnitId;
    /**
     * Week index from the intent, or -1 if the extra is absent. It is used in the list request and
     * in the tv1 launch.
     */
    private int WeekIndex;
    /**
     * Week number from the server response, used as the prefix of each row number. It stays 0
     * until the first successful response.
     */
    private int weekIndex;

    public static final int FROM_9 = 9;
    @ViewInject(R.id.vContent)
    private View vContent;
    @ViewInject(R.id.vBg)
    private View vBg;
    @ViewInject(R.id.vOpts)
    private View vOpts;
    @ViewInject(R.id.tv1)
    private TextView tv1;
    @ViewInject(R.id.tv2)
    private TextView tv2;
    @ViewInject(R.id.img_hengban)
    private ImageView imgHengban;
    private String Type;
    private String TeachingTaskId;
    /**
     * Starts as the intent value and is replaced by the response value when the response has that
     * key. Later launches use whichever value is current.
     */
    private String ClassTextBookIdOrMyTextBookId;


    /**
     * Launches the screen without a textBookType extra, so the resource button's click handler
     * reads the default 0 and takes the validity-check path.
     */
    public static void launch(Context cxt, String TeachingPlanId, int WeekIndex, String ClassTextBookIdOrMyTextBookId) {
        Intent intent = new Intent(cxt, TaskListActivity.class);
        intent.putExtra("TeachingPlanId", TeachingPlanId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        intent.putExtra("WeekIndex", WeekIndex);
        cxt.startActivity(intent);
    }

    /**
     * Same as launch but also stores textBookType; a value of 7 makes the resource button check
     * the experience-class permission first.
     */
    public static void launch2(Context cxt, String TeachingPlanId, int WeekIndex, String ClassTextBookIdOrMyTextBookId, int textBookType) {
        Intent intent = new Intent(cxt, TaskListActivity.class);
        intent.putExtra("TeachingPlanId", TeachingPlanId);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        intent.putExtra("WeekIndex", WeekIndex);
        intent.putExtra("textBookType", textBookType);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TeachingPlanId = getIntent().getStringExtra("TeachingPlanId");
        ClassTextBookIdOrMyTextBookId = getIntent().getStringExtra("ClassTextBookIdOrMyTextBookId");
        WeekIndex = getIntent().getIntExtra("WeekIndex", -1);
        // All three extras are required, because the list request cannot be built without them.
        if (TextUtils.isEmpty(TeachingPlanId) || WeekIndex == -1 || TextUtils.isEmpty(ClassTextBookIdOrMyTextBookId)) {
            finish();
            CustomToast.showWorningToast(this, "教学周Id错误");
            return;
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;


        setContentView(R.layout.activity_tasklist);
        LinearLayout l = (LinearLayout) findViewById(R.id.vBg);
        // Makes the background panel three quarters of the screen height, using integer arithmetic
        // before the cast. For example, a height of 1080 gives 810.
        l.getLayoutParams().height = (int) (height * 3 / 4 + 0.5F);

        Log.e("TaskListActivity", "width==" + width + "height===" + height + "l.getLayoutParams().height==" + l.getLayoutParams().height);
    }

    @Override
    protected void init() {
        // Content and the options menu start hidden. Content becomes visible only after a response
        // with a data object, and the menu only through ivMenu.
        vContent.setVisibility(View.GONE);
        vOpts.setVisibility(View.GONE);
        super.init();
        setupRecyclerView();
        // The touch listener consumes every touch, so the seek bar only displays progress and
        // cannot be dragged.
        pBar.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is sent on every resume, not once, so completion levels and progress are
        // fetched again when the user returns from an exercise.
        pushEvent(new TeachingTaskListRunner(TeachingPlanId, WeekIndex, ClassTextBookIdOrMyTextBookId));
    }

    protected void setupRecyclerView() {
        adapter = new TaskListAdapter(this);
        // Tablets show two task cards per row, and other devices show a single column.
        if (SystemUtils.isTablet(this)) {
            mRecyclerView.setLayoutManager(new GridLayoutManager(
                    this, 2));
        } else {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(
                    this));
        }
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.ivMenu, R.id.tv1, R.id.tv2})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivMenu:
                vOpts.setVisibility(vOpts.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.tv1:
                Intent intent = new Intent(this, TrainingExercisesActivity.class);
                intent.putExtra("TeachingPlanId", TeachingPlanId);
                // The week index is sent here as a string, not as the int extra that launch uses.
                intent.putExtra("WeekIndex", "" + WeekIndex);
                intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
                intent.putExtra("from", FROM_9);
                startActivityForResult(intent, 1);
                break;
            case R.id.tv2:
                // TextBookUnitId is filled from the response with optString, so before a response,
                // or when the key is missing, tapping tv2 does nothing.
                if (!TextUtils.isEmpty(TextBookUnitId)) {
                    ExplainVideoActivity.launch(TaskListActivity.this, TextBookUnitId, ClassTextBookIdOrMyTextBookId);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.teach_tasklist:
                if (event.isSuccess()) {
                    JSONObject retjson = (JSONObject) event.getReturnParamsAtIndex(0);
                    JSONObject data = retjson.optJSONObject("data");
                    if (data != null) {
                        // The textbook id is replaced only when the key is present, so a response
                        // without it keeps the id from the intent.
                        if (data.has("ClassTextBookIdOrMyTextBookId")) {
                            ClassTextBookIdOrMyTextBookId = data.optString("ClassTextBookIdOrMyTextBookId");
                        }
                        TextBookUnitId = data.optString("TextBookUnitId");
                    }
                    if (data != null) {
                        vContent.setVisibility(View.VISIBLE);
                        tvName.setText(data.optString("TextBookName") + " " + data.optString("TextBookUnitName") + " " + data.optString("WeekIndexName"));
                        weekIndex = data.optInt("WeekIndex");
                        Log.i("TaskListActivity", "12-------" + data);
                        // Percentage is read as a fraction and scaled to the bar's range. For
                        // example, 0.45 becomes 45.
                        pBar.setProgress((int) (data.optDouble("Percentage") * 100));
                        // When TeachingTaskInfos is absent the list is null. The adapter then gets
                        // null, and the toast below still shows.
                        List<Map<String, Object>> list = data.optJSONArray("TeachingTaskInfos") == null ? null : (List<Map<String, Object>>) JsonUtil.jsonToList(data.optJSONArray("TeachingTaskInfos")
                                .toString());
                        if (list == null || list.size() == 0) {
                            CustomToast.showWorningToast(this, "任务为空");
                        }
                        // A new adapter replaces the current one on each response. Because
                        // weekIndex is assigned above, before this point, the rows are numbered
                        // with the new week.
                        adapter = new TaskListAdapter(this);
                        adapter.setData(list);
                        mRecyclerView.setAdapter(adapter);
                        // The resource check and the web page use TextBookId from the response,
                        // not ClassTextBookIdOrMyTextBookId.
                        final String bookId = data.optString("TextBookId");
                        // Only teacher accounts make the resource request; for other users the
                        // image keeps its layout visibility.
                        if ("Teacher".equals(Constants.getUserType())) {
                            RequestBody body = new RequestBody();
                            body.setClassTextBookIdOrMyTextBookId(bookId);
                            RequestUtilsXXW.createApi().getIsHaveTeachingResource(body)
                                    .compose(RequestUtilsXXW.<HengbanBean>handleResult())
                                    .subscribe(new CommonsSubscriberXXW<HengbanBean>() {
                                        @Override
                                        protected void onSuccess(final HengbanBean bean) {
                                            // The image becomes visible and clickable only when
                                            // the flag equals "1"; any other value hides it.
                                            if ("1".equals(bean.getIsHaveTeachingResource())) {
                                                imgHengban.setVisibility(View.VISIBLE);
                                                imgHengban.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Read on each click from the intent that started
                                                        // this screen; launch leaves it unset, which gives
                                                        // 0.
                                                        int textBookType = getIntent().getIntExtra("textBookType", 0);
                                                        if (textBookType != 7) {
                                                            // For textbooks other than type 7 the page opens
                                                            // only while Constants reports a valid state;
                                                            // otherwise a toast is shown.
                                                            if (Constants.CheckValidState()) {
                                                                String url = "http://203.0.113.10:8099/springMVC/userr/goToTeachModel.do?uId=" + Constants.getUserId() + "&bookId=" + bookId;
                                                                WebViewLandscapeActivity.starAction(TaskListActivity.this, url);
                                                            } else {
                                                                showToast("有效期已过，不能使用此功能");
                                                            }
                                                        } else {
                                                            // 体验教材需先校验体验班权限
                                                            RequestUtil
                                                                    .createApi()
                                                                    .CheckExperienceClass(Constants.getUserType())
                                                                    .compose(RequestUtil.<String>handleResult())
                                                                    .subscribe(new CommonsSubscriber<String>() {

                                                                        @Override
                                                                        protected void onSuccess(String result) {
                                                                            // The web page opens only if the experience-class
                                                                            // request succeeds. On failure this subscriber does
                                                                            // not open it.
                                                                            String url = "http://203.0.113.10:8099/springMVC/userr/goToTeachModel.do?uId=" + Constants.getUserId() + "&bookId=" + bookId;
                                                                            WebViewLandscapeActivity.starAction(TaskListActivity.this, url);
                                                                        }
                                                                    });
                                                        }
                                                    }
                                                });
                                            } else {
                                                imgHengban.setVisibility(View.GONE);
                                            }
                                        }
                                    });
                        }
                    }
                } else {
                    // The server's message is shown if there is one; otherwise the default text
                    // passed here is used.
                    CustomToast.showWorningToast(this, event.getMessage("获取任务失败"));
                }
                break;
        }
    }


    /**
     * Binds each task map to a row with a number, a name and five coin icons. It also keeps the
     * whole list as JSON for the exercise screen.
     */
    private class TaskListAdapter extends
            BaseRecyclerViewAdapter<Map<String, Object>> {
        /**
         * JSON of the last non-null list given to setData; it is passed on when a non-Type-1 task
         * is opened.
         */
        private String TeachingTaskInfos;

        public TaskListAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_tasklist_item));
        }

        @Override
        public void setData(List<? extends Map<String, Object>> data) {
            super.setData(data);
            if (data != null) {
                // The list is serialized once here, not on every click, so each click sends the
                // same snapshot.
                TeachingTaskInfos = JsonUtil.objectToJson(data);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            vh.map = map;
            if (map != null) {
                // Rows are numbered as week.position, starting at 1. For example, weekIndex 3 at
                // position 0 shows "3.1 ".
                vh.tvName_num.setText(weekIndex + "." + (position + 1) + " ");
                vh.tvName.setText(JsonUtil.getItemString(map, "Name"));

                //五个难度星
                int Level = JsonUtil.getItemInt(map, "Level");
                // Level sets how many of the five icons are shown at all.
                vh.iv1.setVisibility(Level > 0 ? View.VISIBLE : View.GONE);
                vh.iv2.setVisibility(Level > 1 ? View.VISIBLE : View.GONE);
                vh.iv3.setVisibility(Level > 2 ? View.VISIBLE : View.GONE);
                vh.iv4.setVisibility(Level > 3 ? View.VISIBLE : View.GONE);
                vh.iv5.setVisibility(Level > 4 ? View.VISIBLE : View.GONE);
                //5个金币
                int CompleteLevel = JsonUtil.getItemInt(map, "CompleteLevel");
                // CompleteLevel then sets how many of the shown icons are filled. For example,
                // Level 3 and CompleteLevel 2 give two filled coins, one empty coin and two hidden
                // icons.
                vh.iv1.setImageResource(CompleteLevel > 0 ? R.drawable.coin_s : R.drawable.coin_n);
                vh.iv2.setImageResource(CompleteLevel > 1 ? R.drawable.coin_s : R.drawable.coin_n);
                vh.iv3.setImageResource(CompleteLevel > 2 ? R.drawable.coin_s : R.drawable.coin_n);
                vh.iv4.setImageResource(CompleteLevel > 3 ? R.drawable.coin_s : R.drawable.coin_n);
                vh.iv5.setImageResource(CompleteLevel > 4 ? R.drawable.coin_s : R.drawable.coin_n);
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {
            TextView tvName;
            TextView tvName_num;
            ImageView iv1;
            ImageView iv2;
            ImageView iv3;
            ImageView iv4;
            ImageView iv5;
            /**
             * Set on each bind, so the click handler always uses the task currently shown in this
             * row.
             */
            Map<String, Object> map;

            public ViewHolder(View itemView) {
                super(itemView);
                tvName = get(itemView, R.id.tvName);
                tvName_num = get(itemView, R.id.tvName_num);
                iv1 = get(itemView, R.id.ivCoin1);
                iv2 = get(itemView, R.id.ivCoin2);
                iv3 = get(itemView, R.id.ivCoin3);
                iv4 = get(itemView, R.id.ivCoin4);
                iv5 = get(itemView, R.id.ivCoin5);
                get(itemView, R.id.view_item).setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.view_item:
                        // A null map, from a row bound with no value, makes the click do nothing.
                        if (map != null) {
                            int Type = JsonUtil.getItemInt(map, "Type");
                            String TeachingTaskId = JsonUtil.getItemString(map, "TeachingTaskId");
                            Log.i("TaskListActivity", "------------------Type=" + String.valueOf(Type));
                            // Type 1 tasks open the training screen directly with the task id and
                            // the textbook id.
                            if (Type == 1) {
                                Log.i("TaskListActivity", "------------------Type=" + Type);
                                Log.i("TaskListActivity", "------------------ClassTextBookIdOrMyTextBookId=" + ClassTextBookIdOrMyTextBookId);
                                Log.i("TaskListActivity", "------------------TeachingTaskId_1=" + TeachingTaskId);

                                TrainingExercisesActivity.launchBy17(TaskListActivity.this, TeachingTaskId, ClassTextBookIdOrMyTextBookId,String.valueOf(Type));
                            } else {
                                // Other types first store the full task list through Constants,
                                // then open ExerciseChoseActivity with the same JSON.
                                SPDBHelper db = new SPDBHelper();
                                Constants.setTeachingTaskInfos(db, TeachingTaskInfos);
                                ExerciseChoseActivity.launchBy1(v.getContext(), JsonUtil.getItemString(map, "TeachingTaskId"), TeachingTaskInfos, ClassTextBookIdOrMyTextBookId);
                            }
                        }
                        break;
                     default: break;
                }
            }
        }
    }

}
