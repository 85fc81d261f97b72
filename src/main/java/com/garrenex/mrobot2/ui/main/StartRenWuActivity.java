/*
 * A dialog-style screen with no toolbar that shows a textbook name with a no and a yes choice.
 * "No" opens ReleaseTaskTechActivity through launch2 with the class id and the "isTiyan" flag.
 * "Yes" opens UntiTaskActivity2 for a result with request code 50, the textbook id and the class
 * id. A touch that no view consumes closes it.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cce.lib.SwipBaseActivity;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.cls.UntiTaskActivity2;
import com.garrenex.mrobot2.ui.view.helper.OnStartDragListener;

public class StartRenWuActivity extends SwipBaseActivity implements OnStartDragListener {

    @ViewInject(R.id.tv_content)
    protected TextView tv_content;
    @ViewInject(R.id.bt_no)
    protected TextView bt_no;
    @ViewInject(R.id.bt_yes)
    protected TextView bt_yes;
    @ViewInject(R.id.ll)
    protected LinearLayout ll;
    private String ClassTaskTextBookRecondId;
    private String TextBookId;
    private String TextBookUnitId;
    private String TextBookName;
    private String Img;
    private String classId;
    private ItemTouchHelper mItemTouchHelper;

    @Override
    protected void onInitToolbarAttribute(BaseActivity.BaseToolbarAttribute toolbarAttribute) {
        toolbarAttribute.setHasToolbar(false);
        super.onInitToolbarAttribute(toolbarAttribute);
    }

    /**
     * isTiyan is not copied into a field. onUiClick reads it straight from the Intent on each
     * click.
     */
    public static void launch(Context cxt, String ClassTaskTextBookRecondId, String TextBookId, String TextBookUnitId, String TextBookName, String Img, String classId, boolean isTiyan) {
        Intent intent = new Intent(cxt, StartRenWuActivity.class);
        intent.putExtra("ClassTaskTextBookRecondId", ClassTaskTextBookRecondId);
        intent.putExtra("TextBookId", TextBookId);
        intent.putExtra("TextBookUnitId", TextBookUnitId);
        intent.putExtra("TextBookName", TextBookName);
        intent.putExtra("Img", Img);
        intent.putExtra("classId", classId);
        intent.putExtra("isTiyan", isTiyan);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Disabled before super.onCreate so the base class already sees the setting.
        mSwipeBackFinish = false;
        super.onCreate(savedInstanceState);
        ClassTaskTextBookRecondId = getIntent().getStringExtra("ClassTaskTextBookRecondId");
        TextBookId = getIntent().getStringExtra("TextBookId");
        TextBookUnitId = getIntent().getStringExtra("TextBookUnitId");
        TextBookName = getIntent().getStringExtra("TextBookName");
        Img = getIntent().getStringExtra("Img");
        classId = getIntent().getStringExtra("classId");
        setContentView(R.layout.activity_dialog);
        // init runs after the extras are read because it shows TextBookName.
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void init() {
        super.init();
        // The textbook name is the dialog's message text.
        tv_content.setText(TextBookName);
    }

    @OnClick({R.id.bt_no, R.id.bt_yes, R.id.ll})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.bt_no:
                Log.e("mm", "mmmmmmmmmmmmaaabt_no");
                // A missing "isTiyan" extra defaults to false. This screen does not finish, so it
                // stays under the screen it opens.
                ReleaseTaskTechActivity.launch2(this,classId,getIntent().getBooleanExtra("isTiyan",false));
                break;
            case R.id.bt_yes:
                Log.e("mm", "mmmmmmmmmmmmaaabt_yes");
                // Request code 50 is passed to the unit task screen. No result handler is
                // overridden in this class.
                UntiTaskActivity2.launchForResult(this,50,TextBookId,classId);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches that no view consumed, such as those outside the dialog content, close the
        // screen.
        this.finish();
        return true;
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }
}
