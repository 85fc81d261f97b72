package com.cce.lib.ui.helper;

import android.content.Intent;
import android.view.View;

/**
 * Lets the user pick a picture (gallery, or camera too) and hands back its file.
 */
public interface IChoosePhotoHelper {

    /**
     * Opens the picker; withCamera also offers taking a photo.
     */
    void launchChoosePhoto(View v, boolean withCamera);

    /**
     * To be called from the activity's onActivityResult; resultOk is the result code that counts
     * as a pick (Activity.RESULT_OK).
     */
    void onActivityResult(int requestCode, int resultCode, Intent data, int resultOk);

}
