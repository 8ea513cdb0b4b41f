/*
 * Handles OK in the LAN server dialog. It builds a LanEntry from the widgets, keeping the edited
 * entry's id, and writes it into the server list kept by SettingStore. A new entry is appended and
 * an edited one replaces the stored entry with the same id; then the activity is notified.
 */
package jp.dortelor.filemanager.network.model;

import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.EditText;

import java.util.List;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.network.NetworkActivityBase;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

import org.apache.commons.lang3.StringUtils;

class SaveClickListener implements DialogInterface.OnClickListener {
    private final EditText nameField;
    private final EditText addressField;
    private final EditText domainField;
    private final EditText userField;
    private final EditText passwordField;
    private final CheckBox anonymousBox;
    private final boolean isNew;
    /**
     * The entry being edited; null for a new entry, and read only when isNew is false.
     */
    private final LanEntry original;
    private final NetworkActivityBase activity;

    SaveClickListener(final EditText nameField, final EditText addressField, final EditText domainField, final EditText userField, final EditText passwordField,
                      final CheckBox anonymousBox, final boolean isNew, final LanEntry original, final NetworkActivityBase activity) {
        this.nameField = nameField;
        this.addressField = addressField;
        this.domainField = domainField;
        this.userField = userField;
        this.passwordField = passwordField;
        this.anonymousBox = anonymousBox;
        this.isNew = isNew;
        this.original = original;
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        final String name = this.nameField.getText().toString();
        final String address = this.addressField.getText().toString();
        final String domain = this.domainField.getText().toString();
        final String user = this.userField.getText().toString();
        final String password = this.passwordField.getText().toString();
        // User and password are stored even when anonymous is checked; only buildUrl ignores them.
        final boolean anonymous = this.anonymousBox.isChecked();
        final LanEntry target;
        if (this.isNew) {
            target = new LanEntry(name, address, domain, anonymous, user, password);
        } else {
            target = new LanEntry(this.original.getId(), name, address, domain, anonymous, user, password);
        }

        // A blank address re-opens the dialog with the entered values.
        if (StringUtils.isEmpty(target.getAddress())) {
            // The reopened dialog keeps isNew and, for an edit, the original id, so a later save
            // still finds the right record.
            FileUtils2.showToast(this.activity, ResourceIds.network_toast_address_is_blank);
            LanEntry.showDialog(activity, target, this.isNew);
            return;
        }
        final List<NetworkEntry> dataList = SettingStore.loadServers();
        if (!this.isNew) {
            // Matching is by id. If no stored entry has it, nothing is replaced and the list is
            // saved unchanged.
            for (int i = 0, size = dataList.size(); i < size; ++i) {
                if (dataList.get(i).getId().equals(target.getId())) {
                    dataList.set(i, target);
                    break;
                }
            }
        } else {
            dataList.add(target);
        }
        // The whole list is written back before the activity is notified through
        // onReturnFromSettings.
        SettingStore.saveServers(dataList);
        this.activity.onReturnFromSettings();
    }
}
