package jp.dortelor.filemanager.search;

import jp.dortelor.filemanager.item.FileItem;

/**
 * 検索文字列を検索するフィルター。
 */
class KeywordFilter implements SearchFilter {
    private String keyword;
    private boolean caseSensitive;

    /**
     * Constructor
     *
     * @param keyword       検索文字列
     * @param caseSensitive 大文字小文字区別フラグ
     */
    public KeywordFilter(String keyword, boolean caseSensitive) {
        // Lowercased once here, with the same default locale as lowercaseName in
        // SearchCondition.matches, so both sides fold alike: "IMG" matches "img_01.jpg".
        this.keyword = caseSensitive ? keyword : keyword.toLowerCase();
        this.caseSensitive = caseSensitive;
    }

    /**
     * 当クラスで定義された検索種別にマッチするか否かを判定する。
     *
     * @param file        判定するファイル
     * @param name        判定するファイル名
     * @param lowercaseName 判定するファイル名の小文字 (パフォーマンス考慮)
     * @return 検索条件にマッチする場合</code>true</code>, そうでない場合<code>false</code>
     */
    @Override
    public boolean accept(FileItem file, String name, String lowercaseName) {
        // In case-sensitive mode the original name is compared with the keyword as given.
        if (caseSensitive) {
            return name.contains(keyword);

        } else {
            return lowercaseName.contains(keyword);
        }
    }

}
