package jp.dortelor.filemanager.search;

import jp.dortelor.filemanager.item.FileItem;

/**
 * Used for type ALL and for an empty keyword.
 */
class AcceptAllFilter implements SearchFilter {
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
        return true;
    }

}
