package com.telsalor.apps.infinitylauncher.Objects;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs the news feed off the UI thread and hands the response body to the listener on the main
 * thread; a failed request (no connection, an HTTP error) hands null.
 */
public class HttpGetNewsRequest extends AsyncTask<String, Void, String> {
    private OnCompletionListener onCompletionListener;

    public void setOnCompletListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Only the first URL is fetched; any others are ignored.
        return get(urls[0]);
    }

    /**
     * The GET this and HttpGetWeatherRequest run: the body as UTF-8 text, or null on a failure.
     */
    static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // The connect and read timeouts are 15 s each. Reading waits at most 15 s per read
            // call, not for the whole body.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // An HTTP status of 400 or above throws here, and the catch turns it into null.
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                body.write(buffer, 0, read);
            }
            inputStream.close();
            // The body is decoded as UTF-8 whatever charset the response declares.
            return body.toString("UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            // The finally block also runs after a successful read, so the connection is released
            // on every path.
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Runs on the main thread and needs the listener set before the task finishes.
        onCompletionListener.onComplete(result);
    }

    public interface OnCompletionListener {
        void onComplete(String result);
    }
}
