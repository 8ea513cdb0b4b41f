/*
 * Copy rules for paste conflicts; the conflict dialogs set OVERRIDE, RENAME or SKIP.
 */
package jp.co.dortelor.android.operation;

public enum PasteOperationType {
    /** デフォルトのコピールール */
    NO_RULE,
    /** 上書きコピーを行うコピールール */
    OVERRIDE,
    /** リネームコピーを行うコピールール */
    RENAME,
    /** スキップコピーを行うコピールール */
    SKIP;
}
