/*
 * Shows a class's challenges in two lists: one is filled from the student_challenge result with
 * the adapter flag true, and the other from the student_challenged result with the flag false. On
 * start it needs a non-empty class id from the intent. It calls UpdateReadState with "Challenged"
 * and, once that succeeds, posts a message-count refresh on RxBus. Both lists are loaded by
 * pushing two runner events, and onEventRunEnd fills each adapter from the results and shows or
 * hides its view. Tapping a row opens a dialog chosen by challenge state and scores. Refusing a
 * challenge pushes a turn-down event, and its success, like a successful exam_submit event,
 * reloads both lists.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cce.lib.adapter.base.BaseRecyclerViewAdapter;
import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.ViewUtils;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.common.net.CommonsSubscriber;
import com.garrenex.mrobot2.common.net.RequestUtil;
import com.garrenex.mrobot2.dialog.ChallengeItemDialog;
import com.garrenex.mrobot2.dialog.ChallengeItemLoseDialog;
import com.garrenex.mrobot2.dialog.ChallengeItemPingDialog;
import com.garrenex.mrobot2.dialog.ChallengeItemWaitDialog;
import com.garrenex.mrobot2.dialog.ChallengeItemWinDialog;
import com.garrenex.mrobot2.event.RxBus;
import com.garrenex.mrobot2.event.refreshClassMessageNum;
import com.garrenex.mrobot2.httprunner.cls.GetChallengeRunner;
import com.garrenex.mrobot2.httprunner.cls.GetChallengedRunner;
import com.garrenex.mrobot2.httprunner.cls.TurnDownChallengeRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.teach.TrainingExercisesActivity;
import com.garrenex.mrobot2.utils.HImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 挑战界面
 */
public class MyChallengeActivity extends XBaseActivity {
    /**
     * Class id read from the launching intent; every request on this screen is scoped by it.
     */
    protected String clsId;
    /**
     * First list, bound to adapter1 in init; the second list below is bound to adapter2.
     */
    @ViewInject(R.id.lv_refrecyclerview1)
    private RecyclerView lv_refrecyclerview1;
    @ViewInject(R.id.lv_refrecyclerview2)
    private RecyclerView lv_refrecyclerview2;
    /**
     * Its visibility follows the student_challenge result: it stays hidden until that result
     * brings at least one row. v2 plays the same role for student_challenged.
     */
    @ViewInject(R.id.v1)
    private View v1;
    @ViewInject(R.id.v2)
    private View v2;
    /**
     * adapter1 uses flag true and is fed by the student_challenge case; adapter2 uses flag false
     * and is fed by the student_challenged case.
     */
    private MyChallengeAdapter adapter1;
    private MyChallengeAdapter adapter2;
    /**
     * Overwritten with the ChallengeId of each row as it is bound, so it holds only the last bound
     * row's id. The refuse button takes its id from its own row map and reads this field only for
     * a log line.
     */
    private String ChallengeId;

    /**
     * Puts the class id under the "clsId" extra, which onCreate reads back; a missing or empty id
     * makes the screen finish at once.
     */
    public static void launch(Context cxt, String clsId) {
        Intent intent = new Intent(cxt, MyChallengeActivity.class);
        intent.putExtra("clsId", clsId);
        cxt.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        clsId = getIntent().getStringExtra("clsId");
        // With no class id there is nothing to load, so the activity finishes before inflating its
        // layout or registering for events.
        if (TextUtils.isEmpty(clsId))
            finish();
        else {
            setContentView(R.layout.activity_mychallenge);
            // Registers for exam_submit events so that a successful one reloads both lists;
            // onDestroy removes this registration.
            addAndroidEventListener(R.id.exam_submit, this);
            // Reports the "Challenged" read state for this class. Only when the request succeeds
            // does it post refreshClassMessageNum, so RxBus subscribers can update the class
            // message count.
            RequestUtil.createApi().UpdateReadState(clsId, "Challenged")
                    .compose(RequestUtil.handleResult())
                    .subscribe(new CommonsSubscriber<String>() {
                        @Override
                        protected void onSuccess(String s) {
                            //刷新班级消息数量
                            RxBus.getDefault().post(new refreshClassMessageNum());

                        }

                    });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the exam_submit registration made in onCreate so this activity no longer gets
        // those results after it is destroyed.
        this.removeEventListener(R.id.exam_submit, this);
    }

    /**
     * Builds both adapters, hides both views until data arrives, attaches the adapters and then
     * requests the data; the views must be injected before this runs.
     */
    protected void init() {
        super.init();
        adapter1 = new MyChallengeAdapter(this, true);
        adapter2 = new MyChallengeAdapter(this, false);
        v1.setVisibility(View.GONE);
        v2.setVisibility(View.GONE);
        // On a tablet, v1 and v2 each get half the screen width; for example, a 1280 px wide
        // screen gives each 640 px.
        if (SystemUtils.isTablet(this)) {
            v1.getLayoutParams().width = v2.getLayoutParams().width = AppDroid.getScreenWidth() / 2;
        }
        lv_refrecyclerview1.setLayoutManager(new LinearLayoutManager(this));
        lv_refrecyclerview2.setLayoutManager(new LinearLayoutManager(this));
        lv_refrecyclerview1.setAdapter(adapter1);
        lv_refrecyclerview2.setAdapter(adapter2);
        /*
         * 获取挑战信息
         */
        refresh();
    }

    /*
     * 请求 挑战模块数据
     */
    private void refresh() {
        // Two separate requests; onEventRunEnd handles each list in its own case, so one list can
        // fill or fail without affecting the other.
        pushEvent(new GetChallengeRunner(clsId));
        pushEvent(new GetChallengedRunner(clsId));
    }

    /**
     * Dispatches finished events by code. A success on exam_submit or turndown_challeng reloads
     * both lists, and the two list codes replace the data of adapter1 or adapter2.
     */
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.exam_submit:
                if (event.isSuccess())
                    //获取挑战信息
                    refresh();
                break;
            case R.id.student_challenge:
                if (event.isSuccess()) {
                    // The first return parameter is read as a map whose "data" entry is the list
                    // of row maps. A null or empty list hides v1 and clears adapter1, the same
                    // outcome as a failed request.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    Log.i("Challenge","-----发起的挑战---map---"+map);
                    Log.i("Challenge","-----发起的挑战---list---"+list);
                    if (list != null && list.size() > 0) {
                        v1.setVisibility(View.VISIBLE);
                        adapter1.setData(list);
                    } else {
                        v1.setVisibility(View.GONE);
                        adapter1.setData(null);
                    }
                } else {
                    // On failure, shows a warning toast built from the event's message with this
                    // default text, then hides and clears the first list.
                    CustomToast.showWorningToast(this, event.getMessage("暂无发起的挑战"));
                    v1.setVisibility(View.GONE);
                    adapter1.setData(null);
                }
                break;
            case R.id.student_challenged:
                if (event.isSuccess()) {
                    // Same handling as the student_challenge case, applied to v2 and adapter2.
                    Map<String, Object> map = (Map<String, Object>) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("data");
                    Log.i("Challenge","-----被挑战--map----"+map);
                    Log.i("Challenge","-----被挑战---list---"+list);
                    if (list != null && list.size() > 0) {
                        v2.setVisibility(View.VISIBLE);
                        adapter2.setData(list);
                    } else {
                        v2.setVisibility(View.GONE);
                        adapter2.setData(null);
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("无人向我发起挑战"));
                    v2.setVisibility(View.GONE);
                    adapter2.setData(null);
                }
                break;
            // Success of the refusal pushed from showDialoguechoose reloads both lists so the
            // refused row shows its new state.
            case R.id.turndown_challeng:
                if (event.isSuccess())
                    refresh();
                break;
            default:
                break;
        }
    }

    /**
     * Adapter for one list. The challenged flag picks each row's click handler and which side of
     * the row shows the Student fields. With true, Student values go to ivHead1/tvName1/tvScore1;
     * with false they move to the second set and the Challenger values take the first.
     */
    private class MyChallengeAdapter extends BaseRecyclerViewAdapter<Map<String, Object>> {
        private boolean challenged = false;
        public MyChallengeAdapter(Context context,boolean challenged) {
            super(context);
            this.challenged = challenged;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is not consulted.
            return new ViewHolder(inflateView(parent, R.layout.adapter_challenge_item));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binding only stores the row map on the holder (plus the shared ChallengeId field).
            // The views are filled later by setData when the holder is attached to the window.
            final ViewHolder vh = (ViewHolder) holder;
            Map<String,Object> map = getValueAt(position);
            vh.map = map;
            Log.i("Challenge","-----挑战---vhMap---"+map);
            if(map!=null){
                ChallengeId = JsonUtil.getItemString(map,"ChallengeId");
            }
            Log.i("ChallengeId111","ChallengeId-----11122222----"+ChallengeId);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            super.onViewAttachedToWindow(holder);
            // Fills the row's views at attach time from the map stored by the holder's last bind.
            if (holder != null && holder instanceof ViewHolder) {
                ViewHolder viewHolder = (ViewHolder) holder;
                viewHolder.setData();
            }
        }

        /**
         * Holds one row's map and views. The map is set on each bind and read at click time by the
         * handlers and dialogs, so a recycled holder always acts on its current row.
         */
        private class ViewHolder extends RecyclerView.ViewHolder {
            Map<String, Object> map;
            @ViewInject(R.id.tvTitle)
            TextView tvPart;
            @ViewInject(R.id.tvTime)
            TextView tvTime;
            @ViewInject(R.id.tvName1)
            TextView tvName1;
            @ViewInject(R.id.tvName2)
            TextView tvName2;
            @ViewInject(R.id.tvScore1)
            TextView tvScore1;
            @ViewInject(R.id.tvScore2)
            TextView tvScore2;
            @ViewInject(R.id.ivHead1)
            ImageView ivHead1;
            @ViewInject(R.id.ivHead2)
            ImageView ivHead2;
            @ViewInject(R.id.ivPk)
            ImageView ivPk;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the @ViewInject fields from itemView. The click listener is set once per
                // holder here and chosen by the adapter's flag.
                ViewUtils.inject(this, itemView);
                // Handler for flag-false rows, where the Challenger's avatar and score are passed
                // to the dialogs first.
                if(!challenged){
                    get(itemView, R.id.view_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if(ViewHolder.this.map != null){

                                Log.i("ChallengeState","ChallengeState-------"+JsonUtil.getItemInt(ViewHolder.this.map,"ChallengeState"));
                                String av1 = JsonUtil.getItemString(ViewHolder.this.map,"StudentAvatar");
                                String av2 = JsonUtil.getItemString(ViewHolder.this.map,"ChallengerAvatar");
                                int score1 = JsonUtil.getItemInt(ViewHolder.this.map,"StudentScore");
                                int score2 = JsonUtil.getItemInt(ViewHolder.this.map,"ChallengerScore");

                                Log.e("我被挑战challenged分数","score1"+score1+"score2"+score2);
                                // State 0 offers accept or refuse; any other state counts as
                                // finished and the scores pick the dialog. For example,
                                // StudentScore 90 and ChallengerScore 80 give score1 > score2,
                                // which calls showDialogueLose(ChallengerAvatar, StudentAvatar,
                                // "80", "90").
                                if(JsonUtil.getItemInt(ViewHolder.this.map,"ChallengeState") == 0){
                                    showDialoguechoose();

                                }else if(score1>score2){
                                    showDialogueLose(av2,av1,""+score2,""+score1);
                                }else if(score1<score2){
                                    showDialogueWin(av2,av1,""+score2,""+score1);
                                }else{
                                    showDialogueBing(av2,av1,""+score2,""+score1);
                                }
                            }
                        }
                    });
                }else{
                    get(itemView, R.id.view_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(ViewHolder.this.map != null){

                                Log.i("ChallengeState","ChallengeState-------"+JsonUtil.getItemInt(ViewHolder.this.map,"ChallengeState"));
                                String av1 = JsonUtil.getItemString(ViewHolder.this.map,"StudentAvatar");
                                String av2 = JsonUtil.getItemString(ViewHolder.this.map,"ChallengerAvatar");
                                int score1 = JsonUtil.getItemInt(ViewHolder.this.map,"StudentScore");
                                int score2 = JsonUtil.getItemInt(ViewHolder.this.map,"ChallengerScore");

                                Log.e("分数","score1"+score1+"score2"+score2);
                                // Flag-true rows pass the Student values first: state 0 shows the
                                // waiting dialog, otherwise StudentScore 90 against
                                // ChallengerScore 80 opens the win dialog with "90" and "80".
                                if(JsonUtil.getItemInt(ViewHolder.this.map,"ChallengeState") == 0){
                                    showDialogueWait(av1,av2,""+score1,""+score2);
                                }else  if(score1>score2) {
                                    showDialogueWin(av1,av2,""+score1,""+score2);
                                }else if(score1<score2){
                                    showDialogueLose(av1,av2,""+score1,""+score2);
                                }else{
                                    showDialogueBing(av1,av2,""+score1,""+score2);
                                }
                            }
                        }
                    });
                }


            }
            /**
             * Draw dialog: the first avatar and score fill the "my" side and the second fill the
             * other side; its single button only dismisses it.
             */
            private void showDialogueBing(String av1, String av2, String score1, String score2) {
                ChallengeItemPingDialog.Builder builder = new ChallengeItemPingDialog.Builder(MyChallengeActivity.this);
                builder.setAvatar(av1,av2);
                builder.setMyScore(""+score1);
                builder.setChScore(""+score2);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            /**
             * Win dialog, taking the same argument order as the draw dialog.
             */
            private void showDialogueWin(String av1, String av2, String score1, String score2) {
                ChallengeItemWinDialog.Builder builder = new ChallengeItemWinDialog.Builder(MyChallengeActivity.this);
                builder.setAvatar(av1,av2);
                builder.setMyScore(""+score1);
                builder.setChScore(""+score2);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            /**
             * Lose dialog, taking the same argument order as the draw dialog.
             */
            private void showDialogueLose(String av1, String av2, String score1, String score2) {
                ChallengeItemLoseDialog.Builder builder = new ChallengeItemLoseDialog.Builder(MyChallengeActivity.this);
                builder.setAvatar(av1,av2);
                builder.setMyScore(""+score1);
                builder.setChScore(""+score2);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            /**
             * Waiting dialog, shown only for state 0 on flag-true rows.
             */
            private void showDialogueWait(String av1, String av2, String score1, String score2) {
                ChallengeItemWaitDialog.Builder builder = new ChallengeItemWaitDialog.Builder(MyChallengeActivity.this);
                builder.setAvatar(av1,av2);
                builder.setMyScore(""+score1);
                builder.setChScore(""+score2);
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            }

            /**
             * Accept-or-refuse dialog, titled with StudentName and showing TextBookName from this
             * holder's current map.
             */
            private void showDialoguechoose() {
                //接受挑战对话框
                ChallengeItemDialog.Builder builder = new ChallengeItemDialog.Builder(MyChallengeActivity.this);
                builder.setMessage(JsonUtil.getItemString(map,"TextBookName"));
                builder.setTitle(JsonUtil.getItemString(map,"StudentName"));
                builder.setPositiveButton("接受挑战",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                               //进入考试界面
                                dialog.dismiss();
                                // Dismisses the dialog first, then opens the exam screen with this
                                // row's ChallengeId.
                                TrainingExercisesActivity.launchBy3(MyChallengeActivity.this,JsonUtil.getItemString(map,"ChallengeId"));
                            }
                        });
                builder.setNegativeButton("拒绝",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                  Log.i("ChallengeId","ChallengeId-------"+ChallengeId);
                                  // Sends the turn-down request with this row's ChallengeId. Its
                                  // success reaches the turndown_challeng case, which reloads the
                                  // lists.
                                  pushEvent(new TurnDownChallengeRunner(JsonUtil.getItemString(map,"ChallengeId")));
                                  dialog.dismiss();
                            }
                        });

                builder.create().show();
            }

            /**
             * Fills the row's views from map. When map is null, nothing is changed and the views
             * keep whatever a previous row set.
             */
            void setData() {
                if (map != null) {
                    String TextBookName = JsonUtil.getItemString(map,"TextBookName");
                    String unitName = JsonUtil.getItemString(map,"TextBookUnitName");

                    if(!TextUtils.isEmpty(TextBookName)){
                        TextBookName +="《"+TextBookName+"》";
                    }
                    if(!TextUtils.isEmpty(unitName)){
                        TextBookName+=unitName;
                    }

                    int ChallengeState = JsonUtil.getItemInt(map,"ChallengeState");
                    int score1 = JsonUtil.getItemInt(map,"StudentScore");
                    int score2 = JsonUtil.getItemInt(map,"ChallengerScore");

                    // The title is three spaces followed by the book name and unit name joined
                    // with no separator; a missing value adds whatever JsonUtil returns for it.
                    tvPart.setText("   "+JsonUtil.getItemString(map,"TextBookName")+JsonUtil.getItemString(map,"TextBookUnitName"));
                    tvTime.setText("   "+JsonUtil.getItemString(map,"CreatedDateTime"));
                    // Flag true: Student values fill the first avatar, name and score, and
                    // Challenger values fill the second.
                    if(challenged){

                        HImageLoader.displayImage(JsonUtil.getItemString(map,"StudentAvatar"), ivHead1,R.drawable.defaulthead);
                        tvName1.setText(JsonUtil.getItemString(map,"StudentName"));
                        tvScore1.setText(""+score1);

                        HImageLoader.displayImage(JsonUtil.getItemString(map,"ChallengerAvatar"), ivHead2,R.drawable.defaulthead);
                        tvName2.setText(JsonUtil.getItemString(map,"ChallengerName"));
                        tvScore2.setText(""+score2);
                        //正常显示 被挑战方，仅显示输赢标识即可
                        if(ChallengeState == 0){
                            ivPk.setVisibility(View.GONE);
                        }else if(ChallengeState == 2 && score1 !=  score2){

                            ivPk.setVisibility(View.VISIBLE);
                            ivPk.setImageResource(score1>score2? R.drawable.ic_win : R.drawable.ic_failure);
                        }else if (ChallengeState == 2 && score1 ==  score2){
                            ivPk.setVisibility(View.VISIBLE);
                            ivPk.setImageResource(R.drawable.ic_ping);
                        }else{
                            ivPk.setVisibility(View.GONE);
                        }
                    }else{
                        //调转显示 发起方，对应调整输赢标识显示

                        HImageLoader.displayImage(JsonUtil.getItemString(map,"StudentAvatar"), ivHead2,R.drawable.defaulthead);
                        tvName2.setText(JsonUtil.getItemString(map,"StudentName"));
                        tvScore2.setText(""+score1);

                        HImageLoader.displayImage(JsonUtil.getItemString(map,"ChallengerAvatar"), ivHead1,R.drawable.defaulthead);
                        tvName1.setText(JsonUtil.getItemString(map,"ChallengerName"));
                        tvScore1.setText(""+score2);

                        //正常显示 调转后，发起方仅显示输赢标识即可
                        if(ChallengeState == 0){
                            ivPk.setVisibility(View.GONE);
                        }else if(ChallengeState == 2 && score1 !=  score2){
                            ivPk.setVisibility(View.VISIBLE);
                            // The comparison is reversed so the icon still reports on the side
                            // shown first. For example, StudentScore 70 and ChallengerScore 85
                            // give score1 < score2, which shows ic_win for the Challenger.
                            ivPk.setImageResource(score1<score2? R.drawable.ic_win : R.drawable.ic_failure);
                        }else if (ChallengeState == 2 && score1 ==  score2){
                            ivPk.setVisibility(View.VISIBLE);
                            ivPk.setImageResource(R.drawable.ic_ping);
                        }else{
                            ivPk.setVisibility(View.GONE);
                        }
                    }

                }

            }
        }
    }
}
