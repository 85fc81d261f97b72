/*
 * Checks and requests the three permissions goPick needs, then calls goPick on XunKeActivity
 * either right away when all are held or from the permission callback once all are granted.
 */
package com.garrenex.mrobot2.ui.xunke;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class XunKeActivityPermissionsDispatcher {
    private static final int REQUEST_GOPICK = 0;

    private static final String[] PERMISSION_GOPICK = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.RECORD_AUDIO"};

    private XunKeActivityPermissionsDispatcher() {
    }

    static void goPickWithCheck(XunKeActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_GOPICK)) {
            target.goPick();
        } else {
            // Uses request code 0, which onRequestPermissionsResult matches as REQUEST_GOPICK; a
            // denial leads to no call.
            ActivityCompat.requestPermissions(target, PERMISSION_GOPICK, 0);
        }
    }


    static void onRequestPermissionsResult(XunKeActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_GOPICK:
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.goPick();
                }
                break;
            default:
                break;
        }
    }
}
