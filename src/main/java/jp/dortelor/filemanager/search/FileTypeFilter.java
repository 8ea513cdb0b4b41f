/*
 * Lists the file types a search can be limited to, and maps them to and from a Spinner position
 * through the fixed SPINNER_ORDER.
 */
package jp.dortelor.filemanager.search;

import android.widget.Spinner;

import java.io.Serializable;

/**
 * 検索対象ファイル種別
 */
public enum FileTypeFilter implements Serializable {
    /**
     * すべて
     */
    ALL,
    /**
     * フォルダー
     */
    FOLDER,
    /**
     * 画像・写真
     */
    IMAGE_PHOTO,
    /**
     * 動画
     */
    VIDEO,
    /**
     * 音声
     */
    AUDIO,
    /**
     * ZIP
     */
    ZIP;

    /**
     * The array index equals the spinner position, so this order must match the spinner's entries.
     */
    private static final FileTypeFilter[] SPINNER_ORDER = {ALL, FOLDER, IMAGE_PHOTO, VIDEO, AUDIO, ZIP};

    public static final FileTypeFilter fromSpinner(Spinner spinner) {
        int selectedPosition = spinner.getSelectedItemPosition();
        // No selection falls back to position 0, which is ALL.
        if (selectedPosition == Spinner.INVALID_POSITION) {
            selectedPosition = 0;
        }
        return SPINNER_ORDER[selectedPosition];
    }

    public void selectInSpinner(Spinner spinner) {
        int size = SPINNER_ORDER.length;
        for(int i = 0; i < size; i++) {
            if (SPINNER_ORDER[i] == this) {
                spinner.setSelection(i);
                return;
            }
        }
        // Reached only if a constant is missing from SPINNER_ORDER; ALL is then selected.
        spinner.setSelection(0);
    }
}
