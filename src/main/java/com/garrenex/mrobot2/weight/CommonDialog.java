/*
 * Modal dialog that shows a title and a body text in the dialog_common layout and closes only
 * through its close image. Both texts are stored by the constructor and applied in onCreate, once
 * the views exist.
 */
package com.garrenex.mrobot2.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.garrenex.mrobot2.R;

public class CommonDialog extends AlertDialog {

   private String titleStr;
   /**
    * Kept as CharSequence so styled or spanned text passed in is shown as given.
    */
   private CharSequence contentStr;
   /**
    * The BindView annotations are not what fills these fields; onCreate assigns both with
    * findViewById.
    */
   @BindView(R.id.tv_dialog_title)
   TextView tvDialogTitle;
   @BindView(R.id.tv_dialog_content)
   TextView tvDialogContent;

   public CommonDialog(@NonNull Context context, String title, CharSequence content) {
      super(context);
      this.titleStr = title;
      this.contentStr = content;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_common);
      // A transparent window background lets the layout's own shape show without the default
      // dialog frame.
      getWindow().setBackgroundDrawable(new ColorDrawable(0));//配置弹出框的背景
      // Touches outside do not close it; the close image below is the intended way out.
      setCanceledOnTouchOutside(false);
      tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
      tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
      tvDialogTitle.setText(titleStr);
      tvDialogContent.setText(contentStr);
      findViewById(R.id.img_dialog_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CommonDialog.this.dismiss();
         }
      });

   }
}
