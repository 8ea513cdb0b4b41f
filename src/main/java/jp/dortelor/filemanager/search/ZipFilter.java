/*
 * Search filter that accepts a non-directory whose lower-cased extension MimeTypes.isZipExtension
 * accepts.
 */
package jp.dortelor.filemanager.search;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.MimeTypes;

/**
 * Zipファイル拡張子フィルター。
 */
class ZipFilter implements SearchFilter {
    /**
     * 圧縮ファイル形式判定を行う。
     * @see SearchFilter#accept(FileItem, String, String)
     */
    @Override
    public boolean accept(FileItem file, String name, String lowercaseName) {
        if (file.isDirectory()) {
            return false;
        }
        // The extension comes from the lower-cased name, so "A.ZIP" is judged like "a.zip".
        String extension = FileNames.getExtension(lowercaseName);
        return MimeTypes.isZipExtension(extension);
    }

}
