/*
 * Entry point for a crop request. Invalid parameters send the unchanged source straight to the
 * callback with false. Otherwise a TrimmingTask is executed, which AsyncTask requires to happen on
 * the UI thread.
 */
package jp.dortelor.filemanager.trimming;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public class TrimmingLauncher {

    public static void start(CommonActivity activity, FileItem sourceFile, TrimmingParam param, TrimmingCallback callback) {
        if (!param.isValidate()) {
            callback.onTrimResult(activity, sourceFile, false);
        } else {
            new TrimmingTask(activity, sourceFile, param, callback).execute();
        }
    }
}
