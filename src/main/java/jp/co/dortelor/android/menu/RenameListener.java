/*
 * Handles confirmation of a naming dialog for a file item. The typed text is trimmed. An empty
 * result shows a no-name error toast and calls FileOperations.promptAddFavorite for the same item.
 * Any other name is stored through SettingStore.addOrUpdateFavor and then passed to the callback's
 * onItemRenamed.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

class RenameListener implements DialogInterface.OnClickListener {

    private final EditText nameText;
    private final CommonActivity activity;
    private final Resources resources;
    private final FileOperationListener callback;
    private final FileItem item;

    RenameListener(EditText nameText, CommonActivity activity,
            Resources resources, FileOperationListener callback,
            FileItem item) {
        this.nameText = nameText;
        this.activity = activity;
        this.resources = resources;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Whitespace-only input is trimmed to "" and rejected the same way as an empty field.
        String name = this.nameText.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {

            FileUtils2.showToast(this.activity.getStatusKey(),
                    this.resources.getString(
                            ResourceIds.err_operation_no_name_file));

            FileOperations.promptAddFavorite(this.callback, this.activity,
                    this.item);

        } else {
            // The name is saved before the callback is told; within this method only the setting
            // store and the callback receive it.
            SettingStore.addOrUpdateFavor(this.item, name);
            this.callback.onItemRenamed(this.item, name);
        }
    }

}
