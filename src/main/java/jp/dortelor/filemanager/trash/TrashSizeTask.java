/*
 * Shows a detail dialog for one trash entry and fills in its size on a background thread.
 * onPreExecute builds and shows the dialog on the UI thread and keeps its size field.
 * doInBackground then takes a plain file's length or walks a directory recursively, publishing
 * running totals that update the field while the dialog is open. Dismissing the dialog stops the
 * walk, and nesting that is too deep ends it with an error text in place of a size.
 */
package jp.dortelor.filemanager.trash;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.math.BigDecimal;
import java.util.Date;

import jp.co.dortelor.android.custom.MarqueeStartListener;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.core.common.text.DateFormatter;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.CancelledException;
import jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException;

public class TrashSizeTask extends AsyncTask<File, BigDecimal, CharSequence> implements Lifecycle {
    private static final String TAG = TrashSizeTask.class.getSimpleName();
    /**
     * Sentinel returned by computeSize when the walk goes too deep; showResult tells it apart from
     * a real size with equals.
     */
    private static final CharSequence tooDeepError = "ERROR_TOO_MUCH_DEEP"; //$NON-NLS-1$
    private CommonActivity activity;
    private TrashEntry info;
    /**
     * Set when the dialog is found closed, and also by onCancelled; sumFileSizes throws at its
     * next call once it is true.
     */
    private boolean cancelled;
    private AlertDialog dialog;
    private TextView sizeView;

    public TrashSizeTask(final CommonActivity activity, final TrashEntry target) {
        this.activity = activity;
        this.info = target;
        this.cancelled = false;
    }

    private AlertDialog createDialog(Activity activity) {
        FileItem target = this.info.getTrashFile();
        FileItem originalFile = this.info.getOriginalFile();
        Resources resources = activity.getResources();
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(LayoutIds.dialog_file_detail_trash, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_detail_trash));

        MarqueeView directoryText = (MarqueeView) layout.findViewById(ViewIds.dialog_detail_trash_directory);
        // Name and directory come from the original location, while the dates and the icon come
        // from the trashed file.
        directoryText.setText(originalFile.getParent());
        directoryText.setOnClickListener(new MarqueeStartListener());

        MarqueeView fileName = (MarqueeView) layout.findViewById(ViewIds.dialog_detail_trash_file_name);
        fileName.setText(originalFile.getName());
        fileName.setOnClickListener(new MarqueeStartListener());

        LinearLayout contentsLayout = (LinearLayout) layout.findViewById(ViewIds.dialog_detail_trash_file_contents_layout);
        // The shot-date row is always dropped from this dialog.
        contentsLayout.removeView(layout.findViewById(ViewIds.dialog_detail_trash_file_date_shot_layout));

        TextView contentView = (TextView) layout.findViewById(ViewIds.dialog_detail_trash_file_size);
        // The size starts blank and is filled in by progress updates and the final result.
        contentView.setText(""); //$NON-NLS-1$

        contentView = (TextView) layout.findViewById(ViewIds.dialog_detail_trash_file_modified_time);
        contentView.setText(DateFormatter.format(new Date(target.lastModified()), resources.getString(ResourceIds.date_format)));

        contentView = (TextView) layout.findViewById(ViewIds.dialog_detail_trash_file_deleted_time);
        Date deletedDate = this.info.getDeletedDate();
        // An entry without a deleted date shows a dash.
        if (deletedDate == null) {
            contentView.setText("-"); //$NON-NLS-1$
        } else {
            contentView.setText(DateFormatter.format(deletedDate, resources.getString(ResourceIds.date_format)));

        }

        // The notices row stays only for entries whose exists() is false.
        if (this.info.exists()) {
            contentsLayout.removeView(layout.findViewById(ViewIds.dialog_detail_trash_notices_layout));
        }

        AlertDialog builder = new AlertDialog.Builder(activity)
                .setIcon(BitmapUtils.scaleDrawableSafe(target.getPreviewIcon()))
                .setTitle(resources.getString(ResourceIds.operation_detail))
                .setView(layout)
                .setPositiveButton(resources.getString(ResourceIds.button_ok),
                        null).create();

        // Shown before returning, so that the size field can be looked up on the dialog in
        // onPreExecute.
        builder.show();
        return builder;
    }

    private BigDecimal sumFileSizes(final FileItem target, BigDecimal startSize, final int currentDepth) throws CancelledException, TooDeepException {
        // check killed.
        if (!this.dialog.isShowing()) {
            this.cancelled = true;
        }
        if (this.cancelled) {
            throw new CancelledException();
        }


        // The total so far is published once per directory, before its children are added.
        publishProgress(startSize);

        // check too deep.
        int newDepth = currentDepth + 1;
        // The root is called with depth 0, so the call for a directory 99 levels below it reaches
        // 100 and aborts the whole walk.
        if (newDepth >= 100) {
            throw new TooDeepException();
        }

        FileItem[] cc = target.listChildItems();
        // A null listing adds nothing, and children that are neither a directory nor a file are
        // skipped.
        if (cc != null) {
            for (FileItem child : cc) {
                if (child.isDirectory()) {
                    startSize = sumFileSizes(child, startSize, newDepth);
                } else if (child.isFile()) {
                    startSize = startSize.add(new BigDecimal(child.length()));
                }
            }
        }
        return startSize;
    }

    protected CharSequence computeSize(final File... params) {
        FileItem target = this.info.getTrashFile();
        try {
            // BigDecimal keeps the sum from overflowing however large the total grows; a plain
            // file skips the walk and never checks the dialog.
            BigDecimal ret = target.isFile() ? new BigDecimal(target.length()) : sumFileSizes(target, BigDecimal.ZERO, 0);
            return FileUtils2.formatBigSize(ret);
        } catch (CancelledException e) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                android.util.Log.i(TAG, "CALICULATING FILE SIZE [" + target.getCanonicalPath() + "] CANCELED!"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Null makes showResult do nothing, leaving the last published total in the field.
            return null;
        } catch (TooDeepException e) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "CALICULATING FILE SIZE [" + target.getCanonicalPath() + "] !"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            return tooDeepError;
        } finally {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "CALICULATING FILE SIZE [" + target.getCanonicalPath() + "] FINISHED!"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
    }

    protected void showResult(final CharSequence result) {
        if (result != null) {
            // The too-deep error is reported even if the dialog was dismissed, while a real size
            // is written only to a dialog that is still showing.
            if (tooDeepError.equals(result)) {
                FileUtils2.showToast(this.activity.getStatusKey(), this.activity.getResources().getString(ResourceIds.toast_operation_detail_calculating_too_deep));
                this.sizeView.setText(this.activity.getResources().getString(ResourceIds.operation_detail_error_calculate_size));
            } else {
                if (this.dialog.isShowing()) {
                    this.sizeView.setText(result);
                }
            }
        }
    }

    protected void updateProgress(final BigDecimal... progress) {
        if (this.dialog.isShowing()) {
            // progress[0] is the running total sent by sumFileSizes.
            this.sizeView.setText(FileUtils2.formatBigSize(progress[0]));
        }
    }

    @Override
    protected CharSequence doInBackground(File... params) {
        return computeSize(params);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // The toast names the original file, not the trashed copy.
        this.cancelled = true;
        if (isCancelled()) {
            FileUtils2.showToast(this.activity.getStatusKey(), this.activity.getResources().getString(ResourceIds.toast_operation_detail_calculating_canceled, this.info.getOriginalFile().getName()));
        }
    }

    @Override
    protected void onPostExecute(CharSequence result) {
        showResult(result);
    }

    @Override
    protected void onPreExecute() {
        // Creating the dialog here, on the UI thread and before doInBackground starts, ensures
        // dialog and sizeView are set by the time sumFileSizes and the progress callbacks read
        // them.
        this.dialog = createDialog(this.activity);
        this.sizeView = (TextView) this.dialog.findViewById(ViewIds.dialog_detail_trash_file_size);
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(BigDecimal... values) {
        updateProgress(values);
    }
}
