/*
 * Collects a class number, name, teacher and teacher phone, with teacher and phone prefilled from
 * the logged-in user's info. Tapping ivOk runs createCls, which checks the fields in order and
 * either shows a warning toast or posts a TchCreateClsRunner through AndroidEventManager under the
 * tch_createcls code. Tapping ivCancel dismisses the dialog. The dialog does not close itself
 * after a successful submit.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cce.lib.framework.CustomToast;
import com.cce.lib.widget.XDialog;
import com.lib.mark.core.AndroidEventManager;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.httprunner.cls.TchCreateClsRunner;

import org.json.JSONObject;

/** 创建一个班级 */
public class CreateClsDialog extends XDialog implements View.OnClickListener
{
    private EditText	etClsNum;	// 班级号
    private EditText	etClsName;	// 班级名字
    private EditText	etClsTch;	// 班级教师
    private EditText	etClsPhone;	// 班级教师电话

    public CreateClsDialog(Context context)
    {
        super(context);
        setContentView(R.layout.dialog_createcls);
        etClsNum = (EditText) findViewById(R.id.etClsNum);
        etClsName = (EditText) findViewById(R.id.etClsName);
        etClsTch = (EditText) findViewById(R.id.etClsTch);
        etClsPhone = (EditText) findViewById(R.id.etClsPhone);

        JSONObject userinfo = AppDroid.getUserInfo();
        // With no user info, both values are null; otherwise optString returns an empty string for
        // a missing key.
        String UserName = userinfo == null ? null : userinfo.optString("UserName");
        String Mobile = userinfo == null ? null : userinfo.optString("Mobile");
        etClsTch.setText(UserName);
        etClsPhone.setText(Mobile);

        findViewById(R.id.ivOk).setOnClickListener(this);
        findViewById(R.id.ivCancel).setOnClickListener(this);
    }

    private void createCls()
    {
        String clsNum = etClsNum.getText().toString();
        String clsName = etClsName.getText().toString();
        String clsTch = etClsTch.getText().toString();
        String clsPhone = etClsPhone.getText().toString();
        // Only the first empty field among name, teacher and phone gets a warning, so a second
        // empty field is reported only after the first is filled. The class number is never
        // checked and may be sent empty.
        if (TextUtils.isEmpty(clsName))
            CustomToast.showWorningToast(getContext(), "请输入学习圈名称");
        else if (TextUtils.isEmpty(clsTch))
            CustomToast.showWorningToast(getContext(), "请输入学习圈教师");
        else if (TextUtils.isEmpty(clsPhone))
            CustomToast.showWorningToast(getContext(), "请输入教师手机号");
        else
            AndroidEventManager.getInstance().runEvent(R.id.evevnt_run, R.id.tch_createcls,
                            new TchCreateClsRunner(clsNum, clsName, clsTch, clsPhone));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivOk:
                createCls();
                break;
            case R.id.ivCancel:
                dismiss();
                break;
        }
    }

}
