/*
 * Turns a picked image URI into a file path, trying document, content and file forms in that
 * order. A document id is split at ":"; an external storage document maps under the external
 * storage directory only for the "primary" volume, and any other document looks its second part up
 * as an _id in MediaStore images. Content URIs are queried for their DATA column directly.
 */
package com.garrenex.mrobot2.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class MIUIPictureUtils {

    /**
     * The file path of a picked image: from a document URI (external storage or media), a content
     * URI (its _data column) or a file URI; null when none is found.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // E.g. an id "primary:DCIM/a.jpg" splits into "primary" and "DCIM/a.jpg", giving the
            // external storage directory plus "/DCIM/a.jpg".
            String[] split = DocumentsContract.getDocumentId(uri).split(":");
            // An id without ":" gives no path.
            if (split.length < 2) {
                return null;
            }
            if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + split[1] : null;
            }
            return query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_id=?", new String[]{split[1]});
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return query(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String query(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, null);
        // The cursor is closed in finally even when reading the column throws; a null cursor or no
        // rows gives null.
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
