/*
 * Last guide page, which ends the Introduce1-to-4 chain. A tap on view_click opens MainActivity
 * and finishes this page, so the back button on the main screen does not reopen the guide. Like
 * the other pages, it clears the base-class flags before super.onCreate and hides the toolbar.
 */
package com.garrenex.mrobot2.ui.guide.introduce;

import android.os.Bundle;
import android.view.View;

import com.cce.lib.annotations.ViewInject;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.ui.main.MainActivity;
import com.garrenex.mrobot2.utils.SPDBHelper;

public class Introduce4Activity extends XBaseActivity {
    @ViewInject(R.id.view_click)
    private View imageView;
    private SPDBHelper spdbHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mSwipeBackFinish = false;
        mAutoMusic = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce4);

        // This page has the same layout-then-listener order as the earlier pages, but it moves on
        // to the main screen.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseActivity.launch(Introduce4Activity.this, MainActivity.class);
                finish();
            }
        });
    }


    @Override
    protected void onInitToolbarAttribute(BaseToolbarAttribute toolbarAttribute) {
        // The flag is set before the super call, matching the other guide pages.
        toolbarAttribute.setHasToolbar(false);
        super.onInitToolbarAttribute(toolbarAttribute);
    }
}
