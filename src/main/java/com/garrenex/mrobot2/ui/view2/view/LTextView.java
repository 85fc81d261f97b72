/*
 * Non-editable text field that selects part of its text around a point forwarded from another
 * view's gestures. Each constructor runs initialize for top gravity and a transparent background,
 * and no context menu entries are added. setTEvent reads getLayout, so it needs this view laid out
 * first.
 */
package com.garrenex.mrobot2.ui.view2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Selection;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

public class LTextView extends EditText {
	private int off;

	public LTextView(Context context) {
		super(context);
		initialize();
	}

	public LTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public LTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}

	/** 在此view的手势事件中，转发view坐标到此，co[x, y] */
	@SuppressLint("NewApi")
	public void setTEvent(View v, int co[]) {
		int vw = v.getWidth();
		Log.e("View的宽度", "" + vw);
		int vh = v.getHeight();
		Log.e("View的高度", "" + vh);
		Layout layout = this.getLayout();
		int ey=0,sx=0,sy=0,ex=0,startline=0,endline=0;
		// Start x is half the forwarding view's width left of the point and end x a quarter width
		// to its right, both kept within this view: vw=200 and co[0]=300 give 200 to 350.
		sx = Math.min(Math.max(0, co[0] - vw / 2), this.getWidth());
		sy = Math.min(Math.max(0, co[1] ), this.getHeight());
		ex = Math.min(co[0] + vw/4, this.getWidth());
		ey = Math.max(0, Math.min(co[1], this.getHeight()));

		// Adding getScrollY maps the visible y onto the scrolled text; sy and ey both come from
		// co[1], so the selection stays on one line.
		startline = layout.getLineForVertical(getScrollY() + sy);
		off = layout.getOffsetForHorizontal(startline, sx);
		endline=layout.getLineForVertical(getScrollY() + ey);
		int curOff = layout.getOffsetForHorizontal(endline, ex);
		Selection.setSelection(getEditableText(), off, curOff);
		String curr = getEditableText().subSequence(off, curOff).toString();
		Log.e("DDDDD", "curr=" + curr);
	}

	@Override
	public boolean getDefaultEditable() {
		return false;
	}

	@Override
	protected void onCreateContextMenu(ContextMenu menu) {
	}

	private void initialize() {
		setGravity(Gravity.TOP);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
