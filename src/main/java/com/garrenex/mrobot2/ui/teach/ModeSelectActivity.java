/*
 * Lets a learner choose a learning mode for the textbook named by the "bookId" extra. Choosing
 * either creates the learner's own copy of the book with that mode or, when opened for result by a
 * teacher, hands the mode back to the caller. onCreate calls doSaveNew with mode 1 straight away.
 * init requests the modes the book allows, and onEventRunEnd turns them into mode images in
 * ivMode. A downward swipe on vMode cycles those images through the shared counter num, and the
 * confirm menu item runs doSave to map the shown image back to a mode number.
 */
package com.garrenex.mrobot2.ui.teach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.cce.lib.utils.JsonUtil;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.teach.CreateMyTextBookRunner;
import com.garrenex.mrobot2.httprunner.teach.LearningModeByBookIdRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Player;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ModeSelectActivity extends XBaseActivity {
    /**
     * Request code that launchForResult passes to startActivityForResult.
     */
    public static int RCODE = 120;

    public static void launch(Context cxt, String bookId) {
        Intent i = new Intent(cxt, ModeSelectActivity.class);
        i.putExtra("bookId", bookId);
        cxt.startActivity(i);
    }

    /**
     * With byTeacher true, the chosen mode comes back as the int extra "resurn_mode" with
     * RESULT_OK, and no create request is sent.
     */
    public static void launchForResult(Activity act, String bookId, boolean byTeacher) {
        Intent i = new Intent(act, ModeSelectActivity.class);
        i.putExtra("bookId", bookId);
        i.putExtra("byTeacher", byTeacher);
        act.startActivityForResult(i, RCODE);
    }

    private String bookId;
    private boolean byTeacher; //是否讲师模式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        bookId = getIntent().getStringExtra("bookId");
        byTeacher = getIntent().getBooleanExtra("byTeacher", false);
        // A missing or empty id still calls super.onCreate before finishing, as Android requires,
        // but sets no layout and sends no request.
        if (TextUtils.isEmpty(bookId)) {
            super.onCreate(savedInstanceState);
            finish();
            CustomToast.showWorningToast(this, "教材Id错误");
        } else {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_modeselect_modle);
            doSaveNew();//直接创建
        }
    }

    @ViewInject(R.id.vMode)
    private View vMode;
    @ViewInject(R.id.ivBs)
    private ImageView ivBs;
    @ViewInject(R.id.ivMode)
    private ImageView ivMode;
    @ViewInject(R.id.vContent)
    private View vContent;

    @Override
    protected void init() {
        super.init();

        // Asks for the modes this book supports; the answer arrives in onEventRunEnd and fills
        // modes.
        pushEvent(new LearningModeByBookIdRunner(bookId));

        vMode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        tY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a drag ending more than 40 pixels below its start counts, since y
                        // grows downward; shorter or upward moves are ignored.
                        if (event.getY() - tY > 40) {
                            int ls = modes == null ? 0 : modes.size();
                            if (ls > 0) {
                                num++;
                                ivBs.setImageResource(R.drawable.bs_img);
                                AnimationDrawable animationDrawable = (AnimationDrawable) ivBs.getDrawable();
                                animationDrawable.start();//开始
                                // num grows without bound and the modulo wraps it: with three
                                // modes, num going from 2 to 3 shows index 0 again.
                                ivMode.setImageResource(modes.get((num) % ls));
                                Player.playRaw(ModeSelectActivity.this, R.raw.ui_page);
                            }
                        }
                        break;
                }
                return true;
            }

        });

    }

    float tY;
    /**
     * Swipes since the last mode list arrived; num modulo the list size picks both the image shown
     * and the mode doSave sends.
     */
    int num = 0;

    private void doSaveNew() {
        int mode = 1;
        if (mode == -1) {
            CustomToast.showWorningToast(this, "选择模式异常");
        } else {
            if (byTeacher) {
                Intent i = new Intent();
                i.putExtra("resurn_mode", mode);
                setResult(RESULT_OK, i);
                finish();
            } else {
                // The mode travels as a string, such as "1"; the screen closes when the create
                // response arrives.
                pushEvent(new CreateMyTextBookRunner(bookId, mode + ""));
            }
        }
    }

    private void doSave() {
        if (modes == null || modes.size() == 0) {
            CustomToast.showWorningToast(this, "请返回重新选择模式");
        } else {
            int ls = modes.size();
            int reId = modes.get(num % ls);
            int mode = -1;
            // Reverses the mapping built in onEventRunEnd, where each drawable id stands for one
            // mode number.
            if (reId == R.drawable.ic_mode1) {
                mode = 1;
            } else if (reId == R.drawable.ic_mode2) {
                mode = 2;
            } else if (reId == R.drawable.ic_mode3) {
                mode = 3;
            }
            if (mode == -1) {
                CustomToast.showWorningToast(this, "选择模式异常");
            } else {
                if (byTeacher) {
                    Intent i = new Intent();
                    i.putExtra("resurn_mode", mode);
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    pushEvent(new CreateMyTextBookRunner(bookId, mode + ""));
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Swaps the menu item's icon so it serves as the confirm button that runs doSave.
        MenuItem bedMenuItem = menu.findItem(R.id.main_menu);
        bedMenuItem.setIcon(R.drawable.font_ok);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_menu:
                doSave();
                break;
        }
        return true;
    }

    /**
     * Drawable ids of the mode images, in the order the server listed the modes; null until a
     * successful response arrives with a non-empty data array.
     */
    List<Integer> modes;

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.teach_modebyid: {
                // Cleared first, so a failed or empty response leaves swiping and saving disabled
                // instead of reusing an old list.
                modes = null;
                if (event.isSuccess()) {
                    JSONObject jsonObject = (JSONObject) event.getReturnParamsAtIndex(0);
                    List<Map<String, Object>> listModes = JsonUtil.jsonToList(jsonObject.optJSONArray("data").toString());
                    if (listModes != null && listModes.size() > 0) {
                        modes = new ArrayList<>();
                        for (Map<String, Object> map : listModes) {
                            int mode = JsonUtil.getItemInt(map, "LearningMode");
                            // only modes 1-3 have an image
                            if (mode == 1 || mode == 2 || mode == 3) {
                                if (mode == 1) {
                                    modes.add(R.drawable.ic_mode1);
                                } else if (mode == 2) {
                                    modes.add(R.drawable.ic_mode2);
                                } else {
                                    modes.add(R.drawable.ic_mode3);
                                }
                            }
                        }
                        num=0;
                        // Entries with modes outside 1 to 3 are skipped, so the list can be empty
                        // even when data was not.
                        if (!modes.isEmpty()) {
                            ivMode.setImageResource(modes.get(0));
                        }
                    }
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("模式获取失败，请返回重试"));
                }
            }
            break;

            // The screen closes whether or not creation succeeded; only a failure shows a toast
            // first.
            case R.id.teach_createmybook:
                if (event.isSuccess()) {
                    finish();
                } else {
                    CustomToast.showWorningToast(this, event.getMessage("教材创建失败"));
                    finish();
                }
                break;

        }
    }
}
