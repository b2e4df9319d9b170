package com.evrovan.bizdev.jordan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

/**
 * Decodes a base64 image string (the stored user photo).
 */
public class StringToBitmapUtil {

    /**
     * Null when the string is not a decodable image.
     */
    public static Bitmap convertStringToIBitmap(String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }
}
