/*
 * Draws a bar chart of average scores per week: five numbered columns along the bottom, a y scale
 * from 0 to MAX_Y in NUM_Y steps of STEP_Y, and one filled bar per WeekInfo. Callers set the scale
 * with setLable and the data with setChartInfos, which requests layout and a redraw. onMeasure
 * stores the size in drawWidth and drawHeight and derives the column width dayInfoPadding from it.
 * onDraw reads all three, so each draw uses the latest measured size. With a null or empty list,
 * onDraw only fills the background.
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

import com.garrenex.mrobot2.ui.view2.model.WeekInfo;

import java.util.List;

public class WeekView extends View {
    private Paint mPaintRed;          //柱形画笔
    private Paint mPaintBlack;        //连接线条画笔
    private Paint mPaintBlackLine;        //连接线条画笔
    private Paint paintgrey;
    private Paint paintBg;  //背景画笔
    private Paint paintTransparent;   //覆盖画笔

    /**
     * drawWidth starts as the screen width from init and is replaced with the measured width in
     * onMeasure. drawHeight is set only by onMeasure.
     */
    private int drawWidth = 0;
    private int drawHeight = 0;

    //各边距
    private int leftPadding = 10;   //y坐标距离左边框的距离
    private int topPadding = 50;    //x坐标排列的上边界线距离上边框的距离
    private int rightPadding = 10;  //坐标点距离右边框的距离
    private int bottomPadding = 30;      //x坐标排列的底线距离底边框的距离, 即：x坐标距离底边框的距离
    /**
     * Column width in pixels, recomputed in onMeasure; the default 100 only holds until the first
     * measure.
     */
    private int dayInfoPadding = 100;  //每个宽度


    //需要根据最大值，和显示行数给坐标赋值
    public int MAX_Y = 100;         //y坐标的最大值
    /**
     * onDraw divides the plot height by NUM_Y, so it must stay above zero; setLable always leaves
     * it at 1 or more.
     */
    public int NUM_Y = 10;               //控制着y线的数量
    public int STEP_Y = 10;  //y坐标的步距

    /**
     * Holds the caller's list reference as given, and getChartInfos returns that same reference.
     */
    private List<WeekInfo> chartInfos;

    /**
     * Each constructor runs init, so every paint exists before the first draw.
     */
    public WeekView(Context context) {
        super(context);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public List<WeekInfo> getChartInfos() {
        return chartInfos;
    }

    //设置Lable
    public void setLable(int maxY, int stepY) {
        // A floor of 5 keeps the step positive, so the later divisions by STEP_Y are well defined.
        STEP_Y = Math.max(stepY, 5);
        MAX_Y = Math.max(maxY, STEP_Y);
        // This rounds up, so the grid covers MAX_Y, and MAX_Y is raised to a whole number of steps.
        // For example, maxY 95 with stepY 10 gives NUM_Y 10 and MAX_Y 100, and maxY 0 with stepY 3
        // gives STEP_Y 5, MAX_Y 5 and NUM_Y 1. This method does not
        // redraw; the new scale shows on the next draw.
        NUM_Y = (MAX_Y + STEP_Y - 1) / STEP_Y;
        MAX_Y = NUM_Y * STEP_Y;
    }

    public void setChartInfos(List<WeekInfo> chartInfos) {
        // requestLayout re-runs onMeasure, so dayInfoPadding is fresh; invalidate then schedules
        // onDraw with the new bars.
        this.chartInfos = chartInfos;
        requestLayout();
        invalidate();
    }

    public void init(Context context) {

        // 获取屏幕宽高
        WindowManager wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Reads the full screen metrics, so drawWidth has a value before the view is ever
        // measured.
        wm.getDefaultDisplay().getMetrics(outMetrics);

        drawWidth = outMetrics.widthPixels;

        //连接线条画笔
        mPaintBlack = new Paint();
        mPaintBlack.setStrokeWidth(8);
        mPaintBlack.setAntiAlias(true);
        mPaintBlack.setStyle(Paint.Style.STROKE);
        mPaintBlack.setColor(Color.parseColor("#000000"));


        //连接线条画笔
        mPaintBlackLine = new Paint();
        mPaintBlackLine.setStrokeWidth(2);
        mPaintBlackLine.setAntiAlias(true);
        mPaintBlackLine.setStyle(Paint.Style.STROKE);
        mPaintBlackLine.setColor(Color.parseColor("#000000"));


        //柱形画笔
        mPaintRed = new Paint();
        mPaintRed.setStrokeWidth(4);
        mPaintRed.setAntiAlias(true);
        mPaintRed.setStyle(Paint.Style.FILL);
        // Bar fill paint; bars are solid rectangles, so the stroke width has no effect on them.
        mPaintRed.setColor(Color.parseColor("#A40000"));

        paintgrey = new Paint();
        paintgrey.setStrokeWidth(2);
        paintgrey.setAntiAlias(true);
        paintgrey.setStyle(Paint.Style.FILL);
        paintgrey.setTextSize(18);
        paintgrey.setColor(Color.parseColor("#BEBEBE"));

        paintBg = new Paint();
        paintBg.setStrokeWidth(5);
        paintBg.setAntiAlias(true);
        paintBg.setStyle(Paint.Style.FILL);
        // The background and cover paints are both fully transparent.
        paintBg.setColor(Color.TRANSPARENT);

        paintTransparent = new Paint();
        paintTransparent.setStrokeWidth(5);
        paintTransparent.setStyle(Paint.Style.FILL);
        paintTransparent.setAntiAlias(true);
        paintTransparent.setColor(Color.TRANSPARENT);
    }

    public void scrollX(float scrollX) {
        if (chartInfos != null && chartInfos.size() == 0) {
            return;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int measuredHeight = measureHeight(heightMeasureSpec);
        // Both helpers cast the layout params to ViewGroup.MarginLayoutParams, so the parent must
        // supply margin-aware params, or the cast throws ClassCastException.
        int measuredWidth = measureWidth(widthMeasureSpec);

        drawHeight = measuredHeight;
        drawWidth = measuredWidth;
        //计算出每格宽度
        dayInfoPadding = (drawWidth - leftPadding - 50) / 5;
        setMeasuredDimension(drawWidth, drawHeight);
    }

    private int measureWidth(int measureSpec) {
        // Used only when the spec is UNSPECIFIED; AT_MOST and EXACTLY both take the offered size.
        int preferred = 500;

        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = preferred;
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int rigthMargin = params.rightMargin;
        int leftMargin = params.leftMargin;
        // Horizontal margins are subtracted, so the drawn width excludes them.
        return (result - (rigthMargin + leftMargin));
    }

    private int measureHeight(int measureSpec) {
        // With an UNSPECIFIED spec the preferred height is 0, minus margins, so a chart in an
        // unbounded parent gets no height.
        int preferred = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        int result = preferred;
        if (specMode == MeasureSpec.AT_MOST) {
            result = specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
        int topMargin = params.topMargin;
        int bottomMargin = params.bottomMargin;
        return (result - (topMargin + bottomMargin));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without data, only the transparent background is drawn: no axes, grid or labels.
        if (chartInfos == null || chartInfos.size() == 0) {
            canvas.drawRect(0, 0, drawWidth, drawHeight, paintBg);
            return;
        }
        canvas.drawRect(0, 0, drawWidth, drawHeight, paintBg);
        int drawGridHeight = 0;

        //画底部星期格子
        for (int i = 0; i < 5; i++) {
            canvas.save();
            // Each label cell is one column wide, shifted right by a third of a column, and spans
            // the 30 px strip below the x axis. The text size is 30 / 5 * 3 = 18.
            drawCellText(canvas, leftPadding + i * dayInfoPadding + dayInfoPadding / 3, (drawHeight - (bottomPadding + 30)), (leftPadding + (i + 1) * dayInfoPadding + dayInfoPadding / 3), (drawHeight - (bottomPadding)), "" + (i + 1));
            canvas.restore();
        }

        //底部唯一横线
        canvas.drawLine(leftPadding + 50, drawHeight - (bottomPadding + 30), drawWidth - rightPadding, drawHeight - (bottomPadding + 30), mPaintBlackLine);
        //底部五个星期竖线
        for (int i = 0; i < 5; i++) {
            if (i == 0) {
                // Both branches draw the same 10 px tick below the x axis, at x = leftPadding + i
                // * dayInfoPadding + 55.
                canvas.drawLine(leftPadding + i * dayInfoPadding + 55, drawHeight - (bottomPadding + 30), leftPadding + i * dayInfoPadding + 55, drawHeight - (bottomPadding + 20), mPaintBlackLine);
            } else {
                canvas.drawLine(leftPadding + i * dayInfoPadding + 55, drawHeight - (bottomPadding + 30), leftPadding + i * dayInfoPadding + 55, drawHeight - (bottomPadding + 20), mPaintBlackLine);
            }
        }

        //每格高度
        drawGridHeight = (drawHeight - (bottomPadding + 30 + topPadding)) / NUM_Y;
        //横线
        for (int i = 0; i <= NUM_Y; i++) {
            // Grid lines run from the x axis (i = 0) upward. With the numbers above, they fall at
            // y = 550, 500, … 50.
            canvas.drawLine(leftPadding + 50, drawHeight - drawGridHeight * i - (bottomPadding + 30), drawWidth - rightPadding, drawHeight - drawGridHeight * i - (bottomPadding + 30), mPaintBlackLine);
        }


        //竖线
        canvas.drawLine(leftPadding + 55, topPadding, leftPadding + 55, drawHeight - (bottomPadding + 30), mPaintBlackLine);

        //画每周平均分柱形
        for (int i = 0; i < chartInfos.size(); i++) {
            float avannum = chartInfos.get(i).getAverageScore();
            if (TextUtils.isEmpty(String.valueOf(avannum))) {
                avannum = 0;
            }
            // avannum is a float, so the division keeps fractions. For example, with MAX_Y 100, an
            // average of 75, STEP_Y 10 and a 50 px step, the bar top sits 50 * 2.5 = 125 px below
            // topPadding.
            float disttop = drawGridHeight * ((MAX_Y - avannum) / STEP_Y);

            // getWeekNo must parse as an integer (week 1 is the first column), or parseInt throws.
            // The bar is 50 px wide, starting half a column plus 25 px into its column. Its
            // height, 50 * 7.5 = 375 in the example, ends exactly on the x axis at 550.
            canvas.drawRect((leftPadding + dayInfoPadding / 2 + (Integer.parseInt(chartInfos.get(i).getWeekNo()) - 1) * dayInfoPadding) + 25, topPadding + disttop, (leftPadding + dayInfoPadding / 2 + (Integer.parseInt(chartInfos.get(i).getWeekNo()) - 1) * dayInfoPadding) + 75, topPadding + disttop + drawGridHeight * (avannum / STEP_Y), mPaintRed);

        }

        //左边矩形被覆盖一部分使上面的y值通过
        canvas.drawRect(new RectF(0, 0, leftPadding + 55, drawHeight - (bottomPadding + 20)), paintTransparent); //被覆盖

        //下矩形：被覆盖一部分，让横线效果通过
        canvas.drawRect(new RectF(0, drawHeight - (bottomPadding + 30), leftPadding + 55, drawHeight - (bottomPadding)), paintTransparent); //被覆盖

        //覆盖在Y轴左边的横线
        for (int i = 0; i <= NUM_Y; i++) {
            // These 5 px stubs run from x = leftPadding + 50 to the y axis, giving each grid line
            // a tick beside its label.
            canvas.drawLine(leftPadding + 50, drawHeight - drawGridHeight * i - (bottomPadding + 30), leftPadding + 55, drawHeight - drawGridHeight * i - (bottomPadding + 30), mPaintBlackLine);
        }

        //左边的所有刻度值
        for (int i = 0; i <= NUM_Y; i++) {
            // Labels are laid out top-down, so i = 0 shows MAX_Y. A cell from grid*i + 35 to
            // grid*i + 65 centres on grid*i + 50, which matches the grid line when the step height
            // divides evenly.
            int sc = MAX_Y - STEP_Y * i;
            drawCellText(canvas, leftPadding, drawGridHeight * i + 35, leftPadding + 40, drawGridHeight * i + 30 + 35, String.valueOf(sc));
        }
        //左边说明
        drawCellText(canvas, leftPadding + 30, 0, leftPadding + 40 + 30, 40, String.valueOf("周平均分"));
        //最下角说明
        drawCellText(canvas, drawWidth - 50, drawHeight - 60, drawWidth, drawHeight - 25, "周");
    }


    /**
     * 将文字画在格子的居中位置
     */
    private void drawCellText(Canvas canvas, int cellX, int cellY, int cellBX, int cellBY, String strText) {
        Rect drawRect = new Rect(cellX, cellY, cellBX, cellBY);

        // A fresh Paint is built on each call, so text settings never leak into the shared paints.
        Paint ptext = new Paint(Paint.ANTI_ALIAS_FLAG);
        ptext.setAntiAlias(true);
        ptext.setColor(Color.BLACK);
        ptext.setFlags(Paint.ANTI_ALIAS_FLAG);
        // The negative skew slants the text forward.
        ptext.setTextSkewX(-0.5f);// 设置文字的斜率

        // 根据矩形格子高度换位字体大小
        int textsize = (cellBY - cellY) / 5 * 3;
        ptext.setTextSize(textsize);
        Paint.FontMetricsInt fontMetrics = ptext.getFontMetricsInt();
        // Centres the glyph box vertically. For example, a 40 px cell at top 0 with font top -20
        // and bottom 5 gives 0 + (40 - 5 - 20) / 2 + 20 = 27. The text then spans 7 to 32.
        int baseline = drawRect.top + (drawRect.bottom - drawRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        // With CENTER alignment, the x passed to drawText is the cell's horizontal middle.
        ptext.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(strText, drawRect.centerX(), baseline, ptext);
    }

}
