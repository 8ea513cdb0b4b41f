package jp.dortelor.filemanager;

/**
 * ファイルマネージャで使用する定数の設定クラスです
 */
public final class AppConstants {
}
