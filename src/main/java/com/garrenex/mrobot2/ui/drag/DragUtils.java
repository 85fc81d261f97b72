/*
 * Helpers that find numbered blank markers in text and pick out the text lying under a dragged
 * view inside a TextView. getFillIndex and getFill return zero-based positions in two parallel
 * 20-entry tables, and getSelString turns a drop point into a character range using the shared
 * drag width and height.
 */
package com.garrenex.mrobot2.ui.drag;

import android.text.Layout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cce.lib.utils.SystemUtils;
import com.garrenex.mrobot2.AppDroid;

public class DragUtils {

    /**
     * Drag view size, 120dp by 24dp, converted to pixels once when the class loads.
     */
    public static int width= SystemUtils.dipToPixel(AppDroid.smContext,120),height= SystemUtils.dipToPixel(AppDroid.smContext,24);
    /**
     * Entry i is the marker for number i+1, so a found marker maps straight to a zero-based blank
     * index.
     */
    public static String [] charIndex = {"⑴","⑵","⑶","⑷","⑸","⑹","⑺","⑻","⑼","⑽","⑾","⑿","⒀"
            ,"⒁","⒂","⒃","⒄","⒅","⒆","⒇"};
    public static String [] Index = {"1","2","3","4","5","6","7","8","9","10","11","12","13"
            ,"14","15","16","17","18","19","20"};


    /**
     * 获取带填空的序号
     *
     * @param txt
     * @return
     */
    public static int getFillIndex(String txt) {
        if (!TextUtils.isEmpty(txt)) {
            // Scans from the first marker upward and returns the first one contained, so text
            // holding both the second and the first marker gives 0.
            for (int i = 0; i < 20; i++) {
                if (txt.contains(charIndex[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取带填空的序号1
     *
     * @param txt
     * @return
     */
    public static int getFill(String txt) {
        // This searches plain digits from the highest down, so a two-digit number is not taken
        // for one of its digits. The result is 0–19, or -1.
        if (!TextUtils.isEmpty(txt)) {
            for (int i = 19; i >= 0; i--) {
                if (txt.contains(Index[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 获取View位置处选中文本
     *
     * @param v
     * @param xy
     * @param tv
     * @return
     */
    public static String getSelString(View v, int[] xy, TextView tv) {

        // The sampled span runs from half the reduced width left of the point to a quarter of it
        // right; with a 240px drag width the reduced width is 160, so x=300 covers 220 to 340,
        // clamped to the TextView.
        int width = DragUtils.width * 2 / 3, height = DragUtils.height;
        Layout layout = tv.getLayout();
        int sex = Math.max(0, xy[0] - width / 2);
        Log.e("sex的长度",sex+"");
        int sey = Math.max(0, xy[1]);
        int eex = Math.min(xy[0] + (width / 4),tv.getWidth());
        int eey = Math.min(xy[1] , tv.getHeight());



        // Both ends use the same y, so start and end normally fall on one line; adding scrollY
        // turns view y into layout y.
        int line = layout.getLineForVertical(tv.getScrollY() + sey);
        int off = layout.getOffsetForHorizontal(line, sex);
        Log.e("off:",off+"");
        line = layout.getLineForVertical(tv.getScrollY() + eey);

        int curOff = layout.getOffsetForHorizontal(line, eex);
        Log.e("curoff",curOff+"");

        String txt  = tv.getEditableText().subSequence(off, curOff).toString();

        Log.e("DDDDD", "curr=" + txt);
        return txt;
    }

}
