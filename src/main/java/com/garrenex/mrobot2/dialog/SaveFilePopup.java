/*
 * A yes/no popup: the yes view shows the caller's text and runs the caller's listener, while the
 * no view only dismisses. The popup stays visible after yes unless that listener dismisses it.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.widget.XPopupWindow;
import com.garrenex.mrobot2.R;

/**
 * 保存文件弹出框
 */
public class SaveFilePopup extends XPopupWindow {

    public SaveFilePopup(Context context, String onText, View.OnClickListener onClickListener) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.popup_yesorno, null);
        setContentView(v);
        ((TextView) v.findViewById(R.id.tvYes)).setText(onText);
        // Passing null leaves the yes view with no click action.
        v.findViewById(R.id.tvYes).setOnClickListener(onClickListener);
        v.findViewById(R.id.tvNo).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
    }
}
