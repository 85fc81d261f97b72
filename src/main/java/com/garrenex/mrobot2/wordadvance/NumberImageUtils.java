/*
 * Crops one digit image out of a drawable strip that holds ten equal-width digit cells. The type
 * code picks the strip and num picks the cell. The result is null for a type with no matching
 * case, or when decoding or cropping throws.
 */
package com.garrenex.mrobot2.wordadvance;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garrenex.mrobot2.R;

public class NumberImageUtils {

    /**
     * Type codes for getNumber, matched in its switch by their literal values 0 to 5.
     */
    public final static int CURRENT = 0;

    public final static int LOCK = 1;

    public final static int TOP = 2;

    public final static int UNLOCK = 3;

    public final static int TIME = 4;

    public final static int TIMERED = 5;

    // cuts digit num out of a strip image holding the digits 0-9 side by side
    public static Bitmap getNumber(Context context, int type, int num) {
        // Cell width is the strip width divided by ten, and each crop starts at width*num and
        // takes the full height. For example, a 300 px strip gives 30 px cells, and digit 7 starts
        // at x 210. A num outside 0–9 puts the crop outside the strip, so createBitmap throws and
        // null is returned.
        Bitmap aimBitmap = null;
        Bitmap bitmap;
        int width;
        switch (type) {
            case 0:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.number_current);
                    width = bitmap.getWidth() / 10;
                    aimBitmap = Bitmap.createBitmap(bitmap, width * num, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
            case 1:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.number_lock);
                    width = bitmap.getWidth() / 10;
                    aimBitmap = Bitmap.createBitmap(bitmap, width * num, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
            case 2:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.number_top);
                    width = bitmap.getWidth() / 10;
                    aimBitmap = Bitmap.createBitmap(bitmap, width * num, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
            case 3:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.number_unlock);
                    width = bitmap.getWidth() / 10;
                    aimBitmap = Bitmap.createBitmap(bitmap, width * num, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
            case 4:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clocknumber);
                    width = bitmap.getWidth() / 10;
                    aimBitmap = Bitmap.createBitmap(bitmap, width * num, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
            case 5:
                try {
                    bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.clockmumber_red);
                    width = bitmap.getWidth() / 10;
                    int x = width * num;
                    // For this strip only, the left edge is capped at the strip width before
                    // cropping.
                    x = x >= bitmap.getWidth() ? bitmap.getWidth() : x;
                    aimBitmap = Bitmap.createBitmap(bitmap, x, 0, width, bitmap.getHeight());
                } catch (Exception e) {
                }
                break;
        }
        // Null when no case matched or the chosen case threw.
        return aimBitmap;
    }
}
