/*
 * Custom square view that stacks a top image over a circle image, with a start image inside the
 * circle. After setLevelInfo is called it also draws a "finish / sum" label and a ring of blocks
 * around the circle, one block per finished level. onMeasure sizes both sides from the bitmaps
 * loaded in the constructor, and the draw methods share those sizes and the offsets derived from
 * them.
 */
package com.garrenex.mrobot2.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garrenex.mrobot2.R;
import com.garrenex.mrobot2.ui.view2.DipUtil;

public class AdvanceProgressCricle extends View {

   private Paint mPaint;
   private int sumLevel = 10;
   private int finishLevel = 10;
   private Bitmap civaImg;
   private Bitmap circle;
   private Bitmap beginImg;
   private int length;
   private int blockWidth;
   /**
    * Radial length in pixels of each progress block, centred on the circle's top edge.
    */
   private int blockHeight = 20;
   private int airDistance;
   private int textLine;
   private int radius;
   private boolean isDrawProgress = false;

   public AdvanceProgressCricle(Context context) {
      this(context, null);
   }

   public AdvanceProgressCricle(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      mPaint = new Paint();
      mPaint.setAntiAlias(true);
      mPaint.setDither(true);
      civaImg = BitmapFactory.decodeResource(getResources(), R.drawable.civa_advance);
      circle = BitmapFactory.decodeResource(getResources(), R.drawable.celestial_body);
      beginImg = BitmapFactory.decodeResource(getResources(), R.drawable.start);
      // airDistance is how far the circle is pulled up to overlap the bottom of the top image (6%
      // of circle height). textLine is the y of the start image (43% of circle height, measured
      // from the view top).
      airDistance = (int) (circle.getHeight() * 0.06);
      textLine = (int) (circle.getHeight() * 0.43);
   }

   /**
    * Until this is first called, onDraw shows only the images. sum should be 2 or more, because
    * drawProgress divides by sum - 1.
    */
   public void setLevelInfo(int sum, int finish) {
      sumLevel = sum;
      finishLevel = finish;
      isDrawProgress = true;
      invalidate();
   }

   @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int withMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      //确定长和宽一致
      length = (civaImg.getHeight() - airDistance) * 2 + circle.getWidth();

      // Only a non-exact spec is replaced, so both sides get the same length. Example: top image
      // 60 px high and circle 200×200 gives airDistance 12 and length (60-12)*2+200 = 296.
      if (withMode != MeasureSpec.EXACTLY) {
         int with = getPaddingLeft() + getPaddingRight() + length;
         widthMeasureSpec = MeasureSpec.makeMeasureSpec(with, MeasureSpec.EXACTLY);
      }
      if (heightMode != MeasureSpec.EXACTLY) {
         int height = getPaddingTop() + getPaddingBottom() + length;
         heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
      }
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
   }

   @Override
   protected void onDraw(Canvas canvas) {
      drawCircle(canvas);
      drawCiva(canvas);
      drawAdcanveText(canvas);
      if(isDrawProgress){
         drawRateText(canvas);
         drawProgress(canvas);
      }
   }

   private void drawRateText(Canvas canvas) {
      String rateStr = finishLevel + " / " + sumLevel;
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(Color.parseColor("#ffffff"));
      mPaint.setTextSize(DipUtil.sp2px(getContext(),20));
      Rect rect = new Rect();
      mPaint.getTextBounds(rateStr, 0, rateStr.length(), rect);
      // The label baseline sits four text heights below textLine, which puts it under the start
      // image.
      canvas.drawText(rateStr, getWidth() / 2 - rect.width() / 2, textLine + rect.height() * 4, mPaint);
   }

   private void drawAdcanveText(Canvas canvas) {
      canvas.drawBitmap(beginImg, getWidth() / 2 - beginImg.getWidth() / 2, textLine, mPaint);
   }

   private void drawCircle(Canvas canvas) {
      // The circle's top is airDistance above the top image's bottom edge, so the two overlap.
      canvas.drawBitmap(circle, getWidth() / 2 - circle.getWidth() / 2, civaImg.getHeight() + getPaddingTop() - airDistance, mPaint);
   }

   //绘制进度
   private void drawProgress(Canvas canvas) {
      //圆的周长
      int perimeter = (int) (circle.getWidth() * Math.PI);
      //实际进度条的长度
      int validLength = perimeter / 360 * 352;
      //每个长块的长度(小于20宽度是正好，大于20就是20)
      blockWidth = (validLength / sumLevel) / 2 / 2 <= 20 ? (validLength / sumLevel) / 2 : 20;
      mPaint.setColor(Color.parseColor("#5bfafc"));
      // With a 200 px circle, perimeter is 628, and integer division gives 628/360*352 = 352. For
      // sum 10, 352/10 = 35, 35/2/2 = 8 ≤ 20, so the stroke width is 35/2 = 17.
      mPaint.setStrokeWidth(blockWidth);
      // Uses getWidth()/2 for both pivot coordinates, which relies on onMeasure having made the
      // view square. The first block starts 8° clockwise from the top.
      canvas.rotate(8, getWidth() / 2, getWidth() / 2);
         for (int i = 0; i < finishLevel; i++) {
         canvas.drawLine(getWidth() / 2, getHeight() / 2 - circle.getHeight() / 2 - blockHeight / 2, getWidth() / 2, getHeight() / 2 - circle.getHeight() / 2 + blockHeight / 2, mPaint);
            // Each block advances 344/(sum-1) degrees in integer division. For sum 10 that is 38°,
            // so the tenth block lands at 8+9*38 = 350°.
            canvas.rotate(344/(sumLevel-1), getWidth() / 2, getWidth() / 2);
      }
   }

   private void drawCiva(Canvas canvas) {
      canvas.drawBitmap(civaImg, getWidth() / 2 - civaImg.getWidth() / 2, getPaddingTop(), mPaint);

   }
}
