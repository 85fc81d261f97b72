/*
 * Dialog that shows one image. init stores the image reference and must run before the first show,
 * because onCreate loads it into iv_book once, using vp_pic as the placeholder.
 */
package com.garrenex.mrobot2.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.utils.HImageLoader;

/**
 * 展示/浏览 图片的Dialog
 */
public class DialogPic  extends  Dialog{


    public DialogPic(Context context) {
        super(context);
    }

    public DialogPic(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Dialog.onCreate runs only when the content is first built, so calling this after the dialog
     * has been shown does not change the displayed image.
     */
    public void init (String img){
        Img=img;
    }

    private  String Img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_pic);
        ImageView iv_book=(ImageView)findViewById(R.id.iv_book);
        HImageLoader.displayImage(Img, iv_book, R.drawable.vp_pic);



    }


    @Override
    public void dismiss() {
        super.dismiss();
    }





}
