/*
 * Starts the camera to write a photo to a given Uri.
 */
package com.valralix.basemodule.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoUtils {

    /**
     * 调起相机拍照，照片写入imageUri，结果回到activity的onActivityResult(requestCode)
     */
    public static void takePicture(Activity activity, Uri imageUri, int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With EXTRA_OUTPUT the image goes to imageUri, and the result Intent need not hold the
        // picture.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags let the camera app read and write imageUri when it is a content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
