/*
 * Validates the add and edit template dialog and saves the result. Both inputs are trimmed, then
 * checked in this order: empty display name, empty extension, display name used by another entry,
 * extension used by another entry. Each failure shows a toast and reopens the dialog with what was
 * typed. An edit that passes rewrites the whole stored map through renameNewFile, and an add that
 * passes stores the pair and then shows the add explanation. Both paths reload the activity's
 * list.
 */
package jp.dortelor.filemanager.newfile;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.explain.ExplainDialogs;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

import org.apache.commons.lang3.StringUtils;

class InputConfirmListener implements DialogInterface.OnClickListener {
    private final EditText nameField;
    private final EditText extensionField;
    private final NewFileActivityBase activity;
    private final NewFileEntry entry;
    private final Resources resources;

    InputConfirmListener(EditText nameField, EditText extensionField, NewFileActivityBase activity, NewFileEntry entry, Resources resources) {
        this.nameField = nameField;
        this.extensionField = extensionField;
        this.activity = activity;
        this.entry = entry;
        this.resources = resources;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String displayName = this.nameField.getText().toString().trim();
        String extension = this.extensionField.getText().toString().trim();
        if (StringUtils.isEmpty(displayName)) {
            FileUtils2.showToast(this.activity.getStatusKey(), ResourceIds.toast_input_new_file_add_no_display_name_entered);
            NewFileDialogs.showInputDialog(this.activity, extension, displayName, this.entry);
        } else if (StringUtils.isEmpty(extension)) {
            FileUtils2.showToast(this.activity.getStatusKey(), ResourceIds.toast_input_new_file_add_no_extension_entered);
            NewFileDialogs.showInputDialog(this.activity, extension, displayName, this.entry);
        } else {
            List<NewFileEntry> entries = NewFileDialogs.getEntries();
            // An edited entry that keeps its own display name skips this check, because it would
            // match itself. For example, editing Memo/md to Notes/md checks only the name Notes
            // against the list.
            if (this.entry == null || !displayName.equals(this.entry.getDisplayName())) {
                for (NewFileEntry other : entries) {
                    if (displayName.equals(other.getDisplayName())) {
                        FileUtils2.showToast(this.activity.getStatusKey(), this.resources.getString(ResourceIds.toast_input_new_file_add_display_name_already_exists, new Object[]{displayName}));
                        NewFileDialogs.showInputDialog(this.activity, extension, displayName, this.entry);
                        return;
                    }
                }
            }
            // The extension follows the same rule. A built-in entry always keeps its extension
            // here, because its extension field is disabled.
            if (this.entry == null || !extension.equals(this.entry.getExtension())) {
                for (NewFileEntry other : entries) {
                    if (extension.equals(other.getExtension())) {
                        FileUtils2.showToast(this.activity.getStatusKey(), this.resources.getString(ResourceIds.toast_input_new_file_add_extension_already_exists, new Object[]{extension}));
                        NewFileDialogs.showInputDialog(this.activity, extension, displayName, this.entry);
                        return;
                    }
                }
            }
            if (this.entry != null) {
                // Rebuilds the whole map in the current list order and changes only the edited
                // entry, under the new extension for a user template (its key) or the built-in key.
                // The entry is matched by extension, which is unique.
                Map linkedHashMap = new LinkedHashMap();
                for (NewFileEntry other : entries) {
                    if (this.entry.getExtension().equals(other.getExtension())) {
                        linkedHashMap.put(this.entry.isDefault() ? this.entry.getKey() : extension, displayName);
                    } else {
                        linkedHashMap.put(other.getKey(), other.getDisplayName());
                    }
                }
                // The old extension comes from the entry, which still holds its values from before
                // the edit.
                SettingStore.renameNewFile(linkedHashMap, this.entry.getExtension(), extension);
                this.activity.reloadContent();
                return;
            }
            SettingStore.addMimeType(extension, displayName);
            this.activity.reloadContent();
            // Only the add path shows this explanation; edits return above.
            ExplainDialogs.showAddNewFileExplain(this.activity);
        }
    }
}
