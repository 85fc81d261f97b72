/*
 * Creates a new class (learning circle) from a single name field. The options menu's item,
 * retitled, opens a CreateTechClassDialog, and its ivOk button runs createCls. That method checks
 * the name, shows a progress dialog and sends TchCreateClsRunner with the name and the current
 * user's UserName and Mobile. A successful tch_createcls result closes the dialog and the screen,
 * while a failure only shows a toast.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.lib.mark.core.EventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.dialog.CreateTechClassDialog;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

import org.json.JSONObject;

/**
 * 新建班级页面
 */
public class CreateClassActivity extends XBaseActivity implements EventManager.OnEventListener {
    @ViewInject(R.id.ClassName)
    private EditText ClassName;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_class);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Reuses the shared main_menu item and relabels it as the "done" action for this screen.
        menu.findItem(R.id.main_menu).setTitle("完成");

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.main_menu:
                //弹出dialog，确认后创建学习圈
                dismissDialog();
                dialog = new CreateTechClassDialog(this, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            // Only ivOk starts creation. Other clicks passed to this listener do
                            // nothing here.
                            case R.id.ivOk:
                                createCls();
                                break;
                        }
                    }
                });
                dialog.show();
                break;
        }

        return true;
    }

    private void createCls() {
        JSONObject user = AppDroid.getUserInfo();
        // Without stored user info, the teacher name and phone are sent as null.
        String clsTch = user == null ? null : user.optString("UserName");
        String clsPhone = user == null ? null : user.optString("Mobile");
        String clsName = ClassName.getText().toString();

        if (TextUtils.isEmpty(clsName)) {
            CustomToast.showWorningToast(CreateClassActivity.this, "请输入学习圈名称");
        } else {
            showProgressDialog(null, "创建学习圈");

            //创建班级的跑步者
            pushEventEx(false, null, new TchCreateClsRunner("", clsName, clsTch, clsPhone), this);
        }
    }

    @Override
    public void dismissDialog() {
        // Also closes the confirmation dialog. Clearing the reference lets the next menu tap build
        // a fresh one.
        super.dismissDialog();
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.tch_createcls:
                if (event.isSuccess()) {
                    // On failure this method leaves both the dialog and the activity as they are,
                    // so the user can try again.
                    dismissDialog();
                    CustomToast.showRightToast(CreateClassActivity.this, "班级创建成功");
                    finish();
                } else {
                    CustomToast.showWorningToast(CreateClassActivity.this, event.getMessage("创建失败"));
                }
                break;
        }
    }
}
