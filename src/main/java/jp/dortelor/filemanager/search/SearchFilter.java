package jp.dortelor.filemanager.search;

import java.io.Serializable;

import jp.dortelor.filemanager.item.FileItem;

/**
 * 検索種別を抽象化するインターフェース。各インターフェースのマッチアルゴリズムはこのインターフェースの<code>accept</code>メソッドを参照。
 */
interface SearchFilter extends Serializable {

    /**
     * 当クラスで定義された検索種別にマッチするか否かを判定する。
     *
     * @param file        判定するファイル
     * @param name        判定するファイル名
     * @param lowercaseName 判定するファイル名の小文字 (パフォーマンス考慮)
     * @return 検索条件にマッチする場合</code>true</code>, そうでない場合<code>false</code>
     */
    boolean accept(FileItem file, String name, String lowercaseName);
}
