/*
 * Search filter that accepts any entry whose lower-cased name has an extension MimeTypes reports
 * as an image type.
 */
package jp.dortelor.filemanager.search;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.MimeTypes;

/**
 * 画像ファイルフィルター。
 */
class ImageFilter implements SearchFilter {
    /**
     * 画像ファイルフィルター。
     * @see SearchFilter#accept(FileItem, String, String)
     */
    @Override
    public boolean accept(FileItem file, String name, String lowercaseName) {
        // The extension is read from the lower-cased name, so "A.JPG" and "a.jpg" are judged
        // alike.
        String extension = FileNames.getExtension(lowercaseName);
        return MimeTypes.isImageMimeType(extension);
    }

}
