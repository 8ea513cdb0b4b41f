/*
 * Handles a click in a rotation menu dialog: the tapped row index is mapped to a MenuItem2 in the
 * adapter, and its action selects one of three FileOperations rotations for the file, run with the
 * activity. Any other action does nothing.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class RotateDialogListener implements DialogInterface.OnClickListener {
    private final MenuAdapter adapter;
    private final FileItem file;
    private final CommonActivity activity;

	final FileMenuListener owner;

	RotateDialogListener(FileMenuListener owner, MenuAdapter adapter,
			CommonActivity activity, FileItem file) {
		this.owner = owner;
		this.adapter = adapter;
		this.activity = activity;
		this.file = file;
	}

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // which indexes this adapter, so it must be the adapter shown in the dialog.
        final MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
            case ROTATE_RIGHT: {
                FileOperations.rotateClockwise(this.activity, this.file);
                break;
            }
            case ROTATE_LEFT: {
                FileOperations.rotateCounterClockwise(this.activity, this.file);
                break;
            }
            // Rotates by a half turn.
            case ROTATE_UPSIDE_DOWN: {
                FileOperations.rotateHalfTurn(this.activity, this.file);
                break;
            }
        }
    }
}
