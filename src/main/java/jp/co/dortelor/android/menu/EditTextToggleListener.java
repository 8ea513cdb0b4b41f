/*
 * Keeps an EditText enabled exactly while a compound button, such as a check box, is checked,
 * following each change of that state.
 */
package jp.co.dortelor.android.menu;

import android.widget.CompoundButton;
import android.widget.EditText;

class EditTextToggleListener implements CompoundButton.OnCheckedChangeListener
{
    EditTextToggleListener(EditText e)
    {
        this.input = e;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        input.setEnabled(isChecked);
    }

    private final EditText input;
}
