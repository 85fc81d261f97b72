/*
 * Horizontal level bar: a track bitmap, a blue fill cut from the left part of a second bitmap, and
 * a head image that slides to the end of the fill. setProgress stores the total and the current
 * level, and onDraw turns them into a pixel step per level. That step both clips the fill and
 * positions the head.
 */
package com.garrenex.mrobot2.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.garrenex.mrobot2.R;

public class CivaProgressBar extends View{

   /**
    * 最底层的进度条
	 */
	private Bitmap bottomBarImg;
	/**
	 * 蓝色进度条
	 */
	private Bitmap blueBarImg;
	/**
	 * X图片战在最前面
	 */
	private Bitmap civaHeadImg;
	private Paint mPaint;
	/**
	 * 底层进度条和进度条的间隔距离
	 */
	private int innerWidth ;
	/**
	 * 进度条在X图片底部下面的距离
	 */
	private int barTopDistance ;
	/**
	 * 进度条和底边的距离
	 */
	private int innerHeight ;
	/**
	 * 默认的进度
	 */
	private int indexProgress = 3;
	/**
	 * 默认的总进度
	 */
	private int sumLevel = 5;
	/**
	 * 每个等级占有的宽度
	 */
	private int unitLength;

	/**
	 * 在layout中申明新建该view是不走这个
	 * @param context
	 */
	public CivaProgressBar(Context context) {
		this(context, null);
	}

	public CivaProgressBar(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		bottomBarImg = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_bottom);
		blueBarImg = BitmapFactory.decodeResource(getResources(), R.drawable.progress_bar_inner);
		civaHeadImg = BitmapFactory.decodeResource(getResources(), R.drawable.cive_x);
		innerWidth = (int) (bottomBarImg.getWidth()*0.04);
		innerHeight = (int) (blueBarImg.getHeight()*0.45);
		barTopDistance = (int) (civaHeadImg.getHeight()*0.14);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
	}

	/**
	 * 设置总等级和当前完成的等级（从1开始,也为进度）
	 */
   public void setProgress(int sum , int finish){
		sumLevel = sum;
		indexProgress = finish;
	   invalidate();
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			// The full head width is added so that half the head can hang past each end of the
			// track.
			int width = getPaddingLeft()+getPaddingRight()+bottomBarImg.getWidth()+civaHeadImg.getWidth();
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		}
		if (heightMode != MeasureSpec.EXACTLY) {
			int height = getPaddingTop()+getPaddingBottom()+ civaHeadImg.getHeight();
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


   @Override
   protected void onDraw(Canvas canvas) {
	   //通过等级分为数目计算平均的距离
	   unitLength = (getWidth()-getPaddingLeft()-getPaddingRight()-innerWidth*2 -civaHeadImg.getWidth()) / (sumLevel - 1);
	   //进度条
	   canvas.drawBitmap(bottomBarImg, getPaddingLeft()+civaHeadImg.getWidth()/2, getPaddingTop()+barTopDistance, mPaint);

	   //蓝色进度
	   Rect srcRect = new Rect();
	   srcRect.left = 0;
	   // Example: width 500, no padding, innerWidth 16, head width 60, sum 5 gives unitLength
	   // (500-32-60)/4 = 102, so level 3 takes the first 204 px of the blue bitmap.
	   srcRect.right = srcRect.left+unitLength*(indexProgress-1);
	   srcRect.top = 0;
	   srcRect.bottom = srcRect.top + blueBarImg.getHeight();
		Rect dstRect = new Rect();
	   dstRect.left = getPaddingLeft()+civaHeadImg.getWidth()/2+innerWidth;
	   dstRect.top = getPaddingTop()+barTopDistance+innerHeight;
		dstRect.bottom = dstRect.top + blueBarImg.getHeight();
	   // Destination width equals source width, so the fill is cropped, not stretched. The head
	   // image is drawn after this so it stays on top of the fill.
	   dstRect.right =  dstRect.left+srcRect.right;
	   canvas.drawBitmap(blueBarImg, srcRect, dstRect, mPaint);

	   //绘制X图片在最前面
		canvas.drawBitmap(civaHeadImg, getPaddingLeft()+unitLength*(indexProgress-1), getPaddingTop(), mPaint);
   }
}
