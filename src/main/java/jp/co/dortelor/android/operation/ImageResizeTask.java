/*
 * Decodes one JPEG or PNG file in the background and saves it again at the configured resize
 * quality into a fresh temporary directory, then opens the saved copy. onPreExecute runs first on
 * the UI thread: it cancels any earlier task handed in and shows a dialog with the source's icon,
 * name, size and date plus a cancel button. doInBackground does the decode and save. onPostExecute
 * then opens the result, or shows a failure toast, before closing the dialog. The cancelled flag,
 * set by the dialog button or by onCancelled, is read once by the worker and again when finishing.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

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
 * ThumbnailImageを一時ディレクトリに出力して表示するタスク
 */
public class ImageResizeTask extends AsyncTask implements Lifecycle {

    private static final String LOG_TAG = ImageResizeTask.class.getSimpleName();

    /** リサイズ状態ダイアログ */
    private AlertDialog dialog;

    /** 画面 */
    private CommonActivity activity;

    /** ファイルアイテム */
    private FileItem sourceFile;

    /** 先行処理のResizeタスク */
    private ImageResizeTask previousTask;

    /** リサイズをキャンセルするかどうか */
    boolean cancelled;

    /**
     * インスタンスの生成
     *
     * @param activity 画面
     * @param sourceFile_ ファイルアイテム
     * @param previousTask 先行処理のResizeタスク
     */
    public ImageResizeTask(CommonActivity activity, FileItem sourceFile_, ImageResizeTask previousTask) {
        this.activity = activity;
        this.sourceFile = sourceFile_;
        this.previousTask = previousTask;
        this.cancelled = false;
    }

    /**
     * リサイズ処理を別スレッドで行う
     *
     * @param params 使用しない、付加プロパティ
     * @return リサイズしたFileItem
     */
    protected FileItem resizeInBackground(String... params) {
        // Stays null on every failure: no temp directory, a cancel before decoding, a type other
        // than JPEG or PNG, a failed decode or save, or a BitmapException.
        FileItem file = null;

        FileItem dir;
        try {
            // Each run gets a new temp directory, and the output keeps the source file's name
            // inside it.
            dir = CacheDirectories.createTmpDirNew();
        } catch (FileManagerErrors.FileCopyException e) {
            if (Log.isLoggable(LOG_TAG, Log.WARN)) {
                Log.w(LOG_TAG, "FAILED TO PREPARE TMP DIRECTORY [" + e.getFile().getCanonicalPath() + "]");
            }
            return file;
        }
        // The worker reads the flag only here; a cancel from the dialog after this point is seen
        // by onResizeFinished instead.
        if (!cancelled) {
            try {
                if (MimeTypes.isJpeg(sourceFile)) {
                    Bitmap bitmap = BitmapUtils.decodeWithRetry(sourceFile, false);
                    if (bitmap != null) {
                        FileItem copyTo = dir.itemFor(sourceFile.getName());
                        // The saved item becomes the result only when saveBitmap reports success;
                        // otherwise file stays null and the failure toast follows.
                        if (BitmapUtils.saveBitmap(copyTo, bitmap, Configuration2.getResizeQuality(),
                                Bitmap.CompressFormat.JPEG)) {
                            file = copyTo;
                        }
                    }
                } else if (MimeTypes.isPng(sourceFile)) {
                    Bitmap bitmap = BitmapUtils.decodeWithRetry(sourceFile, false);
                    if (bitmap != null) {
                        FileItem copyTo = dir.itemFor(sourceFile.getName());
                        if (BitmapUtils.saveBitmap(copyTo, bitmap, Configuration2.getResizeQuality(),
                                Bitmap.CompressFormat.PNG)) {
                            file = copyTo;
                        }
                    }
                }
            } catch (FileManagerErrors.BitmapException e) {
                // The exception is logged as out of memory and the result stays null, so
                // onResizeFinished shows the failure toast.
                if (Log.isLoggable(LOG_TAG, Log.WARN)) {
                    Log.w(LOG_TAG, "OUT OF MEMORY OCCURRED!", e);
                }
            }
        }
        return file;
    }

    /**
     * リサイズ処理の後処理
     *
     * @param destFile リサイズしたFileItem
     */
    protected void onResizeFinished(FileItem destFile) {

        // When cancelled nothing happens here; the dialog's negative button has already closed it,
        // as AlertDialog buttons do.
        if (!cancelled) {
            // リサイズしたアイテムを開く
            if (destFile != null) {
                activity.openItem(destFile);
            } else {
                // キャンセル以外の理由でリサイズに失敗したので、エラーメッセージを表示。
                FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_resize_failed);
            }

            // ファイルイメージリサイズダイアログをキャンセル
            dialog.cancel();
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cast succeeds only if execute was given a String array; the strings themselves are
        // never read.
        return resizeInBackground((String[]) params);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask calls this on the UI thread in place of onPostExecute once a cancelled task's
        // doInBackground returns, so onResizeFinished does not run for that task.
        this.cancelled = true;
    }

    @Override
    protected void onPostExecute(Object destFile) {
        onResizeFinished((FileItem) destFile);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onPreExecute() {
        if (previousTask != null) {
            // cancel(true) interrupts the earlier task, and AsyncTask then skips its
            // onPostExecute, so only the newest request opens a result.
            previousTask.cancel(true);
        }

        // ダイアログの表示内容の生成
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(LayoutIds.dialog_return_file, (ViewGroup) activity
                .findViewById(ViewIds.layout_dialog_return_file));

        // アイコンの設定
        ImageView image = (ImageView) contentView.findViewById(ViewIds.layout_dialog_return_file_image);
        image.setImageDrawable(sourceFile.getPreviewIcon());

        // 名前の表示
        TextView target = (TextView) contentView.findViewById(ViewIds.layout_dialog_return_file_target);
        target.setText(sourceFile.getName());

        // サイズの表示
        TextView size = (TextView) contentView.findViewById(ViewIds.layout_dialog_return_file_size);
        size.setText(FileUtils2.formatFileSize(this.sourceFile));

        // 更新日時の表示
        TextView lastModified = (TextView) contentView.findViewById(ViewIds.layout_dialog_return_file_last_modified);
        lastModified.setText(sourceFile.getModifiedText());

        // ダイアログの生成
        ResizeDialogCancelListener cancelListener = new ResizeDialogCancelListener(this);
        // The listener only sets cancelled; the dialog closes itself on the button click.
        dialog = new AlertDialog.Builder(activity).setIcon(DrawableIds.dialog_icon).setTitle(
                ResourceIds.dialog_return_with_resize_title).setView(contentView).setNegativeButton(
                ResourceIds.button_cancel, cancelListener).create();
        // Shown before the worker starts, so dialog is always set by the time onResizeFinished
        // cancels it.
        dialog.show();
    }

}
