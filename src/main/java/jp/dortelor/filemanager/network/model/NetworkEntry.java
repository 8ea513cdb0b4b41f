/*
 * Base for saved network servers. Each entry has an id, a display name and an address, while
 * subclasses supply serialization, editing, an icon and a FileItem for a path. parse reads one
 * stored line and picks the subclass from its first tab field.
 */
package jp.dortelor.filemanager.network.model;

import java.util.Date;

import jp.co.dortelor.core.common.text.DateFormatter;
import jp.dortelor.filemanager.item.FileHolder;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.NetworkActivityBase;

public abstract class NetworkEntry extends FileHolder {
    private String id;
    private String name;
    private String address;

    public NetworkEntry(final String name, final String address) {
        // A new entry takes the current time, formatted to the millisecond as 17 digits, as its
        // id.
        this(DateFormatter.format(new Date(), "yyyyMMddHHmmssSSS"), name, address);
    }

    protected NetworkEntry(String id, final String name, final String address) {
        super(FileItem.fromPath(id));
        this.id = id;
        this.name = name;
        this.address = address;
    }

    public static NetworkEntry parse(final String text) {
        if (text == null) {
            return null;
        }
        final String[] par = text.split("\t");
        if (par.length == 0) {
            return null;
        }
        // Only LAN lines are recognised; any other type, or null text, gives null.
        if ("LAN".equals(par[0])) {
            return LanEntry.fromFields(par);
        }
        return null;
    }

    public abstract String serialize();

    public abstract FileItem createItem(final String path);

    public abstract void edit(NetworkActivityBase activity);

    public abstract int getIconResId();

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.name;
    }

    public String getAddress() {
        return this.address;
    }
}
