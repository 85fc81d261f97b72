package com.garrenex.mrobot2.ui.main;

import android.content.Intent;
import android.view.MenuItem;
import android.widget.EditText;

import com.garrenex.mrobot2.R;

/**
 * The remark editor of TechRemarTwokActivity for a caller that waits for the text: confirming
 * returns it as the "retext" extra with RESULT_OK.
 */
public class TechRemarkActivity extends TechRemarTwokActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.main_menu) {
            String retext = ((EditText) findViewById(R.id.etRemark)).getText().toString();
            setResult(RESULT_OK, new Intent().putExtra("retext", retext));
            finish();
        }
        return true;
    }
}
