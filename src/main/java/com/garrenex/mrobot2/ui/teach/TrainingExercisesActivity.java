/*
 * Hosts a paged exercise session for one exam, chosen by a numeric "from" launch code and the ids
 * passed with it. On init the activity reads those extras and sends a single ExamEtRunner request.
 * When the exam_et result arrives, its data map is stored in mExamInfo and setupViewPager turns
 * each question group into one fragment page, starts an elapsed-time clock and wires the
 * previous/next buttons and the page listener. Answers reported through doAnswer are counted in
 * mExamInfo under "daNum"; the menu item and doSave compare that count to TotalQuestions before
 * submitting. A successful submit finishes this screen and opens TrainingResultActivity.
 */
package com.garrenex.mrobot2.ui.teach;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseFragmentPagerAdapter;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.ScalePageTransformer;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.bean.PassageEvent;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.dialog.CustomDialog;
import com.garrenex.mrobot2.dialog.CustomDialogBack;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.httprunner.exam.ExamEtRunner;
import com.garrenex.mrobot2.httprunner.exam.SubmitStudentExaminationRunner;
import com.garrenex.mrobot2.httprunner.teach.TeachingTaskItemFootPrintRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.ui.main.fragment.Training1Fragment;
import com.garrenex.mrobot2.ui.main.fragment.Training2Fragment;
import com.garrenex.mrobot2.ui.view.ELPlayer;
import com.garrenex.mrobot2.ui.view.StatusObservable;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.utils.Player;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TrainingExercisesActivity extends XBaseActivity
{
    private LinearLayout              layout;
    private TextView                  yuanwen;
    private TextView                  zuoti;
    private View                      vNoData;
    private View                      vPowerTime;
    private FrameLayout               sParentView;
    private ImageView                 ivCoin;
    private ImageView                 mAnimationImageView;
    /**
     * One flag per pager page, sized in setupViewPager; true only for stem types 5 and 7, which
     * get the passage/exercise header in setNewReading.
     */
    private boolean[]                 isReadings;
    private WebView                   webb;
    private CoordinatorLayout         coordinatorLayout;
    protected TextView                tvTime;
    /**
     * Launch codes written to the "from" extra by the matching launchBy method, read back in
     * initParams and also passed to ExamEtRunner as its first argument.
     */
    public static final int           FROM_1             = 1;
    public static final int           FROM_3             = 3;
    public static final int           FROM_5             = 5;
    public static final int           FROM_7             = 7;
    public static final int           FROM_9             = 9;
    public static final int           FROM_11            = 11;
    public static final int           FROM_13            = 13;
    public static final int           FROM_15            = 15;
    public static final int           FROM_17            = 17;
    public static final int           FROM_19            = 19;
    public static final int           FROM_21            = 21;
    private String                    TeachingTaskId;
    private String                    TextBookUnitId;
    private int                       WeekIndex;
    private String                    ClassTextBookIdOrMyTextBookId;
    private Date                      date;
    private String                    TeachingPlanId;
    private String                    QuestionContent;//题目内容
    private String                    StudentExaminationId;//学生考试ID
    private String                    Type;//id类型
    /**
     * Shows the clock's Date as hours, minutes and seconds only, so the elapsed time counted in
     * initTimer can be displayed from a Date whose time of day starts at midnight.
     */
    private SimpleDateFormat          format             = new SimpleDateFormat ( "HH时mm分ss秒" );

    private TextView                  tvNum, tvType, tvPre, tvNext;
    /**
     * Stays 0 when the intent carries no "from" extra, in which case initParams reads no ids and
     * only the request is sent.
     */
    private int                       from               = 0;
    /**
     * Read from the exam's "IsShow" value; it controls the submit menu item, the power/time bar,
     * the coin animation and whether leaving asks for confirmation.
     */
    protected boolean                 isShow             = false;
    /**
     * Copied into every page's arguments as "OnlyShowQuestion"; a change to it only reaches pages
     * built by a later setupViewPager call.
     */
    public String                     OnlyShowQuestion   = "0";
    public ViewPager                  viewPager;
    private boolean                   isExercise         = false;
    /**
     * Shared with each question group through runEvent and reset on page change and destroy, which
     * also stops the ELPlayer singleton.
     */
    public StatusObservable           statusObservable;

    /**
     * Every launchBy method writes its ids under the same keys that initParams reads for that
     * launch code, plus the code itself under "from".
     */
    public static void launchBy1 ( Context cxt, String TeachingTaskId, String ToUserId, String ClassId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "TeachingTaskId", TeachingTaskId );
        intent.putExtra ( "ToUserId", ToUserId  );
        intent.putExtra ( "ClassId", ClassId  );
        intent.putExtra ( "from", FROM_1 );
        cxt.startActivity ( intent );
    }

    public static void launchBy3 ( Context cxt, String ChallengeId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "ChallengeId", ChallengeId );
        intent.putExtra ( "from", FROM_3 );
        cxt.startActivity ( intent );
    }

    public static void launchBy5 ( Context cxt, String TeachingTaskId, String TeachingTaskItemId,
                                   String ClassTextBookIdOrMyTextBookId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "TeachingTaskId", TeachingTaskId );
        intent.putExtra ( "TeachingTaskItemId", TeachingTaskItemId );
        intent.putExtra ( "ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId );
        intent.putExtra ( "from", FROM_5 );
        cxt.startActivity ( intent );
    }

    public static void launchBy7 ( Context cxt, String KnowledgePointCategory ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "KnowledgePointCategory", KnowledgePointCategory );
        intent.putExtra ( "from", FROM_7 );
        cxt.startActivity ( intent );
    }

    /**
     * WeekIndex travels as a String; initParams parses it and falls back to 0 when it is not a
     * number.
     */
    public static void launchBy9 ( Context cxt, String TeachingPlanId, String WeekIndex,
                                   String ClassTextBookIdOrMyTextBookId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "TeachingPlanId", TeachingPlanId );
        intent.putExtra ( "WeekIndex", WeekIndex );
        intent.putExtra ( "ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId );
        intent.putExtra ( "from", FROM_9 );
        cxt.startActivity ( intent );
    }

    public static void launchBy11 ( Context cxt, String KnowledgePointCategory, String QuestionId,
                                    String ClassTextBookIdOrMyTextBookId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "KnowledgePointCategory", KnowledgePointCategory );
        intent.putExtra ( "QuestionId", QuestionId );
        intent.putExtra ( "ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId );
        intent.putExtra ( "from", FROM_11 );
        cxt.startActivity ( intent );
    }

    public static void launchBy13 ( Context cxt, String FreiarbeitId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "FreiarbeitId", FreiarbeitId );
        intent.putExtra ( "from", FROM_13 );
        cxt.startActivity ( intent );
    }

    public static void launchBy15 ( Context cxt, String StudentExaminationId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "StudentExaminationId", StudentExaminationId );
        intent.putExtra ( "from", FROM_15 );
        cxt.startActivity ( intent );
    }

    /**
     * Besides loading the exam, this launch mode makes initParams send a
     * TeachingTaskItemFootPrintRunner with the task id, an empty item id, the textbook id and
     * Type.
     */
    public static void launchBy17 ( Context cxt, String TeachingTaskId,
                                    String ClassTextBookIdOrMyTextBookId, String Type ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "TeachingTaskId", TeachingTaskId );
        intent.putExtra ( "ClassTextBookIdOrMyTextBookId", ClassTextBookIdOrMyTextBookId );
        intent.putExtra ( "Type", Type );
        intent.putExtra ( "from", FROM_17 );
        cxt.startActivity ( intent );
    }

    public static void launchBy19 ( Context cxt, String StudentExaminationId ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "StudentExaminationId", StudentExaminationId );
        intent.putExtra ( "from", FROM_19 );
        cxt.startActivity ( intent );
    }

    public static void launchBy21 ( Context cxt, String KnowledgePointCategory ) {
        Intent intent = getIntent ( cxt );
        intent.putExtra ( "KnowledgePointCategory", KnowledgePointCategory );
        intent.putExtra ( "from", FROM_21 );
        cxt.startActivity ( intent );
    }

    private static Intent getIntent ( Context cxt ) {
        return new Intent ( cxt, TrainingExercisesActivity.class );
    }

    @Override
    protected void onCreate ( Bundle savedInstanceState ) {
        // Created before anything else so it is already non-null when onDestroy, the page listener
        // or onEventRunEnd reset it or hand it to a page.
        statusObservable = new StatusObservable ( );
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_trainingexercises );
        webb.setOnClickListener ( new View.OnClickListener ( ) {
            @Override
            public void onClick ( View v ) {

            }
        } );
    }

    @Override
    protected void onPause () {
        super.onPause ( );
        // Sets the Constants training flag to false on each pause, not only when the activity
        // finishes.
        Constants.setTraining ( false );
    }

    /**
     * Positional ids for ExamEtRunner; their meaning depends on the launch code, e.g. for FROM_9
     * they are plan id, week index and textbook id.
     */
    protected String params1, params2, params3;

    protected void initParams () {
        // Maps the launch code to the extras it carries. Only FROM_9 also fills the fields later
        // passed to TrainingResultActivity, so other modes hand it null ids and week "0".
        from = getIntent ( ).getIntExtra ( "from", 0 );
        if (from == FROM_1) {
            params1 = getIntent ( ).getStringExtra ( "TeachingTaskId" );
            params2 = getIntent ( ).getStringExtra ( "ToUserId" );
            params3 = getIntent ( ).getStringExtra ( "ClassId" );

        }
        else if (from == FROM_3) {
            params1 = getIntent ( ).getStringExtra ( "ChallengeId" );
        }
        else if (from == FROM_5) {
            params1 = getIntent ( ).getStringExtra ( "TeachingTaskId" );
            params2 = getIntent ( ).getStringExtra ( "TeachingTaskItemId" );
            params3 = getIntent ( ).getStringExtra ( "ClassTextBookIdOrMyTextBookId" );
        }
        else if (from == FROM_7) {
            params1 = getIntent ( ).getStringExtra ( "KnowledgePointCategory" );
        }
        else if (from == FROM_9) {
            params1 = getIntent ( ).getStringExtra ( "TeachingPlanId" );
            params2 = getIntent ( ).getStringExtra ( "WeekIndex" );
            params3 = getIntent ( ).getStringExtra ( "ClassTextBookIdOrMyTextBookId" );
            // Kept in fields because the exam_submit branch of onEventRunEnd forwards plan, week
            // and textbook to the result screen.
            TeachingPlanId = params1;
            ClassTextBookIdOrMyTextBookId = params3;
            try {
                // Example: "3" gives 3; null or "abc" throws NumberFormatException and leaves
                // WeekIndex at 0.
                WeekIndex = Integer.parseInt ( params2 );
            }
            catch (NumberFormatException e) {
                WeekIndex = 0;
            }
        }
        else if (from == FROM_11) {
            params1 = getIntent ( ).getStringExtra ( "KnowledgePointCategory" );
            params2 = getIntent ( ).getStringExtra ( "QuestionId" );
            params3 = getIntent ( ).getStringExtra ( "ClassTextBookIdOrMyTextBookId" );
        }
        else if (from == FROM_13) {
            params1 = getIntent ( ).getStringExtra ( "FreiarbeitId" );
        }
        else if (from == FROM_15) {
            params1 = getIntent ( ).getStringExtra ( "StudentExaminationId" );
        }
        else if (from == FROM_17) {
            params1 = getIntent ( ).getStringExtra ( "TeachingTaskId" );
            params2 = getIntent ( ).getStringExtra ( "ClassTextBookIdOrMyTextBookId" );
            String Type = getIntent ( ).getStringExtra ( "Type" );
            pushEvent ( new TeachingTaskItemFootPrintRunner ( params1, "", params2, Type ) );
        }
        else if (from == FROM_19) {
            params1 = getIntent ( ).getStringExtra ( "StudentExaminationId" );
        }
        else if (from == FROM_21) {
            params1 = getIntent ( ).getStringExtra ( "KnowledgePointCategory" );
        }

        // Only params2 and params3 are null-guarded; params1 is sent as read. Example: launchBy3
        // with "abc" yields ExamEtRunner(3, "abc", "", ""); an unknown code yields ExamEtRunner(0,
        // null, "", "").
        pushEvent ( new ExamEtRunner ( from, params1, params2 == null ? "" : params2,
                params3 == null ? "" : params3 ) );
    }

    @Override
    protected void init () {
        // Views are looked up before initParams sends the request, since the response handler
        // setupViewPager uses them.
        sParentView = (FrameLayout) findViewById ( R.id.vContent );
        vPowerTime = findViewById ( R.id.vPowerTime );
        ivCoin = (ImageView) findViewById ( R.id.ivCoin );
        viewPager = (ViewPager) findViewById ( R.id.viewpager );
        webb = (WebView) findViewById ( R.id.webb );
        tvNum = (TextView) findViewById ( R.id.tvNum );
        tvType = (TextView) findViewById ( R.id.tvType );
        vNoData = findViewById ( R.id.vNoData );
        tvTime = (TextView) findViewById ( R.id.tvTime );
        tvPre = (TextView) findViewById ( R.id.tv_pre );
        tvNext = (TextView) findViewById ( R.id.tv_next );
        Log.e ( "woshi", "ExerciseChoseActivity------------88" );
        // Listener for evevnt_run is added here and removed in onDestroy.
        addAndroidEventListener ( R.id.evevnt_run, this );
        initParams ( );
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ( );
        clearTimer ( );
        removeEventListener ( R.id.evevnt_run, this );
        if (statusObservable != null) {
            statusObservable.reset ( );
            ELPlayer.getInstance ( ).stop ( );
        }
    }

    @Override
    protected void onInitToolbarAttribute ( BaseActivity.BaseToolbarAttribute toolbarAttribute ) {
        super.onInitToolbarAttribute ( toolbarAttribute );
    }

    private Toolbar toolbar;

    @Override
    protected void setupToolbar ( Toolbar toolbar ) {
        super.setupToolbar ( toolbar );
        // Keeps the toolbar so setNewReading can later find the title view by the same
        // "app_title_tag" tag and swap its top drawable.
        if (mToobarAttribute.ismHasToolbar ( )) {
            this.toolbar = toolbar;
            View v = toolbar.findViewWithTag ( "app_title_tag" );
            if (v != null) {
                TextView tv = (TextView) v;
                Drawable drawable = getResources ( ).getDrawable ( R.drawable.question_list_press );
                tv.setCompoundDrawablesWithIntrinsicBounds ( null, drawable, null, null );
            }
        }
    }

    /**
     * Exam data map from the exam_et response; stays null when the request fails or the response
     * has no "data" key.
     */
    protected Map<String, Object> mExamInfo;

    /**
     * Returns true when there is no exam map, no "apiQuestionGroupList" key, or that list is null
     * or empty. As a side effect it switches the WebView to single-column layout whenever the key
     * is present, so it needs init to have run first.
     */
    protected boolean isExamEmpty () {
        boolean b = true;
        if (mExamInfo != null && mExamInfo.containsKey ( "apiQuestionGroupList" )) {
            List<Map<String, Object>> apiQuestionGroupList = (List<Map<String, Object>>) mExamInfo.get ( "apiQuestionGroupList" );

            Log.e ( "答案列表", String.valueOf ( apiQuestionGroupList ) );
            Log.e ( "TraingExerciseActivity", "=======================1" );

            webb.getSettings ( ).setLayoutAlgorithm ( WebSettings.LayoutAlgorithm.SINGLE_COLUMN );

            b = apiQuestionGroupList == null || apiQuestionGroupList.size ( ) == 0;
        }
        else {
            Log.e ( "TraingExerciseActivity", "=======================2" );
        }
        return b;
    }

    /**
     * Only one timer and task pair is alive at a time: initTimer always clears the old pair before
     * creating a new one.
     */
    Timer     timer;
    TimerTask task;

    /**
     * Resets the clock to midnight of the current day so the shown time is the elapsed time; the
     * first tick comes after one second, then one per second.
     */
    private void startTimer () {
        date = new Date ( );
        date.setHours ( 0 );
        date.setSeconds ( 0 );
        date.setMinutes ( 0 );
        initTimer ( );
        // Example: after 65 ticks the Date reads 00:01:05 and tvTime shows the formatted 00, 01
        // and 05 values.
        timer.schedule ( task, 1000L, 1000L );
    }

    /**
     * Safe to call repeatedly: both references are nulled after cancelling, so a later call finds
     * nothing to cancel.
     */
    private void clearTimer () {
        if (task != null) {
            task.cancel ( );
            task = null;
        }
        if (timer != null) {
            timer.cancel ( );
        }
        timer = null;
    }

    private void initTimer () {
        clearTimer ( );
        timer = new Timer ( );
        task = new TimerTask ( ) {
            @Override
            public void run () {
                // The TimerTask runs on the Timer's own thread, so the text update is posted to
                // the UI thread; the Date is advanced there too, keeping all changes to it on one
                // thread.
                runOnUiThread ( new Runnable ( ) {
                    @Override
                    public void run () {
                        if (tvTime != null) {
                            date.setTime ( date.getTime ( ) + 1000L );
                            tvTime.setText ( format.format ( date ) );
                        }
                    }
                } );
            }
        };

    }

    /**
     * Builds the pager from mExamInfo or, when isExamEmpty is true, shows the no-data view and
     * clears the adapter. Each call restarts the clock, so a rebuild from onActivityResult counts
     * time again from zero.
     */
    protected void setupViewPager ( boolean isAnswered ) {

        if (viewPager != null && !isExamEmpty ( )) {
            isShow = JsonUtil.getItemBoolean ( mExamInfo, "IsShow" );
            // The menu may be created after or before this runs, so the item is only touched when
            // it exists; onCreateOptionsMenu starts it hidden.
            if (mItem != null) {
                mItem.setVisible ( isShow );
            }
            vPowerTime.setVisibility ( isShow ? View.VISIBLE : View.GONE );
            sParentView.setVisibility ( View.VISIBLE );

            vNoData.setVisibility ( View.GONE );
            startTimer ( );
            List<Map<String, Object>> apiQuestionGroupList = (List<Map<String, Object>>) mExamInfo.get ( "apiQuestionGroupList" );
            Log.i ( "apiQuestion=========", "apiQuestionGroupList" + apiQuestionGroupList );

            BaseFragmentPagerAdapter adapter = new BaseFragmentPagerAdapter ( getSupportFragmentManager ( ) );
            int size = apiQuestionGroupList.size ( );
            // Reallocated on every rebuild so its length always equals the page count that
            // setNewReading divides into.
            isReadings = new boolean[size];
            for (int index = 0; index < size; index++) {
                Map<String, Object> map = apiQuestionGroupList.get ( index );
                Bundle args = new Bundle ( );
                args.putInt ( "exam_index", index );
                // The JSON snapshot is taken here, before the mAnswered marks below are applied to
                // the same map.
                args.putString ( "exam_info", JsonUtil.objectToJson ( map ) );
                String title = "";
                if (isAnswered) {
                    Log.i ( "isAnswered", "isAnswered" + isAnswered );
                    // With isAnswered true every question in the group gets "mAnswered" set to
                    // true in the map held by mExamInfo.
                    List<Map<String, Object>> apiQuestionList = (List<Map<String, Object>>) map.get ( "apiQuestionList" );
                    Log.i ( "apiQuestion", "apiQuestionList" + apiQuestionList.toString ( ) );
                    if (apiQuestionList != null) {
                        for (Map<String, Object> apiAnswerList : apiQuestionList) {
                            apiAnswerList.remove ( "mAnswered" );
                            apiAnswerList.put ( "mAnswered", true );
                        }
                    }
                    for (Map<String, Object> map1 : apiQuestionList) {
                        map1.remove ( "mAnswered" );
                        map1.put ( "mAnswered", true );
                    }
                }
                // Stem types 5 and 7 are the only ones flagged as reading pages; 13, 17, 19 and 21
                // get a title but no flag; any other type keeps an empty title and a false flag.
                int QuestionStemType = JsonUtil.getItemInt ( map, "QuestionStemType" );
                if (QuestionStemType == 5) {
                    title = "听力题";
                    isReadings[index] = true;
                }
                if (QuestionStemType == 7) {
                    title = "阅读理解题";
                    isReadings[index] = true;
                }
                if (QuestionStemType == 13) {
                    title = "完形填空题";
                    isReadings[index] = false;
                }
                if (QuestionStemType == 17) {
                    title = "语法填空题";
                    isReadings[index] = false;
                }
                if (QuestionStemType == 19) {
                    title = "任务型阅读理解";
                    isReadings[index] = false;
                }
                if (QuestionStemType == 21) {
                    title = "阅读七选五题";
                    isReadings[index] = false;
                }
                // Only the first group's title is written to tvType; it is not updated on later
                // page changes.
                if (index == 0) {
                    tvType.setText ( title );
                }
                // The six titled stem types go to Training2Fragment, with type 7 also told its
                // page index; everything else goes to Training1Fragment.
                if (QuestionStemType == 5 || QuestionStemType == 7 || QuestionStemType == 13 || QuestionStemType == 21 || QuestionStemType == 17 || QuestionStemType == 19) {
                    args.putString ( "OnlyShowQuestion", OnlyShowQuestion );
                    if (QuestionStemType == 7) {
                        args.putInt ( "index", index );
                    }
                    adapter.addFragment ( Training2Fragment.class, title, args );
                }
                else {
                    args.putString ( "OnlyShowQuestion", OnlyShowQuestion );
                    Log.e ( "apiQuestion", "dev=======================88" + title + args.toString ( ) );
                    adapter.addFragment ( Training1Fragment.class, title, args );

                }
            }
            viewPager.setAdapter ( adapter );
            viewPager.setOnPageChangeListener ( new ViewPager.OnPageChangeListener ( ) {
                @Override
                public void onPageScrolled ( int position, float positionOffset, int positionOffsetPixels ) {

                }

                @Override
                public void onPageSelected ( int position ) {
                    Log.i ( "viewpagerScroll", "1--------------" );
                    Player.playRaw ( TrainingExercisesActivity.this, R.raw.ui_page );
                    if (statusObservable != null) {
                        statusObservable.reset ( );
                        ELPlayer.getInstance ( ).stop ( );
                    }
                    setNewReading ( position );
                    Log.i ( "viewpagerScroll", "2--------------" );
                    if (position == 0) {
                        tvPre.setBackgroundResource ( R.drawable.hui_btn );
                        tvNext.setBackgroundResource ( R.drawable.btn_orange );
                    }
                    else if (position == adapter.getCount ( ) - 1) {
                        tvPre.setBackgroundResource ( R.drawable.btn_orange );
                        tvNext.setBackgroundResource ( R.drawable.hui_btn );
                    }
                    else {
                        tvPre.setBackgroundResource ( R.drawable.btn_orange );
                        tvNext.setBackgroundResource ( R.drawable.btn_orange );
                    }

                }

                @Override
                public void onPageScrollStateChanged ( int state ) {

                }
            } );
            viewPager.setPageTransformer ( true, new ScalePageTransformer ( 1.0f, 0.6f ) );
            // Resumes at a saved group: example, GroupIndex 3 with 5 pages opens the fourth page
            // and the page listener sets "4/5"; 0, negative or 5 keep page 0.
            int GroupIndex = JsonUtil.getItemInt ( mExamInfo, "GroupIndex" );
            Log.i ( "GroupIndex", "GroupIndex" + GroupIndex );
            if (GroupIndex > 0 && GroupIndex < adapter.getCount ( )) {
                viewPager.setCurrentItem ( GroupIndex );
            }
            else {
                // Staying on page 0 does not pass through the page listener here, so the counter
                // and header for page 0 are set directly.
                setNewReading ( 0 );
            }
            viewPager.setPageTransformer ( true, new ScalePageTransformer ( 1.0f, 0.6f ) );

            // With one page there is nowhere to go forward, so next is shown grey from the start.
            if (adapter.getCount ( ) == 1) {
                tvNext.setBackgroundResource ( R.drawable.hui_btn );
            }

            // Moves one page back; on the first page nothing happens, as index -1 is never set.
            tvPre.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick ( View view ) {
                    int currentItem = viewPager.getCurrentItem ( );
                    if (currentItem - 1 >= 0) {
                        if (currentItem == 1) {
                            viewPager.setCurrentItem ( 0 );
                        }
                        else {
                            viewPager.setCurrentItem ( currentItem - 1 );
                        }

                    }
                }
            } );
            // Moves one page forward; on the last page nothing happens, as currentItem + 1 would
            // equal the page count.
            tvNext.setOnClickListener ( new View.OnClickListener ( ) {
                @Override
                public void onClick ( View view ) {
                    int currentItem = viewPager.getCurrentItem ( );
                    if (currentItem + 1 < adapter.getCount ( )) {

                        if (currentItem == adapter.getCount ( ) - 2) {
                            viewPager.setCurrentItem ( adapter.getCount ( ) - 1 );
                        }
                        else {
                            viewPager.setCurrentItem ( currentItem + 1 );
                        }

                    }

                }
            } );
        }
        else {
            if (mItem != null) {
                mItem.setVisible ( false );
            }
            vPowerTime.setVisibility ( View.GONE );
            vNoData.setVisibility ( View.VISIBLE );
            sParentView.setVisibility ( View.GONE );
            viewPager.setAdapter ( null );
        }
    }

    /**
     * Counts answered questions as the number of keys in the "daNum" map and asks for confirmation
     * when fewer than TotalQuestions. Example: 10 questions, 7 answered gives a title saying 3
     * remain; 10 of 10 submits at once.
     */
    private void doSave () {
        if (mExamInfo != null) {
            int daNum = 0;
            if (mExamInfo.containsKey ( "daNum" )) {
                Map<String, String> apiQuestionDaNumList = (Map<String, String>) mExamInfo.get ( "daNum" );
                daNum = apiQuestionDaNumList.size ( );
            }
            int tNum = JsonUtil.getItemInt ( mExamInfo, "TotalQuestions" );
            if (daNum < tNum) {
                CustomDialog.Builder builder = new CustomDialog.Builder ( this );
                builder.setMessage ( "确定要提交吗？" );
                builder.setTitle ( "您还有" + ( tNum - daNum ) + "题未答" );
                builder.setPositiveButton ( "确定", new DialogInterface.OnClickListener ( ) {
                    @Override
                    public void onClick ( DialogInterface dialog, int which ) {
                        submitExam ( );
                    }
                } );
                builder.setNegativeButton ( "取消", new DialogInterface.OnClickListener ( ) {
                    @Override
                    public void onClick ( DialogInterface dialog, int which ) {
                        dialog.dismiss ( );
                    }
                } );
                builder.create ( ).show ( );
            }
            else {
                submitExam ( );
            }
        }
    }

    public void showAlertDialog ( View v ) {
        final CustomDialog.Builder builder = new CustomDialog.Builder ( this );
        builder.setMessage ( "这个就是自定义的提示框" );
        builder.setTitle ( "提示" );
        builder.setPositiveButton ( "确定", new DialogInterface.OnClickListener ( ) {
            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                dialog.dismiss ( );
            }
        } );
        builder.setNegativeButton ( "取消", new DialogInterface.OnClickListener ( ) {
            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                dialog.dismiss ( );
            }
        } );
        builder.create ( ).show ( );
    }

    /**
     * Shows a progress dialog and sends the submission with this activity as listener;
     * onEventRunEnd's exam_submit case reports success or failure.
     */
    private void submitExam () {
        if (mExamInfo != null) {

            showProgressDialog ( null, "正在交卷" );
            // The exam id comes from the loaded exam data, not from the launch extras.
            pushEventEx ( false, null, new SubmitStudentExaminationRunner ( JsonUtil.getItemString ( mExamInfo, "StudentExaminationId" ) ), this );
        }
    }

    @Override
    public void onEventRunEnd ( Event event ) {
        super.onEventRunEnd ( event );
        // Three event codes are handled: evevnt_run forwards a question group, exam_et loads the
        // exam, exam_submit finishes the session.
        switch (event.getEventCode ( )) {
            case R.id.evevnt_run:
                if (event.isSuccess ( )) {
                    // Parameter 0 names the inner request and parameter 1 the group index; an
                    // index at or past the list size is dropped.
                    int code = (int) event.getParamsAtIndex ( 0 );
                    if (code == R.id.event_examinfo) {
                        int index = (int) event.getParamsAtIndex ( 1 );
                        if (!isExamEmpty ( )) {
                            List<Map<String, Object>> apiQuestionGroupList = (List<Map<String, Object>>) mExamInfo.get ( "apiQuestionGroupList" );
                            if (apiQuestionGroupList != null && index < apiQuestionGroupList.size ( )) {
                                runEvent ( R.id.event_examinfo, index, apiQuestionGroupList.get ( index ), statusObservable );
                            }
                            Log.i ( "apiQuestionGroupList", "apiQuestionGroupList" + apiQuestionGroupList );
                        }
                    }
                }
                break;
            case R.id.exam_et:
                if (event.isSuccess ( )) {
                    Map<String, Object> responseMap = (Map<String, Object>) event.getReturnParamsAtIndex ( 0 );
                    if (responseMap.containsKey ( "data" )) {
                        mExamInfo = (Map<String, Object>) responseMap.get ( "data" );
                        Log.i ( "mExamInfo", "mExamInfo" + mExamInfo );
                    }
                }
                else {
                    CustomToast.showWorningToast ( this, event.getMessage ( "" ) );
                }
                // Runs on success and failure alike; after a failed load mExamInfo keeps its prior
                // value, so with no earlier data the no-data view is shown.
                setupViewPager ( false );
                break;
            case R.id.exam_submit:
                if (event.isSuccess ( )) {
                    Log.e ( "devlog", "------------1" );
                    CustomToast.showRightToast ( this, event.getMessage ( "试卷已提交" ) );
                    MainActivity.refreshPoswerCount ( );
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex ( 0 );
                    if (map != null) {
                        Log.e ( "devlog", "------------2" );
                        finish ( );
                        // The result screen gets false for launch codes 1 and 3 and true for all
                        // others, along with the submit response's "data" string and the FROM_9
                        // fields.
                        TrainingResultActivity.launchByEx ( this, from == FROM_1 || from == FROM_3 ? false : true, JsonUtil.getItemString ( map, "data" ), TeachingPlanId, WeekIndex + "", ClassTextBookIdOrMyTextBookId );
                    }
                    Log.e ( "devlog", "=========3" );
                    Log.e ( "devlog", "=========4" );
                }
                else {
                    CustomToast.showWorningToast ( this, event.getMessage ( "试卷提交失败" ) );
                }
                break;
        }
    }

    private MenuItem mItem;

    @Override
    public boolean onCreateOptionsMenu ( Menu menu ) {
        // The item starts hidden; setupViewPager shows it only when the exam's IsShow is true.
        getMenuInflater ( ).inflate ( R.menu.menu_main, menu );
        mItem = menu.findItem ( R.id.main_menu );
        mItem.setIcon ( R.drawable.font_ok );
        mItem.setVisible ( false );
        return true;
    }

    @Override
    public boolean onOptionsItemSelected ( MenuItem item ) {
        switch (item.getItemId ( )) {
            case R.id.main_menu:
                doSave ( );
                break;
        }
        // Returns false even after handling main_menu.
        return false;
    }

    /**
     * Records questionId as a key of the "daNum" map, creating the map on first use, so repeat
     * answers to one question count once in doSave. Recording happens whether or not the answer is
     * correct, but only when exam data exists; the sound plays either way.
     */
    public void doAnswer ( Object v, boolean isCorrect, String questionId ) {
        if (mExamInfo != null) {
            Map<String, String> apiQuestionDaNumList = null;
            if (! mExamInfo.containsKey ( "daNum" )) {

                apiQuestionDaNumList = new HashMap<String, String> ( );
            }
            else {
                apiQuestionDaNumList = (Map<String, String>) mExamInfo.get ( "daNum" );
            }
            apiQuestionDaNumList.put ( questionId, "" );
            mExamInfo.put ( "daNum", apiQuestionDaNumList );
        }
        if (isCorrect) {
            // The coin only flies when a source view is given and the exam shows its power bar.
            if (v != null && isShow) {
                iconFlyOutAnimation ( (View) v );
            }
            Player.playRaw ( this, R.raw.ui_yes );
        }
        else {
            Player.playRaw ( this, R.raw.ui_no );
        }
    }

    /**
     * Flies a coin image from the answered view to ivCoin inside sParentView. The previous coin is
     * removed first so at most one is on screen.
     */
    private void iconFlyOutAnimation ( View v ) {
        if (mAnimationImageView != null) {
            sParentView.removeView ( mAnimationImageView );
        }
        int[] location = new int[2];
        v.getLocationInWindow ( location );
        int width = v.getWidth ( );
        int height = v.getHeight ( );
        if (sParentView != null) {
            int[] pLocation = new int[2];
            sParentView.getLocationInWindow ( pLocation );
            mAnimationImageView = new ImageView ( this );
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams ( width, height );
            // Window coordinates are turned into margins inside sParentView. Example: view at
            // (300, 800) and parent at (0, 200) gives margins 300 and 600.
            lp.leftMargin = location[0] - pLocation[0];
            lp.topMargin = location[1] - pLocation[1];
            // The requested size is replaced by ivCoin's layout size, so the flying coin matches
            // the target icon rather than the answered view.
            lp.width = ivCoin.getLayoutParams ( ).width;
            lp.height = ivCoin.getLayoutParams ( ).height;

            mAnimationImageView.setImageResource ( R.drawable.coin_s );
            sParentView.addView ( mAnimationImageView, lp );
            int[] locationDst = new int[2];
            ivCoin.getLocationInWindow ( locationDst );
            int[] size = new int[2];
            size[0] = ivCoin.getWidth ( );
            size[1] = ivCoin.getHeight ( );
            int widthHalf = size[0] / 2;
            int heightHalf = size[1] / 2;
            // The move is the distance between the top-left corners in window coordinates.
            // Example: from (300, 800) to (900, 60) moves 600 right and 740 up.
            int xIncrement = locationDst[0] - location[0];
            int yIncrement = locationDst[1] - location[1];
            Animation am1 = new TranslateAnimation ( 0f, xIncrement, 0f, yIncrement );
            am1.setDuration ( 1500 );

            // Shrinks from 1.2 to 0.8 about the coin's centre while it moves; both parts last 1500
            // ms.
            Animation am2 = new ScaleAnimation ( 1.2f, 0.8f, 1.2f, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f );
            am2.setDuration ( 1500 );

            // Passing true makes the set's decelerate interpolator apply to both the scale and the
            // move.
            AnimationSet as = new AnimationSet ( true );
            as.setInterpolator ( new DecelerateInterpolator ( 2.0f ) );
            as.addAnimation ( am2 );
            as.addAnimation ( am1 );
            as.setAnimationListener ( new Animation.AnimationListener ( ) {
                @Override
                public void onAnimationStart ( Animation animation ) {
                }

                @Override
                public void onAnimationRepeat ( Animation animation ) {

                }

                @Override
                public void onAnimationEnd ( Animation animation ) {
                    // only remove the coin if it still belongs to this animation
                    if (mAnimationImageView != null && mAnimationImageView.getTag ( ) == animation) {
                        sParentView.removeView ( mAnimationImageView );
                        mAnimationImageView = null;
                    }
                }
            } );
            mAnimationImageView.startAnimation ( as );
            // The tag links this view to its animation set; a newer coin gets a newer set, so an
            // older set's end callback leaves it in place.
            mAnimationImageView.setTag ( as );
        }
    }

    @Override
    protected void onActivityResult ( int requestCode, int resultCode, Intent data ) {
        // Any result that carries data rebuilds the pager as unanswered, whatever the request or
        // result code.
        if (data != null) {
            setupViewPager ( false );
        }
    }

    @Override
    public void onBackPressed () {
        // When the exam shows its power bar, leaving needs confirmation; confirming sends
        // UnSubmitStudentExamination for the exam and closes immediately without waiting for the
        // reply, whose outcome is ignored.
        if (isShow) {
            CustomDialogBack.Builder builder = new CustomDialogBack.Builder ( this );
            builder.setMessage ( "确定退出练习吗？" );
            builder.setTitle ( "友情提示" );
            builder.setPositiveButton ( "确定", new DialogInterface.OnClickListener ( ) {
                @Override
                public void onClick ( DialogInterface dialog, int which ) {
                    RequestUtil.createApi ( ).UnSubmitStudentExamination ( JsonUtil.getItemString ( mExamInfo, "StudentExaminationId" ) ).compose ( RequestUtil.handleResult ( ) ).subscribe ( new CommonsSubscriber<String> ( ) {
                        @Override
                        protected void onSuccess ( String s ) {

                        }

                        @Override
                        public void onFail ( String msg ) {
                        }
                    } );
                    finish ( );
                }
            } );
            builder.setNegativeButton ( "取消", new DialogInterface.OnClickListener ( ) {
                @Override
                public void onClick ( DialogInterface dialog, int which ) {
                    dialog.dismiss ( );
                }
            } );
            builder.create ( ).show ( );
        }
        else {
            finish ( );
        }
    }

    /**
     * Builds a themed confirmation whose positive button finishes the activity and whose negative
     * button only closes the dialog.
     */
    private void showDialog () {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper ( this, R.style.dialog );
        AlertDialog.Builder builder = new AlertDialog.Builder ( contextThemeWrapper );
        builder.setTitle ( "友情提示" );
        builder.setMessage ( "确定退出练习吗？" );
        builder.setPositiveButton ( "确", new DialogInterface.OnClickListener ( ) {

            @Override
            public void onClick ( DialogInterface dialog, int which ) {
                finish ( );
            }

        } ).setNegativeButton ( "取消", null );
        dialog = builder.create ( );
        dialog.show ( );
    }

    /**
     * 设置原文
     *
     * @param pos
     */
    private void setNewReading ( final int pos ) {
        // Needs isReadings from setupViewPager and pos inside its range. Example: pos 2 of 5 shows
        // "3/5".
        tvNum.setText ( ( pos + 1 ) + "/" + isReadings.length );
        if (isReadings[pos]) {
            // The header views are only looked up on reading pages, so layout stays null until the
            // first reading page is shown.
            layout = (LinearLayout) findViewById ( R.id.title_func );
            yuanwen = (TextView) findViewById ( R.id.tv_article );
            zuoti = (TextView) findViewById ( R.id.tv_exercise );
            layout.setBackgroundResource ( R.drawable.btn_yuanwen );
            zuoti.setTextColor ( ContextCompat.getColor ( this, R.color.c_ffea70 ) );
            yuanwen.setTextColor ( ContextCompat.getColor ( this, R.color.white ) );
            // A reading page opens on the passage side; the two header buttons switch sides and
            // post PassageEvent with this page's pos, which the final parameter keeps for the
            // listeners.
            RxBus.getDefault ( ).post ( new PassageEvent ( pos, true ) );
            // The listeners are replaced on every reading page, so the events they post always
            // carry the current page index.
            zuoti.setOnClickListener ( new View.OnClickListener ( ) {

                @Override
                public void onClick ( View v ) {
                    layout.setBackgroundResource ( R.drawable.btn_dati );
                    zuoti.setTextColor ( ContextCompat.getColor ( TrainingExercisesActivity.this, R.color.white ) );
                    yuanwen.setTextColor ( ContextCompat.getColor ( TrainingExercisesActivity.this, R.color.c_ffea70 ) );
                    RxBus.getDefault ( ).post ( new PassageEvent ( pos, false ) );
                }

            } );
            yuanwen.setOnClickListener ( new View.OnClickListener ( ) {

                @Override
                public void onClick ( View v ) {
                    layout.setBackgroundResource ( R.drawable.btn_yuanwen );
                    zuoti.setTextColor ( ContextCompat.getColor ( TrainingExercisesActivity.this, R.color.c_ffea70 ) );
                    yuanwen.setTextColor ( ContextCompat.getColor ( TrainingExercisesActivity.this, R.color.white ) );
                    RxBus.getDefault ( ).post ( new PassageEvent ( pos, true ) );

                }

            } );

            // On reading pages the toolbar title loses its drawable and its text, as the header
            // takes its place.
            if (mToobarAttribute.ismHasToolbar ( )) {
                View v = toolbar.findViewWithTag ( "app_title_tag" );
                if (v != null) {
                    TextView tv = (TextView) v;
                    tv.setCompoundDrawablesWithIntrinsicBounds ( null, null, null, null );
                }
            }
            layout.setVisibility ( View.VISIBLE );
            setTitle ( "" );
        }
        else {
            // Non-reading pages restore the title drawable and show the page counter as the title;
            // the counter is only set when the tagged title view exists.
            if (mToobarAttribute.ismHasToolbar ( )) {
                View v = toolbar.findViewWithTag ( "app_title_tag" );
                if (v != null) {
                    TextView tv = (TextView) v;
                    Drawable drawable = getResources ( ).getDrawable ( R.drawable.question_list_press );
                    tv.setCompoundDrawablesWithIntrinsicBounds ( null, drawable, null, null );
                    setTitle ( ( pos + 1 ) + "/" + isReadings.length );
                }
            }
            // The null check covers sessions where no reading page has been shown yet.
            if (layout != null) {
                layout.setVisibility ( View.GONE );
            }
        }
    }
}
