/*
 * Captures a search's root directory, file type, keyword and case setting, and turns the type and
 * keyword into two SearchFilter objects when constructed. matches lower-cases a file name once and
 * requires both filters to accept it, checking the type filter first. The object is Serializable
 * together with its filters. The root is kept as a canonical path string and rebuilt into a
 * FileItem on each getRootDirectory call.
 */
package jp.dortelor.filemanager.search;

import java.io.Serializable;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;

/**
 * 検索条件
 */
public class SearchCondition implements Serializable {

    private String rootPath;
    private FileTypeFilter type;
    private String keyword;
    private boolean caseSensitive;

    private SearchFilter typeFilter;
    private SearchFilter keywordFilter;

    /**
     * エンプティーコンストラクタ
     */
    public SearchCondition() {
        // Default: the app's files directory, all types, no keyword and case-insensitive, so both
        // filters accept everything.
        this(FileItem.fromFile(AppContext.getFilesDir()), FileTypeFilter.ALL, "", false);
    }

    /**
     * コンストラクタ
     *
     * @param rootDirectory 検索対象ディレクトリ
     * @param type          ファイル種別
     * @param keyword       検索文字列
     * @param caseSensitive true=大小文字区別する / false=大小文字区別しない
     */
    public SearchCondition(FileItem rootDirectory, FileTypeFilter type, String keyword, boolean caseSensitive) {
        this.rootPath = rootDirectory.getCanonicalPath();
        this.type = type;
        this.caseSensitive = caseSensitive;

        // Null becomes empty and surrounding spaces are dropped: "  Foo " is stored as "Foo", and
        // a blank keyword ends up empty.
        if (keyword == null) { keyword = ""; }
        this.keyword = keyword.trim();

        // A null type throws NullPointerException here, as switching on a null enum does; the
        // default branch covers any constant that has no filter.
        switch (type) {
            case ALL:
                typeFilter = new AcceptAllFilter();
                break;

            case FOLDER:
                typeFilter = new FolderFilter();
                break;

            case IMAGE_PHOTO:
                typeFilter = new ImageFilter();
                break;

            case VIDEO:
                typeFilter = new VideoFilter();
                break;

            case AUDIO:
                typeFilter = new AudioFilter();
                break;

            case ZIP:
                typeFilter = new ZipFilter();
                break;

            default:
                throw new CoreException(type + " is not supported!");
        }

        // The empty check runs after trimming, so a keyword made only of spaces matches every
        // name.
        if ("".equals(this.keyword)) {
            keywordFilter = new AcceptAllFilter();

        } else {
            // Given "Foo" without case sensitivity, the filter holds "foo" and compares it against
            // the lower-cased name, while getKeyword still returns "Foo".
            keywordFilter = new KeywordFilter(this.keyword, caseSensitive);
        }
    }

    /**
     * ファイル名の検索時文字列に大文字小文字を区別するか否かを返す。
     *
     * @return 大文字小文字を区別する場合<b>true</b><br />
     * 大文字小文字を区別しない場合<b>false</b><br />
     */
    public boolean isCaseSensitive() { return caseSensitive; }

    /**
     * 当クラスで定義された検索条件にマッチするか否かを返す
     *
     * @param file 判定するファイル
     * @return 検索条件にマッチする場合<b>true</b><br />
     * 検索条件にマッチしない場合<b>false</b><br />
     */
    public boolean matches(FileItem file) {
        String fileName = file.getName();
        String lowerCaseFileName = fileName.toLowerCase();
        // && skips the keyword check once the type filter rejects the file.
        return typeFilter.accept(file, fileName, lowerCaseFileName)
            && keywordFilter.accept(file, fileName, lowerCaseFileName);
    }

    /**
     * 検索ルートディレクトリを返す
     *
     * @return 検索ルートディレクトリ
     */
    public FileItem getRootDirectory() {
        return FileItem.fromPath(rootPath);
    }

    /**
     * 検索対象ファイル種別を返す
     *
     * @return 検索対象ファイル種別
     */
    public FileTypeFilter getType() {
        return type;
    }

    /**
     * 検索対象ファイル文字列を返す
     *
     * @return 検索対象ファイル文字列
     */
    public String getKeyword() {
        return keyword;
    }
}
