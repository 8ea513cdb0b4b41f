/*
 * Handles the move-or-copy-to-other-panel sub-dialog opened from ItemMenuListener. On a click it
 * rechecks that the other panel's path is writable and, for a move, that the two panels differ.
 * When a check fails it shows an error toast instead of acting. Otherwise it calls
 * FileMenu.moveToOtherScreen with true for a move and false for a copy.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

class ScreenTransferListener implements DialogInterface.OnClickListener {
    private final BrowserSession fileManager;
    private final CommonActivity activity;
    private final MenuAdapter adapter;
    private final int screenIndex;
    private final FileItem item;
    /**
     * Used as owner.owner.listener to hand the FileMenu's listener to the transfer.
     */
    final ItemMenuListener owner;

    ScreenTransferListener(ItemMenuListener owner, MenuAdapter adapter, BrowserSession fileManager, int screenIndex,
            CommonActivity activity, FileItem item) {
        this.owner = owner;
        this.adapter = adapter;
        this.fileManager = fileManager;
        this.screenIndex = screenIndex;
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MenuItem2 item = this.adapter.getItem(which);
        switch (item.getAction()) {
        case ANOTHER_SCREEN_MOVE:
            // The checks run again at click time rather than relying on the row flags set when the
            // menu was built; for example, screenIndex 0 targets panel 1.
            if (!this.fileManager.getPanelPath(this.screenIndex == 0 ? 1 : 0).canWrite())
                FileUtils2.showToast(this.activity, ResourceIds.err_operation_not_writable);
            else if (this.fileManager.panelsEqual())
                FileUtils2.showToast(this.activity, ResourceIds.err_operation_cut_same);
            else
                FileMenu.moveToOtherScreen(this.activity, this.screenIndex, this.item,
                        owner.owner.listener, true);
            break;
        // Copy checks only that the target is writable, since copying into an equal panel is not
        // rejected here.
        case ANOTHER_SCREEN_COPY:
            if (!this.fileManager.getPanelPath(this.screenIndex == 0 ? 1 : 0).canWrite())
                FileUtils2.showToast(this.activity, ResourceIds.err_operation_not_writable);
            else
                FileMenu.moveToOtherScreen(this.activity, this.screenIndex, this.item,
                        owner.owner.listener, false);
            break;
        // Any other row does nothing.
        default:
            break;
        }
    }
}
