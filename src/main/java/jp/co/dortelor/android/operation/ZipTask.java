/*
 * Builds a zip archive from selected items on a background thread while a progress dialog shows
 * status. onPreExecute creates the ZipProgress tracker and the dialog, and doInBackground runs
 * zipFiles. zipFiles first walks the sources to register files and empty directories, then writes
 * every registered entry through ZipOutput. It writes either straight to the target or to a
 * same-named file in a fresh cache directory, which is then renamed over the target. The worker
 * calls refreshProgress, which goes through publishProgress to updateProgressViews on the UI
 * thread. The shared cancelled flag is checked throughout, and onPostExecute reports the ZipResult
 * through showResult.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Iterator;

import jp.co.dortelor.android.zip.ZipEntryInfo;
import jp.co.dortelor.android.zip.ZipOutput;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileTransfer;
import jp.dortelor.filemanager.util.FileUtils2;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

public class ZipTask extends AsyncTask implements Lifecycle {
    private static final String TAG = ZipTask.class.getSimpleName();
    /**
     * Its canonical path length is the prefix that ZipProgress strips from every item path to form
     * entry names.
     */
    jp.dortelor.filemanager.item.FileItem source;
    /**
     * The final archive location; its name also names the temporary file and heads the directory
     * text in the dialog.
     */
    jp.dortelor.filemanager.item.FileItem target;
    private jp.dortelor.filemanager.item.FileItem[] sources;
    private jp.dortelor.filemanager.BrowserSession fileManager;
    /**
     * Lives alone in a newly created cache directory, so deleteTmpFile removes that whole
     * directory, including any .old backup put there.
     */
    private jp.dortelor.filemanager.item.FileItem tmpFile;
    private jp.dortelor.filemanager.util.EncodeType zipOptions;
    private jp.co.dortelor.android.menu.FileOperationListener callback;
    private TextView allSizeText;
    private ProgressBar allProgressBar;
    private TextView allPercentText;
    private TextView directoryText;
    private TextView targetText;
    private TextView fileSizeText;
    private ProgressBar fileProgressBar;
    private AlertDialog progressDialog;
    /**
     * The target's modification time at construction, or -1 when it did not exist; a target that
     * later differs from this snapshot is reported as FAILURE_FILE_EXISTS rather than overwritten.
     */
    private long targetLastModified;
    private ZipProgress progress;
    /**
     * Written on the UI thread by the dialog's cancel button, onCancelled and showResult, and read
     * by the worker between reads, directories and entries.
     */
    boolean cancelled;
    private boolean usePassword;
    private String password;
    private CommonActivity activity;
    /**
     * Starts true and is cleared by zipFiles as soon as one source is not readable, after which
     * the archive is written straight into the target.
     */
    private boolean useTempFile;

    public ZipTask(CommonActivity activity, jp.dortelor.filemanager.item.FileItem source, jp.dortelor.filemanager.item.FileItem target,
                   jp.dortelor.filemanager.item.FileItem[] sources, jp.dortelor.filemanager.util.EncodeType zipOptions,
                   jp.co.dortelor.android.menu.FileOperationListener callback, boolean usePassword, String password) {
        this.activity = activity;
        this.fileManager = activity.getFileManagerState();
        this.source = source;
        this.target = target;
        // Copies the array element by element, so if the caller later replaces slots in its own
        // array, what this task zips does not change.
        this.sources = new jp.dortelor.filemanager.item.FileItem[sources.length];
        int i = 0;
        for (int c = sources.length; i < c; i++) {
            this.sources[i] = sources[i];
        }

        this.zipOptions = zipOptions;
        this.callback = callback;
        this.usePassword = usePassword;
        this.password = password;

        this.useTempFile = true;
        this.cancelled = false;

        if (target.exists())
            this.targetLastModified = target.lastModified();
        else
            this.targetLastModified = -1L;
    }

    /**
     * Copies in 4,096-byte chunks and reports each chunk to the tracker so per-file progress
     * advances.
     */
    private void copyStream(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[4096];

        int count;
        while (-1 != (count = input.read(buffer))) {
            output.write(buffer, 0, count);
            // Each chunk is written before the flag is checked, so a cancel leaves the current
            // entry partly written; zipFiles then returns FAILURE_CANCEL at its next check.
            if (this.cancelled) break;
            this.progress.addBytes(count);
        }
    }

    /**
     * 空のディレクトリを検出したとき、そのエントリのみをZipファイル内に作成する
     *
     * @param directory ディレクトリ
     */
    private void addDirectory(jp.dortelor.filemanager.item.FileItem directory, int nest)
            throws jp.dortelor.filemanager.util.FileManagerErrors.CancelledException, jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException {
        // Checked at every directory visited, so a cancel during a long scan stops the walk by
        // exception.
        if (this.cancelled)
            throw new jp.dortelor.filemanager.util.FileManagerErrors.CancelledException();
        // Sources start at 0, so up to 100 nested levels below a source are accepted, and the
        // 101st aborts the whole zip.
        if (100 < nest) {
            throw new jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException();
        }

        jp.dortelor.filemanager.item.FileItem[] children = directory.listChildItems();
        // Only empty directories are registered as entries; a non-empty directory is represented
        // by the paths of the items under it.
        if ((children == null) || (children.length == 0)) {
            //空のディレクトリ
            progress.addFile(directory);
        } else {
            for (jp.dortelor.filemanager.item.FileItem child : children) {
                if (child.isDirectory()) {
                    addDirectory(child, nest + 1);
                }//以下はファイルが格納されている場合
                else {
                    progress.addFile(child);
                }
            }
            // Refreshing after each non-empty directory lets the dialog's running total grow
            // during the scan.
            refreshProgress();
        }
    }

    /**
     * Builds the dialog and caches its views in fields for updateProgressViews; both bars run from
     * 0 to 100.
     */
    private AlertDialog createProgressDialog() {
        LayoutInflater inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(
                jp.dortelor.filemanager.LayoutIds.dialog_zip_progress,
                (ViewGroup) this.activity
                        .findViewById(jp.dortelor.filemanager.ViewIds.layout_dialog_zip_progress));

        this.directoryText = ((TextView) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_directory));
        this.targetText = ((TextView) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_target));
        this.fileSizeText = ((TextView) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_file_size));

        this.allPercentText = ((TextView) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_all_persent));
        this.allSizeText = ((TextView) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_all_size));

        this.fileProgressBar = ((ProgressBar) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_bar_file));
        this.fileProgressBar.setMax(100);
        this.allProgressBar = ((ProgressBar) view
                .findViewById(jp.dortelor.filemanager.ViewIds.dialog_zip_progress_bar_all));
        this.allProgressBar.setMax(100);

        // The positive button only closes the dialog and lets the zip continue unseen, while the
        // negative one also raises the cancelled flag.
        return new AlertDialog.Builder(this.activity)
                .setIcon(jp.dortelor.filemanager.DrawableIds.dialog_zip)
                .setTitle(jp.dortelor.filemanager.ResourceIds.dialog_zip)
                .setView(view)
                .setPositiveButton(
                        jp.dortelor.filemanager.ResourceIds.button_background,
                        new CancelDialogListener(this))
                .setNegativeButton(jp.dortelor.filemanager.ResourceIds.button_cancel,
                        new CancelFlagListener(this)).create();
    }

    private void createTmpFile()
            throws IOException {
        jp.dortelor.filemanager.item.FileItem cacheDirectory = null;
        try {
            // A fresh cache directory is made for each run; its copy failure is rethrown as
            // IOException so that zipFiles reports a plain FAILURE.
            cacheDirectory = CacheDirectories.createTmpDirNew();
        } catch (jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException e) {
            throw new IOException("FAILED TO PREPARE TMP DIRECTORY ["
                    + e.getItem().getCanonicalPath() + "]");
        }
        // The temporary file takes the target's name, so the final rename only changes its
        // directory.
        this.tmpFile = cacheDirectory.itemFor(this.target.getName());
        this.tmpFile.createNewFile();
    }

    final void refreshProgress() {
        // Publishes only while the dialog is visible, so hiding it stops view updates while the
        // work goes on; the empty array only triggers the update.
        if (this.progressDialog.isShowing()) publishProgress(new jp.dortelor.filemanager.item.FileItem[0]);
    }

    private void updateProgressViews() {
        // No tracker exists until onPreExecute runs, so only a zero total can be shown.
        if (this.progress == null) {
            this.allSizeText.setText(FileUtils2.formatBigSize(BigDecimal.ZERO));
            return;
        }

        // While scanning, only the running byte total is known.
        if (this.progress.scanning) {
            this.allSizeText.setText(FileUtils2.formatBigSize(this.progress.totalSize));
            return;
        }

        jp.dortelor.filemanager.item.FileItem current = this.progress.currentFile;
        // After the scan but before the first startFile, there is nothing per-file to show.
        if (current == null) return;

        this.directoryText.setText(this.progress.currentDirName);
        this.targetText.setText(current.getName());
        // bytesDone divided by a step of one percent gives the file's percent: a 1,000-byte file
        // has step 10, so 450 bytes done shows 45.
        this.fileProgressBar.setProgress((int) (this.progress.bytesDone / this.progress.updateStep));
        this.fileSizeText.setText(FileUtils2.formatSize(this.progress.fileSize));
        this.fileProgressBar.setSecondaryProgress(100);

        // Bytes up to the end of the current file, shown as the overall bar's secondary progress,
        // while the primary progress counts only finished files.
        BigDecimal filePointer = this.progress.doneSize
                .add(new BigDecimal(this.progress.fileSize));
        BigDecimal done = this.progress.doneSize.add(new BigDecimal(
                this.progress.bytesDone));
        // unitSize is one percent of the total, so the quotient is a percent. It rounds half-down
        // and keeps a scale of 0. Example: a 2,000-byte
        // total gives unitSize 20, so 500 bytes done gives 25.
        int progressAll = done.divide(this.progress.unitSize, BigDecimal.ROUND_HALF_DOWN).intValue();

        if (progressAll > 100) progressAll = 100;
        // The literal 5 is BigDecimal.ROUND_HALF_DOWN, the same rounding used for the percent
        // above.
        this.allProgressBar.setProgress(this.progress.doneSize.divide(
                this.progress.unitSize, 5).intValue());
        this.allProgressBar.setSecondaryProgress(filePointer.divide(
                this.progress.unitSize, 5).intValue());

        this.allPercentText.setText(new StringBuilder().append(progressAll)
                .append("%").toString());
        this.allSizeText.setText(FileUtils2.formatSizeRatio(done, this.progress.totalSize));
    }

    private void deleteTmpFile()
    {
        // There is nothing to remove when no temporary file was made, as on the direct-write path.
        if (this.tmpFile == null) return;
        jp.dortelor.filemanager.item.FileItem parentItem = this.tmpFile.parentItem();
        if ((parentItem == null) || (!parentItem.exists()))
            return;
        try
        {
            // Deletes the whole temporary directory, not just the file; failures are only logged.
            FileUtils.forceDelete(parentItem);
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN))
                Log.w(TAG, "FAILED TO TMP DIR [" + parentItem.getCanonicalPath() + "]");
        }
    }

    /**
     * Runs on the worker thread and maps each failure to a ZipResult instead of throwing;
     * temporary-file cleanup after a failure is left to showResult.
     */
    protected ZipResult zipFiles(String[] urls) {
        jp.dortelor.filemanager.item.FileItem outFile = null;
        for (jp.dortelor.filemanager.item.FileItem child : this.sources) {
            // Once one source is unreadable, the flag stays false for the rest of the loop.
            if (this.useTempFile) {
                this.useTempFile = child.isReadable();
            }
            if (child.isDirectory()) {
                try {
                    addDirectory(child, 0);
                } catch (jp.dortelor.filemanager.util.FileManagerErrors.CancelledException e) {
                    return ZipResult.FAILURE_CANCEL;
                } catch (jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException e) {
                    if (Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "Directory [" + child.getCanonicalPath() + "] IS TOO MUTCH DEEP.");
                    }
                    return ZipResult.FAILURE_TOO_MUCH_DEEP;
                }
            } else
                this.progress.addFile(child);
        }

        refreshProgress();

        // A cancel during the scan returns before any output file is created or touched.
        if (this.cancelled) return ZipResult.FAILURE_CANCEL;

        // Must run before writing: it fixes unitSize for the percent math and switches the views
        // out of scanning mode.
        this.progress.finishScan();
        if (this.useTempFile) {
            try {
                createTmpFile();
            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "failed to prepare tmp zip file", e);
                }
                return ZipResult.FAILURE;
            }
            outFile = this.tmpFile;
        } else {
            // Direct path: an existing target is replaced only if it is a plain file unchanged
            // since construction; it is deleted and then created empty.
            if (this.target.exists()) {
                if ((this.target.isDirectory()) || (this.targetLastModified != this.target.lastModified())) {
                    return ZipResult.FAILURE_FILE_EXISTS;
                }

                boolean deleted = this.target.delete();
                if (!deleted) {
                    return ZipResult.FAILURE_OVERRIDE;
                }
            }

            // A permission failure from createNewItem is reported as FAILURE_NO_AUTH, apart from
            // other I/O errors.
            if (!this.target.exists()) {
                try {
                    this.target.createNewItem();
                } catch (jp.dortelor.filemanager.util.FileManagerErrors.AuthException e) {
                    return ZipResult.FAILURE_NO_AUTH;
                } catch (IOException e) {
                    if (Log.isLoggable(TAG, Log.ERROR)) {
                        Log.e(TAG, "failed to create toFile ["
                                + this.target.getCanonicalPath() + "]", e);
                    }
                    return ZipResult.FAILURE;
                }
            }
            outFile = this.target;
        }

        OutputStream fos = null;
        BufferedOutputStream bos = null;
        ZipOutput zipOut = null;
        try {
            fos = outFile.openOutput();
            bos = new BufferedOutputStream(fos);

            zipOut = new ZipOutput(bos);
            zipOut.setEncoding(this.zipOptions.getEncoding());

            if (this.usePassword) {
                // The password is always taken as UTF-8 bytes, whatever encoding zipOptions gives.
                byte[] b = this.password.getBytes("UTF-8");
                zipOut.setPassword(b);
            }

            // The LinkedHashMap yields entries in scan order: sources as given, with each
            // directory walked depth-first in listing order.
            for (Iterator itr = this.progress.files.keySet().iterator(); itr.hasNext(); ) {
                String path = (String) itr.next();
                jp.dortelor.filemanager.item.FileItem file = (jp.dortelor.filemanager.item.FileItem) this.progress.files
                        .get(path);
                // Checked before each entry, which also catches a cancel that broke out of
                // copyStream mid-file.
                if (this.cancelled) {
                    return ZipResult.FAILURE_CANCEL;
                }
                // Items gone since the scan are skipped, though their sizes stay in the total.
                if (!file.exists()) {
                    if (Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "FILE [" + file.getCanonicalPath() + "] IS NOT EXISTS!");
                    }
                    continue;
                }

                // Called for directories too, so before each entry the previous file's size is
                // added to doneSize and the per-file counters reset.
                this.progress.startFile(file);
                if (file.isFile()) {
                    BufferedInputStream bis = null;
                    InputStream fis = null;
                    try {
                        fis = file.openInput();
                        bis = new BufferedInputStream(fis);
                        // Entry names drop the leading slash: with source /sd/docs,
                        // /sd/docs/a/b.txt has key /a/b.txt and becomes entry a/b.txt.
                        if (path.startsWith("/"))
                            path = path.substring(1);
                        ZipEntryInfo innerZip = new ZipEntryInfo(path);
                        innerZip.setTime(file.lastModified());
                        zipOut.putNextEntry(innerZip);
                        copyStream(bis, zipOut);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        IOUtils.closeQuietly(bis);
                    }
                    refreshProgress();
                    continue;
                }
                // The remaining items are empty directories, written as data-less entries whose
                // names end in a slash.
                if (!path.endsWith("/")) {
                    path = new StringBuilder().append(path).append("/").toString();
                }
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                ZipEntryInfo innerZip = new ZipEntryInfo(path);
                innerZip.setTime(file.lastModified());
                zipOut.putNextEntry(innerZip);
            }
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO ZIP [" + outFile.getAbsolutePath() + "]!", e);
            }
            return ZipResult.FAILURE;
        } finally {
            // Closed from the outer ZipOutput inward; closeQuietly ignores the nulls left by an
            // early failure.
            IOUtils.closeQuietly(zipOut);
            IOUtils.closeQuietly(bos);
            IOUtils.closeQuietly(fos);
        }

        // A cancel during the final file lands here, after the streams are closed.
        if (this.cancelled) return ZipResult.FAILURE_CANCEL;

        // On the direct path, the target already holds the archive.
        if (!this.useTempFile) {
            return ZipResult.SUCCESS;
        }

        jp.dortelor.filemanager.item.FileItem backup = null;
        // Temp path: the target is checked again, then moved aside as name.old inside the
        // temporary directory so it can be restored if the final rename fails.
        if (this.target.exists()) {
            if ((this.target.isDirectory()) || (this.targetLastModified != this.target.lastModified())) {
                return ZipResult.FAILURE_FILE_EXISTS;
            }

            backup = this.tmpFile.parentItem().itemFor(this.target.getName() + ".old");
            boolean movedAside = FileTransfer.tryRename(this.target, backup);
            if (!movedAside) {
                return ZipResult.FAILURE_OVERRIDE;
            }
        }

        boolean zipped = FileTransfer.tryRename(outFile, this.target);
        // On success, the temporary directory and any backup in it are removed.
        if (zipped) {
            deleteTmpFile();
            return ZipResult.SUCCESS;
        }
        // The rename failed, so the old target is put back before cleanup.
        if (backup != null) {
            FileTransfer.tryRename(backup, this.target);
        }
        deleteTmpFile();
        if (Log.isLoggable(TAG, Log.ERROR)) {
            Log.e(TAG, "failed to rename out file [" + outFile.getCanonicalPath()
                    + "] to [" + this.target.getCanonicalPath() + "]");
        }

        return ZipResult.FAILURE;
    }

    protected void showResult(ZipResult zipped) {
        this.cancelled = true;

        // Visibility is captured before the dialog is cancelled, so the success toast appears only
        // when the user had already hidden the dialog.
        boolean isShowing = this.progressDialog.isShowing();
        if (isShowing) {
            this.progressDialog.cancel();
        }
        ExplorerTaskRegistry.setThumbnailTask(null);

        switch (zipped) {
            case SUCCESS:
                if (!isShowing)
                    FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_zip_end);
                break;
            case FAILURE:
                FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_zip_failed);
                break;
            case FAILURE_NO_AUTH:
                FileUtils2.showToast(this.fileManager, ResourceIds.err_operation_not_writable);
                break;
            case FAILURE_TOO_MUCH_DEEP:
                FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_zip_error_too_deep);
                break;
            case FAILURE_FILE_EXISTS:
                FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_zip_error_directory_exists);
                break;
            case FAILURE_OVERRIDE:
                FileUtils2.showToast(this.fileManager, ResourceIds.toast_operation_zip_error_override);
                break;
            case FAILURE_CANCEL:
                break;
        }

        // Successful temp runs already deleted their directory in zipFiles.
        if (!ZipResult.SUCCESS.equals(zipped)) {
            deleteTmpFile();
        }
        ExplorerTaskRegistry.setThumbnailTask(null);

        // The callback is skipped once the activity is destroyed; otherwise it gets the target,
        // sources and options, and whether the zip succeeded.
        if (this.activity.isActivityDestroyed())
            return;
        this.callback.onItemsCopied(this.target, this.sources, this.zipOptions,
                ZipResult.SUCCESS.equals(zipped));
    }

    protected void reportProgress(jp.dortelor.filemanager.item.FileItem[] progress) {
        // View updates are skipped when the activity is gone or the dialog is hidden.
        super.onProgressUpdate(progress);
        if (this.activity.isActivityDestroyed())
            return;
        if (this.progressDialog.isShowing())
            updateProgressViews();
    }

    /**
     * Reattaches a running task to a new activity. It is refused when the task is cancelled,
     * finished or already showing; otherwise the dialog is rebuilt on that activity and filled
     * from the current progress before it shows.
     */
    public boolean start(CommonActivity fileManager)
    {
        if (isCancelled() || ("FINISHED".equals(getStatus().name())) || (this.progressDialog.isShowing())) {
            return false;
        }
        this.activity = fileManager;
        this.progressDialog = createProgressDialog();
        updateProgressViews();
        this.progressDialog.show();
        return true;
    }

    /**
     * Worker-thread entry; the execute parameters are passed through to zipFiles.
     */
    @Override
    protected Object doInBackground(Object[] params) {
        return zipFiles((String[]) params);
    }

    /**
     * Runs instead of onPostExecute when the task was cancelled through AsyncTask; the shared flag
     * is raised as well.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        this.cancelled = true;
    }

    /**
     * Receives the ZipResult from zipFiles on the UI thread.
     */
    @Override
    protected void onPostExecute(Object zipped) {
        showResult((ZipResult) zipped);
    }

    /**
     * Runs on the UI thread before doInBackground, so the tracker and dialog exist before the
     * worker uses them.
     */
    @Override
    protected void onPreExecute() {
        this.progress = new ZipProgress(this);
        this.progressDialog = createProgressDialog();
        FileUtils2.addBackKeyListener(this.progressDialog);
        this.progressDialog.show();
    }

    /**
     * Receives the empty trigger array from refreshProgress.
     */
    @Override
    protected void onProgressUpdate(Object[] objects) {
        reportProgress((jp.dortelor.filemanager.item.FileItem[]) objects);
    }
}
