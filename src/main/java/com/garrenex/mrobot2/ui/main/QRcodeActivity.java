/*
 * Shows a QR code image loaded from the URL passed as the "QRcodeId" extra, with the shared main
 * menu in the action bar.
 */
package com.garrenex.mrobot2.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.base.XBaseActivity;
import com.garrenex.mrobot2.utils.HImageLoader;

public class QRcodeActivity extends XBaseActivity {
	private MenuItem mItem;
	private ImageView ivqr;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);

        ivqr= (ImageView) findViewById(R.id.qrCodeimg);

        String qrUrl= getIntent().getStringExtra("QRcodeId");

        Log.i("qrUrl","1------1---" +qrUrl);
        // A missing or empty extra skips loading, so the ImageView keeps whatever the layout gives
        // it. Otherwise the URL is loaded into it, with R.color.gray as the third argument.
        if (!TextUtils.isEmpty(qrUrl)) {
            HImageLoader.displayImage(qrUrl, ivqr, R.color.gray);
        }


    }


	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        mItem = menu.findItem(R.id.main_menu);
        return true;
    }


	@Override
    protected void onDestroy() {
        super.onDestroy();
    }
	
	
}
