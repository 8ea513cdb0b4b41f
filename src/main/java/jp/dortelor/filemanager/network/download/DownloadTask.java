/*
 * Copies the given files into a new temporary cache directory on a background thread, with a
 * dialog that names the file being copied. onPreExecute shows either a one-time explanation, which
 * cancels this task, or the progress dialog. doInBackground runs download, and
 * DownloadProgressListener sends each started file through publishProgress to the name label.
 * onPostExecute closes the dialog, then passes the copies to the callback or shows a failure
 * toast. The cancelled flag is shared by the listeners, the background thread and the UI thread,
 * and once it is true neither the callback nor the toast runs.
 */
package jp.dortelor.filemanager.network.download;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;
import jp.dortelor.filemanager.util.FileTransfer;
import jp.dortelor.filemanager.util.FileUtils2;

public class DownloadTask extends AsyncTask<Object, FileItem, DownloadResult> {
    CommonActivity activity;
    FileItem[] sourceFiles;
    private FileItem[] downloadedFiles;
    DownloadCallback callback;
    Drawable icon;
    AlertDialog progressDialog;
    /**
     * Set by the Cancel button, by onCancelled or by the explanation path; read by download, by
     * the copy listener's isCancelled and by onResult.
     */
    boolean cancelled;
    private TextView fileNameView;
    /**
     * False for a task started after the explanation was confirmed, so the explanation is not
     * shown a second time.
     */
    private boolean explainEnabled;

    public DownloadTask(CommonActivity activity, FileItem[] sourceFiles, DownloadCallback callback, Drawable icon) {
        this(activity, sourceFiles, callback, icon, true);
    }

    DownloadTask(CommonActivity activity, FileItem[] sourceFiles, DownloadCallback callback, Drawable icon, boolean explainEnabled) {
        this.activity = activity;
        this.sourceFiles = sourceFiles;
        this.callback = callback;
        this.icon = icon;
        this.explainEnabled = explainEnabled;
        this.cancelled = false;
    }

    private void showDialog(boolean showExplain) {
        // The explanation appears only when it is requested and the user has not turned it off in
        // settings.
        if (showExplain && !Configuration2.isDownloadExplained()) {
            View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.dialog_explain_text, (ViewGroup) this.activity.findViewById(ViewIds.layout_dialog_explain_text));
            ((TextView) view.findViewById(ViewIds.dialog_explain_text)).setText(ResourceIds.explain_content_download_execute);
            new AlertDialog.Builder(this.activity).setIcon(DrawableIds.dialog_alert).setTitle(ResourceIds.explain_title_download_execute).setView(view).setPositiveButton(ResourceIds.button_ok, new ExplainConfirmListener(this, view)).create().show();
            // This task does nothing; confirming the explanation starts a new one
            this.cancelled = true;
            return;
        }
        
        View view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.dialog_loading, (ViewGroup) this.activity.findViewById(ViewIds.layout_dialog_explain_text));
        this.fileNameView = (TextView) view.findViewById(ViewIds.dialog_loading_content);
        // The label starts with the first source name, so sourceFiles must hold at least one file.
        this.fileNameView.setText(this.sourceFiles[0].getName());
        this.progressDialog = new AlertDialog.Builder(this.activity).setIcon(BitmapUtils.scaleDrawableSafe(this.icon)).setTitle(ResourceIds.network_dialog_downloading_title).setView(view).setNegativeButton(ResourceIds.button_cancel, new CancelDownloadListener(this)).create();
        FileUtils2.addBackKeyListener(this.progressDialog);
        this.progressDialog.show();
    }

    protected DownloadResult download(Object... params) {
        // True here when showDialog took the explanation path, so nothing is copied and onResult
        // stays silent.
        if (this.cancelled) {
            return DownloadResult.FAILURE;
        }
        FileItem tmpDir;
        try {
            tmpDir = CacheDirectories.createTmpDirNew();
        } catch (FileCopyException e) {
            return DownloadResult.FAILURE_PREPARE_TMP_DIR;
        }
        // The output array has the same indexes as sourceFiles. For example, sources a.txt and
        // b.jpg become tmpDir/a.txt and tmpDir/b.jpg.
        this.downloadedFiles = new FileItem[this.sourceFiles.length];
        int length = this.sourceFiles.length;
        for (int i = 0; i < length; i++) {
            this.downloadedFiles[i] = tmpDir.itemFor(this.sourceFiles[i].getName());
            try {
                // A blank file is created first. An IOException here ends the run with
                // FAILURE_CREATE_BLANK_FILE and leaves copies from earlier indexes in place.
                this.downloadedFiles[i].createNewFile();
                try {
                    FileTransfer.copyEntry(this.sourceFiles[i], this.downloadedFiles[i], true, new DownloadProgressListener(this));
                } catch (Exception e) {
                    if (this.downloadedFiles[i].exists()) {
                        this.downloadedFiles[i].delete();
                    }
                    return DownloadResult.FAILURE_COPY;
                }
            } catch (IOException e2) {
                return DownloadResult.FAILURE_CREATE_BLANK_FILE;
            }
        }
        return DownloadResult.SUCCESS;
    }

    protected void onResult(DownloadResult result) {
        // The dialog is closed for every result, before the callback or the toast.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.cancel();
        }
        // A cancelled run reports nothing, whatever its result.
        if (!this.cancelled) {
            switch (result) {
                case SUCCESS:
                    this.callback.onFilesDownloaded(this.activity, this.downloadedFiles);
                    break;
                case FAILURE_PREPARE_TMP_DIR:
                case FAILURE_CREATE_BLANK_FILE:
                case FAILURE_COPY:
                    FileUtils2.showToast(this.activity, ResourceIds.network_toast_failed_download);
                    break;
                // download returns plain FAILURE only when the task was already cancelled, so this
                // case needs no toast.
                default:
                    break;
            }
        }
    }

    protected void onProgress(FileItem... files) {
        // Only the first file is shown, because the listener passes one source at a time.
        this.fileNameView.setText(files[0].getName());
    }

    void reportProgress(FileItem... files) {
        // Called on the background thread by the copy listener; publishProgress delivers the files
        // to onProgressUpdate on the UI thread.
        publishProgress(files);
    }

    @Override
    protected DownloadResult doInBackground(Object... params) {
        return download(params);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask skips onPostExecute after a cancel, so this only sets the flag that the copy
        // listener still reads.
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(DownloadResult result) {
        onResult(result);
    }

    @Override
    protected void onPreExecute() {
        showDialog(this.explainEnabled);
    }

    @Override
    protected void onProgressUpdate(FileItem... values) {
        onProgress(values);
    }
}
