/*
 * Loads an image from a URL on a background task and sets it on the ImageView on the main thread.
 */
package com.prisalor.utils;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

public class ImageUtils {

    public static void download(final String url, final ImageView imageView) {
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                // false makes the string a URL to fetch rather than Base64 data.
                return MemoryUtils.getBitmapByData(url, false);
            }

            @Override
            protected void onPostExecute(Drawable image) {
                // A failed load leaves the view's current image in place.
                if (image != null) {
                    imageView.setImageDrawable(image);
                }
            }
        }.execute();
    }
}
