/*
 * Receives the file to use afterwards; TrimmingLauncher passes false with the source for invalid
 * parameters.
 */
package jp.dortelor.filemanager.trimming;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public interface TrimmingCallback {
    void onTrimResult(CommonActivity commonActivity, FileItem fileItem, boolean handled);
}
