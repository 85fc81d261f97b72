/*
 * Custom view that draws orange, anti-aliased line segments with a 5-pixel stroke. Segments are
 * appended through addLine and kept in the public lines list, and onDraw paints all of them on
 * every draw pass.
 */
package com.garrenex.mrobot2.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.garrenex.mrobot2.utils.GetPoints;

import java.util.ArrayList;
import java.util.List;

public class DrawLine extends View {

    private Paint paint;

    public List<GetPoints> lines = new ArrayList<GetPoints>();

    public DrawLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DrawLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawLine(Context context) {
        super(context);
        init();
    }

    private void init() {

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#EF9D21"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(5);

    }

    /**
     * Each call adds one segment and never replaces earlier ones, and invalidate schedules a
     * redraw; edits made directly to lines need their own invalidate.
     */
    public void addLine(int x1, int y1, int x2, int y2) {
        lines.add(new GetPoints(x1, y1, x2, y2));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        // Draws in list order, so later segments paint over earlier ones where they cross, and
        // logs each segment's coordinates on every pass.
        for (int i = 0; i < lines.size(); i++) {
            GetPoints getPoints = lines.get(i);
            canvas.drawLine(getPoints.getSx(), getPoints.getSy(), getPoints.getDx(), getPoints.getDy(), paint);
            Log.e("画图的点", "x起点坐标" + getPoints.getSx() + "y1==" + getPoints.getSy() + "x2==" + getPoints.getDx() + "y2==" + getPoints.getDy());
        }
    }
}
