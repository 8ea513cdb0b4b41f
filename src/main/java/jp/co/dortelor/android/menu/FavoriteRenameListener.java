/*
 * Applies a new display name to a favorite once its rename dialog is confirmed. The typed text is
 * trimmed first. An empty result shows a no-name error toast and calls renameFavorite again with
 * an empty string. Otherwise the name is written through SettingStore.updateFavorName and then
 * reported to the callback through onFavoriteRenamed.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.EditText;

import org.apache.commons.lang3.StringUtils;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

class FavoriteRenameListener implements DialogInterface.OnClickListener {

    private final EditText nameText;
    private final CommonActivity activity;
    private final Resources resources;
    private final FileOperationListener callback;
    private final FavoriteEntry favorite;
    private final FileItem item;

    FavoriteRenameListener(EditText nameText,
            CommonActivity activity, Resources resources, FileOperationListener callback,
            FavoriteEntry favorite, FileItem item) {
        this.nameText = nameText;
        this.activity = activity;
        this.resources = resources;
        this.callback = callback;
        this.favorite = favorite;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming makes input of only spaces count as empty, for example "  " becomes "" and
        // takes the error branch.
        String name = this.nameText.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {

            FileUtils2.showToast(this.activity.getStatusKey(),
                    this.resources.getString(
                            ResourceIds.err_operation_no_name_file));

            FileOperations.renameFavorite(this.callback, this.activity,
                    this.favorite, "");

        } else {
            // The store is written before onFavoriteRenamed is called; the store call receives the
            // file item, while the callback receives the favorite entry.
            SettingStore.updateFavorName(this.item, name);
            this.callback.onFavoriteRenamed(this.favorite, name);
        }
    }
}
