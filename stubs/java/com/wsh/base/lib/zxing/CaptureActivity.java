// Stand-in for the wsh zxing capture screen: there is no camera here, so it decodes, with zxing core,
// the image file named by the Intent extra "qr_image" or else the system property "mrobot.qr.image".
package com.wsh.base.lib.zxing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

public class CaptureActivity extends Activity {

    public static final String EXTRA_IMAGE = "qr_image";
    public static final String PROPERTY_IMAGE = "mrobot.qr.image";

    /** Beep when a code is read. */
    protected boolean mAutoMusic = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(0);
    }

    /** 0 (no layout of its own): a plain label built in code. */
    @Override
    public void setContentView(int layoutResID) {
        if (layoutResID != 0) {
            super.setContentView(layoutResID);
            return;
        }
        TextView label = new TextView(this);
        label.setGravity(Gravity.CENTER);
        label.setText("扫描二维码");
        setContentView(label);
    }

    /** Each time the screen shows, the "camera" looks at the image; a code read ends the screen. */
    @Override
    protected void onResume() {
        super.onResume();
        String path = getIntent().getStringExtra(EXTRA_IMAGE);
        if (path == null)
            path = System.getProperty(PROPERTY_IMAGE);
        if (path == null)
            return;
        String text = decode(path);
        if (text == null) {
            Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mAutoMusic)
            beep();
        setResult(RESULT_OK, new Intent().putExtra("qr_code", text));
        finish();
    }

    /** The text of the QR code or barcode in the image file, or null when there is none. */
    private static String decode(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null)
            return null;
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), hints).getText();
        } catch (NotFoundException e) {
            Log.w("CaptureActivity", "no code in " + path);
            return null;
        }
    }

    private void beep() {
        final ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME / 2);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP);
        new Handler(getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                tone.release();
            }
        }, 300);
    }
}
