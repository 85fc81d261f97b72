// Stand-in for the wsh zxing helper: draws QR codes with zxing core, with a watermark in the centre
// and the text under the code.
package com.wsh.base.lib.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QrCodeCreator {

    /** A size x size QR code of the text; level H, so a watermark over the centre still reads. */
    public static Bitmap create2DCode(String text, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new EnumMap<EncodeHintType, Object>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        int w = matrix.getWidth(), h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * The code with the watermark (a fifth of its width) in its centre and the text under it.
     * density: pixels per dp, for the margin below the text.
     */
    public static Bitmap fixWatermarkToQrCode(Bitmap qrCode, Bitmap watermark, String text, int textSize, int density) {
        int w = qrCode.getWidth(), h = qrCode.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int margin = 4 * density;
        int width = Math.max(w, (int) Math.ceil(paint.measureText(text)) + 2 * margin);
        Bitmap out = Bitmap.createBitmap(width, h + (int) Math.ceil(fm.descent - fm.ascent) + margin, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        int left = (width - w) / 2;
        canvas.drawBitmap(qrCode, left, 0, null);
        if (watermark != null) {
            int side = w / 5, x = left + (w - side) / 2, y = (h - side) / 2;
            canvas.drawBitmap(watermark, null, new Rect(x, y, x + side, y + side), paint);
        }
        canvas.drawText(text, width / 2f, h - fm.ascent, paint);
        return out;
    }
}
