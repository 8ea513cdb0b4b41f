package jp.dortelor.filemanager.util.common;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import jcifs.smb.SmbFile;
import jcifs.smb.SmbFilenameFilter;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.configuration.Configuration2;

/**
 * Decides which entries a folder listing shows, for local folders and for network (SMB) folders
 * alike. The display settings are read once, when the key is built; BrowserSession.resetSessions
 * builds new keys after a setting changes.
 */
public class ListKey implements FilenameFilter, SmbFilenameFilter {

    /**
     * Lower-case extensions without the dot; null or empty lets every file through.
     */
    private final Set extensions;

    private final boolean hiddenFileDisplay;

    private final boolean specificNetworkFileDisplay;

    public ListKey() {
        this(null);
    }

    public ListKey(Set extensions) {
        this.extensions = extensions;
        this.hiddenFileDisplay = Configuration2.isHiddenFileDisplay();
        this.specificNetworkFileDisplay = Configuration2.isDisplaySpecificNetworkFile();
    }

    /**
     * Names the extension filter: "*" for all files, otherwise the sorted extensions in brackets,
     * so that no key is a prefix of another.
     */
    public String getPrimaryKey() {
        if (extensions == null || extensions.isEmpty()) {
            return "*";
        }
        List sorted = new ArrayList(extensions);
        Collections.sort(sorted);
        StringBuilder key = new StringBuilder("[");
        for (int i = 0, n = sorted.size(); i < n; i++) {
            if (i > 0) {
                key.append(',');
            }
            key.append(sorted.get(i));
        }
        return key.append(']').toString();
    }

    /**
     * Names the display settings: hidden files, then network system files, each "1" when shown.
     */
    public String getSecondaryKey() {
        return (hiddenFileDisplay ? "1" : "0") + (specificNetworkFileDisplay ? "1" : "0");
    }

    public boolean accept(File dir, String name) {
        File file = new File(dir, name);
        return accept(file.isFile(), file.isDirectory(), name);
    }

    /**
     * Network names ending in "$" (administrative shares such as C$ or IPC$) are system entries,
     * shown only when the setting allows them.
     */
    public boolean accept(SmbFile dir, String name) {
        if (!specificNetworkFileDisplay && name.endsWith("$")) {
            return false;
        }
        boolean isFile = false;
        boolean isFolder = false;
        try {
            SmbFile file = new SmbFile(dir, name);
            isFile = file.isFile();
            isFolder = file.isDirectory();
        }
        catch (IOException e) {
            // An entry that cannot be queried counts as neither a file nor a folder.
        }
        return accept(isFile, isFolder, name);
    }

    /**
     * Names starting with a dot are hidden unless the setting shows them. Folders always pass the
     * extension check, so the user can still move through the tree.
     */
    protected boolean accept(boolean isFile, boolean isFolder, String name) {
        if (!hiddenFileDisplay && name.startsWith(".")) {
            return false;
        }
        if (isFolder || extensions == null || extensions.isEmpty()) {
            return true;
        }
        String extension = FileNames.getExtension(name);
        return extension != null && extensions.contains(extension.toLowerCase());
    }
}
