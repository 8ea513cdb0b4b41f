/*
 * Extends java.io.File so that every file handed out is again a FileItem, which makes all path
 * logic shared by local files and "smb" items. The factories send "smb" URIs and paths to
 * LanFileItem and everything else to a plain FileItem. Listing, parent, absolute and canonical
 * lookups wrap their results the same way. Display data such as the icon, label, thumbnail and
 * date is delegated to a FileItemInfo that is built on first use. When a create, rename or mkdir
 * call fails, checkWriteAccess turns a non-writable nearest ancestor into an AuthException.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import jp.dortelor.filemanager.network.model.LanFileItem;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.SizeUnits;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.ConnectionException;

import org.apache.commons.io.FileUtils;

public class FileItem extends File implements SizeUnits
{

    private static final String TAG = FileItem.class.getSimpleName();

    /**
     * Built lazily by getInfo, because the FileItemInfo constructor looks up the icon and the
     * media flag straight away.
     */
    private FileItemInfo info = null;

    /**
     * Takes only the absolute path, so a relative File becomes an absolute item.
     */
    protected FileItem(File file)
    {
        super(file.getAbsolutePath());
    }

    protected FileItem(File parent, String child)
    {
        super(parent, child);
    }

    protected FileItem(String nonsens)
    {
        super(nonsens);
    }

    private FileItemInfo getInfo()
    {
        if (info == null)
        {
            this.info = new FileItemInfo(this);
        }
        return info;
    }

    public static FileItem fromUri(Uri uri)
    {
        if ("smb".equals(uri.getScheme()))
        {
            return LanFileItem.fromUrl(new StringBuilder().append(uri.getScheme()).append("://").append(uri.getAuthority()).append(uri.getPath()).toString());
        }
        else
        {
            return new FileItem(uri.getPath());
        }
    }

    public static FileItem fromFile(File file)
    {
        return fromPath(file.getAbsolutePath());
    }

    public static FileItem fromPath(String path)
    {
        if (path.startsWith("smb://"))
        {
            return LanFileItem.fromUrl(path);
        }
        return new FileItem(path);
    }

    /**
     * A null array, which listFiles returns when a directory cannot be read, is passed on as null
     * rather than turned into an empty array.
     */
    private FileItem[] wrapAll(File[] files)
    {
        FileItem[] result = null;
        if (files == null)
        {
            result = null;
        }
        else
        {
            result = new FileItem[files.length];
            for (int i = 0, n = files.length; i < n; i++)
            {
                result[i] = new FileItem(files[i]);
            }
        }
        return result;
    }

    /**
     * The walk starts at the parent of the given item, because the item itself is what failed to
     * be made. For /a/b/c with /a/b missing, /a is checked. If no ancestor exists the method
     * returns without throwing, so the caller's false result stands.
     */
    private void checkWriteAccess(FileItem parent) throws AuthException
    {
        parent = parent.parentItem();
        // walk up to the nearest existing ancestor and check it is writable
        while (parent != null)
        {
            if (!parent.exists())
            {
                parent = parent.parentItem();
                continue;
            }
            if (!parent.canWrite())
            {
                // getCanonicalPath is this class's override, which falls back to the absolute path
                // instead of throwing.
                throw new AuthException("THERE IS NO AUTH TO WRITE [" + parent.getCanonicalPath() + "]");
            }
            break;
        }
    }

    public FileItem canonicalItem()
    {
        FileItem item;
        try
        {
            // super is used so the call does not recurse through the overridden getCanonicalFile,
            // which calls back into this method.
            item = new FileItem(super.getCanonicalFile());
        }
        catch (Exception e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
            {
                Log.e(TAG, "FAILED TO READ CANONICAL FILE", e);
            }
            item = absoluteItem();
        }
        return item;
    }

    public FileItem parentItem()
    {
        // A null parent means this item is a root, and the caller gets null.
        String path = getParent();
        if (path == null)
        {
            return null;
        }
        return fromPath(path);
    }

    public FileItem[] listChildItems()
    {
        File[] files = super.listFiles();
        return wrapAll(files);
    }

    public Drawable loadThumbnail(int maxSize)
    {
        return getInfo().getThumbnail(maxSize);
    }

    public String canonicalPath()
    {
        return getCanonicalPath();
    }

    public boolean isSameClass(FileItem other)
    {
        // Only the other item's class is checked, and it must be exactly FileItem; any subclass,
        // such as LanFileItem, gives false.
        return (other.getClass().equals(FileItem.class));
    }

    public FileItem[] listItemsFiltered(FileFilter filter)
    {
        File[] files = super.listFiles(filter);
        return wrapAll(files);
    }

    public FileItem[] listItemsFiltered(FilenameFilter filter)
    {
        File[] files = super.listFiles(filter);
        return wrapAll(files);
    }

    public Drawable cachedThumbnail(int maxSize)
    {
        return getInfo().getCachedThumbnail(maxSize);
    }

    public FileItem itemFor(String path)
    {
        FileItem file = new FileItem(this, path);
        return file;
    }

    public void ensureAccess() throws AuthException, ConnectionException
    {
        // nothing to do here
    }

    public boolean renameItem(FileItem item) throws AuthException
    {
        // renameTo reports failure only as false. The access check then throws AuthException when
        // the nearest existing ancestor of this item is not writable, and otherwise false is
        // returned.
        boolean result = renameTo(item);
        if (!result)
        {
            checkWriteAccess(this);
        }
        return result;
    }

    public void createThumbnailCache(int size)
    {
        getInfo().createThumbnailCache(size);
    }

    public boolean isReadable()
    {
        return true;
    }

    public boolean isSamePath(String path)
    {
        // Uses equals, so the comparison is by canonical path; a relative path or one with ".."
        // can still match.
        return this.equals(new File(path));
    }

    public void setLabel(String label)
    {
        getInfo().setLabel(label);
    }

    public boolean isSpecial()
    {
        return false;
    }

    public boolean isExcluded()
    {
        return false;
    }

    public boolean equals(Object arg)
    {
        try
        {
            // Any File subclass can be equal, because canonical paths are compared. An IOException
            // from the other file's path lookup is logged and yields false.
            return arg != null && arg instanceof File && getCanonicalPath().equals(((File) arg).getCanonicalPath());
        }
        catch (IOException e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
            {
                Log.e(TAG, "FAILED TO GET CANONICAL PATH");
            }
        }
        return false;
    }

    public boolean isRoot()
    {
        return getParent() == null;
    }

    public boolean createNewItem() throws IOException, AuthException
    {
        try
        {
            // createNewFile gives false when the file already exists, and the access check still
            // runs in that case.
            boolean created = createNewFile();
            if (!created)
            {
                checkWriteAccess(this);
            }
            return created;
        }
        catch (IOException e)
        {
            // After an IOException the access check may throw AuthException; otherwise the error
            // is logged and the method returns false.
            checkWriteAccess(this);
            if (Log.isLoggable(TAG, Log.WARN))
            {
                Log.w(TAG, "FAILED TO CREATE FILE", e);
            }
        }
        return false;
    }

    public File getAbsoluteFile()
    {
        // This override and the two below return FileItem instances, so code written against File
        // keeps getting FileItems.
        return absoluteItem();
    }

    public File getCanonicalFile()
    {
        return canonicalItem();
    }

    public String getCanonicalPath()
    {
        try
        {
            // On failure the absolute path is used, so this never throws; the equals method and
            // the thumbnail cache keys depend on that.
            return super.getCanonicalPath();
        }
        catch (Exception e)
        {
            if (Log.isLoggable(TAG, Log.ERROR))
            {
                Log.e(TAG, "FAILED TO READ CANONICAL PATH", e);
            }
            return getAbsolutePath();
        }
    }

    public File getParentFile()
    {
        return parentItem();
    }

    public boolean createDirectory() throws AuthException
    {
        boolean created = mkdir();
        if (!created)
        {
            checkWriteAccess(this);
        }
        return created;
    }

    public boolean createDirectories() throws AuthException
    {
        // mkdirs gives false when the directory already exists, and the ancestor check runs then
        // as well.
        boolean created = mkdirs();
        if (!created)
        {
            checkWriteAccess(this);
        }
        return created;
    }

    /**
     * An IOException is rethrown as an AuthException when this item is not writable; otherwise
     * it is rethrown as it is.
     */
    public void forceDelete() throws IOException, AuthException
    {
        try
        {
            FileUtils.forceDelete(this);
        }
        catch (IOException e)
        {
            if (!canWrite())
            {
                throw new AuthException(e);
            }
            throw e;
        }
    }

    public Drawable getIcon()
    {
        return getInfo().getIcon();
    }

    public String getSizeString()
    {
        return getInfo().getSizeString();
    }

    public File[] listFiles()
    {
        // These listFiles overrides route plain File callers through wrapAll, so they receive
        // FileItem arrays.
        return listChildItems();
    }

    public File[] listFiles(FileFilter filter)
    {
        return listItemsFiltered(filter);
    }

    public File[] listFiles(FilenameFilter filter)
    {
        return listItemsFiltered(filter);
    }

    public String getNameWithoutExtension()
    {
        return getInfo().getNameWithoutExtension();
    }

    public Date getDate()
    {
        return getInfo().getDate();
    }

    public Drawable getPreviewIcon()
    {
        return getInfo().getPreviewIcon();
    }

    public String getNameLower()
    {
        return getInfo().getLowerName();
    }

    public boolean isThumbnailLoaded()
    {
        return getInfo().isThumbnailLoaded();
    }

    public void markThumbnailStale()
    {
        getInfo().markThumbnailStale();
    }

    public boolean isThumbnailEnabled()
    {
        return getInfo().isThumbnailAvailable();
    }

    public String getLabel()
    {
        return getInfo().getLabel();
    }

    public String toString()
    {
        // The string form is the file: URI, not the bare path.
        return toUri().toString();
    }

    public String getModifiedText()
    {
        long time = lastModified();
        // File.lastModified gives 0 when the file does not exist or cannot be read, and the text
        // is then empty.
        if (time == 0)
        {
            return "";
        }
        return FileUtils2.formatDate(time);
    }

    public Uri toUri()
    {
        return Uri.fromFile(this);
    }

    public String getMimeType()
    {
        return MimeTypes.getMimeType(this);
    }

    public OutputStream openOutput() throws IOException
    {
        return new FileOutputStream(this);
    }

    public InputStream openInput() throws IOException
    {
        return new FileInputStream(this);
    }

    public FileItem absoluteItem()
    {
        // super.getAbsoluteFile is used because getAbsoluteFile is overridden to call this method.
        return new FileItem(super.getAbsoluteFile());
    }
}
