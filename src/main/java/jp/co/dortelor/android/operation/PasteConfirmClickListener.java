/*
 * Handles the confirm button of the paste conflict dialog. It reads which of the override, rename
 * or skip radio buttons is checked and hands that rule to the conflict's TransferNode. If the
 * remember box is ticked, it also stores the rule on the task for files or directories. It then
 * resumes the paste by registering and starting a new PasteTask built from the current task's
 * state.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;

import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.FileManagerErrors;
import jp.dortelor.filemanager.util.FileUtils2;

class PasteConfirmClickListener implements DialogInterface.OnClickListener {

    final PasteTask task;

    private final View view;
    private final FileManagerErrors.FileOperationException[] files;
    private final TransferNode callback;
    private final CheckBox checkBox;
    /**
     * Chooses which task field a remembered rule goes to: fileRule when true, dirRule when false.
     */
    private final boolean isSourceRule;

    PasteConfirmClickListener(PasteTask task, View view, FileManagerErrors.FileOperationException[] files,
            TransferNode callback, CheckBox checkBox, boolean isSourceRule) {
        this.task = task;
        this.view = view;
        this.files = files;
        this.callback = callback;
        this.checkBox = checkBox;
        this.isSourceRule = isSourceRule;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        PasteOperationType rule = null;
        if (((RadioButton) view.findViewById(ViewIds.select_paste_operation_radio_override)).isChecked()) {
            rule = PasteOperationType.OVERRIDE;
        } else if (((RadioButton) view.findViewById(ViewIds.select_paste_operation_radio_anothername)).isChecked()) {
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

        callback.setRule(rule);
        // A ticked box stores the rule on the task, and since fileRule and dirRule are passed into
        // the new task below, the choice carries into the resumed paste.
        if (this.checkBox.isChecked()) {
            if (isSourceRule) {
                task.fileRule = rule;
            } else {
                task.dirRule = rule;
            }
        }
        // A new task is needed because an AsyncTask instance runs only once; it is handed every
        // field of this one, including progress, scanned and the dialog views.
        PasteTask succeeding = new PasteTask(task.activity, task.sourceItem, task.sourceItems, task.pasteItems,
                task.trashBackup, task.destination, task.callback, task.cut, task.fileRule, task.dirRule,
                task.progress, task.scanned, task.background, task.progressDialog, task.directoryText,
                task.targetText, task.fileSizeText, task.percentText, task.allSizeText, task.fileProgressBar,
                task.allProgressBar);
        ExplorerTaskRegistry.setMainTask(succeeding);
        succeeding.execute(new String[0]);
    }

}
