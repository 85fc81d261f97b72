/*
 * Lists the students of a class page by page, with keyword search, pull-down refresh, load-more
 * and, when isClass is false, removal by long press. onCreate reads the class extras and wires the
 * refresh listener onto recManager, which is created by setupRecyclerView during init. init also
 * requests page 0. Page results come back to onEventRunEnd under teacher_classstudentpagelist and
 * are gathered into list, which is then given to the adapter. Search, pull-down and a cleared
 * search field all reset currentpage and empty list before asking again. A confirmed removal
 * pushes a TchRemoveStuRunner and drops the row when it succeeds.
 */
package com.garrenex.mrobot2.ui.cls;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.ui.base.PullrefreshBottomloadActivity;
import com.cce.lib.utils.JsonUtil;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.base.BaseAdapter;
import com.garrenex.mrobot2.httprunner.cls.ClassStudentPageListRunner;
import com.garrenex.mrobot2.httprunner.teach.TchRemoveStuRunner;
import com.garrenex.mrobot2.service.CoreService;
import com.garrenex.mrobot2.utils.HImageLoader;
import com.garrenex.mrobot2.utils.Player;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

import space.sye.z.library.listener.OnBothRefreshListener;
import space.sye.z.library.manager.RecyclerMode;
import space.sye.z.library.manager.RecyclerViewManager;

public class TchClsMemberActivity extends PullrefreshBottomloadActivity {
    /**
     * Injected from R.id.ivSearch, but setupToolbar replaces this field with the toolbar add icon;
     * search clicks are handled through onUiClick instead.
     */
    @ViewInject(R.id.ivSearch)
    private ImageView ivRight;
    private View vContent;
    protected String clsId;
    protected String clsName;
    /**
     * When true, the toolbar add icon is not shown and long-press removal is not attached to rows.
     */
    private boolean isClass;
    private TchMemberAdapter adapter;

    @ViewInject(R.id.et)
    private EditText et;

    private BaseAdapter baseAdapter;


    /**
     * Zero-based page index sent as text with each page request; it is reset to 0 by pull-down,
     * search and clearing the field, and raised by onLoadMore.
     */
    private int currentpage = 0;
    /**
     * Fixed value sent with every page request, alongside currentpage.
     */
    private int countnum = 2;
    /**
     * Page count taken from the last response's "TotalPage"; onLoadMore only asks for more while
     * the raised currentpage stays below it.
     */
    private int onlinetotalpage = 0;
    /**
     * Rows gathered across pages; it is null until the first successful page and is set back to
     * null on failure.
     */
    List<Map<String, Object>> list;
    private RelativeLayout relativeLayout;
    private int loadCount;

    public static void launch(Context cxt, String clsId, String clsName, boolean isClass) {

        Intent intent = new Intent(cxt, TchClsMemberActivity.class);
        intent.putExtra("clsId", clsId);
        intent.putExtra("clsName", clsName);
        intent.putExtra("isClass", isClass);
        cxt.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_clsmember;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        clsId = getIntent().getStringExtra("clsId");
        clsName = getIntent().getStringExtra("clsName");
        isClass = getIntent().getBooleanExtra("isClass", false);
        Log.e("TchClsMemberActivity", "" + isClass);
        // Without a class id the base onCreate still runs and a warning is shown, but no search
        // listener or refresh callbacks are wired.
        if (TextUtils.isEmpty(clsId)) {
            super.onCreate(savedInstanceState);
            CustomToast.showWorningToast(this, "班级Id错误");
        } else {
            super.onCreate(savedInstanceState);
            relativeLayout = (RelativeLayout) findViewById(R.id.rl_search);
            Player.playRaw(this, R.raw.ui_click_in);
            et.addTextChangedListener(new EditChangedListener());
            // recManager already exists at this point from setupRecyclerView, called in init; BOTH
            // turns on pull-down and load-more, replacing the NONE mode used there.
            recManager.setMode(RecyclerMode.BOTH).setOnBothRefreshListener(new OnBothRefreshListener() {
                @Override
                public void onPullDown() {
                    // The list is cleared rather than set to null, so the next response takes the
                    // append branch in onEventRunEnd, which also ends the refresh indicator.
                    currentpage = 0;
                    if (list != null) {
                        list.clear();
                    }
                    Log.e("mlog", "fgq==============onPullDown");
                    if (et.getText().toString() == "") {
                        pushEvent(new ClassStudentPageListRunner(clsId, "", "" + currentpage, "" + countnum));

                    } else {
                        pushEvent(new ClassStudentPageListRunner(clsId, et.getText().toString(), "" + currentpage, "" + countnum));
                    }
                }

                @Override
                public void onLoadMore() {
                    Log.e("mlog", "fgq==============onLoadMore");
                    // The page is raised before the check. Example: with onlinetotalpage 2 and
                    // currentpage 1, it becomes 2, which is not below 2, so no request goes out.
                    currentpage++;
                    if (et.getText().toString() == "") {
                        if (currentpage < onlinetotalpage) {
                            pushEvent(new ClassStudentPageListRunner(clsId, "", "" + currentpage, "" + countnum));
                        } else {
                            // No request is sent in this branch, so the load-more indicator is
                            // stopped here and a completion toast is shown.
                            mRefreshRecyclerView.onRefreshCompleted();
                            CustomToast.showRightToast(TchClsMemberActivity.this, "数据加载完成");
                        }
                    } else {
                        if (currentpage < onlinetotalpage) {
                            pushEvent(new ClassStudentPageListRunner(clsId, et.getText().toString(), "" + currentpage, "" + countnum));
                        } else {
                            mRefreshRecyclerView.onRefreshCompleted();
                            CustomToast.showRightToast(TchClsMemberActivity.this, "数据加载完成");
                        }
                    }
                }

            }).into(mRefreshRecyclerView,this);

        }

    }

    /**
     * Hides the keyboard, drops the gathered rows and asks for page 0 with the typed keyword,
     * which may be empty.
     */
    private void doSearch() {
        hidenSoftInput(et);
        String keyWord = et.getText().toString();
        if (list != null) {
            list.clear();
        }
        currentpage = 0;
        pushEvent(new ClassStudentPageListRunner(clsId, keyWord, "" + currentpage, "" + countnum));
    }



    @OnClick({R.id.ivSearch})
    public void onUiClick(View v) {
        switch (v.getId()) {
            case R.id.ivSearch:
                doSearch();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        CoreService.autoMusic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Player.playRaw(this, R.raw.ui_click_out);
    }

    @Override
    protected void init() {
        // The adapter and recManager must exist before refresh, because the result handler writes
        // into the adapter.
        super.init();


        setupRecyclerView();

        // vContent is only shown by the tch_clsmates result branch, when that result has rows.
        vContent = findViewById(R.id.vContent);
        refresh();
    }

    /**
     * Always sends an empty keyword and the current page, which is 0 at start.
     */
    protected void refresh() {
        pushEvent(new ClassStudentPageListRunner(clsId, "", "" + currentpage, "" + countnum));
    }

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);

        // Builds a right-aligned add icon with 8dp side padding; tapping it opens
        // StuClsInvitedMemberActivity for this class id and name.
        int padding = SystemUtils.dipToPixel(this, 8);
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT, Gravity.RIGHT);

        ivRight = new ImageView(this);
        ivRight.setImageResource(R.drawable.navbar_icon_add);
        ivRight.setPadding(padding, 0, padding, 0);
        ivRight.setLayoutParams(params);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == ivRight) {
                    StuClsInvitedMemberActivity.launch(TchClsMemberActivity.this, clsId, clsName);
                }
            }
        };

        ivRight.setOnClickListener(listener);

        // The icon is built either way but is only added to the toolbar when isClass is false.
        if (!isClass) {
            toolbar.addView(ivRight);
        }


    }

    @Override
    protected void setupRecyclerView() {
        adapter = new TchMemberAdapter(this);
        // Phones get one column. On tablets, the width-based column count is kept between 2 and
        // 3 columns.
        int num = 1;
        if (SystemUtils.isTablet(this)) {
            // Example: with 1280px width and 600px for 300dp, 1280/600 is 2; with 2000px, 2000/600
            // is 3, and min keeps it at 3.
            num = Math.max(2, AppDroid.getScreenWidth() / AppDroid.dipToPixel(300));
            num = Math.min(3, num);
        }
        // NONE here is later switched to BOTH in onCreate, once the refresh listener is attached.
        setupRecyclerView(new GridLayoutManager(this, num), adapter, RecyclerMode.NONE);
    }

    protected void setupRecyclerView(RecyclerView.LayoutManager manager, BaseAdapter adapter, RecyclerMode mode) {

        // Stores the manager in recManager; onCreate depends on this assignment having happened.
        recManager = RecyclerViewManager.with(mRefreshRecyclerView, manager, adapter, mode, this);

    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);

        switch (event.getEventCode()) {
            case R.id.tch_clsmates: {
                if (event.isSuccess()) {
                    Map<String, Object> res1 = ((Map<String, Object>) event.getReturnParamsAtIndex(0));
                    // This branch replaces the adapter data with the whole returned list; an empty
                    // result reveals the search layout instead of vContent.
                    List<Map<String, Object>> list = (List<Map<String, Object>>) res1.get("data");
                    adapter.setData(list);
                    Log.i("mmmmmmmm", "执行");
                    if (list != null && list.size() > 0) {
                        vContent.setVisibility(View.VISIBLE);
                    } else {
                        relativeLayout.setVisibility(View.VISIBLE);
                    }


                } else {
                    adapter.setData(null);
                    relativeLayout.setVisibility(View.VISIBLE);
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
            }
            case R.id.teacher_classstudentpagelist: {
                if (event.isSuccess()) {
                    Map<String, Object> res1 = ((Map<String, Object>) event.getReturnParamsAtIndex(0));
                    Map<String, Object> data = (Map<String, Object>) res1.get("data");
                    // "TotalPage" is read as a Double. DecimalFormat "0" turns it into a
                    // whole-number string for parseInt, for example 3.0 to "3" to 3.
                    Double totalPage = (Double) data.get("TotalPage");
                    DecimalFormat df = new DecimalFormat("0");
                    onlinetotalpage = Integer.parseInt(df.format(totalPage));
                    // The first successful page adopts the returned list as is; later pages,
                    // including those after a clear, append row by row and end the refresh
                    // indicator.
                    if (list == null) {
                        list = (List<Map<String, Object>>) data.get("ClassStudentList");
                    } else {
                        List<Map<String, Object>> listmore = (List<Map<String, Object>>) data.get("ClassStudentList");
                        for (Map<String, Object> stringObjectMap : listmore) {
                            list.add(stringObjectMap);
                        }
                        mRefreshRecyclerView.onRefreshCompleted();
                        adapter.notifyDataSetChanged();
                    }

                    // An empty gathered list is not passed on, so the adapter keeps whatever it
                    // showed before.
                    if (list != null && list.size() > 0) {
                        adapter.setData(list);
                    }


                } else {
                    // Setting list to null makes the next success start over through the
                    // first-page branch.
                    list = null;
                    adapter.setData(null);
                    CustomToast.showWorningToast(this, event.getMessage("查询失败"));
                }
                break;
            }
            case R.id.tech_removestu: {
                if (event.isSuccess()) {
                    try {
                        CustomToast.showRightToast(this, event.getMessage("已移除"));
                        // Parameter index 2 is expected to be the removed row's map, so the
                        // adapter can drop it; any cast or removal error is caught and printed
                        // after the toast.
                        Map<String, Object> map = (Map<String, Object>) event.getParamsAtIndex(2);
                        adapter.removeItem(map);
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CustomToast.showWorningToast(this, event.getMessage("移除失败"));
                }
                break;
            }
        }
    }

    /**
     * Reacts only when the field becomes empty: clearing the search empties the gathered rows and
     * requests page 0 with no keyword.
     */
    class EditChangedListener implements TextWatcher {

        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            temp = s;
        }


        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }


        @Override
        public void afterTextChanged(Editable s) {
            // Only an emptied field acts, so deleting the last character requests page 0 with no
            // keyword; other edits wait for the search icon.
            if ("".equals(et.getText().toString())) {
                if (list != null) {
                    list.clear();
                }
                currentpage = 0;
                pushEvent(new ClassStudentPageListRunner(clsId, "", "" + currentpage, "" + countnum));
            }
        }
    }


    /**
     * Binds one student row per map: avatar, name and join time, a task-state marker and, for
     * non-class mode, a long-press remove dialog.
     */
    private class TchMemberAdapter extends BaseAdapter {
        private Context mContext;

        public TchMemberAdapter(Context context) {
            this.mContext = context;
        }

        /**
         * Empty hook, called only for rows without "ClassTaskState".
         */
        protected void setState(TextView tvState) {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

            return new ViewHolder(View.inflate(parent.getContext(), R.layout.adapter_mateitem, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            final ViewHolder vh = (ViewHolder) holder;
            final Map<String, Object> map = (Map<String, Object>) getValueAt(position);

            // The tag is set even when the row map is null.
            vh.tvState.setTag(map);

            if (map != null) {
                HImageLoader.displayImage(JsonUtil.getItemString(map, "Avatar"), vh.ivHead, R.drawable.defaulthead);

                vh.layout_content.setTag(R.id.tag_1, map);
                vh.tvName.setText(JsonUtil.getItemString(map, "StudentName"));
                vh.tvTime.setText(JsonUtil.getItemString(map, "JoinClassDateTime"));
                // With "ClassTaskState" present, 0 hides the marker but keeps its space, and any
                // other value shows it; without the key the marker takes no space.
                if (map.containsKey("ClassTaskState")) {
                    int state = JsonUtil.getItemInt(map, "ClassTaskState");
                    vh.tvState.setVisibility(state == 0 ? View.INVISIBLE : View.VISIBLE);
                } else {
                    vh.tvState.setVisibility(View.GONE);
                    setState(vh.tvState);
                }

                if(!isClass) {
                    vh.layout_content.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View view) {
                            // The row map is read from the view's tag, which is set on every bind,
                            // so the dialog acts on the row currently shown.
                            if (view.getTag(R.id.tag_1) != null) {
                                final Map<String, Object> map = (Map<String, Object>) view.getTag(R.id.tag_1);
                                AlertDialog.Builder builder = new AlertDialog.Builder(TchClsMemberActivity.this)
                                        .setPositiveButton("移除", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The runner receives the student id, the class id
                                                // and the row map; its result is handled in the
                                                // tech_removestu branch.
                                                pushEventEx(true, null,
                                                        new TchRemoveStuRunner(JsonUtil.getItemString(map, "StudentId"), clsId, map),
                                                        TchClsMemberActivity.this);
                                            }
                                        })
                                        .setNegativeButton("取消", null);
                                builder.setTitle("提示");
                                builder.setMessage("是否移除该学生");
                                AlertDialog dialog = builder.create();
                                dialog.show();


                            }
                            // Returning false leaves the long press unconsumed, so other handlers
                            // on the view still receive it.
                            return false;
                        }
                    });
                }
            }


        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout layout_content;
            ImageView ivHead;
            TextView tvName,tv_delete;
            TextView tvTime;
            TextView tvState;

            public ViewHolder(View itemView) {
                super(itemView);
                ivHead = get(itemView, R.id.ivHead);
                tvName = get(itemView, R.id.tvName);
                tvTime = get(itemView, R.id.tvTime);
                tvState = get(itemView, R.id.tvState);
                tv_delete=get(itemView, R.id.tv_delete);
                layout_content = get(itemView, R.id.layout_content);
                // Each row is sized to the screen width minus 26dp, set once when the holder is
                // created.
                layout_content.getLayoutParams().width = AppDroid.getScreenWidth()-SystemUtils.dipToPixel(itemView.getContext(), 26 );
            }
        }
    }
}
