/*
 * Keeps the user and password fields of the LAN server dialog in step with its anonymous check
 * box. Whenever the box changes, both fields are enabled only while it is unchecked, so an
 * anonymous entry takes no credentials.
 */
package jp.dortelor.filemanager.network.model;

import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

class AuthToggleListener implements CompoundButton.OnCheckedChangeListener {

    private final CheckBox checkBox;

    private final EditText userField;

    private final EditText passwordField;

    AuthToggleListener(final CheckBox checkBox, final EditText userField, final EditText passwordField) {
        this.checkBox = checkBox;
        this.userField = userField;
        this.passwordField = passwordField;
    }

    @Override
    public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
        final boolean isEnableAuth = !this.checkBox.isChecked();
        this.userField.setEnabled(isEnableAuth);
        this.passwordField.setEnabled(isEnableAuth);
    }
}
