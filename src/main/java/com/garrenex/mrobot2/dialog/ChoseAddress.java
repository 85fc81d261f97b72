/*
 * Shows a scrolling list in a dialog sized to 80% of the screen width and 60% of its height.
 * Callers build it, then fill the rows by passing a DialogAdapter through setAdapter.
 */
package com.garrenex.mrobot2.dialog;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Window;
import android.view.WindowManager;

import com.cce.lib.widget.XDialog;
import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.adapter.guide.DialogAdapter;

/**
 * 选择地址弹出框
 */
public class ChoseAddress extends XDialog {
    private RecyclerView lvlist;

    public ChoseAddress(Context context) {
        super(context);
        setContentView(R.layout.dialog_chose_address);

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int heigth = wm.getDefaultDisplay().getHeight();
        // Example: a 1080x1920 display gives a window of 864 by 1152 pixels, and the int cast
        // drops any fractional pixel.
        wl.width = (int)(width * 0.8);
        wl.height = (int)(heigth * 0.60);
        window.setAttributes(wl);

        lvlist = (RecyclerView)findViewById(R.id.lvlist);
        // The layout manager is set here, so an adapter passed to setAdapter at any later time is
        // laid out as a vertical list.
        lvlist.setLayoutManager(new LinearLayoutManager(context));
    }

    public void setAdapter(DialogAdapter adapter) {
        lvlist.setAdapter(adapter);
    }

}
