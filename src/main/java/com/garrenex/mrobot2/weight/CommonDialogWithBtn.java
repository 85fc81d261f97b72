/*
 * Abstract dialog with a title, body text, a submit image and a close image, using the
 * dialog_common_with_btn layout. Subclasses supply submit(). onCreate wires the submit image to it
 * and the close image to dismiss.
 */
package com.garrenex.mrobot2.weight;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.garrenex.mrobot2.R;

public abstract class CommonDialogWithBtn extends AlertDialog {

   /**
    * Set by the constructor and only applied to the views in onCreate, so they must be given
    * before the dialog is shown.
    */
   private String titleStr, contentStr;

   TextView tvDialogTitle;
   TextView tvDialogContent;

   public CommonDialogWithBtn(@NonNull Context context, String title, String content) {
      super(context);
      this.titleStr = title;
      this.contentStr = content;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.dialog_common_with_btn);
      getWindow().setBackgroundDrawable(new ColorDrawable(0));//配置弹出框的背景
      // Outside taps are ignored, so the user has to choose submit or close.
      setCanceledOnTouchOutside(false);
      tvDialogTitle = (TextView) findViewById(R.id.tv_dialog_title);
      tvDialogContent = (TextView) findViewById(R.id.tv_dialog_content);
      tvDialogTitle.setText(titleStr);
      tvDialogContent.setText(contentStr);
      findViewById(R.id.img_submit).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The dialog is not dismissed here; the subclass's submit() has to call dismiss() if
            // it should close.
            submit();
         }
      });
      findViewById(R.id.img_dialog_close).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            CommonDialogWithBtn.this.dismiss();
         }
      });

   }

   /**
    * Runs on the UI thread from the submit image's click handler.
    */
   public abstract void submit();

}
