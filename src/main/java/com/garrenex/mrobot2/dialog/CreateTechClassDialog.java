/*
 * A confirm/cancel dialog: ivOk forwards the clicked view to the listener given at construction,
 * and ivCancel dismisses. The dialog stays open after ivOk unless that listener dismisses it.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.view.View;

import com.cce.lib.widget.XDialog;
import com.garrenex.mrobot2.R;

/** 创建一个班级 */
public class CreateTechClassDialog extends XDialog implements View.OnClickListener
{
    private View.OnClickListener	btnClickListener;

    public CreateTechClassDialog(Context context, View.OnClickListener onclick)
    {
        super(context);
        btnClickListener = onclick;
        setContentView(R.layout.dialog_createcls_tech);

        findViewById(R.id.ivOk).setOnClickListener(this);
        findViewById(R.id.ivCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivOk:
                // A null listener makes ivOk do nothing.
                if (btnClickListener != null)
                {
                    btnClickListener.onClick(v);
                }
                break;
            case R.id.ivCancel:
                dismiss();
                break;
        }
    }

}
