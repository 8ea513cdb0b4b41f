/*
 * Prepares selected files to hand to another app through shared external storage. onPreExecute
 * cancels the previous task and counts JPEG and PNG files to pick a single or multi layout for the
 * dialog. doInBackground creates a temp directory and goes on only if it lies under external
 * storage. It then decodes each image, saves it there at the configured quality and passes other
 * regular files through unchanged, publishing per-file progress in multi mode. onPostExecute
 * closes the dialog, unregisters the task, then shares one file, zips several or shows the toast
 * matching result, and reports to the callback.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.dortelor.android.menu.FileOperationListener;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileManagerErrors;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;

/**
 * ThumbnailImageを一時ディレクトリに出力して、共通な外部ストレージを通じて他のアプリに連携するタスク。
 */
public class SendToTask extends AsyncTask implements Lifecycle {

    private static final String LOG_TAG = SendToTask.class.getSimpleName();

    /** コピー状態ダイアログ */
    private AlertDialog dialog;

    /** 画面 */
    private CommonActivity activity;

    /** ファイルアイテムリスト */
    private List files;

    /** 先行処理のSendToタスク */
    private SendToTask previousTask;

    /** ファイルのコピーをキャンセルするかどうか */
    boolean cancelled;

    /** シングル/複数ファイルの場合かどうか */
    private boolean singleItem;

    /** SendToTaskは完了された結果 */
    private SendToResult result;

    /**
     * Receives the outcome through onListSelection: the original list and false on cancel, the
     * prepared list and true on success, and null with false on any other failure.
     */
    private FileOperationListener callback;

    /**
     * インスタンスの生成
     *
     * @param activity 画面
     * @param files_ ファイルアイテムリスト
     * @param previousTask 先行処理のSendToタスク
     * @param callback 処理結果の通知先
     */
    public SendToTask(CommonActivity activity, List files_, SendToTask previousTask, FileOperationListener callback) {
        this.activity = activity;
        // Copied into a new list, so later changes to the caller's list do not alter what the task
        // works on.
        this.files = new ArrayList(files_.size());
        this.files.addAll(files_);
        this.previousTask = previousTask;
        this.cancelled = false;
        this.callback = callback;
    }

    /**
     * ファイルSendToタスクの進捗状態を公開。
     *
     * @param file SendTo対象のファイルアイテム
     * @param complateRate 現在のSendTo対象ファイルに対するSendToの進捗状況
     * @param current SendToするファイルのシリアルNo.(1オリジン)
     * @param currentMax SendToするべきファイルの総数
     * @param currentSize 現在のファイルより前にSendTo完了されたファイルの全サイズ
     * @param sizeMax SendToするべきファイルの総サイズ
     */
    private void publishFileProgress(FileItem file, BigDecimal complateRate, int current, int currentMax,
            BigDecimal currentSize, BigDecimal sizeMax) {
        // The six values reach onProgressUpdate in this order and are cast back there by index, so
        // both places must keep the same order; the ints are boxed because progress travels as an
        // Object array.
        publishProgress(file, complateRate, new Integer(current), new Integer(currentMax), currentSize, sizeMax);
    }

    /**
     * ファイルSendTo処理を別スレッドで行う。
     *
     * @param params 使用しない、付加プロパティ
     * @return リサイズした/そのままのFileItemリスト
     */
    protected List copyInBackground(String... params) {
        // Stays null on every failure path, including the external storage check below, and result
        // records which failure it was for onCopyFinished.
        List copy = null;
        FileItem dir;
        try {
            dir = CacheDirectories.createTmpDirNew();
        } catch (FileManagerErrors.FileCopyException e) {
            this.result = SendToResult.FAILURE_PREPARE_CACHE_DIRECTORY;
            return copy;
        }
        /*
         * 一時フォルダの親フォルダ パスがExternalStorage下にあるかどうか判断
         */
        String externalStorageParentPath = FileItem.fromFile(Environment.getExternalStorageDirectory())
                .getCanonicalPath();
        // A prefix test on canonical paths: the temp directory is used only when its path starts
        // with the external storage path.
        if (dir.getCanonicalPath().startsWith(externalStorageParentPath)) {
            int mediaCount = 0;
            BigDecimal mediaSize = BigDecimal.ZERO;

            // Totals are needed only in multi mode, where progress is published; they count
            // regular JPEG and PNG files and their bytes, which become the count and bar
            // denominators.
            if (!this.singleItem) {
                for (Iterator iter = this.files.iterator(); iter.hasNext();) {
                    FileItem file = (FileItem) iter.next();
                    // メディアファイルならカウントアップ
                    if (file.isFile() && (MimeTypes.isJpeg(file) || MimeTypes.isPng(file))) {
                        mediaCount++;
                        mediaSize = mediaSize.add(new BigDecimal(file.length()));
                    }
                }
            }

            // キャンセルチェック(最初にキャンセルされた場合、何もコピーしない)
            if (cancelled) {
                this.result = SendToResult.FAILURE_CANCEL;
                return copy;
            }

            copy = new ArrayList();
            try {
                // Published as zero with every file, so each update shows the current file as just
                // started.
                BigDecimal complateRate = BigDecimal.ZERO;
                // Pre-incremented when published, so counts start at 1: the first of five images
                // shows 1/5.
                int current = 0;
                int currentMax = mediaCount;
                BigDecimal currentSize = BigDecimal.ZERO;
                BigDecimal sizeMax = mediaSize;
                for (Iterator iter = this.files.iterator(); iter.hasNext();) {
                    FileItem file = (FileItem) iter.next();

                    // Checked before every file; a cancel returns null so no partial list is
                    // shared.
                    if (cancelled) {
                        this.result = SendToResult.FAILURE_CANCEL;
                        return null;
                    }

                    // Entries that are not regular files, such as directories, are left out of the
                    // result.
                    if (file.isFile()) {
                        if (MimeTypes.isJpeg(file)) {
                            if (!this.singleItem) {
                                // Published before decoding, so the dialog names the file being
                                // worked on.
                                publishFileProgress(file, complateRate, ++current, currentMax, currentSize, sizeMax);
                            }
                            // A null bitmap or a failed save drops this file from the list without
                            // failing the task, though its size still counts toward progress.
                            Bitmap bitmap = BitmapUtils.decodeWithRetry(file, false);
                            // Re-checked after decoding so that a cancel arriving during the
                            // decode skips the save.
                            if (cancelled) {
                                this.result = SendToResult.FAILURE_CANCEL;
                                return null;
                            }
                            if (bitmap != null) {
                                FileItem copyTo = dir.itemFor(file.getName());
                                if (BitmapUtils.saveBitmap(copyTo, bitmap, Configuration2.getResizeQuality(),
                                        Bitmap.CompressFormat.JPEG)) {
                                    copy.add(copyTo);
                                }
                            }

                            if (!this.singleItem) {
                                // After each image its full length joins currentSize, the bytes
                                // finished before the next published file.
                                currentSize = currentSize.add(new BigDecimal(file.length()));
                            } else {
                                // Single mode has at most one image, so the loop ends after it;
                                // for a.txt, b.jpg, c.txt the result is a.txt and the saved b.jpg,
                                // and c.txt is left out.
                                break;
                            }
                        } else if (MimeTypes.isPng(file)) {
                            // Mirrors the JPEG branch, saving in PNG format.
                            if (!this.singleItem) {
                                publishFileProgress(file, complateRate, ++current, currentMax, currentSize, sizeMax);
                            }
                            Bitmap bitmap = BitmapUtils.decodeWithRetry(file, false);
                            if (cancelled) {
                                this.result = SendToResult.FAILURE_CANCEL;
                                return null;
                            }
                            if (bitmap != null) {
                                FileItem copyTo = dir.itemFor(file.getName());
                                if (BitmapUtils.saveBitmap(copyTo, bitmap, Configuration2.getResizeQuality(),
                                        Bitmap.CompressFormat.PNG)) {
                                    copy.add(copyTo);
                                }
                            }

                            if (!this.singleItem) {
                                currentSize = currentSize.add(new BigDecimal(file.length()));
                            } else {
                                break;
                            }
                        } else {
                            // Other regular files are passed on as the original items, not copied
                            // into the temp directory.
                            copy.add(file);
                        }
                    }
                }
                // SUCCESS is set even when some images were dropped by a failed decode or save.
                this.result = SendToResult.SUCCESS;
            } catch (FileManagerErrors.BitmapException e) {
                // A BitmapException from any image aborts the whole list.
                this.result = SendToResult.FAILURE_MEMORY_OVER;
                return null;
            }

        } else {
            // copy is still null here, so onCopyFinished shows the not-in-external toast.
            this.result = SendToResult.FAILURE_CACHE_DIRECTORY_NOT_IN_EXTERNAL;

        }
        return copy;
    }

    /**
     * ファイルSendTo処理の後処理
     *
     * @param destFiles リサイズしたFileItemリスト
     */
    protected void onCopyFinished(List destFiles) {
        // SendToファイルイメージリサイズダイアログをキャンセル
        dialog.cancel();

        // The task is unregistered from the file manager state before the outcome is handled.
        this.activity.getFileManagerState().setSendToTask((SendToTask) null);

        // A cancel takes precedence over any result, and the callback gets back the original
        // selection.
        if (cancelled) {
            callback.onListSelection(files, false);
        } else if (destFiles != null) {
            // One prepared file is shared directly; any other count, including an empty list when
            // every entry was dropped, goes to ZipOperations.zipItems.
            if (destFiles.size() == 1) {
                ZipOperations.shareSingle(activity, (FileItem) destFiles.get(0));
            } else {
                ZipOperations.zipItems(activity, destFiles);
            }
            callback.onListSelection(destFiles, true);
        } else {
            // result picks the toast; a null list with any other result gets the generic failure
            // message.
            if (SendToResult.FAILURE_PREPARE_CACHE_DIRECTORY == this.result) {
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_prepare_cache_dir);
            } else if (SendToResult.FAILURE_CACHE_DIRECTORY_NOT_IN_EXTERNAL == this.result) {
                FileUtils2.showToast(activity.getStatusKey(),
                        ResourceIds.toast_operation_error_cache_dir_not_in_external);
            } else if (SendToResult.FAILURE_MEMORY_OVER == this.result) {
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_out_of_memory);
            } else {
                // キャンセル以外の理由でSendToに失敗したので、エラーメッセージを表示。
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_resize_failed);
            }
            callback.onListSelection(destFiles, false);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast succeeds only if execute was given a String array; the strings themselves are
        // never read.
        return copyInBackground((String[]) params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this on the UI thread in place of onPostExecute once a cancelled task's
        // doInBackground returns.
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(Object destFiles) {
        onCopyFinished((List) destFiles);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        if (previousTask != null) {
            // cancel(true) interrupts the earlier task, and AsyncTask then skips its
            // onPostExecute, so its onCopyFinished never runs.
            previousTask.cancel(true);
        }

        // Decided on the UI thread before doInBackground starts, and copyInBackground relies on
        // it: one or no JPEG or PNG regular file means single mode, and the loop stops at the
        // second image, as with a.jpg then b.png.
        this.singleItem = true;
        /* 一つのみのMediaFileの定義 */
        FileItem onlyFileItem = null;
        for (Iterator iter = this.files.iterator(); iter.hasNext();) {
            FileItem file = (FileItem) iter.next();
            if (file.isFile() && (MimeTypes.isJpeg(file) || MimeTypes.isPng(file))) {
                // 他のMediaFileがすでに存在すれば
                if (null != onlyFileItem) {
                    this.singleItem = false;
                    break;
                }
                onlyFileItem = file;
            }
        }
        // Layoutをシングルモードとマルチモードに変更
        int layoutId = this.singleItem ? LayoutIds.dialog_send_to_single : LayoutIds.dialog_send_to_multi;
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(layoutId, (ViewGroup) activity
                .findViewById(ViewIds.layout_dialog_send_to));
        // onlyFileItem is the first image found, or null when there is none, in which case the
        // detail views are left as the layout has them; in multi mode it fills the dialog until
        // the first progress update.
        if (onlyFileItem != null) {
            // アイコンの設定
            ImageView image = (ImageView) contentView.findViewById(ViewIds.layout_dialog_send_to_image);
            image.setImageDrawable(onlyFileItem.getPreviewIcon());

            // 名前の表示
            TextView target = (TextView) contentView.findViewById(ViewIds.layout_dialog_send_to_target);
            target.setText(onlyFileItem.getName());

            // サイズの表示
            TextView size = (TextView) contentView.findViewById(ViewIds.layout_dialog_send_to_size);
            size.setText(FileUtils2.formatFileSize(onlyFileItem));

            if (this.singleItem) {
                // 更新日時の表示
                TextView lastModified = (TextView) contentView
                        .findViewById(ViewIds.layout_dialog_send_to_last_modified);
                lastModified.setText(onlyFileItem.getModifiedText());
            } else {
                ProgressBar progressBar = ((ProgressBar) contentView
                        .findViewById(ViewIds.layout_dialog_send_to_progress_bar));
                // A maximum of 100 matches the percentages set in onProgressUpdate.
                progressBar.setMax(100);
            }
        }
        // ダイアログの生成
        SendToCancelListener cancelListener = new SendToCancelListener(this);
        dialog = new AlertDialog.Builder(activity).setIcon(DrawableIds.dialog_send_to) //
                .setTitle(ResourceIds.dialog_return_with_resize_title).setView(contentView) //
                .setNegativeButton(ResourceIds.button_cancel, cancelListener) //
                .create();
        FileUtils2.addBackKeyListener(dialog);
        // Shown before the worker starts, so dialog is set when updates arrive and when
        // onCopyFinished cancels it.
        dialog.show();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onProgressUpdate(Object... values) {
        // Updates are dropped once the dialog is gone or hidden.
        if (dialog != null) {
            if (dialog.isShowing()) {
                FileItem file = (FileItem) values[0];
                BigDecimal complateRate = (BigDecimal) values[1];
                Integer current = (Integer) values[2];
                Integer currentMax = (Integer) values[3];
                BigDecimal currentSize = (BigDecimal) values[4];
                BigDecimal sizeMax = (BigDecimal) values[5];
                if (Log.isLoggable(LOG_TAG, Log.INFO)) {
                    Log.i(LOG_TAG, "complateRate[" + complateRate + "] current [" + current + "] currentMax ["
                            + currentMax + "] currentSize [" + currentSize + "] sizeMax [" + sizeMax + "] file ["
                            + file.getCanonicalPath() + "]");
                }
                // File Icon
                ImageView fileImageView = (ImageView) dialog.findViewById(ViewIds.layout_dialog_send_to_image);
                fileImageView.setImageDrawable(file.getPreviewIcon());
                // Name
                TextView nameTextView = (TextView) dialog.findViewById(ViewIds.layout_dialog_send_to_target);
                nameTextView.setText(file.getName());
                // Size :当前处理文件的大小
                TextView sizeTextView = (TextView) dialog.findViewById(ViewIds.layout_dialog_send_to_size);
                sizeTextView.setText(FileUtils2.formatFileSize(file));
                // count : 处理了的count/总count
                TextView numberTextView = (TextView) dialog.findViewById(ViewIds.layout_dialog_send_to_count);
                // Shown as current over total, for example 2/5.
                numberTextView.setText(current + "/" + currentMax);
                // progressbar:从之前完成处理的所有文件大小算起
                ProgressBar progress = (ProgressBar) dialog
                        .findViewById(ViewIds.layout_dialog_send_to_progress_bar);
                // With 300 bytes done, a 200-byte current file and 1000 in all, the secondary bar
                // reaches 50, the end of this file, and the primary bar reaches 30 when the rate
                // is zero.
                BigDecimal bufferSize = currentSize.add(new BigDecimal(file.length()));
                BigDecimal progressCurrentSize = currentSize.add(new BigDecimal(file.length()).multiply(complateRate));
                // The quotient keeps scale 0, so each bar gets a whole percent.
                progress.setSecondaryProgress(bufferSize.multiply(new BigDecimal(100)).divide(sizeMax, BigDecimal.ROUND_HALF_DOWN).intValue());
                progress.setProgress(progressCurrentSize.multiply(new BigDecimal(100)).divide(sizeMax, BigDecimal.ROUND_HALF_DOWN).intValue());
            }
        }
    }

}
