/*
 * Handles a click in a file's operation menu dialog by mapping the tapped row index to a MenuItem2
 * in the adapter and switching on its action. Create-new and paste go to FileOperations together
 * with the owner's listener. Link opens a second dialog offering home, favorite and
 * create-shortcut entries, whose clicks are handled by ListItemClickHandler. Any other action does
 * nothing.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.co.dortelor.android.menu.action.MenuAction;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.SettingStore;

class OperationDialogListener implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final FileListDialogHelper context;
    private final Resources resources;
    private final FileItem file;
    /**
     * Row position of the file, passed only to pasteSelected in the PASTE case.
     */
    private final int position;
    private final CommonActivity activity;

	final FileMenu owner;

	OperationDialogListener(FileMenu owner, MenuAdapter adapter,
			FileListDialogHelper context, Resources resources, FileItem file,
			CommonActivity activity, int position) {
		this.owner = owner;
		this.adapter = adapter;
		this.context = context;
		this.resources = resources;
		this.file = file;
		this.activity = activity;
		this.position = position;
	}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which is the index of the tapped row, so this adapter must be the same one that backs
        // the dialog.
        final MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
            case CREATE_NEW: {
                FileOperations.showCreateMenu(this.context, this.file, this.owner.listener);
                break;
            }
            case PASTE: {
                FileOperations.pasteSelected(this.context, this.position, this.file, this.owner.listener);
                break;
            }
            case LINK: {
                final MenuAdapter menu = new MenuAdapter(this.context.getActivity());
                // The last argument is false when the file already equals the configured home
                // item; the FAVORITE entry likewise gets false when the file is already a
                // favorite, while the shortcut entry always gets true.
                menu.add(new MenuItem2(this.resources, MenuAction.HOME, this.context.getSubtitle(),
                            !this.file.equals(Configuration2.getHomeFileItem())));
                menu.add(new MenuItem2(this.resources, MenuAction.FAVORITE,
                                       this.resources.getString(ResourceIds.operation_favorite), !SettingStore.isFavor(this.file)));
                menu.add(new MenuItem2(this.resources, MenuAction.CREATE_SHORTCUT,
                                       this.resources.getString(ResourceIds.operation_create_shortcut), true));

                final AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
                builder.setIcon(BitmapUtils.scaleDrawableSafe(this.file.getPreviewIcon()));
                builder.setTitle(this.resources.getString(ResourceIds.operation_link));
                // The handler receives this listener, the same menu adapter and the file, so it
                // can resolve the tapped index of this second dialog.
                builder.setAdapter(menu, new ListItemClickHandler(this, menu, this.file, this.activity));
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton(ResourceIds.button_cancel, null);
                builder.show();
                break;
            }
        }
    }
}
