/*
 * Fetches a URL's body over HTTP GET as a string, either blocking the caller or on a background
 * task that hands the body to an AsyncCallback on the main thread. Both paths give null for a
 * failed request, so callers only need to check for null.
 */
package com.prisalor.api;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class AppHttpUtils {

    /**
     * @return the response body, or null when the request fails
     */
    public static String executeGetSyncRequest(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                // Any status other than 200, including redirects and 204, counts as a failure and
                // yields null.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                InputStream in = connection.getInputStream();
                // The \A delimiter matches only at the start of input, so the first token is the
                // whole body; an empty body has no token and returns "".
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                return scanner.hasNext() ? scanner.next() : "";
            } finally {
                // Runs after both the early null return and the normal return.
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fetches the body in the background and hands it to the callback on the main thread.
     */
    public static void executeGetRequest(final String url, final AsyncCallback<String> callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // The blocking request runs on the task's worker thread, away from the main
                // thread.
                return executeGetSyncRequest(url);
            }

            @Override
            protected void onPostExecute(String result) {
                callback.onResult(result);
            }
        }.execute();
    }
}
