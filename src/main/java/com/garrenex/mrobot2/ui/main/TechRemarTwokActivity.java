/*
 * Lets a teacher type a remark and hands it on to the task release screen. onCreate keeps the
 * class id and a second text extra from the launching intent. The menu's confirm item reads the
 * typed text, starts ReleaseTaskTechTwoActivity with all three values under new keys, and closes
 * this screen.
 */
package com.garrenex.mrobot2.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.cce.lib.annotations.ViewInject;
import com.cce.lib.annotations.event.OnClick;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;

public class TechRemarTwokActivity extends XBaseActivity {


    private TechRemarTwokActivity activity;

    @ViewInject(R.id.etRemark)
    private EditText etRemark;

    private MenuItem mItem;
    private String classId;
    private String toString;
    private String retext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tech_remark);
        activity = this;
        Intent intent = getIntent();
        // Both extras may be null when the launcher omits them; they are forwarded unchanged.
        classId = intent.getStringExtra("classId");
        toString = intent.getStringExtra("toString");

        Log.i("classId111","classId=----11---"+classId);
        Log.i("classId111","classId=----22---"+toString);

    }

    @Override
    protected void init() {
        super.init();


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        mItem.setIcon(R.drawable.font_ok);

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case R.id.main_menu:

                // The text is taken as typed, so an empty remark is forwarded as an empty string
                // rather than blocked.
                String retext = etRemark.getText().toString();

                Intent intent = new Intent(activity,ReleaseTaskTechTwoActivity.class);
                // The receiving screen reads these under the renamed keys "classIdre",
                // "toStringre" and "remark", not the keys this screen was launched with.
                intent.putExtra("classIdre", classId);
                intent.putExtra("toStringre", toString);
                intent.putExtra("remark", retext);
                startActivity(intent);
                // Finishing after the start means Back on the next screen skips this editor.
                finish();
                break;
        }
        return true;
    }




    @OnClick({
            R.id.finish})
    public void onUiClick(View view) {

        switch (view.getId()) {

        }

    }


}
