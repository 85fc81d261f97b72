/*
 * A screen with no toolbar for starting a challenge for one student. It shows the student's name
 * and avatar from the Intent extras and lets the user pick a task through BookSelectActivity. It
 * then starts TrainingExercisesActivity with that task. The task id, ClassId and clsId chosen in
 * the picker arrive in onActivityResult and overwrite the fields, so the start button only
 * proceeds after a successful pick. Any touch that no view consumes closes the screen.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.SwipBaseActivity;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.teach.BookSelectActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.ui.view.helper.OnStartDragListener;
import com.garrenex.mrobot2.utils.HImageLoader;

public class StartChallengeActivity extends SwipBaseActivity implements OnStartDragListener {

    @ViewInject(R.id.tvunitname)
    protected TextView tvunitname;
    @ViewInject(R.id.tvchallengename)
    protected TextView tvchallengename;
    @ViewInject(R.id.tvteachname)
    protected TextView tvteachname;
    @ViewInject(R.id.ivhead)
    protected ImageView ivhead;
    @ViewInject(R.id.tvselectChallenge)
    protected TextView tvselectChallenge;

    @ViewInject(R.id.tvchallenge)
    protected TextView tvchallenge;
    @ViewInject(R.id.ll_change)
    protected LinearLayout ll_change;
    private ItemTouchHelper mItemTouchHelper;
    private String studenthead;
    private String StudentName;
    private String StudentId;
    private String clsId;
    private String TeachingTaskId;
    private String ClassId;

    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        // The toolbar flag is set before calling super so the base class sees it while it sets up
        // the toolbar.
        toolbarAttribute.setHasToolbar(false);
        super.onInitToolbarAttribute(toolbarAttribute);
    }

    public static void launch(Context cxt, String studenthead, String StudentName, String StudentId, String clsId) {
        Intent intent = new Intent(cxt, StartChallengeActivity.class);
        intent.putExtra("studenthead", studenthead);
        intent.putExtra("StudentName", StudentName);
        intent.putExtra("StudentId", StudentId);
        intent.putExtra("clsId", clsId);

        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so swipe-back finishing is already off while the base class
        // initialises.
        mSwipeBackFinish = false;
        super.onCreate(savedInstanceState);

        studenthead = getIntent().getStringExtra("studenthead");
        StudentName = getIntent().getStringExtra("StudentName");
        StudentId = getIntent().getStringExtra("StudentId");
        clsId = getIntent().getStringExtra("clsId");
        setContentView(R.layout.activity_startchallengeactivity);
        // init runs after the extras are read, because it writes StudentName and studenthead into
        // the views.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        tvchallengename.setText(StudentName);
        // Falls back to the default head drawable as the avatar placeholder.
        HImageLoader.displayImage(studenthead, ivhead, R.drawable.defaulthead);
    }

    @OnClick({R.id.tvselectChallenge, R.id.tvchallenge, R.id.iv_change})
    public void onUiClick(View v) {
        switch (v.getId()) {

            // The select label and the change icon both reopen the picker with the student id and
            // the current clsId. The clsId may already have been replaced by an earlier pick.
            case R.id.tvselectChallenge:
            case R.id.iv_change:
                BookSelectActivity.launchForResultBy8(this, StudentId, clsId);
                break;
            case R.id.tvchallenge:
                // Both null and "" count as no task chosen. For example, before any pick
                // TeachingTaskId is null, so only the warning toast appears.
                if (TeachingTaskId == null || "".equals(TeachingTaskId)) {
                    CustomToast.showWorningToast(this, "请先选择任务");
                } else {
                    // ClassId comes from the picker. clsId is the picker's value if one was
                    // returned, otherwise the launch extra.
                    TrainingExercisesActivity.launchBy1(this, TeachingTaskId, ClassId, clsId);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent only receives touches that no view consumed, so tapping outside
        // the content finishes the screen.
        this.finish();
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled. A cancelled picker leaves the fields and views
        // unchanged.
        if (resultCode == RESULT_OK) {
            Log.e("StartChallengeActivity5", "chixingle" + data.getBooleanExtra("success", false) + data.getStringExtra("TeachingTaskId") + data.getStringExtra("ClassId") + data.getStringExtra("clsId") + data.getStringExtra("Name"));
            // Results with any other request code are ignored.
            if (requestCode == BookSelectActivity.RCODE) {
                ll_change.setVisibility(View.VISIBLE);
                Log.e("StartChallengeActivity4","chixingle"+data.getBooleanExtra("success", false) + data.getStringExtra("TeachingTaskId") + data.getStringExtra("ClassId") + data.getStringExtra("clsId") + data.getStringExtra("Name"));
                Log.e("数据5","name"+data.getStringExtra("name")+"teachname"+data.getStringExtra("teachname"));
                // Swaps the "select" prompt for the chosen task's details: teacher name, unit name
                // and the start button become visible.
                tvselectChallenge.setVisibility(View.INVISIBLE);
                tvteachname.setText(data.getStringExtra("teachname"));
                tvchallenge.setVisibility(View.VISIBLE);
                tvunitname.setVisibility(View.VISIBLE);
                tvunitname.setText(data.getStringExtra("name"));
                // These fields feed the start button and the next picker launch. A missing extra
                // sets the field to null, which blocks starting again.
                TeachingTaskId = data.getStringExtra("TeachingTaskId");
                ClassId = data.getStringExtra("ClassId");
                clsId = data.getStringExtra("clsId");
            }
        }
    }

}
