/*
 * Turns an image string into a Drawable, either by decoding it as Base64 bytes or by downloading
 * it from a URL, and then wraps the bitmap using the system resources.
 */
package com.prisalor.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class MemoryUtils {

    /**
     * @param image the image's bytes in Base64 when useInMemoryImage, else its URL
     * @return the decoded image, or null when it can't be read
     */
    public static Drawable getBitmapByData(String image, boolean useInMemoryImage) {
        Bitmap bitmap;
        if (useInMemoryImage) {
            byte[] bytes = Base64.decode(image, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which leads to a null
            // result below.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } else {
            try {
                // A blocking network read, so callers must run this off the main thread, as
                // ImageUtils does.
                InputStream in = new URL(image).openStream();
                try {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    // Closes the stream whether or not decoding succeeds.
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        // A null bitmap, from data BitmapFactory cannot decode, gives null instead of an empty
        // drawable.
        return (bitmap == null) ? null : new BitmapDrawable(Resources.getSystem(), bitmap);
    }
}
