/*
 * Decides how to open a file the user picks: return it to a content-picking caller, show an image
 * in the inner viewer, unzip an archive, or hand it to FileOperations.openItem.
 */
package jp.co.dortelor.android.menu;

import android.content.Intent;

import jp.dortelor.filemanager.ListActionCallback;
import jp.dortelor.filemanager.OperationStrings;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.ActivityClasses;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.InnerIntent;
import jp.dortelor.filemanager.util.MimeTypes;

public class FileOpener {
  public static void openItem(CommonActivity activity, FileItem file) {
    // Same routing as openItemChecked, with checked passed as false.
    openItemChecked(activity, file, false);
  }

  public static void openItemChecked(CommonActivity activity, FileItem item, boolean checked) {
    // Return mode wins only when the session is getting content and the item also passes the
    // session's MIME filter; a non-matching item falls through to the type checks below and opens
    // normally.
    if(activity.getFileManagerState().isGetContent()
        && activity.getFileManagerState().getMimeFilter().accept(item, item.getName())) {
      FileOperations.returnItem(activity, item);
    } else if(MimeTypes.isImageFile(item)) {
      if(Configuration2.isInnerImageViewer()) {
        Intent intent = new InnerIntent(activity, ActivityClasses.getViewerClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The viewer receives the item as a URI with its MIME type, so it can decide how to render
        // it.
        intent.setDataAndType(item.toUri(), MimeTypes.getMimeType(item));
        activity.startActivity(intent);
      } else {
        // With the inner viewer turned off, images take the same path as ordinary files in the
        // final branch.
        FileOperations.openItem(new OperationStrings(activity), item, checked);
      }
    } else if(MimeTypes.isZip(item)) {
      FileOperations.unzipItem(activity, item, new ListActionCallback(activity));
    } else {
      FileOperations.openItem(new OperationStrings(activity), item, checked);
    }
  }

  public FileOpener() {
  }
}
