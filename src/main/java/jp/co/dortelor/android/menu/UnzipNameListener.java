/*
 * Validates the target name of an extract dialog and starts the extraction. The trimmed name is
 * resolved one level above the archive item. An empty name or an existing target shows a toast and
 * calls unzipDialog again with the typed name. A free name records the spinner-selected encoding
 * as the last one used and starts an UnzipTask, unless the registry reports a task still running.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;
import android.widget.Spinner;

import org.apache.commons.lang3.StringUtils;

import jp.co.dortelor.android.operation.UnzipTask;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.EncodeType;
import jp.dortelor.filemanager.util.FileUtils2;

class UnzipNameListener implements DialogInterface.OnClickListener {
    private final EditText    nameText;
    private final FileItem parent;
    private final CommonActivity  activity;
    private final Resources resources;
    private final FileOperationListener callback;
    private final EncodeType[] zipEncode;
    private final Spinner compressType;

    UnzipNameListener(EditText nameText, FileItem parent, CommonActivity activity, Resources resources, FileOperationListener callback, EncodeType[] zipEncode, Spinner compressType) {
        this.nameText    = nameText;
        this.parent      = parent;
        this.activity    = activity;
        this.resources   = resources;
        this.callback    = callback;
        this.zipEncode   = zipEncode;
        this.compressType = compressType;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String name = this.nameText.getText().toString().trim();
        // The target is looked up under parent.parentItem(), not under the archive itself; this
        // runs before the empty check, so itemFor also receives an empty string.
        FileItem newItem = this.parent.parentItem().itemFor(name);
        if (StringUtils.isEmpty(name)) {

            FileUtils2.showToast(this.activity.getStatusKey(),
                    this.resources.getString(
                            ResourceIds.err_operation_no_name_file));

            // After the toast, the dialog is shown again through unzipDialog, seeded with the
            // rejected name.
            FileOperations.unzipDialog(this.activity, this.parent, name, this.callback);

        } else if (newItem.exists()) {

            FileUtils2.showToast(this.activity.getStatusKey(),
                    this.resources.getString(
                            ResourceIds.err_operation_file_exists, name));

            FileOperations.unzipDialog(this.activity, this.parent, name, this.callback);

        } else {
            // ZIP圧縮文字コードを取得
            EncodeType encodeType = this.zipEncode[this.compressType.getSelectedItemPosition()];

            // アプリ共通設定のZIP圧縮文字コードを変更
            Configuration2.setLastZipEncode(encodeType.getName());

            // only one unzip task may run at a time
            synchronized (this.activity.getFileManagerState()) {
                // Because the check and setCacheTask share one synchronized block, two clicks that
                // lock the same state object cannot both pass the check.
                if (ExplorerTaskRegistry.isCacheTaskRunning()) {
                    FileUtils2.showToast(this.activity.getStatusKey(), AppContext.getResources().getString(ResourceIds.toast_operation_unzip_running));
                } else {
                    // The task takes the archive as source and the resolved target as destination;
                    // it is registered before execute so the running check sees it at once.
                    UnzipTask task = new UnzipTask(this.activity, this.parent, newItem, encodeType, this.callback);
                    ExplorerTaskRegistry.setCacheTask(task);
                    task.execute(new String[0]);
                }
            }
       }
    }

}
