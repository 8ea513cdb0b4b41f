/*
 * Filter for FileListTask's fallback scan: it keeps the base ListKey rules and accepts only
 * regular files whose names are image paths.
 */
package jp.dortelor.filemanager.viewer;

import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.common.ListKey;

class ImageFileFilter extends ListKey {
    final FileListTask task;

    ImageFileFilter(FileListTask task) {
        this.task = task;
    }

    @Override
    protected boolean accept(final boolean isFile, final boolean isFolder, final String name) {
        return super.accept(isFile, isFolder, name) && isFile && MimeTypes.isImagePath(name);
    }
}
