/*
 * Static helpers for the template screen. getEntries builds the list that NewFileActivityBase
 * shows from SettingStore's map, and adds the built-in text and ZIP entries when the map lacks
 * their keys. The show methods build AlertDialogs whose OK buttons hand over to
 * InputConfirmListener or DeleteConfirmListener. Built-in entries, whose keys start with a colon,
 * cannot be deleted, cannot change their extension and cannot have a base file picked.
 */
package jp.dortelor.filemanager.newfile;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.filter.ExtensionInputFilter;

public class NewFileDialogs {
    public static List getEntries() {
        Map newFilesMap = SettingStore.getNewFilesMap();
        Resources resources = AppContext.getResources();
        Drawable drawable = resources.getDrawable(DrawableIds.file_add_new);
        List arrayList = new ArrayList();
        FileIconManager fileIconManager = FileIconManager.getInstance();
        // A built-in entry comes first only when it is not stored; a stored one appears later, in
        // map order, with its stored name. For example, the map {":ZIP" to "Archive", "md" to
        // "Markdown"} gives :TXT/txt with the resource name, then :ZIP/zip "Archive" and md/md
        // "Markdown" in the map's iteration order.
        if (!newFilesMap.containsKey(":TXT")) {
            arrayList.add(new NewFileEntry(":TXT", "txt", resources.getString(ResourceIds.operation_create_new_file_type_text), BitmapUtils.combineDrawables(fileIconManager.getExtensionIcon("txt"), drawable)));
        }
        if (!newFilesMap.containsKey(":ZIP")) {
            arrayList.add(new NewFileEntry(":ZIP", "zip", resources.getString(ResourceIds.operation_create_new_file_type_zip), BitmapUtils.combineDrawables(fileIconManager.getExtensionIcon("zip"), drawable)));
        }
        for (String str : (Set<String>) newFilesMap.keySet()) {
            String extension;
            // Colon keys map to the built-in extensions. Any other colon key is used as its own
            // extension, colon included, and NewFileEntry still treats it as built-in.
            if (str.startsWith(":")) {
                if (":TXT".equals(str)) {
                    extension = "txt";
                } else if (":ZIP".equals(str)) {
                    extension = "zip";
                } else {
                    extension = str;
                }
            } else {
                extension = str;
            }
            // Every icon is the extension's icon combined with the shared add-file overlay.
            arrayList.add(new NewFileEntry(str, extension, (String) newFilesMap.get(str), BitmapUtils.combineDrawables(fileIconManager.getExtensionIcon(extension), drawable)));
        }
        return arrayList;
    }

    public static void showCreateDialog(NewFileActivityBase activity) {
        // Empty fields and no entry put the dialog in add mode.
        showInputDialog(activity, "", "", null);
    }

    public static void showEditDialog(NewFileActivityBase activity, NewFileEntry entry) {
        showInputDialog(activity, entry.getExtension(), entry.getDisplayName(), entry);
    }

    static void showInputDialog(NewFileActivityBase activity, String extName, String displayName, NewFileEntry entryToEdit) {
        Resources resources = activity.getResources();
        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.dialog_input_new_file_add, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_input_new_file_add));
        EditText editText = (EditText) inflate.findViewById(ViewIds.dialog_input_new_file_add_extension);
        editText.setFilters(new InputFilter[]{new ExtensionInputFilter()});
        // The extension field is disabled for a built-in entry, so the confirm listener reads the
        // original extension unchanged.
        if (entryToEdit != null && entryToEdit.isDefault()) {
            editText.setEnabled(false);
        }
        editText.setText(extName);
        EditText editText2 = (EditText) inflate.findViewById(ViewIds.dialog_input_new_file_add_display_name);
        editText2.setText(displayName);
        // The title shows add or edit depending on entryToEdit. Cancel has no listener, so it only
        // closes the dialog. The name field is passed before the extension field, in the order the
        // listener's constructor expects.
        new AlertDialog.Builder(activity).setIcon(DrawableIds.dialog_config).setTitle(entryToEdit == null ? ResourceIds.dialog_input_new_file_add_title : ResourceIds.dialog_input_new_file_edit_title).setView(inflate).setPositiveButton(resources.getString(ResourceIds.button_ok), new InputConfirmListener(editText2, editText, activity, entryToEdit, resources)).setNegativeButton(resources.getString(ResourceIds.button_cancel), null).show();
    }

    public static void showDeleteDialog(NewFileActivityBase activity, NewFileEntry entry) {
        // A built-in entry is refused with a toast before any dialog is shown.
        if (entry.isDefault()) {
            FileUtils2.showToast(activity, ResourceIds.toast_input_new_file_add_delete_default_not_enable);
            return;
        }
        Resources resources = AppContext.getResources();
        View inflate = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(LayoutIds.dialog_confirmation, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_confirmation));
        ((TextView) inflate.findViewById(ViewIds.layout_dialog_confirmation_content)).setText(resources.getString(ResourceIds.dialog_input_new_file_delete_content, new Object[]{entry.getDisplayName()}));
        new AlertDialog.Builder(activity).setIcon(DrawableIds.dialog_config).setTitle(ResourceIds.dialog_title_confirm).setView(inflate).setPositiveButton(ResourceIds.button_ok, new DeleteConfirmListener(entry, activity)).setNegativeButton(ResourceIds.button_cancel, null).show();
    }

    public static void pickBaseFile(NewFileActivityBase activity, NewFileEntry entry) {
        // Only user templates can get a base file; a built-in entry gets a toast instead.
        if (entry.isDefault()) {
            FileUtils2.showToast(activity, ResourceIds.toast_input_new_file_add_change_base_file);
        } else {
            activity.pickFile(entry);
        }
    }
}
