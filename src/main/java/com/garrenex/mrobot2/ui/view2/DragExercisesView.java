/*
 * Draws a fill-in-the-blank exercise: a background bitmap, text laid out and painted by TextUtil,
 * and a row of label words below it that can be dragged with a finger. setValues builds the
 * TextUtil, creates one DragItem per label keyed by its index, and rescales the background to the
 * given width and a height computed from the text. Touch handling picks the label under the finger
 * on down, moves it by each move delta, and returns it to its home position on up or cancel.
 */
package com.garrenex.mrobot2.ui.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.garrenex.mrobot2.R;

import java.util.HashMap;
import java.util.Map;

public class DragExercisesView extends View {
    private final static String TAG = DragExercisesView.class.getSimpleName();
    private String content = "Lorem ipsum dolor sit amet,_____adipiscing elit.Aeneaneuismod bibendum laoreet._____Proin gravida dolor sit commodo_____Proin sodales.";
    private String[] labels = {"teachers", "cups", "footballs"};
    private TextUtil mTextUtil;
    private Bitmap bmBG;
    private Paint paint;
    /**
     * Maps each label's array index to its DragItem. It stays empty until setValues runs, so no
     * label can be hit or drawn before then.
     */
    private Map<Integer, DragItem> items;
    private boolean isMovingItem;
    /**
     * -1 means no label is grabbed. It is set on touch down by getCurId and reset on up or cancel.
     */
    private Integer curId = -1;
    private float offX, offY;
    private float curX;
    private float curY;
    private float screenW;
    /**
     * setValues replaces screenH with the height computed from the text, which is also the
     * background height.
     */
    private float screenH;

    public class areaTag {
        private int left, right, top, bottom;
    }

    public DragExercisesView(Context context) {
        super(context, null);
        Log.v(TAG, "DragExercisesView()");
        init(context);
    }

    public DragExercisesView(Context context, AttributeSet attr) {
        super(context, attr, 0);
        Log.v(TAG, "DragExercisesView1()");
        init(context);

    }

    /**
     * oX and oY are the label's home position. offX and offY are where it is drawn now, used as
     * the text baseline and for hit-testing.
     */
    public class DragItem {
        private Integer id;
        private String text;
        private float oX;
        private float oY;
        private float offX;
        private float offY;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getStr() {
            return text;
        }

        public void setStr(String str) {
            this.text = str;
        }

        public float getOffX() {
            return offX;
        }

        public void setOffX(float offX) {
            this.offX = offX;
        }

        public float getOffY() {
            return offY;
        }

        public void setOffY(float offY) {
            this.offY = offY;
        }

        public float getoX() {
            return oX;
        }

        public void setoX(float oX) {
            this.oX = oX;
        }

        public float getoY() {
            return oY;
        }

        public void setoY(float oY) {
            this.oY = oY;
        }
    }

    private void init(Context context) {
        // Decoded at its stored size here. setValues scales it to the view size later.
        bmBG = BitmapUtil.readBitmapAutoSize(R.drawable.ic_exercise_bg, 100, 200);
        items = new HashMap<Integer, DragItem>();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // The text size is 12 dip, which the hit box in getCurId assumes by allowing 12 dip per
        // character.
        paint.setTextSize(DipUtil.getIntDip(12));
    }

    public void setValues(String content, String[] labels, int screenW, int screenH) {

        Log.v(TAG, "width = " + screenW + ",height = " + screenH);
        this.content = content;
        this.labels = labels;
        this.screenW = screenW;
        this.screenH = screenH;
        curX = 0;
        curY = 0;

        mTextUtil = new TextUtil(content, DipUtil.getIntDip(20), DipUtil.getIntDip(30),
                screenW - DipUtil.getIntDip(40), screenH, Color.RED, Color.BLACK, 99, 30);
        mTextUtil.InitText();

        int textPx = (int) mTextUtil.getTextHeight();
        // line is never changed, so every label sits on one row at getTextHeight() + 30 dip + 20
        // dip below the top.
        int line = 1;
        int x = DipUtil.getIntDip(30);
        for (int i = 0; i < labels.length; i++) {

            DragItem item = new DragItem();
            item.setId(i);
            item.setOffX(x);
            item.setOffY(mTextUtil.getTextHeight() + DipUtil.getIntDip(30) + DipUtil.getIntDip(20) * line);
            item.setoX(x);
            item.setoY(mTextUtil.getTextHeight() + DipUtil.getIntDip(30) + DipUtil.getIntDip(20) * line);
            // Each label starts after the previous label's measured width plus a 30 dip gap. For
            // example, if labels measure 40 and 60 px and 30 dip is 45 px, they start at 45, 130
            // and 235 px.
            x += paint.measureText(labels[i]) + DipUtil.getIntDip(30);
            item.setStr(labels[i]);
            // Because each item starts with offX equal to oX, a label snapped back on release
            // lands exactly where it was first placed.
            items.put(item.getId(), item);
        }


        // The height is the number of text lines times the font height, plus 100 dip of room for
        // the label row. For example, 5 lines of 40 px give 200 px plus 100 dip.
        this.screenH = mTextUtil.getLines() * mTextUtil.getFontHeight() + DipUtil.getIntDip(100);

        Log.v(TAG, "height = " + this.screenH);
        // smallBM recycles the previous bmBG when it returns a new bitmap, so only the scaled copy
        // is kept.
        bmBG = BitmapUtil.smallBM(bmBG, (int) this.screenW, (int) this.screenH);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.v(TAG, "onDraw()");
        // Before setValues, this draws the unscaled background, skips the text, and the label loop
        // finds nothing.
        canvas.drawBitmap(bmBG, 0, 0, paint);
        if (mTextUtil != null) {
            mTextUtil.DrawText(canvas);
        }
        for (DragItem item : items.values()) {
            canvas.drawText(item.getStr(), item.getOffX(), item.getOffY(), paint);

        }
    }

    private float lastX, lastY;

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean ret = true;
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                Log.v(TAG, "onTouchEvent() : ACTION_DOWN");
                // The touch point is saved as both the current and the previous position, so the
                // first move's delta is measured from the down point.
                curX = motionEvent.getX();
                curY = motionEvent.getY();
                lastX = curX;
                lastY = curY;

                Log.v(TAG, "cX = " + curX);
                Log.v(TAG, "cY = " + curY);

                curId = getCurId(curX, curY);
                Log.v(TAG, "curId = " + curId);

                invalidate();
                // Returning true on down is what makes the view receive the following move and up
                // events.
                return ret;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.v(TAG, "onTouchEvent() : ACTION_MOVE");
                float newX = motionEvent.getX();
                float newY = motionEvent.getY();

                Log.v(TAG, "newX = " + newX);
                Log.v(TAG, "newY = " + newY);

                // A grab is decided at down. A move that starts off every label moves nothing,
                // even if the finger later passes over one.
                if (curId > -1) {
                    isMovingItem = true;
                } else
                    isMovingItem = false;
                Log.v(TAG, "isMovingItem = " + isMovingItem);
                if (isMovingItem) {

                    // The label follows the finger by the delta since the last event. For example,
                    // lastX 100 and newX 112 shift offX by +12.
                    items.get(curId).setOffX(items.get(curId).getOffX() + newX - lastX);
                    items.get(curId).setOffY(items.get(curId).getOffY() + newY - lastY);
                    Log.v(TAG, "itemOffX = " + items.get(curId).getOffX());
                    Log.v(TAG, "itemOffY = " + items.get(curId).getOffY());

                    invalidate();

                }
                lastX = newX;
                lastY = newY;
            }
            break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                Log.v(TAG, "onTouchEvent() : ACTION_UP");
                this.getScrollX();
                this.getScrollY();
                // On release or cancel, a dragged label always returns to its home position oX,
                // oY, wherever it was dropped.
                if (isMovingItem) {
                    // 回原
                    items.get(curId).setOffX(items.get(curId).getoX());
                    items.get(curId).setOffY(items.get(curId).getoY());
                    invalidate();
                }

                isMovingItem = false;
                curId = -1;
            }
            break;
            default:
                break;
        }
        // Move, up and cancel fall through to here, so their result is whatever View.onTouchEvent
        // returns.
        ret = super.onTouchEvent(motionEvent);
        return ret;
    }

    /**
     * Also writes curId. When nothing is hit it returns the current curId, which is -1 after the
     * reset on up or cancel. If boxes overlap, the last match in HashMap order wins.
     */
    private Integer getCurId(float cX, float cY) {
        Log.v(TAG, "getCurId()");
        int line = 1;
        for (DragItem item : items.values()) {
            float left, right, bottom, top;
            if (line == 1) {
                left = item.getOffX();
                // The box starts at offX and allows 12 dip for each character plus two. It spans
                // from 14 dip above the baseline to 2 dip below it. For example, "cups" gets 12
                // dip × 6 = 72 dip of width.
                right = item.getOffX() + DipUtil.getIntDip(12) * (item.getStr().length() + 2);
                bottom = item.getOffY() + DipUtil.getIntDip(2);
                top = item.getOffY() - DipUtil.getIntDip(14);
            } else {
                left = item.getOffX();
                right = item.getOffX() + DipUtil.getIntDip(12) * 8;
                bottom = item.getOffY() + DipUtil.getIntDip(2) + DipUtil.getIntDip(13) * 0;
                top = item.getOffY() - DipUtil.getIntDip(14);
            }

            if (cX >= left && cX < right && cY < bottom && cY > top) {
                curId = item.getId();
            }
        }
        return curId;
    }

}
