/*
 * Outcomes of a file operation, including failure reasons and CONTINUE; the paste dialogs' cancel
 * listeners finish a PasteTask with SIMPLE_CANCEL.
 */
package jp.co.dortelor.android.operation;

public enum TransferResult {
    /** ファイルの処理が正常終了 */
    SUCCESS,
    /** ファイルの処理が失敗 */
    FAILURE,
    /** ファイルの処理が失敗(読み書き権限なし) */
    FAILURE_NO_AUTH,
    /** ファイルの処理が失敗(ディレクトリ階層が深い) */
    FAILURE_TOO_MUCH_DEEP,
    /** ファイルの処理が失敗(Trashに一時保存したファイルが削除されていた) */
    FAILURE_TRASH_BACKUP_FILE_DELETED,
    /** ファイルの処理が途中失敗 */
    FAILURE_CANCEL,
    /** ファイルの操作をキャンセル */
    SIMPLE_CANCEL,
    /** ファイルの処理が継続中 */
    CONTINUE;
}
