/*
 * Shows a textbook's units, or its weeks, in a grid and sends a tapped row on to the next step,
 * relaying that step's result back to the launcher. The int extra "from" picks the mode: init
 * queues a week-list load for FROM_TCH_TASK_BOOK and a unit-list load otherwise, and onEventRunEnd
 * fills the adapter from the matching reply. A row click opens PartTaskActivity in the teacher and
 * student-challenge modes, or runs the freiarbeit check in FROM_LEARN. TeachingPlanId is shared
 * state set by the week reply and read by teacher-mode clicks, while ClassId and teachname come
 * from the launching intent.
 */
package com.garrenex.mrobot2.ui.cls;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.TextBookUnitListRunner;
import com.garrenex.mrobot2.httprunner.cls.WeekListRunner;
import com.garrenex.mrobot2.httprunner.teach.DoFreiarbeitRunner;
import com.garrenex.mrobot2.httprunner.teach.DoFreiarbeitUnlockRunner;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.List;
import java.util.Map;

import space.sye.z.library.manager.RecyclerMode;

public class UntiTaskActivity2 extends PullrefreshBottomloadActivity {

    /**
     * Created in setupRecyclerView and fed by onEventRunEnd; each list reply replaces its whole
     * data set.
     */
    private UnitTaskAdapter adapter;
    private String TextBookId;
    private String ClassId;
    /**
     * Set only from a week-list reply, so it stays null until that reply succeeds; teacher-mode
     * clicks pass it to PartTaskActivity as is.
     */
    private String TeachingPlanId;
    /**
     * Only launchForResultBy51 supplies this extra; after launchForResult it is null.
     */
    private String teachname;
    public final static int FROM_TCH_TASK_BOOK = 50;
    public final static int FROM_STU_CHALL = 51;
    public final static int FROM_LEARN = 52;

    /**
     * One of the three FROM_ codes, or 0 when the extra is absent; it chooses the list to load,
     * the key used for row labels and what a click does.
     */
    private int from;

    @ViewInject(R.id.lv_refrecyclerview)
    private RecyclerView lv_refrecyclerview;
    /**
     * Request code that both launchers start this screen with.
     */
    public static int RECODE = 122;

    /**
     * Student-challenge launcher: it fixes from to FROM_STU_CHALL and also stores clsId, which the
     * row click later reads back from the intent, and teachname, which is forwarded to
     * PartTaskActivity.
     */
    public static void launchForResultBy51(Activity act, String TextBookId, String
            ClassId, String clsId, String teachname) {
        Intent intent = new Intent(act, UntiTaskActivity2.class);
        intent.putExtra("TextBookId", TextBookId);
        intent.putExtra("ClassId", ClassId);
        intent.putExtra("clsId", clsId);
        intent.putExtra("from", FROM_STU_CHALL);
        intent.putExtra("teachname", teachname);
        act.startActivityForResult(intent, RECODE);

    }

    /**
     * Generic launcher for any mode; it sets neither clsId nor teachname.
     */
    public static void launchForResult(Activity act, int FROM, String TextBookId, String
            ClassId) {
        Intent intent = new Intent(act, UntiTaskActivity2.class);
        intent.putExtra("TextBookId", TextBookId);
        intent.putExtra("ClassId", ClassId);
        intent.putExtra("from", FROM);
        act.startActivityForResult(intent, RECODE);
    }


    @Override
    protected int getLayoutResId() {
        return R.layout.activity_unittask2;
    }


    @Override
    protected void init() {
        TextBookId = getIntent().getStringExtra("TextBookId");
        from = getIntent().getIntExtra("from", 0);
        teachname=getIntent().getStringExtra("teachname");
        Log.e("数据1","teachname"+teachname);
        // ClassId is checked only in the two modes that work on a class; FROM_LEARN launches skip
        // it.
        if (from== FROM_TCH_TASK_BOOK||from== FROM_STU_CHALL){
            ClassId = getIntent().getStringExtra("ClassId");
            if (TextUtils.isEmpty(ClassId)) {
                CustomToast.showWorningToast(this, "未选择班级");
                this.finish();
            }
        }

        if (TextUtils.isEmpty(TextBookId)) {
            CustomToast.showWorningToast(this, "未选择教材");
            this.finish();
        }
        // 0 is the getIntExtra default, so this catches a launch without a "from" extra.
        if (from==0){
            CustomToast.showWorningToast(this, "选择错误");
            this.finish();


        }


        super.init();
        // The week list carries WeekIndexName labels and the TeachingPlanId; every other mode
        // loads plain units.
        if (from== FROM_TCH_TASK_BOOK) {
            pushEvent(new WeekListRunner(TextBookId));
        } else {
            pushEvent(new TextBookUnitListRunner(TextBookId));
        }

        Log.e("数据1","==================6");
        Log.e("数据1","==================7");


    }

    @Override
    protected void setupRecyclerView() {
        Log.e("数据1","==================4");
        adapter = new UnitTaskAdapter(this);
        Log.e("数据1","==================5");
        // Phones get one column; tablets fit as many 330dp columns as the screen width allows,
        // clamped to 2..3. For example, 2000px wide at 1.5 density gives 2000/495 = 4, capped to
        // 3, while 900px gives 1, raised to 2.
        int columnCount = 1;
        if (SystemUtils.isTablet(this)) {
            columnCount = Math.max(2, AppDroid.getScreenWidth() / AppDroid.dipToPixel(330));
            columnCount = Math.min(3, columnCount);
        }
        setupRecyclerView(new GridLayoutManager(this, columnCount), adapter, RecyclerMode.NONE);

    }

    private class UnitTaskAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        public UnitTaskAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflateView(parent, R.layout.adapter_unitmodel_item);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder vh = (ViewHolder) holder;
            Map<String, Object> map = getValueAt(position);
            // Kept on the holder so the click listener, built once per holder, acts on whatever
            // row is currently bound to it.
            vh.map = map;
            if (map != null) {
                Log.e("数据1","==================1"+(map.toString()));
                // Teacher mode labels rows by week name; the other modes label by unit name and
                // also set the screen title.
                if (from== FROM_TCH_TASK_BOOK) {
                    vh.tv.setText(JsonUtil.getItemString(map, "WeekIndexName"));
                } else{
                    vh.tv.setText(JsonUtil.getItemString(map, "Name"));
                    setTitle("单元选择");
                }
                vh.iv.setBackgroundResource(R.drawable.play_icon);
            }
            Log.e("数据1","==================2");

        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            TextView tv;
            ImageView iv;
            Map<String, Object> map;

            public ViewHolder(View itemView) {
                super(itemView);
                tv = BaseRecyclerViewAdapter.get(itemView, R.id.tvName);
                iv = BaseRecyclerViewAdapter.get(itemView, R.id.iv);
                View vi = BaseRecyclerViewAdapter.get(itemView, R.id.view_item);
                vi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A holder with no bound map ignores the click.
                        if (map != null) {
                            if (from == FROM_TCH_TASK_BOOK) {
                                // Teacher mode passes the row's TextBookUnitId and WeekIndex plus
                                // the TeachingPlanId taken from the week reply.
                                PartTaskActivity.launchForResult(UntiTaskActivity2.this,
                                        UntiTaskActivity2.this.ClassId,
                                        JsonUtil.getItemString(map, "TextBookUnitId"),
                                        PartTaskActivity.FROM_TCH_TASK_BOOK,
                                        TeachingPlanId,
                                        JsonUtil.getItemInt(map, "WeekIndex")
                                );
                            } else if (from== FROM_STU_CHALL) {
                                // Student-challenge mode forwards the clsId extra, the unit's name
                                // and teachname.
                                PartTaskActivity.launchForResultBy501(UntiTaskActivity2.this,UntiTaskActivity2.this.ClassId,
                                        JsonUtil.getItemString(map, "TextBookUnitId"),
                                        getIntent().getStringExtra("clsId"),JsonUtil.getItemString(map, "Name"),teachname
                                        );
                            } else if (from == FROM_LEARN) {
                                // Learn mode opens no screen yet; the reply to this runner decides
                                // between an unlock prompt and opening the unit.
                                pushEvent(new DoFreiarbeitRunner(JsonUtil.getItemString(map, "TextBookUnitId")));
                            }

                        }
                    }
                });
            }
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.txb_taskunit:
                if (event.isSuccess()) {
                    // Unit reply: the row list sits under "data" in the first return value.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>)
                            event.getReturnParamsAtIndex(0)).get("data");
                    adapter.setData(list);
                    Log.e("数据1","==================3"+(list.toString()));
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取教材单元列表失败"));
                }
                break;
            case R.id.txb_taskweek:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                     // Week reply: "data" is a map holding TeachingPlanId and the WeekList rows.
                     map = (Map<String, Object>) map.get("data");
                    TeachingPlanId= (String) map.get("TeachingPlanId");
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get
                            ("WeekList");
                    adapter.setData(list);
                    Log.e("数据1","==================3"+(list.toString()));
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("获取教材单元列表失败"));
                }
                break;
            case R.id.txb_unit_frei:
                if (event.isSuccess()) {
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    int code = JsonUtil.getItemInt(map, "code");
                    // Code 1 means the unit must be unlocked first, so the user is asked, and only
                    // the positive button pushes the unlock runner with this event's first
                    // parameter; any other code opens UnitModelActivity at once.
                    if (code == 1) {
                        showYesOrNoDialog("提示", "确定", "取消", event.getMessage("是否解锁？"), new
                                DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        if (i == DialogInterface.BUTTON_POSITIVE) {
                                            pushEvent(new DoFreiarbeitUnlockRunner(
                                                    event.getParamsAtIndex(0)
                                            ));
                                        }
                                    }
                                });
                    } else {
                        UnitModelActivity.launch(this,(String)event.getParamsAtIndex(0));
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("操作失败"));
                }
                break;
            case R.id.txb_unit_freiunlock:
                if (event.isSuccess()) {
                    // After a successful unlock the unit opens with the same first parameter, and
                    // MainActivity refreshes its count.
                    UnitModelActivity.launch(this,(String)event
                            .getParamsAtIndex(0));
                    MainActivity.refreshPoswerCount();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("操作失败"));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results from PartTaskActivity or UnitModelActivity whose "success" extra
        // is true are relayed; anything else leaves this screen open.
        if (resultCode == RESULT_OK && (requestCode == PartTaskActivity.RECODE || requestCode
                == UnitModelActivity.RCODE)) {
            if (data.getBooleanExtra("success", false)) {
                // Copies the child's extras, including both "Name" and "name", into a fresh result
                // and finishes, so the launcher receives them directly.
                Intent intent = new
                        Intent();
                intent.putExtra("success", true);
                intent.putExtra("TeachingTaskId", data.getStringExtra("TeachingTaskId"));
                intent.putExtra("ClassId", data.getStringExtra("ClassId"));
                intent.putExtra("clsId", data.getStringExtra("clsId"));
                intent.putExtra("Name", data.getStringExtra("Name"));
                intent.putExtra("name", data.getStringExtra("name"));
                intent.putExtra("teachname", data.getStringExtra("teachname"));
                Log.e("数据3","name"+data.getStringExtra("name")+"teachname"+data.getStringExtra("teachname"));
                setResult(RESULT_OK, intent);
                this.finish();
            }
        }
    }

    /**
     * The one dialog this screen tracks; each showYesOrNoDialog call replaces it.
     */
    protected AlertDialog dialog;

    /**
     * Both buttons share the listener, so the listener must check which button was pressed. An
     * empty title or message is left off, and a warning sound plays once the dialog shows.
     */
    public void showYesOrNoDialog(String title, String yes, String no, String msg,
                                  DialogInterface.OnClickListener
                                          listener) {
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setPositiveButton(yes, listener)
                .setNegativeButton(no, listener);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        dialog = builder.create();
        dialog.show();
        Player.playRaw(this, R.raw.ui_warning);
    }

    /**
     * Clears the reference only when the dialog is still showing.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
