/*
 * Handles the confirm button of the rename-or-skip conflict dialog. It reads the chosen radio
 * button, gives that rule to the conflict's TransferNode and resumes the paste with a new
 * PasteTask that it registers as the main task. If nothing is chosen, it shows a toast and hands
 * the conflicts back to showProgress.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioButton;

import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.FileManagerErrors;
import jp.dortelor.filemanager.util.FileUtils2;

class PasteRenameSkipClickListener implements DialogInterface.OnClickListener {

    final PasteTask task;

    private final View view;
    private final FileManagerErrors.FileOperationException[] files;
    private final TransferNode callback;

    PasteRenameSkipClickListener(PasteTask task, View view, FileManagerErrors.FileOperationException[] files,
            TransferNode callback) {
        this.task = task;
        this.view = view;
        this.files = files;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PasteOperationType rule = null;

        // Only rename and skip are offered here; the override button is not read.
        if (((RadioButton) view.findViewById(ViewIds.select_paste_operation_radio_anothername)).isChecked()) {
            rule = PasteOperationType.RENAME;
        } else if (((RadioButton) view.findViewById(ViewIds.select_paste_operation_radio_skip)).isChecked()) {
            rule = PasteOperationType.SKIP;
        }

        // With no option checked, the toast asks for one, showProgress gets the same conflicts
        // again and nothing resumes.
        if (rule == null) {
            FileUtils2.showToast(task.activity, ResourceIds.toast_operation_paste_select_type);
            task.showProgress(files);
            return;
        }

        // The rule applies to this conflict's TransferNode alone; fileRule and dirRule pass to the
        // new task unchanged.
        callback.setRule(rule);
        // A fresh task carries all of this task's state, since an AsyncTask instance can run only
        // once.
        PasteTask succeeding = new PasteTask(task.activity, task.sourceItem, task.sourceItems, task.pasteItems,
                task.trashBackup, task.destination, task.callback, task.cut, task.fileRule, task.dirRule,
                task.progress, task.scanned, task.background, task.progressDialog, task.directoryText,
                task.targetText, task.fileSizeText, task.percentText, task.allSizeText, task.fileProgressBar,
                task.allProgressBar);
        ExplorerTaskRegistry.setMainTask(succeeding);
        succeeding.execute(new String[0]);
    }

}
