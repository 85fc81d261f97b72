package com.garrenex.mrobot2.ui.view2;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a text wrapped into lines of a given width, over a translucent background box. InitText
 * must run before the sizes are read or the text is drawn.
 */
public class TextUtil {

    private final String mText;
    private final int mX, mY, mWidth, mHeight;
    private final int mBgColor, mTextColor, mBgAlpha;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mLines = new ArrayList<String>();
    private int mFontHeight;
    private float mAscent;

    /**
     * @param x       left of the text box, px
     * @param y       top of the text box, px
     * @param width   width the lines wrap at, px
     * @param height  height of the background box, px
     * @param bgAlpha alpha of the background box, 0-255
     * @param textSize px
     */
    public TextUtil(String text, int x, int y, int width, int height, int bgColor, int textColor,
                    int bgAlpha, int textSize) {
        mText = text == null ? "" : text;
        mX = x;
        mY = y;
        mWidth = width;
        mHeight = height;
        mBgColor = bgColor;
        mTextColor = textColor;
        mBgAlpha = bgAlpha;
        mPaint.setTextSize(textSize);
    }

    /**
     * Breaks the text into lines: at each newline, and wherever the next character would pass the
     * width.
     */
    public void InitText() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        mAscent = -fm.ascent;
        mFontHeight = (int) Math.ceil(fm.descent - fm.ascent);
        mLines.clear();
        int start = 0;
        for (int i = 0; i < mText.length(); i++) {
            char c = mText.charAt(i);
            if (c == '\n') {
                mLines.add(mText.substring(start, i));
                start = i + 1;
            } else if (i > start && mPaint.measureText(mText, start, i + 1) > mWidth) {
                mLines.add(mText.substring(start, i));
                start = i;
            }
        }
        if (start < mText.length()) {
            mLines.add(mText.substring(start));
        }
    }

    public void DrawText(Canvas canvas) {
        mPaint.setColor(mBgColor);
        mPaint.setAlpha(mBgAlpha);
        canvas.drawRect(mX, mY, mX + mWidth, mY + mHeight, mPaint);
        mPaint.setColor(mTextColor);
        for (int i = 0; i < mLines.size(); i++) {
            canvas.drawText(mLines.get(i), mX, mY + mAscent + i * mFontHeight, mPaint);
        }
    }

    /**
     * Height of all lines together, px.
     */
    public int getTextHeight() {
        return mLines.size() * mFontHeight;
    }

    public int getLines() {
        return mLines.size();
    }

    public int getFontHeight() {
        return mFontHeight;
    }
}
