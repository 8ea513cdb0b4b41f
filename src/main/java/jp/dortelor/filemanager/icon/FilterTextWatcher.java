package jp.dortelor.filemanager.icon;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Search box watcher of the icon editor: keeps the typed text as the screen's filter and rebuilds
 * the list in place.
 */
class FilterTextWatcher implements TextWatcher {

    private final ExtensionActivityBase activity;

    FilterTextWatcher(ExtensionActivityBase activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.filter = s.toString();
        activity.onReturnFromSettings();
    }
}
