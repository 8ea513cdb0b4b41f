/*
 * Describes one saved SMB server. On top of the id, title and address from NetworkEntry, it keeps
 * a domain, an anonymous flag and credentials. An entry travels three ways: serialize writes it as
 * one tab-separated line that fromFields reads back; showDialog fills an input dialog from it, and
 * that dialog's OK button hands the values to SaveClickListener; createItem turns it into a
 * LanFileItem whose SMB URL is built from these fields.
 */
package jp.dortelor.filemanager.network.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.net.MalformedURLException;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.NetworkActivityBase;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.DialogViews;

public class LanEntry extends NetworkEntry {

    private String domain;
    private String username;
    private String password;
    /**
     * When true, LanFileItem leaves username and password out of the URL it builds, even if they
     * are set.
     */
    private boolean anonymous;

    /**
     * Keeps an existing id. Reading a stored line and saving an edited entry both use it, so the
     * result replaces its old record.
     */
    LanEntry(final String id, final String name, final String address, final String domain, final boolean anonymous, final String username, final String password) {
        super(id, name, address);
        this.domain = domain;
        this.anonymous = anonymous;
        this.username = username;
        this.password = password;
    }

    /**
     * Gets a fresh id from NetworkEntry, for entries created in the add dialog.
     */
    public LanEntry(final String name, final String address, final String domain, final boolean anonymous, final String username, final String password) {
        super(name, address);
        this.domain = domain;
        this.anonymous = anonymous;
        this.username = username;
        this.password = password;
    }

    public static NetworkEntry fromFields(final String[] elements) {
        // A line from serialize has nine fields: the LAN marker, id, name, address, domain,
        // anonymous flag, user, password and a closing LAN marker, so fields 1 to 7 are the data.
        // Empty values keep their place because split drops only trailing empty strings, and the
        // closing marker keeps the last field non-empty.
        if (elements.length != 9) {
            return null;
        }
        return new LanEntry(elements[1], elements[2], elements[3], elements[4], Boolean.parseBoolean(elements[5]), elements[6], elements[7]);
    }

    public static void showDialog(final NetworkActivityBase activity, final LanEntry entry, final boolean isNew) {
        final Resources resources = activity.getResources();
        final LayoutInflater layoutInflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final ViewGroup layout = (ViewGroup)activity.findViewById(ViewIds.layout_dialog_input_network);
        final View view = layoutInflater.inflate(LayoutIds.dialog_input_network_lan, layout);
        final EditText etName = (EditText)view.findViewById(ViewIds.network_input_name);
        DialogViews.setupInputBox(activity, etName);
        final EditText etAddress = (EditText)view.findViewById(ViewIds.network_input_address);
        DialogViews.setupInputBox(activity, etAddress);
        final EditText etDomain = (EditText)view.findViewById(ViewIds.network_input_domain);
        DialogViews.setupInputBox(activity, etDomain);
        final EditText etUser = (EditText)view.findViewById(ViewIds.network_input_user);
        DialogViews.setupInputBox(activity, etUser);
        final EditText etPassword = (EditText)view.findViewById(ViewIds.network_input_password);
        DialogViews.setupInputBox(activity, etPassword);
        // Masks the typed password.
        etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        final CheckBox cbAnonymous = (CheckBox)view.findViewById(ViewIds.network_input_anonymous);
        cbAnonymous.setOnCheckedChangeListener(new AuthToggleListener(cbAnonymous, etUser, etPassword));
        // Editing, or a dialog reopened after a blank address, starts from the entry's values; a
        // new entry starts anonymous.
        if (entry != null) {
            cbAnonymous.setChecked(entry.isAnonymous());
            etName.setText(entry.getTitle());
            etAddress.setText(entry.getAddress());
            etDomain.setText(entry.getDomain());
            etUser.setText(entry.getUsername());
            etPassword.setText(entry.getPassword());
        }
        else {
            cbAnonymous.setChecked(true);
        }
        // setChecked calls the listener only when the state actually changes, so the starting
        // enabled state is set here explicitly.
        final boolean isEnableAuth = !cbAnonymous.isChecked();
        etUser.setEnabled(isEnableAuth);
        etPassword.setEnabled(isEnableAuth);

        // OK passes the widgets themselves to SaveClickListener, which reads them only when
        // pressed; Cancel just dismisses.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setIcon(resources.getDrawable(DrawableIds.dialog_network))
                .setTitle(isNew ? ResourceIds.network_dialog_title_add_new : ResourceIds.network_dialog_title_edit)
                .setView(view)
                .setPositiveButton(resources.getString(ResourceIds.button_ok), new SaveClickListener(etName, etAddress, etDomain, etUser, etPassword, cbAnonymous, isNew, entry, activity))
                .setNegativeButton(resources.getString(ResourceIds.button_cancel), null)
                .create();
        dialog.show();
    }

    @Override
    public void edit(final NetworkActivityBase activity) {
        showDialog(activity, this, false);
    }

    @Override
    public String serialize() {
        // Null fields are written as empty strings so the line still splits into nine fields.
        // Example: title nas, address nas, no domain, anonymous, no credentials gives LAN, id,
        // nas, nas, empty, true, empty, empty, LAN joined by tabs.
        return "LAN\t" + FileUtils2.nullToEmpty(this.getId()) + "\t" + FileUtils2.nullToEmpty(this.getTitle()) + "\t" + FileUtils2.nullToEmpty(this.getAddress()) + "\t" + FileUtils2.nullToEmpty(this.domain) + "\t" + this.anonymous + "\t" + FileUtils2.nullToEmpty(this.username) + "\t" + FileUtils2.nullToEmpty(this.password) + "\tLAN";
    }

    @Override
    public FileItem createItem(final String path) {
        FileItem item = null;
        try {
            // Gives null when the built SMB URL is malformed, so callers must check the result.
            item = new LanFileItem(this, path);
        }
        catch (final MalformedURLException ex) {}
        return item;
    }

    @Override
    public int getIconResId() {
        return DrawableIds.file_network_lan;
    }

    public String getDomain() {
        return this.domain;
    }

    public String getUsername() {
        return this.username;
    }

    public String getPassword() {
        return this.password;
    }

    public boolean isAnonymous() {
        return this.anonymous;
    }

}
