/*
 * Decodes the image that a picker activity returned, turning every kind of failure into null
 * instead of an exception.
 */
package app.games.ludogame.service;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Reads the image an image pick returned.
 */
public class CameraHelper {
    private static final String TAG = "CameraHelper";

    /**
     * The picked image decoded from data.getData(), or null when the pick failed (not RESULT_OK,
     * no data) or the image can't be read.
     */
    public static Bitmap getImageFromResult(Activity activity, int resultCode, Intent data) {
        // These checks come first, so a cancelled pick never reaches the content resolver.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        Uri imageUri = data.getData();
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(imageUri);
            // decodeStream itself returns null when the bytes are not an image it can decode.
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.w(TAG, "getImageFromResult:" + imageUri, e);
            return null;
        } finally {
            // The stream is closed on every path. A failed close is ignored because the result has
            // already been decided.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    // nothing more to do
                }
            }
        }
    }
}
