/*
 * Shows the soft keyboard for an input box when it gains focus and hides it when focus leaves.
 * Both go through the activity.
 */
package jp.dortelor.filemanager.util;

import android.view.View;
import android.widget.EditText;

class InputFocusListener implements android.view.View.OnFocusChangeListener {

    private final CommonActivity activity;
    private final EditText text;

    InputFocusListener(CommonActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            activity.showKeyboard(text);
        else
            activity.hideKeyboard(text);
    }
}
