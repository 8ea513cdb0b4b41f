package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.callback.ItemsCallback;
import jp.dortelor.filemanager.util.CommonActivity;

class OpenBatchCallback implements ItemsCallback {
  @Override
  public void onItemsLoaded(CommonActivity activity, FileItem[] files) {
    // Passes the whole loaded array, not just its first item.
    FileOperations.openBatch(activity, files);
  }

  OpenBatchCallback() {
  }
}
