/*
 * Search filter that accepts a non-directory whose lower-cased extension MimeTypes reports as
 * video.
 */
package jp.dortelor.filemanager.search;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.MimeTypes;

class VideoFilter implements SearchFilter {
    @Override
    public boolean accept(FileItem file, String name, String lowercaseName) {
        // Folders never match, whatever their name.
        if (file.isDirectory()) {
            return false;
        }
        String extension = FileNames.getExtension(lowercaseName);
        return MimeTypes.isVideoMimeType(extension);
    }
}
