package com.cce.lib.ui.helper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.cce.lib.utils.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks a picture through the system pickers, copies it to a file in the cache and passes that
 * file to onPictureChoosed. The subclass starts the picker activity.
 */
public abstract class AbsChoosePhotoHelper implements IChoosePhotoHelper {

    private static final int REQUEST_CHOOSE_PHOTO = 0x7c01;
    private final Activity mActivity;

    public AbsChoosePhotoHelper(Activity activity) {
        mActivity = activity;
    }

    public abstract void launchActivityForResult(Intent intent, int requestCode);

    /**
     * @param filePath the chosen picture's file
     * @param displayName its name as the picker gave it
     */
    public abstract void onPictureChoosed(String filePath, String displayName);

    @Override
    public void launchChoosePhoto(View v, boolean withCamera) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        Intent chooser = Intent.createChooser(pick, null);
        if (withCamera) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        launchActivityForResult(chooser, REQUEST_CHOOSE_PHOTO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, int resultOk) {
        if (requestCode != REQUEST_CHOOSE_PHOTO || resultCode != resultOk || data == null) {
            return;
        }
        String path = getCameraSaveFilePath(mActivity);
        Uri uri = data.getData();
        if (uri != null) {
            if (copy(uri, path)) {
                onPictureChoosed(path, uri.getLastPathSegment());
            }
        } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            // The camera without an output file returns its picture in the "data" extra.
            FileOutputStream fos = FileHelper.createFileOutputStream(path);
            if (fos != null) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, fos);
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
                onPictureChoosed(path, new File(path).getName());
            }
        }
    }

    /**
     * The file a picked or taken picture is copied to.
     */
    private String getCameraSaveFilePath(Activity activity) {
        return new File(activity.getCacheDir(), "choose_photo.jpg").getAbsolutePath();
    }

    /**
     * A second file, for a picture made from the chosen one (e.g. its compressed copy).
     */
    public String getCameraSaveFilePath2(Activity activity) {
        return new File(activity.getCacheDir(), "choose_photo2.jpg").getAbsolutePath();
    }

    private boolean copy(Uri uri, String path) {
        FileOutputStream out = FileHelper.createFileOutputStream(path);
        if (out == null) {
            return false;
        }
        InputStream in = null;
        try {
            in = mActivity.getContentResolver().openInputStream(uri);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                out.close();
                if (in != null) {
                    in.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

}
