/*
 * Search filter that accepts a non-directory whose lower-cased extension MimeTypes reports as
 * audio.
 */
package jp.dortelor.filemanager.search;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.MimeTypes;

/**
 * 音声ファイル検索フィルター。
 */
class AudioFilter implements SearchFilter {

    /**
     * ディレクトリ以外で、拡張子が音声のものにマッチする。
     * @see SearchFilter#accept(FileItem, String, String)
     */
    @Override
    public boolean accept(FileItem file, String name, String lowercaseName) {
        // Directories are rejected first, so a folder named like an audio file never matches.
        if (file.isDirectory()) {
            return false;
        }
        String extension = FileNames.getExtension(lowercaseName);
        return MimeTypes.isAudioMimeType(extension);
    }

}
