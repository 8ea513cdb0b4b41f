/*
 * Hook called once a pending step is ready; DelayedCallbackTask calls it from onPostExecute.
 */
package jp.dortelor.filemanager.viewer;

public interface ReadyCallback {
    void onReady();
}
