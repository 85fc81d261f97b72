/*
 * Lets the user set the school id and the set-top-box id, prefilled from
 * Constants.getSchIdAndBoxId when it returns exactly two values. The OK button rejects an empty
 * field with a toast, then shows a progress dialog and pushes a
 * CheckSchoolIDAndBoxIDExistisRunner. onEventRunEnd stores the ids returned by the server and
 * finishes with RESULT_OK and "success" set to true. On any failure the screen stays open with a
 * warning toast.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.framework.CustomToast;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.Constants;
import com.garrenex.mrobot2.webservice.bean.CheckSchoolIDAndBoxIDExistisResult;
import com.garrenex.mrobot2.webservice.runner.CheckSchoolIDAndBoxIDExistisRunner;

public class SetSchBoxIdActivity extends XBaseActivity {

    @ViewInject(R.id.etSchId)
    private EditText etSchId;
    @ViewInject(R.id.etSchBoxId)
    private EditText etSchBoxId;

    /**
     * Public, so callers can match this code in their onActivityResult.
     */
    public static final int RECODE = 1020;

    /**
     * Takes an Activity because the result must be delivered back to it.
     */
    public static void launchForResult(Activity act){
        Intent intent = new Intent(act, SetSchBoxIdActivity.class);
        act.startActivityForResult(intent, RECODE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        mAutoMusic = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setschboxinfo);
    }

    @Override
    protected void init() {
        super.init();
        String[] vs = Constants.getSchIdAndBoxId();
        // A null array, or one of any length other than 2, leaves both fields blank.
        if(null != vs && vs.length == 2){
            etSchId.setText(vs[0]);
            etSchBoxId.setText(vs[1]);
        }
        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order, so an empty school id is reported first.
                // TextUtils.isEmpty is false for "  ", so whitespace-only input passes.
                String schId = etSchId.getText().toString();
                if(TextUtils.isEmpty(schId)){
                    Toast.makeText(v.getContext(), "请输入学习ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                String schBoxId = etSchBoxId.getText().toString();
                if(TextUtils.isEmpty(schBoxId)){
                    Toast.makeText(v.getContext(), "请输入学校机顶盒ID", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog(null, "正在保存");
                pushEventEx(false,null, new CheckSchoolIDAndBoxIDExistisRunner(schId, schBoxId),SetSchBoxIdActivity.this);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEventRunEnd(Event event) {
        super.onEventRunEnd(event);
        switch (event.getEventCode()) {
            case R.id.ws_chxSidAndBid:
                if(event.isSuccess()){
                    // The check result is the first return parameter. A null result is treated as
                    // "ids not found", not as a request error.
                    CheckSchoolIDAndBoxIDExistisResult ret = (CheckSchoolIDAndBoxIDExistisResult) event.getReturnParamsAtIndex(0);
                    if(null != ret){
                        // Stores the ids echoed by the server (BsSchoolID, BoxSN), not the raw
                        // text typed into the fields.
                        Constants.setSchIdAndBoxId(ret.BsSchoolID, ret.BoxSN);
                        CustomToast.showRightToast(this,"学校和机顶盒已设置");
                        Intent data = new Intent();
                        data.putExtra("success", true);
                        setResult(Activity.RESULT_OK,data);
                        finish();
                    }else {
                        CustomToast.showWorningToast(this, event.getMessage("学校和机顶盒ID不正确"));
                    }
                }else {
                    // The request itself failed. The fields keep their text so the user can retry.
                    CustomToast.showWorningToast(this, event.getMessage("请求错误"));
                }
                break;
        }
    }
}
