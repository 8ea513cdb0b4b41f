/*
 * Waits 600 ms on a background thread, then calls the given ReadyCallback on the UI thread unless
 * the wait was interrupted or the task was cancelled. A BadTokenException from the callback is
 * logged at WARN level instead of propagating.
 */
package jp.dortelor.filemanager.viewer;

import android.os.AsyncTask;
import android.util.Log;
import android.view.WindowManager;

import java.util.List;

public class DelayedCallbackTask extends AsyncTask {
    private static final String TAG = DelayedCallbackTask.class.getSimpleName();
    private ReadyCallback callback;
    private boolean cancelled;

    public DelayedCallbackTask(final ReadyCallback callback) {
        this.callback = callback;
        this.cancelled = false;
    }
    /**
     * Sleeps 600 ms. An interrupt ends the wait early and marks the task cancelled, so no callback
     * follows. Always returns null.
     */
    protected List pause(Object... values) {
        try {
            Thread.sleep(600l);
        } catch (InterruptedException e) {
            cancelled = true;
        }
        return null;
    }

    protected void notifyReady(final List values) {
        if (!cancelled) {
            try {
                // Android throws BadTokenException when a window is added after its activity's
                // window is gone.
                callback.onReady();
            } catch (WindowManager.BadTokenException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO CREATE DIALOG.", e);
                }
            }
        }
    }

    public boolean wasInterrupted() {
        return cancelled;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return pause(params);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Object result) {
        notifyReady((List) result);
    }
}
