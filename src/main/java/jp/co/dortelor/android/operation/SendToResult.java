package jp.co.dortelor.android.operation;

/**
 * 他のアプリに連携の結果。
 */
enum SendToResult {
    /** 正常終了 */
    SUCCESS,
    /** キャンセル */
    FAILURE_CANCEL,
    /** キャッシュディレクトリの準備に失敗 */
    FAILURE_PREPARE_CACHE_DIRECTORY,
    /** キャッシュディレクトリの親ディレクトリが外部ストレージじゃない */
    FAILURE_CACHE_DIRECTORY_NOT_IN_EXTERNAL,
    /** メモリーオーバー */
    FAILURE_MEMORY_OVER;
}
