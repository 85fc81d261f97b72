/*
 * Draws a line chart of per-entry average scores with rotated date labels, a score grid and a left
 * axis. setChartInfos stores the list and asks for layout and redraw; onMeasure then gives the
 * view 100 px per entry plus 110, never less than the width saved by the last onLayout. setLable
 * sets the y scale that onDraw uses, and scrollX shifts the left axis, its ticks, labels and cover
 * strip by the given x; neither one triggers a redraw. Line paints come from init, while
 * drawCellText makes a new text paint on each call.
 */
package com.garrenex.mrobot2.ui.view2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.garrenex.mrobot2.ui.view2.model.StudyStatisticsInfo;

import java.util.List;

public class MonthView extends View {

	/**
	 * Null or empty makes onMeasure use the measure spec and onDraw paint only the background.
	 */
	private List<StudyStatisticsInfo> chartInfos;

	private Paint paintBlack;

	private Paint paintBlackLine;

	private Paint paintRed;

	private Paint paintBg;

	private Paint paintTransparent;

	private Paint paintgrey;

	private Paint paintzhezhao;

	// 控件绘制的范围
	private int left;
	/**
	 * Bounds from the last onLayout; right minus left acts as the minimum chart width.
	 */
	private int right;
	private int top;
	private int bottom;

	// 绘制的长宽
	private int drawWidth = 0;
	private int drawHeight = 0;

	private int screenWidth = 0;
	private int leftPadding = 10;
	private int topPadding = 20;
	private int rightPadding = 10;
	/**
	 * Room under the chart for the rotated dates; the bottom axis sits at drawHeight -
	 * (bottomPadding + 30) + startY, which is 330 for a height of 400.
	 */
	private int bottomPadding = 70;

	// 图表信息的间距
	private int dayInfoPadding = 100;

	private int startY = 30;

	// Y轴最大显示分数
	private int MAX_Y = 100;
	// Y轴显示的时候格子
	private int NUM_Y = 5;
	// Y轴梯度
	private int STEP_Y = 20;

	/**
	 * Horizontal offset for the left axis parts; it stays 0 until scrollX is called while data is
	 * present.
	 */
	private float scrollX;

	public MonthView(Context context) {
		super(context);
		init(context);
	}

	public MonthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MonthView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public List<StudyStatisticsInfo> getChartInfos() {
		return chartInfos;
	}

	/**
	 * Step is at least 5, max is at least one step, NUM_Y rounds up and MAX_Y is raised to a whole
	 * number of steps. Example: max=90, step=20 gives NUM_Y=5 and MAX_Y=100. No redraw is
	 * requested here.
	 */
	public void setLable(int max, int step) {
		STEP_Y = Math.max(step, 5);
		MAX_Y = Math.max(max, STEP_Y);
		NUM_Y = (MAX_Y + STEP_Y - 1) / STEP_Y;
		MAX_Y = NUM_Y * STEP_Y;
	}

	public void setChartInfos(List<StudyStatisticsInfo> chartInfos) {
		this.chartInfos = chartInfos;
		// requestLayout is needed because the measured width depends on the list size.
		requestLayout();
		invalidate();
	}

	public void init(Context context) {
		// screenWidth is read once here from the default display.
		WindowManager wm = (WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		screenWidth = outMetrics.widthPixels;
		Paint p1 = new Paint();
		p1.setStrokeWidth(8.0f);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.STROKE);
		p1.setColor(Color.parseColor("#000000"));
		paintBlack = p1;

		p1 = new Paint();
		p1.setStrokeWidth(2.0f);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.STROKE);
		p1.setColor(Color.parseColor("#000000"));
		paintBlackLine = p1;

		p1 = new Paint();
		p1.setStrokeWidth(4.0f);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.FILL);
		p1.setColor(Color.parseColor("#A40000"));
		paintRed = p1;

		p1 = new Paint();
		p1.setStrokeWidth(2.0f);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.FILL);
		p1.setTextSize(18f);
		p1.setColor(Color.parseColor("#BEBEBE"));
		paintgrey = p1;

		// 背景
		p1 = new Paint();
		p1.setStrokeWidth(5.0f);
		p1.setAntiAlias(true);
		p1.setStyle(Paint.Style.FILL);
		p1.setColor(Color.TRANSPARENT);
		paintBg = p1;

		p1 = new Paint();
		p1.setStrokeWidth(5.0f);
		p1.setStyle(Paint.Style.FILL);
		p1.setAntiAlias(true);
		p1.setColor(Color.TRANSPARENT);
		paintTransparent = p1;

		p1 = new Paint();
		p1.setStrokeWidth(5.0f);
		p1.setStyle(Paint.Style.FILL);
		p1.setAntiAlias(true);
		p1.setColor(Color.parseColor("#E8CC8A"));
		paintzhezhao = p1;
	}

	public void scrollX(float x) {
		// Ignored while there is no data; there is no invalidate here, so the new offset shows on
		// the next draw.
		if (chartInfos == null || chartInfos.size() == 0) {
			return;
		}
		this.scrollX = x;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		drawHeight = measureHeight(heightMeasureSpec);

		// With data, the width ignores the spec: 10 entries need 100*10 + 10 + 100 = 1110 px,
		// while 5 entries need only 610 and fall back to right - left, such as 720.
		if (chartInfos == null || chartInfos.size() == 0) {
			drawWidth = measureWidth(widthMeasureSpec);
		} else {
			int defaultWidth = screenWidth - left - (screenWidth - right);
			int needWidth = dayInfoPadding * chartInfos.size() + leftPadding
					+ 100;
			drawWidth = needWidth < defaultWidth ? defaultWidth : needWidth;
		}
		setMeasuredDimension(drawWidth, drawHeight);
	}

	private int measureWidth(int widthMeasureSpec) {

		// 500 is kept only for an UNSPECIFIED spec.
		int result = 500;

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if (widthMode == MeasureSpec.AT_MOST) {

			result = widthSize;

		} else if (widthMode == MeasureSpec.EXACTLY) {

			result = widthSize;

		}

		// Layout params must be MarginLayoutParams or this cast throws; margins are subtracted,
		// then the result is raised to right - left, which is 0 before the first layout.
		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this
				.getLayoutParams();

		int marginRight = marginLayoutParams.rightMargin;

		int marginLeft = marginLayoutParams.leftMargin;

		result -= marginRight + marginLeft;

		int defaultWidth = screenWidth - left - (screenWidth - right);

		if (result < defaultWidth) {
			result = defaultWidth;
		}

		return result;
	}

	private int measureHeight(int heightMeasureSpec) {

		// Under an UNSPECIFIED spec the base height is 0 before the margins are subtracted.
		int result = 0;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (heightMode == MeasureSpec.AT_MOST) {

			result = heightSize;

		} else if (heightMode == MeasureSpec.EXACTLY) {
			result = heightSize;
		}

		ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) this
				.getLayoutParams();

		int marginTop = marginLayoutParams.topMargin;

		int marginBottom = marginLayoutParams.bottomMargin;

		result -= marginTop + marginBottom;

		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// The saved bounds feed the next measure pass, not this one.
		super.onLayout(changed, left, top, right, bottom);
		// 重绘区域
		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (chartInfos == null || chartInfos.size() == 0) {
			canvas.drawRect(0, 0, drawWidth, drawHeight, paintBg);
			return;
		}

		// 背景
		canvas.drawRect(0, 0, drawWidth, drawHeight, paintBg);

		// 画日期
		for (int i = 0; i < chartInfos.size(); i++) {
			// 旋转角度
			canvas.save();
			// Each date label is rotated 45 degrees counterclockwise about (leftPadding +
			// 100*(i+1), drawHeight - bottomPadding); save and restore keep the rotation from
			// reaching later drawing.
			canvas.rotate(-45, leftPadding + dayInfoPadding * (i + 1),
					drawHeight - bottomPadding);

			drawCellText(canvas, dayInfoPadding * i, drawHeight
					- (bottomPadding + 30) + startY / 2,
					dayInfoPadding * (i + 1) - 25, drawHeight
					- bottomPadding + startY / 2,
					chartInfos.get(i).getDayTime());

			canvas.restore();
		}

		// 画底部横线
		canvas.drawLine(leftPadding + 50, drawHeight - (bottomPadding + 30)
				+ startY, drawWidth - rightPadding, drawHeight
				- (bottomPadding + 30) + startY, paintBlackLine);
		// Draws one more tick than there are entries, at x = 100*i + 65; only the first tick
		// follows scrollX, so it stays on the left axis.
		int stepX = 1;
		for (int i = 0; i < chartInfos.size() + stepX; i++) {
			if (i == 0) {
				canvas.drawLine(dayInfoPadding * i + leftPadding + 55 + scrollX,
						drawHeight - (bottomPadding + 30) + startY, dayInfoPadding
								* i + leftPadding + 55 + scrollX, drawHeight
								- (bottomPadding + 20) + startY, paintBlackLine);
			} else {
				canvas.drawLine(dayInfoPadding * i + leftPadding + 55,
						drawHeight - (bottomPadding + 30) + startY, dayInfoPadding
								* i + leftPadding + 55, drawHeight
								- (bottomPadding + 20) + startY, paintBlackLine);
			}
		}

		// 画分数网格横线
		int heightY = (drawHeight - (bottomPadding + 30 + topPadding + startY))
				/ NUM_Y;
		for (int i = 0; i <= NUM_Y; i++) {
			canvas.drawLine(leftPadding + 50, drawHeight - heightY * i
					- (bottomPadding + 30) + startY, drawWidth - rightPadding,
					drawHeight - heightY * i - (bottomPadding + 30) + startY,
					paintBlackLine);
		}

		// 画竖线
		canvas.drawLine(leftPadding + 55 + scrollX, topPadding + startY * 2,
				leftPadding + 55 + scrollX, drawHeight
						- (bottomPadding + 30) + startY, paintBlackLine);
		float startX = 0;
		float startXY = 0;
		float endX = 0;
		float endXY = 0;
		// 画折线图
		for (int i = 0; i < chartInfos.size(); i++) {
			float y = chartInfos.get(i).getAverageScore();
			if (TextUtils.isEmpty(String.valueOf(y))) {
				y = 0f;
			}

			// Maps a score to its y with float division: with MAX_Y 100, STEP_Y 20 and heightY 50,
			// a score of 0 lands at y 330 on the bottom axis and 100 at y 80 on the top grid line.
			float line = startY + heightY * ((MAX_Y - y) / STEP_Y);
			// Points sit at x = 100*i + 110, which is 45 px right of the axis at 65.
			canvas.drawCircle(dayInfoPadding * i + leftPadding + 100, topPadding
					+ line + startY, 5, paintRed);
			// The first point only seeds startX; each later point joins the one before it, so a
			// single entry gives a dot with no line.
			if (i == 0) {
				startX = dayInfoPadding * i + leftPadding + 100;
				startXY = topPadding + line + startY;
			} else if (i == 1) {
				endX = dayInfoPadding * i + leftPadding + 100;
				endXY = topPadding + line + startY;
				canvas.drawLine(startX, startXY, endX, endXY, paintRed);
			} else {
				startX = endX;
				startXY = endXY;
				endX = dayInfoPadding * i + leftPadding + 100;
				endXY = topPadding + line + startY;
				canvas.drawLine(startX, startXY, endX, endXY, paintRed);
			}

		}

		// 画左侧盖住
		canvas.drawRect(new RectF(0 + scrollX, startY, leftPadding + 55
				+ scrollX, drawHeight - (bottomPadding + 20) + startY),
				paintzhezhao);

		// 画分数网格小横线
		for (int i = 0; i <= NUM_Y; i++) {
			// The cover strip is painted over the chart before these ticks and the labels, so they
			// stay visible on top of it.
			canvas.drawLine(leftPadding + 50 + scrollX, drawHeight - heightY
					* i - (bottomPadding + 30) + startY, leftPadding + 55
					+ scrollX, drawHeight - heightY * i
					- (bottomPadding + 30) + startY, paintBlackLine);
		}

		// 标记Y坐标的值
		for (int i = 0; i <= NUM_Y; i++) {
			// Labels run from MAX_Y at the top down to 0 at the bottom, one per grid step, spaced
			// by heightY like the grid lines.
			int itemY = MAX_Y - STEP_Y * i;
			drawCellText(canvas, (int) (leftPadding + scrollX),
					startY * 2 + heightY * i, (int) (leftPadding + 40
							+ scrollX), startY * 2 + 30 + heightY * i,
					String.valueOf(itemY));
		}

		// 标注上“日平均分”
		drawCellText(canvas, (int) (leftPadding + scrollX + 30), 0,
				(int) (leftPadding + 40 + scrollX + 30), 30,
				String.valueOf("日平均分"));
		// 标注下日期
		drawCellText(canvas, drawWidth - 50, drawHeight - 30, drawWidth,
				drawHeight, "日期");

	}

	/**
	 * Draws str centered in the given cell with a new slanted black paint whose text size is 3/5
	 * of the cell height by integer division: a 30 px cell gives 6 * 3 = 18.
	 */
	private void drawCellText(Canvas canvas, int cellX, int cellY, int cellBX,
			int cellBY, String str) {

		Rect cellTextRect = new Rect(cellX, cellY, cellBX, cellBY);
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.setAntiAlias(true);
		// 颜色：黑色
		p.setColor(Color.BLACK);
		p.setFlags(Paint.ANTI_ALIAS_FLAG);
		// 画笔斜体
		p.setTextSkewX(-0.5f);
		int lableHeight = (cellBY - cellY) / 5;
		int tsize = 3 * lableHeight;

		p.setTextSize(tsize);
		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();

		// 垂直居中的基线
		int baseline = cellTextRect.top
				+ (cellTextRect.bottom - cellTextRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;
		// 水平居中
		p.setTextAlign(Paint.Align.CENTER);
		// The baseline computed above centers the font's top-to-bottom box in the cell, and CENTER
		// alignment puts the middle of the text at the cell's center x; the cell width affects
		// only that center.
		canvas.drawText(str, cellTextRect.centerX(), baseline, p);

	}

}
