package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.callback.ItemsCallback;
import jp.dortelor.filemanager.util.CommonActivity;

class OpenFirstItemCallback implements ItemsCallback {
  @Override
  public void onItemsLoaded(CommonActivity activity, FileItem[] files) {
    // Opens only the first loaded item; an empty array throws ArrayIndexOutOfBoundsException.
    FileOperations.openSingleItem(activity, files[0]);
  }

  OpenFirstItemCallback() {
  }
}
