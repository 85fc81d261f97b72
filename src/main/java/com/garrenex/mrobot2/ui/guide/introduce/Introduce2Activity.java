/*
 * Second guide page, built the same way as the first with the activity_introduce2 layout. A tap on
 * view_click opens Introduce3Activity and finishes this page.
 */
package com.garrenex.mrobot2.ui.guide.introduce;

import android.os.Bundle;
import android.view.View;

import com.cce.lib.annotations.ViewInject;
import com.lib.mark.ui.BaseActivity;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class Introduce2Activity extends XBaseActivity {
    @ViewInject(R.id.view_click)
    private View imageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on every guide page, these flags must be set before super.onCreate for the base class
        // to see them while it creates the page.
        mSwipeBackFinish = false;
        mAutoMusic = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce2);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calling finish() right after launch takes this page off the back stack, so the
                // back button on the next page skips the earlier guide pages.
                BaseActivity.launch(Introduce2Activity.this, Introduce3Activity.class);
                finish();
            }
        });
    }
    @Override
    protected void onInitToolbarAttribute(BaseToolbarAttribute toolbarAttribute) {
        toolbarAttribute.setHasToolbar(false);
        super.onInitToolbarAttribute(toolbarAttribute);
    }
}
