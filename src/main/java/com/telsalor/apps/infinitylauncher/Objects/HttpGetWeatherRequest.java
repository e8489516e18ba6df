package com.telsalor.apps.infinitylauncher.Objects;

import android.os.AsyncTask;

/**
 * GETs the current weather off the UI thread and hands the response body to the listener on the
 * main thread; a failed request (no connection, an HTTP error) hands null.
 */
public class HttpGetWeatherRequest extends AsyncTask<String, Void, String> {
    private OnCompletionListener onCompletionListener;

    public void setOnCompletListener(OnCompletionListener onCompletionListener) {
        this.onCompletionListener = onCompletionListener;
    }

    /**
     * True from execute until the listener has been told.
     */
    public boolean isRunning() {
        // PENDING before execute and FINISHED after onPostExecute. A task runs only once, so each
        // fetch needs a new instance.
        return getStatus() == Status.RUNNING;
    }

    @Override
    protected String doInBackground(String... urls) {
        // Uses the same GET, timeouts and null-on-failure rule as the news request.
        return HttpGetNewsRequest.get(urls[0]);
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
