/*
 * Shows the result of one student examination. onCreate checks that an exam id was passed, hides
 * the result area and records the screen size, and init sends a QueryStudentExamRunner request;
 * the exam_queryinfo case of onEventRunEnd hands the returned data map to setTraingData.
 * setTraingData fills the score header and shows either a five-column grid of question numbers or
 * a list of knowledge-point categories. It also renders a second share layout into a bitmap, which
 * the share button offers through the Umeng share board. The from5 flag, set by the two launch
 * helpers, decides which exercise screen the redo and more-training buttons open, and
 * CustomListner reports each successful share back to the server.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.event.CloseTraining;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.exam.QueryStudentExamRunner;
import com.garrenex.mrobot2.httprunner.exam.SharedRecordRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RefreshRecyclerAdapterManager;
import space.sye.z.library.widget.RefreshRecyclerView;

/**
 * 专项结果页面
 * 习题结果页面
 * <p>
 * 专项数据跳转至此页面时，该页面显示的数据有后台服务器提供，查看是否显示“查看更多内容”字样，客户端不在进行决策
 */
public class TrainingResultActivity extends XBaseActivity implements OnBothRefreshListener {
    @ViewInject(R.id.tv_task)
    private TextView tv_task;
    @ViewInject(R.id.img_task_mark)
    private ImageView imgTaskMark;
    @ViewInject(R.id.tv_title_up)
    private TextView tv_title_up;
    @ViewInject(R.id.tvName)
    private TextView tvName;
    @ViewInject(R.id.tvTime)
    private TextView tvTime;
    @ViewInject(R.id.tvScore)
    private TextView tvScore;
    @ViewInject(R.id.tvInTrainin)
    private TextView tvInTrainin;
    /**
     * Made visible only when the reply has IsShowMoreTraining equal to 1.
     */
    @ViewInject(R.id.tvInTraininMore)
    private TextView tvInTraininMore;
    @ViewInject(R.id.tvTitle)
    private TextView tvTitle;
    @ViewInject(R.id.lv_refrecyclerview)
    private RecyclerView recyclerView;
    @ViewInject(R.id.iv_share)
    private ImageView iv_share;
    @ViewInject(R.id.tvScoreHighest)
    private TextView tvScoreHighest;
    /**
     * Hidden by setTraingData at its end, whatever data map it receives.
     */
    @ViewInject(R.id.fl_content)
    private RelativeLayout fl_content;
    /**
     * Shown for a non-null data map and hidden for a null one.
     */
    @ViewInject(R.id.isUnitTask)
    private RelativeLayout isUnitTask;
    @ViewInject(R.id.ll_highest)
    private LinearLayout llHighest;
    /**
     * Invisible from onCreate until setTraingData runs; the failure paths in onEventRunEnd leave
     * it hidden.
     */
    @ViewInject(R.id.rl_content)
    private FrameLayout rl_content;
    protected RefreshRecyclerView mRefreshRecyclerView;
    private RefreshRecyclerAdapterManager recManager;
    private ImageView ivRight;
    /**
     * StudentExaminationId starts as the launch extra and is replaced by the value in an
     * exam_question_list2 reply; it is the id used by the query, the share record and every screen
     * opened from here.
     */
    private String TextBookUnitId, ClassTextBookIdOrMyTextBookId, StudentExaminationId, Type, nickName, KnowledgePointCategoryId, TeachingPlanId, TeachingTaskId;
    /**
     * Score as text, set before the share layout is built because that layout copies it.
     */
    private String thisScore;
    private ShareAction mShareAction;
    private UMShareListener mShareListener;
    /**
     * Sent with every share record as the target type, formatted as the string "10".
     */
    private int TargetType = 10;
    private int WeekIndex;
    /**
     * True only when opened through launchBy5; it selects ExerciseChose3Activity over
     * TrainingExercisesActivity for both redo and more training.
     */
    private boolean from5;
    /**
     * Screen size in pixels, read in onCreate and used as the exact measure of the off-screen
     * share layout, so the shared image is one screen in size.
     */
    private int width;
    private int height;
    /**
     * MaxScore from the reply; zero hides the highest-score row both on the page and in the share
     * image.
     */
    private int maxScore;
    /**
     * Holds the "mark" extra passed by launchBy5.
     */
    String StringE;

    /**
     * Opens the page in from5 mode; no isredo extra is put, so init falls back to true and the
     * redo button is shown.
     */
    public static void launchBy5(Context cxt, String StudentExaminationId, String mark) {
        Intent intent = new Intent(cxt, TrainingResultActivity.class);
        intent.putExtra("StudentExaminationId", StudentExaminationId);
        intent.putExtra("from5", true);
        intent.putExtra("mark", mark);
        cxt.startActivity(intent);
    }

    /**
     * Opens the page with from5 false, and isredo decides whether the redo button is shown.
     * WeekIndex is already a String, so the empty-string concatenation passes it on as text; a
     * null WeekIndex becomes the text "null".
     */
    public static void launchByEx(Context cxt, boolean isredo, String StudentExaminationId, String TeachingPlanId, String WeekIndex, String ClassTextBookIdOrMyTextBookId) {
        Intent intent = new Intent(cxt, TrainingResultActivity.class);
        intent.putExtra("isredo", isredo);
        intent.putExtra("StudentExaminationId", StudentExaminationId);
        intent.putExtra("from5", false);
        intent.putExtra("TeachingPlanId", TeachingPlanId);
        intent.putExtra("WeekIndex", "" + WeekIndex);
        intent.putExtra("ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId);
        cxt.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringE = getIntent().getStringExtra("mark");
        StudentExaminationId = getIntent().getStringExtra("StudentExaminationId");
        from5 = getIntent().getBooleanExtra("from5", false);
        KnowledgePointCategoryId = getIntent().getStringExtra("KnowledgePointCategoryId");
        // Without an exam id nothing can be queried, so the screen finishes right after the
        // warning and no layout is set.
        if (TextUtils.isEmpty(StudentExaminationId)) {
            CustomToast.showWorningToast(this, "试卷Id错误");
            this.finish();
        } else {
            setContentView(R.layout.activity_trainingresult_new);
            rl_content.setVisibility(View.INVISIBLE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            width = outMetrics.widthPixels;
            height = outMetrics.heightPixels;
            // Created here so the listener exists before any share board click passes it to
            // setCallback.
            mShareListener = new CustomListner(this);
            // Posts a CloseTraining event to RxBus subscribers, only after the layout has been
            // set.
            RxBus.getDefault().post(new CloseTraining());
        }
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        int padding = SystemUtils.dipToPixel(this, 8);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);
        ivRight = new ImageView(this);
        ivRight.setImageResource(R.drawable.navbar_icon_add);
        ivRight.setPadding(padding, 0, padding, 0);
        ivRight.setLayoutParams(params);
    }

    @Override
    protected void init() {
        super.init();
        // Read before the query is sent, because setTraingData puts it in front of the time text
        // and into the share username.
        nickName = (AppDroid.getUserInfo()).optString("NickName") + "";
        pushEventEx(false, null, new QueryStudentExamRunner(StudentExaminationId), this);
        tvInTrainin = (TextView) findViewById(R.id.tvInTrainin);
        // A missing isredo extra counts as true, so only launchByEx with isredo false hides the
        // redo button.
        tvInTrainin.setVisibility(getIntent().getBooleanExtra("isredo", true) ? View.VISIBLE : View.GONE);
        tvInTrainin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Redo opens the launchBy15 entry of the screen matching the entry path, then
                // finishes this page.
                if (from5) {
                    ExerciseChose3Activity.launchBy15(TrainingResultActivity.this, StudentExaminationId);
                    TrainingResultActivity.this.finish();
                } else {
                    TrainingExercisesActivity.launchBy15(TrainingResultActivity.this, StudentExaminationId);
                    TrainingResultActivity.this.finish();
                }
            }
        });
    }

    /**
     * Fills the page from the reply's data map. A non-null map fills the header, builds the share
     * image and action, sets the share icon and chooses between the question grid and the category
     * list. A null map only hides the unit-task block. In both cases the method ends by hiding
     * fl_content and showing rl_content.
     */
    private void setTraingData(Map<String, Object> map) {
        Log.i("result", "map12-------" + map);
        // Both flags are read before the null check. IsTeachingTaskTrain picks the grid, and
        // IncreaseOrMaster picks the list's title image: 0 for one image, any other value for the
        // other.
        boolean IsTeachingTaskTrain = JsonUtil.getItemBoolean(map, "IsTeachingTaskTrain");
        int IncreaseOrMaster = JsonUtil.getItemInt(map, "IncreaseOrMaster");
        Log.e("result", "map00-------" + IsTeachingTaskTrain + "IncreaseOrMaster==" + IncreaseOrMaster);
        //专项试卷展示
        if (map != null) {
            this.maxScore = JsonUtil.getItemInt(map, "MaxScore");
            // Example: MaxScore 0 hides the row, while MaxScore 95 shows it with the text "95".
            if(maxScore == 0){
                llHighest.setVisibility(View.GONE);
            }else{
                llHighest.setVisibility(View.VISIBLE);
                this.tvScoreHighest.setText(maxScore + "");
            }
            // Only target type 3 shows the task mark; any other value leaves its visibility as the
            // layout declares.
            if (JsonUtil.getItemInt(map, "ExaminationTargetType") == 3) {//3任务
                imgTaskMark.setVisibility(View.VISIBLE);
            }
            isUnitTask.setVisibility(View.VISIBLE);
            this.thisScore = JsonUtil.getItemInt(map, "Score") + "";
            tvScore.setText(thisScore);
            tvTime.setText(nickName + " " + JsonUtil.getItemString(map, "CreatedDateTime"));
            // Compared as text below against "1" and "1.0", so both an integer and a decimal
            // rendering of one count as set.
            String isShowShare = JsonUtil.getItemString(map, "IsShowShare");
            String TeachingTaskName = JsonUtil.getItemString(map, "TeachingTaskName");
            tv_task.setText(TeachingTaskName);
            // Only 1, 3, 5 and 7 have a title image, so any other ScoreState keeps the layout's
            // default background, here and in the share copy.
            int scoreState = JsonUtil.getItemInt(map, "ScoreState");
            Log.e("TrainningResultActivity", "IsShowShare==" + isShowShare + ";scoreState===" + scoreState);
            try {
                // Inflated with no parent, so this layout never appears on screen and only serves
                // as the source of the bitmap.
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);//获取系统服务
                View view = inflater.inflate(R.layout.share_result, null);//获取XML的View

                TextView Score = (TextView) view.findViewById(R.id.tvScore);
                TextView Time = (TextView) view.findViewById(R.id.tvTime);
                TextView TaskName = (TextView) view.findViewById(R.id.tv_task);
                TextView tv_title = (TextView) view.findViewById(R.id.tv_title_up);
                TextView tvShareUsername = (TextView) view.findViewById(R.id.tv_share_username);
                // Score and tvScore look up the same view id, and both are given the same score
                // text.
                TextView tvScore = (TextView) view.findViewById(R.id.tvScore);
                // These locals shadow the page fields of the same names, so inside this block only
                // the share copy is changed.
                TextView tvScoreHighest = (TextView) view.findViewById(R.id.tvScoreHighest);
                if (JsonUtil.getItemInt(map, "ExaminationTargetType") == 3) {//3任务
                    view.findViewById(R.id.img_task_mark_share).setVisibility(View.VISIBLE);
                }
                TaskName.setText(TeachingTaskName);
                Score.setText(JsonUtil.getItemInt(map, "Score") + "");
                Time.setText(JsonUtil.getItemString(map, "CreatedDateTime"));
                tvScore.setText(thisScore);
                if(maxScore == 0){
                    tvScoreHighest.setVisibility(View.GONE);
                }else{
                    tvScoreHighest.setVisibility(View.VISIBLE);
                    tvScoreHighest.setText(maxScore+"");
                }
                tvShareUsername.setText(nickName);
                // Same ScoreState mapping as the page title further down, applied to the share
                // copy.
                if (scoreState == 1) {
                    tv_title.setBackgroundResource(R.drawable.img_amazing);
                } else if (scoreState == 3) {
                    tv_title.setBackgroundResource(R.drawable.img_wonderful);
                } else if (scoreState == 5) {
                    tv_title.setBackgroundResource(R.drawable.img_goodjob);
                } else if (scoreState == 7) {
                    tv_title.setBackgroundResource(R.drawable.img_try);
                }
                // Render the share layout off-screen into a bitmap for sharing
                view.setDrawingCacheEnabled(true);
                // EXACTLY with the screen width and height fixes the bitmap at one screen
                // regardless of content. Without measure and layout, a view with no parent would
                // have zero size.
                view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.buildDrawingCache();
                Bitmap bitmap = view.getDrawingCache();
                UMImage umImage = new UMImage(this, bitmap);
                // The board lists four platforms. Picking one builds a fresh ShareAction for that
                // platform with the same image and mShareListener, so the outcome reaches
                // CustomListner.
                mShareAction = new ShareAction(this).withMedia(umImage)
                        .setDisplayList(SHARE_MEDIA.QQ,
                                SHARE_MEDIA.QZONE,
                                SHARE_MEDIA.WEIXIN,
                                SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setShareboardclickCallback(new ShareBoardlistener() {
                            @Override
                            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                                new ShareAction(TrainingResultActivity.this).withMedia(umImage)
                                        .setPlatform(share_media)
                                        .setCallback(mShareListener)
                                        .share();
                            }
                        });

            } catch (Exception e) {
                // When any step above throws, mShareAction keeps its earlier value, which is null
                // on the first run, and the share button then does nothing.
                Log.e("Excepton", e.toString());
            }
            // Both branches open the same share board; only the icon differs, set as background in
            // the first case and as image in the second.
            if (isShowShare.equals("1") || isShowShare.equals("1.0")) {
                iv_share.setBackgroundResource(R.drawable.btn_sure);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShareAction != null) mShareAction.open();
                    }
                });
            } else {
                iv_share.setImageResource(R.drawable.btn_save);
                iv_share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mShareAction != null) mShareAction.open();
                    }
                });
            }

            if (scoreState == 1) {
                tv_title_up.setBackgroundResource(R.drawable.img_amazing);
            }
            /**
             * 1完胜，3优秀，5良好，7警告
             */
            else if (scoreState == 3) {
                tv_title_up.setBackgroundResource(R.drawable.img_wonderful);
            } else if (scoreState == 5) {
                tv_title_up.setBackgroundResource(R.drawable.img_goodjob);
            } else if (scoreState == 7) {
                tv_title_up.setBackgroundResource(R.drawable.img_try);
            }
            // Task mode shows a five-column grid of question numbers taken from
            // ExaminationQuestionModel.studentExaminationQuestionList. A missing model leaves the
            // adapter with no data set.
            if(IsTeachingTaskTrain){//任务错题本
                tvTitle.setBackgroundResource(R.drawable.img_title_wrong);
                WrongExamAdapter adapter = new WrongExamAdapter(this);
                recyclerView.setLayoutManager(new GridLayoutManager(this, 5));
                recyclerView.setAdapter(adapter);
                Map<String, Object> model = (Map<String, Object>) map.get("ExaminationQuestionModel");
                if(model != null){
                    List<Map<String, Object>> list = (List<Map<String, Object>>) model.get("studentExaminationQuestionList");
                    adapter.setData(list);
                }
            }else {
                // Only the title image depends on IncreaseOrMaster; both values use the same
                // category list below.
                if (IncreaseOrMaster== 0) {//知识巩固
                    tvTitle.setBackgroundResource(R.drawable.img_title_increase);
                    Log.e("IncreaseOrMaster","IncreaseOrMaster==="+IncreaseOrMaster);
                } else {//能力增长
                    Log.e("IncreaseOrMaster","IncreaseOrMaster==="+IncreaseOrMaster);
                    tvTitle.setBackgroundResource(R.drawable.img_title_gain);
                }
                TrainingItemAdapter adapter = new TrainingItemAdapter(this);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(adapter);
                // A missing or empty category list is passed to the adapter as null rather than as
                // an empty list.
                if(map.get("questionKnowledgePointCategoryList") == null || ((List<Map<String, Object>>) map.get("questionKnowledgePointCategoryList")).size()==0 ){
                    adapter.setData(null);
                }else adapter.setData((List<Map<String, Object>>) map.get("questionKnowledgePointCategoryList"));
            }
            // More training opens the launchBy19 entry of the same screen choice as redo, then
            // finishes this page.
            if (JsonUtil.getItemInt(map, "IsShowMoreTraining") == 1) {
                tvInTraininMore.setVisibility(View.VISIBLE);
                tvInTraininMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (from5) {
                            ExerciseChose3Activity.launchBy19(TrainingResultActivity.this, StudentExaminationId);
                            TrainingResultActivity.this.finish();
                        } else {
                            TrainingExercisesActivity.launchBy19(TrainingResultActivity.this, StudentExaminationId);
                            TrainingResultActivity.this.finish();
                        }

                    }
                });

            }
        } else isUnitTask.setVisibility(View.GONE);
        // Reached for a null map too, so the result area is shown even when the reply held no
        // data.
        fl_content.setVisibility(View.GONE);
        rl_content.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            //取试卷信息
            case R.id.exam_question_list2:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) ((Map<String, Object>) event
                            .getReturnParamsAtIndex(0)).get("data");
                    // Replaces the exam and category ids with the values in the reply, so later
                    // launches and share records use the new ids.
                    StudentExaminationId = JsonUtil.getItemString(map, "StudentExaminationId");
                    KnowledgePointCategoryId = JsonUtil.getItemString(map, "KnowledgePointCategoryId");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map
                            .get("studentExaminationQuestionList");
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取失败"));
                }
                break;
            // 查询试卷信息
            case R.id.exam_queryinfo:
                // Any exception while unwrapping "data" or filling the page is logged and a
                // warning toast is shown.
                try {
                    if (event.isSuccess()) {
                        Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                        if (map != null) {
                            // The page data sits under the reply's "data" entry. A null reply is
                            // passed over without a toast, which leaves the result area hidden.
                            map = (Map<String, Object>) map.get("data");
                            setTraingData(map);
                        }
                    } else {
                        CustomToast.showWorningToast(this, "查询失败");
                    }
                } catch (Exception e) {
                    Log.e("TrainingResultActivity", e.toString());
                    CustomToast.showWorningToast(this, "查询失败");
                }
                break;
            // 分享列表信息
            case R.id.shared_sharedRecode:
                // Toasts the server's message, or the default text, for a share record request.
                if (event.isSuccess()) {
                    CustomToast.showRightToast(this, event.getMessage("分享成功"));
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("分享失败"));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDown() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Lists one row per knowledge-point category, showing its error count against its total, a
     * video icon and a link to that category's wrong questions.
     */
    private class TrainingItemAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public TrainingItemAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_trainingitem_new));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            Log.i("result", "map-------" + map);
            // Kept on the holder so the click handler acts on the item this row shows now, even
            // after the view is recycled.
            vh.map = map;
            if (map != null) {
                vh.tv_name.setText(JsonUtil.getItemString(map, "KnowledgePointCategoryName"));
                // Example: 2 wrong out of 10 questions gives "错2题/共10题".
                vh.tv_number.setText("错" + JsonUtil.getItemInt(map, "ErrorKnowledgePointCategoryQuestionsCount")
                        + "题/共" + JsonUtil.getItemInt(map, "KnowledgePointCategoryQuestionsCount") + "题");
                // Rows without a video get the empty-video icon. The click handler checks the same
                // flag, so tapping that icon does nothing.
                if (!JsonUtil.getItemBoolean(map, "HasKnowledgePointCategoryVideo")) {
                    vh.ivVideo.setBackgroundResource(R.drawable.img_vedio_null);
                } else vh.ivVideo.setBackgroundResource(R.drawable.ic_video);

            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv_name, tv_number;
            ImageView ivVideo, ivMore;
            Map<String, Object> map;

            public ViewHolder(View itemView) {
                super(itemView);
                ivVideo = (ImageView) BaseRecyclerViewAdapter.get(itemView, R.id.ivVideo);
                ivMore = (ImageView) BaseRecyclerViewAdapter.get(itemView, R.id.ivMore);
                tv_name = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tv_name);
                tv_number = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tv_number);
                ivVideo.setOnClickListener(this);
                ivMore.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivVideo:
                        if (map != null) {
                            boolean b = JsonUtil.getItemBoolean(map, "HasKnowledgePointCategoryVideo");
                            if (b) {
                                KnowledgePointActivity.launch(v.getContext(), JsonUtil.getItemString(map, "KnowledgePointCategoryId")
                                        , JsonUtil.getItemString(map, "KnowledgePointCategoryName"));
                            }
                        }
                        break;
                    case R.id.ivMore:
                        if (map != null) {
                            // Pairs the activity's current StudentExaminationId with this row's
                            // category id.
                            MyWrongExamActivity.launch(v.getContext(), StudentExaminationId
                                    , JsonUtil.getItemString(map, "KnowledgePointCategoryId"));
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Shows each question of a task exam as a tile with its number; tapping a tile opens that
     * question's result.
     */
    private class WrongExamAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {

        public WrongExamAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(inflateView(parent, R.layout.adapter_wrongexam_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            if (map != null) {
                // The id is kept for the click. When the item is null, the holder keeps the id
                // from any earlier bind.
                vh.questionId = JsonUtil.getItemString(map, "StudentExaminationQuestionId");
                vh.tv.setText(String.valueOf(JsonUtil.getItemInt(map, "No")));
                Log.i("resultwrong", "123-----"+vh.questionId);
                Log.i("resultwrong", "123-----"+vh.tv);
            }
        }

        private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            TextView tv;
            String questionId;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = (TextView) BaseRecyclerViewAdapter.get(itemView, R.id.tv);
                tv.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // A holder never bound to a non-null item has a null questionId, and tapping it
                // does nothing.
                if (questionId != null){
                    ExamResultActivity.launchByType5(v.getContext(),
                            StudentExaminationId, questionId);
                    Log.e("TrainningResutActiviyty","StudentExaminationId===" + StudentExaminationId +
                            "questionId===" + questionId);
                } }
            }
    }

    /**
     * Receives share outcomes from the Umeng SDK. Only a successful result is reported to the
     * server; start, error and cancel are just logged.
     */
    private class CustomListner implements UMShareListener {
        private WeakReference<TrainingResultActivity> mActivity;

        public CustomListner(TrainingResultActivity activity) {
            mActivity = new WeakReference<TrainingResultActivity>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.e("CustomListner", "---------CustomListner----------onStart------------" + share_media);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            // Maps the platform to the code sent with the record: QQ 1, QZONE 3, WEIXIN 5,
            // WEIXIN_CIRCLE 7, and -1 for any other. Example: a WeChat moments share sends type
            // "7", target type "10" and the current exam id.
            int type = -1;
            if(share_media == SHARE_MEDIA.QQ){
                type = 1;
            }
            if(share_media == SHARE_MEDIA.QZONE){
                type = 3;
            }
            if(share_media == SHARE_MEDIA.WEIXIN){
                type = 5;
            }
            if(share_media == SHARE_MEDIA.WEIXIN_CIRCLE){
                type = 7;
            }
            Log.e("CustomListner", "---------CustomListner----------onResult------------" + share_media);
            pushEvent(new SharedRecordRunner(type+"",TargetType+"",StudentExaminationId));

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Log.e("CustomListner", "---------CustomListner----------onError------------" + share_media);
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Log.e("CustomListner", "---------CustomListner----------onCancel------------" + share_media);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, so the SDK can complete shares that return
        // through another app's activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
