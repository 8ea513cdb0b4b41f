package jp.dortelor.filemanager.util;

import jp.dortelor.filemanager.network.selection.NetworkItemListener;
import jp.dortelor.filemanager.item.FileItem;

class ActivityItemCallback implements NetworkItemListener {
    final CommonActivity activity;

    ActivityItemCallback(CommonActivity activity2) {
        activity = activity2;
    }

    /**
     * Opens only the first selected item; an empty array throws ArrayIndexOutOfBoundsException.
     */
    @Override
    public void onItemsSelected(CommonActivity activity2, FileItem[] files) {
        activity.openItem(files[0]);
    }
}
