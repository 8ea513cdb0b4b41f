/*
 * Counts the folders, files and total byte size beneath one folder on a background thread and
 * shows the numbers in a detail dialog. onPreExecute builds the dialog and finds its three text
 * views before doInBackground runs, so the walk can check the dialog and progress updates can
 * write to the views. accumulate walks the tree recursively, adding to one shared SizeResult and
 * publishing it at each folder it enters, and showProgress renders it with a trailing "..".
 * Closing the dialog or cancelling the task stops the walk. The final result, or nothing after a
 * cancel, goes to showResult.
 */
package jp.co.dortelor.android.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.text.NumberFormat;

import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.CancelledException;
import jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException;

/**
 * 
 * フォルダのサイズ計算を非同期実行するタスク
 * 
 */
public class FolderSizeTask extends AsyncTask implements Lifecycle {

    private static final String TAG = FolderSizeTask.class.getSimpleName();

    private TextView folderCountView;

    private TextView fileCountView;

    private TextView fileSizeView;

    private CommonActivity activity;

    private AlertDialog dialog;

    private FileItem file;

    /**
     * Set by onCancelled, or by accumulate when the dialog has been closed; it is checked at each
     * folder entered, so the walk stops at the next one.
     */
    private boolean cancelled;

    public FolderSizeTask(CommonActivity activity, FileItem file) {
        this.activity = activity;
        this.file = file;
        this.cancelled = false;
    }

    /**
     * Adds the direct children of target into parentResult and recurses into subfolders, returning
     * the same object it was given, so every level mutates one shared result. depth is the level
     * of target, and the root is at 0.
     */
    private SizeResult accumulate(FileItem target, SizeResult parentResult, int depth)
            throws CancelledException, TooDeepException {
        // A dismissed dialog counts as a cancel, so closing it stops the walk without a separate
        // cancel call.
        if (!dialog.isShowing()) {
            cancelled = true;
        }

        if (cancelled) {
            throw new CancelledException();
        }

        // Publishes the shared object itself, so each update shows the totals reached so far.
        publishProgress(new SizeResult[] { parentResult });

        int nextDepth = depth + 1;
        // Example: the root runs at depth 0, so a folder 99 levels below it is entered with depth
        // 99 and throws here before it is listed.
        if (nextDepth >= 100) {
            throw new TooDeepException();
        }

        SizeResult result = parentResult;
        FileItem[] items = target.listChildItems();
        // A folder that cannot be listed adds nothing and is not treated as an error.
        if (items == null) {
            return result;
        }

        for (FileItem item : items) {
            if (item.isDirectory()) {
                result.folderCount++;
                result = accumulate(item, result, nextDepth);
            } else if (item.isFile()) {
                result.fileCount++;
                // BigDecimal keeps the sum exact however large it grows.
                result.totalSize = result.totalSize.add(new BigDecimal(item.length()));
            }
        }

        return result;
    }

    protected SizeResult calculate(File... files) {
        SizeResult total = new SizeResult();
        try {
            // accumulate fills total in place, so if it throws, total still holds the counts
            // reached before the exception.
            total = accumulate(file, total, 0);
        } catch (CancelledException e) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "CALICULATING FILE SIZE [" + file.getCanonicalPath() + "] CANCELED!");
            }

            // A null result tells showResult to leave the views untouched.
            total = null;
        } catch (TooDeepException e) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "CALICULATING FILE SIZE [" + file.getCanonicalPath() + "] !");
            }

            // The partial counts are kept and flagged so that showResult can mark them as
            // incomplete.
            total.error = "ERROR_TOO_MUCH_DEEP";
        } finally {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "CALICULATING FILE SIZE [" + file.getCanonicalPath() + "] FINISHED!");
            }
        }
        return total;
    }

    protected void showResult(SizeResult result) {
        if (result == null) {
            return;
        }

        if (!dialog.isShowing()) {
            return;
        }

        String folderCount = NumberFormat.getNumberInstance().format(result.folderCount);
        String fileCount = NumberFormat.getNumberInstance().format(result.fileCount);
        String fileSize = FileUtils2.formatBigSize(result.totalSize);

        // When the depth limit was hit, a toast is shown and each value gets the over-limit
        // message appended after a space, e.g. "1,234" becomes "1,234" followed by that message.
        if ("ERROR_TOO_MUCH_DEEP".equals(result.error)) {
            FileUtils2.showToast(activity.getStatusKey(), activity.getResources()
                    .getString(ResourceIds.toast_operation_detail_calculating_too_deep));

            String message = activity.getResources().getString(
                    ResourceIds.operation_detail_error_calculate_size_over);
            folderCount = folderCount + " " + message;
            fileCount = fileCount + " " + message;
            fileSize = fileSize + " " + message;
        }

        folderCountView.setText(folderCount);
        fileCountView.setText(fileCount);
        fileSizeView.setText(fileSize);
    }

    protected void showProgress(SizeResult... progress) {
        if (!dialog.isShowing()) {
            return;
        }

        // The trailing dots mark the values as still being counted.
        folderCountView.setText(NumberFormat.getNumberInstance().format((progress[0].folderCount)) + "..");
        fileCountView.setText(NumberFormat.getNumberInstance().format((progress[0].fileCount)) + "..");
        fileSizeView.setText(FileUtils2.formatBigSize(progress[0].totalSize) + "..");
    }

    @Override
    protected Object doInBackground(Object... params) {
        return calculate((File[]) params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Also makes accumulate stop at its next folder.
        cancelled = true;
        if (isCancelled()) {
            FileUtils2.showToast(activity.getStatusKey(), activity.getResources()
                    .getString(ResourceIds.toast_operation_detail_calculating_canceled, file.getName()));
        }
    }

    @Override
    protected void onPostExecute(Object result) {
        showResult((SizeResult) result);
    }

    @Override
    protected void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the dialog and its views exist before
        // the walk first reads them.
        dialog = ZipOperations.createConfirmDialog((Activity) activity, file);
        folderCountView = (TextView) dialog.findViewById(ViewIds.dialog_detail_folder_count);
        fileCountView = (TextView) dialog.findViewById(ViewIds.dialog_detail_file_count);
        fileSizeView = (TextView) dialog.findViewById(ViewIds.dialog_detail_file_size);

        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Object... values) {
        showProgress((SizeResult[]) values);
    }

}
