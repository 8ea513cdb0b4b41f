package jp.dortelor.filemanager.util.filter;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops, as they are typed or pasted, the characters a file name cannot hold: the path and
 * wildcard characters \ / : * ? " < > | and control characters such as tab and line breaks.
 */
public class FileNameFilter implements InputFilter {

    private static final String INVALID_CHARACTERS = "\\/:*?\"<>|";

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (isAllowed(c)) {
                if (kept != null) {
                    kept.append(c);
                }
            } else if (kept == null) {
                kept = new StringBuilder(end - start);
                kept.append(source, start, i);
            }
        }
        // null keeps the input as it is.
        return kept == null ? null : kept.toString();
    }

    protected boolean isAllowed(char c) {
        return c >= 0x20 && c != 0x7f && INVALID_CHARACTERS.indexOf(c) < 0;
    }
}
