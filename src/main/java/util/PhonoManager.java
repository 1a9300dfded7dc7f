/*
 * Helps an activity with the avatar. startPhoto asks the system crop action for a square 150×150
 * crop of an image, with the bitmap returned inline in the result intent. That result comes back
 * to the activity's onActivityResult under the request code OwnDataActivity.RESOULT_PHOTO.
 * convertBitmip then turns such a bitmap into Base64 text.
 */
package util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import com.peltanix.admin.shopping.OwnDataActivity;

import java.io.ByteArrayOutputStream;

/**
 * 头像裁剪与转码
 */

public class PhonoManager {

    private Activity activity;

    public PhonoManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * 裁剪图片，结果以"data"返回
     */
    public void startPhoto(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, OwnDataActivity.RESOULT_PHOTO);
    }

    /**
     * 图片转Base64字符串
     */
    public String convertBitmip(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored; NO_WRAP keeps the Base64 text on
        // one line without newlines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
