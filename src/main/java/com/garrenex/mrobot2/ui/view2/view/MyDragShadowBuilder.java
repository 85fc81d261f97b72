package com.garrenex.mrobot2.ui.view2.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.drag.DragUtils;

/**
 * The drag shadow is a fixed drawable sized by DragUtils rather than by the dragged view.
 */
public class MyDragShadowBuilder extends View.DragShadowBuilder {
	Drawable shadow;

	public MyDragShadowBuilder(View v) {
		super(v);
		shadow = v.getResources().getDrawable(R.drawable.drag_bg);
	}

	@Override
	public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
		// Example: width=300, height=90 puts the touch point at (200, 45).
		int width = DragUtils.width , height = DragUtils.height;
		// The bounds must be set here, because onDrawShadow draws the drawable using them.
		shadow.setBounds(0, 0, width, height);
		// Sets the size parameter's width and height values. These get back to
		// the system through the size parameter.
		outShadowSize.set(width, height);
		// Sets the touch point at two thirds of the width and half the height of the drag shadow
		outShadowTouchPoint.set(width*2/3, height/2);
	}

	@Override
	public void onDrawShadow(Canvas canvas) {
		shadow.draw(canvas);
	}
}
