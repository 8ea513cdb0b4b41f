package jp.dortelor.filemanager.network.model;

import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Properties;

import jcifs.Config;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileFilter;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.ConnectionException;
import jp.dortelor.filemanager.util.FileManagerErrors.ItemException;

import org.apache.commons.lang3.StringUtils;

public class LanFileItem extends FileItem {
    private static final int BOUNDARY = "smb://".length();
    private static final String TAG = LanFileItem.class.getSimpleName();

    // Global jCIFS settings: NTLMv2 responses only, timeouts and no library logging.
    static {
        // Runs once, when the class is initialised, before any item is constructed.
        final Properties p = new Properties();
        p.setProperty("jcifs.smb.client.useExtendedSecurity", "false");
        p.setProperty("jcifs.smb.lmCompatibility", "3");
        p.setProperty("jcifs.smb.client.responseTimeout", "3000");
        p.setProperty("jcifs.smb.client.soTimeout", "5000");
        p.setProperty("jcifs.util.loglevel", "0");
        Config.setProperties(p);
    }

    private String fileName;
    /**
     * Share path cache, filled by getSharePath.
     */
    private String path;
    private String host;
    private SmbFile smbFile;

    protected LanFileItem(final String path) throws MalformedURLException {
        super("");
        this.smbFile = this.normalizeDirectory(new SmbFile(path));
        this.fileName = this.getFileName(this.smbFile);
    }

    /**
     * Wraps a file from a listing. The name is read after smbFile is set, because getFileName
     * reads the field.
     */
    protected LanFileItem(final SmbFile sfile) {
        super("");
        this.smbFile = this.normalizeDirectory(sfile);
        this.fileName = this.getFileName(sfile);
    }

    /**
     * Resolves shareName relative to the server URL built from the entry; throws if that URL is
     * malformed.
     */
    protected LanFileItem(final LanEntry lanEntry, final String shareName) throws MalformedURLException {
        super(lanEntry.getAddress());
        final String url = this.buildUrl(lanEntry);
        this.smbFile = this.normalizeDirectory(new SmbFile(url, shareName));
        this.fileName = this.getFileName(this.smbFile);
    }

    private String buildUrl(final LanEntry lanEntry) {
        String url;
        if (lanEntry.isAnonymous()) {
            if (StringUtils.isEmpty(lanEntry.getDomain())) {
                url = "smb://" + lanEntry.getAddress();
            }
            else {
                url = "smb://" + lanEntry.getDomain() + "@" + lanEntry.getAddress();
            }
        }
        else if (StringUtils.isEmpty(lanEntry.getDomain())) {
            url = "smb://" + escapeUserInfo(lanEntry.getUsername()) + ":" + escapeUserInfo(lanEntry.getPassword()) + "@" + lanEntry.getAddress();
        }
        else {
            url = "smb://" + lanEntry.getDomain() + ";" + escapeUserInfo(lanEntry.getUsername()) + ":" + escapeUserInfo(lanEntry.getPassword()) + "@" + lanEntry.getAddress();
        }

        return url;
    }

    /**
     * Escapes only the characters that end the user info of a URL. jcifs decodes each %XX as one
     * ASCII character, so other characters stay as they are.
     */
    private static String escapeUserInfo(final String s) {
        // The percent sign is replaced first, so the escapes added by the later replacements are
        // not escaped a second time; null becomes empty.
        return FileUtils2.nullToEmpty(s).replace("%", "%25").replace("@", "%40").replace("/", "%2F")
                .replace("?", "%3F").replace("#", "%23");
    }

    /**
     * Appends a slash to directory URLs, since jcifs treats an SmbFile as a directory only when
     * its URL ends in one. isDirectory contacts the server; if that call or the rebuild fails, the
     * file is kept as given.
     */
    private SmbFile normalizeDirectory(final SmbFile file) {
        try {
            if (file.isDirectory() && !file.getCanonicalPath().endsWith("/")) {
                return new SmbFile(file.getCanonicalPath() + "/");
            }
        }
        catch (final Exception e) {}
        return file;
    }

    /**
     * Null in gives null out; otherwise each listed file is wrapped in the same order.
     */
    private FileItem[] toItems(final SmbFile[] smbFiles) {
        FileItem[] items;
        if (smbFiles == null) {
            items = null;
        }
        else {
            items = new FileItem[smbFiles.length];
            for (int i = 0, num = smbFiles.length; i < num; ++i) {
                items[i] = new LanFileItem(smbFiles[i]);
            }
        }
        return items;
    }

    /**
     * Reads the field, not the argument, so smbFile must already be set. Strips the trailing slash
     * that directories carry, so dir/ gives dir.
     */
    private String getFileName(final SmbFile file) {
        final String name = this.smbFile.getName();
        if (name.endsWith("/")) {
            return name.substring(0, name.length() - 1);
        }
        return name;
    }

    /**
     * File operations with no SMB meaning throw CoreException here instead of returning a value.
     */
    @Override
    public FileItem absoluteItem() {
        throw new CoreException("LanFileItem#getAbsoluteFile() is not supported.");
    }

    @Override
    public FileItem canonicalItem() {
        throw new CoreException("LanFileItem#getCanonicalFile() is not supported.");
    }

    /**
     * Returns null at the top level, where getParent gives null, or when the parent string is not
     * a valid SMB URL.
     */
    @Override
    public FileItem parentItem() {
        FileItem item = null;
        final String parent = this.getParent();
        if (parent != null) {
            try {
                item = new LanFileItem(parent);
            }
            catch (final MalformedURLException ex) {}
        }
        return item;
    }

    /**
     * Any failure, including an unreachable server, gives null rather than an empty array.
     */
    @Override
    public FileItem[] listChildItems() {
        try {
            return this.toItems(this.smbFile.listFiles());
        }
        catch (final Exception ex) {
            return null;
        }
    }

    /**
     * Unlike the constructors, this reports a malformed URL as ItemException.
     */
    public static FileItem fromUrl(final String url) {
        try {
            return new LanFileItem(new SmbFile(url));
        }
        catch (final MalformedURLException ex) {
            throw new ItemException("FAILED TO CREATE FILE ITEM!", ex);
        }
    }

    @Override
    public String canonicalPath() {
        String path = this.getSharePath();
        if (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return "//" + this.getHostName() + path;
    }

    /**
     * Two items match only when both are exactly LanFileItem and their whole authority, user info
     * included, is equal; a subclass never matches.
     */
    @Override
    public boolean isSameClass(final FileItem that) {
        if (!that.getClass().equals(LanFileItem.class)) {
            return false;
        }
        return this.getInfo().equals(((LanFileItem)that).getInfo());
    }

    @Override
    public FileItem[] listItemsFiltered(final FileFilter fileFilter) {
        // Only filters that also implement the jCIFS filter interface can reach the server
        // listing; any other filter, or a failure, gives null.
        if (!(fileFilter instanceof SmbFileFilter)) {
            return null;
        }
        try {
            return this.toItems(this.smbFile.listFiles((SmbFileFilter)fileFilter));
        }
        catch (final Exception ex) {
            return null;
        }
    }

    @Override
    public FileItem[] listItemsFiltered(final FilenameFilter filenameFilter) {
        if (!(filenameFilter instanceof SmbFilenameFilter)) {
            return null;
        }
        try {
            return this.toItems(this.smbFile.listFiles((SmbFilenameFilter)filenameFilter));
        }
        catch (final Exception ex) {
            return null;
        }
    }

    @Override
    public FileItem itemFor(final String fileName) {
        try {
            return new LanFileItem(new SmbFile(this.smbFile.getCanonicalPath() + '/' + fileName));
        }
        catch (final MalformedURLException ex) {
            throw new ItemException("FAILED TO CREATE CHILD!", ex);
        }
    }

    @Override
    public void ensureAccess() throws AuthException, ConnectionException {
        try {
            this.smbFile.connect();
        }
        catch (final SmbAuthException e) {
            throw new AuthException("NO AUTH TO CONNECT [" + this.smbFile.getCanonicalPath() + "]", e);
        }
        catch (final IOException e2) {
            throw new ConnectionException("FAILED TO CONNECT [" + this.smbFile.getCanonicalPath() + "]", e2);
        }
    }

    @Override
    public boolean isReadable() {
        return false;
    }

    @Override
    public boolean isSamePath(final String path) {
        return this.smbFile.getCanonicalPath().equals(path);
    }

    @Override
    public boolean canRead() {
        return true;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public int compareTo(final File pathname) {
        throw new CoreException("LanFileItem#compareTo(File) is not supported.");
    }

    @Override
    public boolean createNewFile() throws SmbException {
        this.smbFile.createNewFile();
        return true;
    }

    @Override
    public boolean isSpecial() {
        return true;
    }

    @Override
    public boolean delete() {
        boolean result = false;
        try {
            this.smbFile.delete();
            result = true;
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public void deleteOnExit() {
        throw new CoreException("LanFileItem#deleteOnExit() is not supported.");
    }

    @Override
    public boolean equals(final Object other) {
        return other instanceof LanFileItem && this.smbFile.equals(((LanFileItem)other).smbFile);
    }

    @Override
    public boolean exists() {
        boolean result = false;
        try {
            result = this.smbFile.exists();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean isRoot() {
        final String sharePath = this.getSharePath();
        return StringUtils.isEmpty(sharePath) || sharePath.equals("/");
    }

    @Override
    public boolean createNewItem() throws IOException, AuthException {
        try {
            this.smbFile.createNewFile();
            return true;
        }
        catch (final SmbAuthException ex) {
            throw new AuthException("THERE IS NOT AUTH TO WRITE [" + this.getCanonicalPath() + "]", ex);
        }
        catch (final Exception ex2) {
            if (Log.isLoggable(LanFileItem.TAG, Log.WARN)) {
                Log.w(LanFileItem.TAG, "FAILED TO CREATE NEW FILE [" + this.canonicalPath() + "]");
            }
            throw new IOException("FAILED TO CREATE NEW FILE [" + this.getCanonicalPath() + "]");
        }
    }

    @Override
    public String getAbsolutePath() {
        return this.smbFile.getCanonicalPath();
    }

    @Override
    public String getCanonicalPath() {
        return this.smbFile.getCanonicalPath();
    }

    @Override
    public String getName() {
        return this.fileName;
    }

    @Override
    public String getParent() {
        final String parent = this.smbFile.getParent();
        if (parent == null || parent.length() <= LanFileItem.BOUNDARY) {
            return null;
        }
        return parent;
    }

    @Override
    public String getPath() {
        return this.smbFile.getPath();
    }

    @Override
    public boolean createDirectory() throws AuthException {
        boolean result = false;
        try {
            this.smbFile.mkdir();
            result = true;
        }
        catch (final SmbAuthException ex) {
            throw new AuthException("THERE IS NOT AUTH TO WRITE [" + this.smbFile.getCanonicalPath() + "]", ex);
        }
        catch (final Exception ex2) {}
        return result;
    }

    @Override
    public int hashCode() {
        return this.smbFile.hashCode();
    }

    @Override
    public boolean createDirectories() throws AuthException {
        boolean result = false;
        try {
            this.smbFile.mkdirs();
            result = true;
        }
        catch (final SmbAuthException ex) {
            throw new AuthException("THERE IS NOT AUTH TO WRITE [" + this.smbFile.getCanonicalPath() + "]", ex);
        }
        catch (final Exception ex2) {}
        return result;
    }

    @Override
    public boolean isAbsolute() {
        throw new CoreException("LanFileItem#isAbsolute() is not supported.");
    }

    @Override
    public boolean isDirectory() {
        boolean result = false;
        try {
            result = this.smbFile.isDirectory();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean isFile() {
        boolean result = false;
        try {
            result = this.smbFile.isFile();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean isHidden() {
        // Starts at true, so a file whose attributes can't be read is treated as hidden.
        boolean result = true;
        try {
            result = this.smbFile.isHidden();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public void forceDelete() throws SmbException, AuthException {
        try {
            this.smbFile.delete();
        }
        catch (final SmbAuthException ex) {
            throw new AuthException(ex);
        }
    }

    @Override
    public long lastModified() {
        // 0 when the server can't be queried.
        long result = 0L;
        try {
            result = this.smbFile.lastModified();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public long length() {
        // 0 when the server can't be queried.
        long result = 0L;
        try {
            result = this.smbFile.length();
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public String[] list() {
        String[] list;
        try {
            list = this.smbFile.list();
        }
        catch (final Exception ex) {
            return new String[0];
        }
        return list;
    }

    @Override
    public String[] list(final FilenameFilter filter) {
        String[] result;
        // Filters that are not jCIFS filters give an empty array, as do listing failures.
        if (filter instanceof SmbFilenameFilter) {
            try {
                result = this.smbFile.list((SmbFilenameFilter)filter);
            }
            catch (final Exception ex) {
                result = new String[0];
            }
        }
        else {
            result = new String[0];
        }
        return result;
    }

    @Override
    public boolean mkdir() {
        boolean result = false;
        try {
            this.smbFile.mkdir();
            result = true;
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean mkdirs() {
        boolean result = false;
        try {
            this.smbFile.mkdirs();
            result = true;
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean renameTo(final File dest) {
        // Renames only to another LanFileItem; any other destination, or a server failure, gives
        // false.
        boolean result = false;
        if (dest instanceof LanFileItem) {
            try {
                this.smbFile.renameTo(((LanFileItem)dest).smbFile);
                result = true;
            }
            catch (final Exception ex) {}
        }
        return result;
    }

    @Override
    public boolean setLastModified(final long time) {
        boolean result = false;
        try {
            this.smbFile.setLastModified(time);
            result = true;
        }
        catch (final Exception ex) {}
        return result;
    }

    @Override
    public boolean setReadOnly() {
        throw new CoreException("LanFileItem#setReadOnly() is not supported.");
    }

    @Override
    public String toString() {
        return this.smbFile.toString();
    }

    @Override
    public URI toURI() {
        throw new CoreException("LanFileItem#toURI() is not supported.");
    }

    @Override
    public URL toURL() {
        throw new CoreException("LanFileItem#toURL() is not supported.");
    }

    @Override
    public Uri toUri() {
        final Uri.Builder uriBuilder = new Uri.Builder();
        uriBuilder.scheme("smb");
        uriBuilder.authority(this.getInfo());
        uriBuilder.path(this.getSharePath());
        return uriBuilder.build();
    }

    @Override
    public String getMimeType() {
        // The type is looked up from the file name alone; the server is not asked.
        return MimeTypes.getMimeTypeForName(this.smbFile.getName());
    }

    @Override
    public OutputStream openOutput() throws IOException {
        // Any failure, permission errors included, becomes an IOException whose message names the
        // path.
        try {
            return new SmbFileOutputStream(this.smbFile);
        }
        catch (final Exception ex) {
            throw new IOException("FAILED TO CREATE OUTPUT STREAM[" + this.smbFile.getCanonicalPath() + "]");
        }
    }

    @Override
    public InputStream openInput() throws IOException {
        try {
            return new SmbFileInputStream(this.smbFile);
        }
        catch (final Exception ex) {
            throw new IOException("FAILED TO CREATE INPUT STREAM[" + this.smbFile.getCanonicalPath() + "]");
        }
    }

    // Authority part of the SMB path: optional user info and the host.
    private String getInfo() {
        // A set host takes priority over parsing the path.
        if (this.host != null) {
            return this.host;
        }
        final String path = this.smbFile.getPath();
        if (path.length() < LanFileItem.BOUNDARY) {
            return "";
        }
        final String objects = path.substring(LanFileItem.BOUNDARY);
        final int index = objects.indexOf("/");
        if (index < 0) {
            return "";
        }
        return objects.substring(0, index);
    }

    /**
     * Takes the text after the first @, so user:pw@nas and WORK@nas both give nas; an authority
     * without user info is returned whole.
     */
    private String getHostName() {
        final String info = this.getInfo();
        final int index = info.indexOf("@");
        if (index >= 0) {
            return info.substring(index + 1);
        }
        return info;
    }

    private String getSharePath() {
        // Cached after the first call; smbFile is only assigned in the constructors, so the cached
        // value matches it.
        if (this.path != null) {
            return this.path;
        }
        final String path = this.smbFile.getPath();
        try {
            this.path = path.substring(path.indexOf("/", LanFileItem.BOUNDARY + 1));
        }
        catch (final StringIndexOutOfBoundsException ex) {
            if (Log.isLoggable(LanFileItem.TAG, Log.ERROR)) {
                Log.e(LanFileItem.TAG, "FAILED TO READ PATH PART FROM PATH [" + path + "]");
            }
            this.path = path;
        }
        return this.path;
    }
}
