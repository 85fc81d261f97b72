/*
 * Turns the text in the event's first parameter into a QR-code image file and returns the file's
 * path. The path is derived from the text, so a file already on disk for the same text is reused
 * instead of regenerated.
 */
package com.garrenex.mrobot2.httprunner;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cce.lib.utils.FileHelper;
import com.cce.lib.utils.FilePaths;
import com.cce.lib.utils.SystemUtils;
import com.lib.mark.core.AsynEvent;
import com.lib.mark.core.Event;
import com.garrenex.mrobot2.AppDroid;
import com.garrenex.mrobot2.R;
import com.wsh.base.lib.zxing.QrCodeCreator;

import java.io.File;

/**
 *            将二维码内容创建成一个二维码图片
 */

public class QrCodeRunner extends AsynEvent
{
	public QrCodeRunner(Object... objet)
	{
		// No URL is needed because no request is made, so null is passed as the notify string.
		super(R.id.evevnt_create_qrcode, null, objet);
	}

	@Override
	public void onEventRun(Event ev) throws Exception
	{
		String qrCode = (String) ev.getParamsAtIndex(0);
		String path = FilePaths.getQcodeFilePath(AppDroid.smContext, qrCode);
		File file = new File(path);
		if (!file.exists())
		{
			// 150 dp is converted to pixels for the current screen, so the code keeps the same
			// physical size on screens of different density.
			int widthPixlesOfQrCode = SystemUtils.dipToPixel(AppDroid.smContext, 150);
			Bitmap qc = QrCodeCreator.create2DCode(qrCode, widthPixlesOfQrCode);
			Bitmap watermark = BitmapFactory.decodeResource(AppDroid.smContext.getResources(), R.drawable.icon_android);
			int dimensionPixelSize = (int) AppDroid.smContext.getResources().getDimension(R.dimen.sp_15);
			Bitmap bitmap = QrCodeCreator.fixWatermarkToQrCode(qc, watermark, qrCode, dimensionPixelSize, AppDroid.sDensity);
			FileHelper.saveBitmapToFile(path, bitmap);
		}
		// Success and the path are returned whether the file was cached or just written.
		ev.setSuccess(true);
		ev.addReturnParams(path);
	}
}
