/*
 * Holds the display data for one FileItem, and fetches thumbnails through two layers. The first
 * layer is the in-memory ThumbnailCache of this package, keyed by path and size. The second is the
 * thumbnail library class of the same name, which loads from its own cache or builds the image.
 * getThumbnail stores what it loads in the memory layer, while getPreviewIcon only reads it and
 * falls back to the type icon. getCachedThumbnail records whether the memory layer had a hit, and
 * markThumbnailStale clears that record and fetches the icon again.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

/**
 * Per-item display data. The name and thumbnail support are fixed at construction, the icon is
 * taken again by markThumbnailStale; the name without extension and the date are computed on
 * first use.
 */
public class FileItemInfo implements Serializable 
{

    private static final String TAG = FileItemInfo.class.getSimpleName();

    private FileItem item;

    /**
     * Null until set; the count task writes entry counts here through FileItem.setLabel.
     */
    private String label;

    private Drawable icon = null;

    private String lowerName = null;

    private boolean thumbnailAvailable;

    private String nameWithoutExtension = null;

    private boolean dateLoaded = false;

    private Date date = null;

    /**
     * placeholderFlag and placeholder are not read or written by any code in this class.
     */
    private boolean placeholderFlag = false;

    private String placeholder = null;

    /**
     * Reflects the last getCachedThumbnail lookup, and is reset by markThumbnailStale.
     */
    private boolean thumbnailLoaded = false;

    protected FileItemInfo(FileItem item)
    {
        this.item = item;
        // Name, icon and media flag are computed here, so building this object already touches the
        // icon manager and the library.
        this.lowerName = this.item.getName().toLowerCase();
        this.icon = FileIconManager.getInstance().getIcon(this.item);
        this.thumbnailAvailable = jp.co.dortelor.android.thumbnail.ThumbnailCache.isMediaFile(this.item);
    }

    /**
     * item preview icon. cached, others are FileIconManager icon.
     * 
     * @return Drawable
     */
    public Drawable getPreviewIcon()
    {
        // Lookup order: memory cache at the maximum size, then the library's stored thumbnail,
        // then a fresh load, then the type icon. Nothing found here is put into the memory cache.
        Drawable drawable = null;
        if (!thumbnailAvailable)
        {
            return getIcon();
        }
        
        int size = BitmapUtils.getMaxSize();
        drawable = ThumbnailCache.getCachedDrawable(item, size);
        if (drawable == null)
        {
            jp.co.dortelor.android.thumbnail.ThumbnailCache loader = jp.co.dortelor.android.thumbnail.ThumbnailCache.getInstance(size, size);
            drawable = loader.loadCachedDrawable(item);
            if (drawable == null)
            {
                drawable = loader.getDrawableSafe(item);
                if (drawable == null)
                {
                    drawable = this.icon;
                }
            }
        }
        return drawable;
    }
    
    /**
     * load thumbnail image. give current item, cached or load create and cache.
     * 
     * @param size
     * @return Drawable
     */
    public Drawable getThumbnail(int size)
    {
        // Unlike getPreviewIcon, this does not check thumbnailAvailable. It returns null when
        // nothing can be loaded, and only a non-null drawable is cached.
        Drawable drawable = ThumbnailCache.getCachedDrawable(this.item, size);
        if (drawable == null)
        {
            jp.co.dortelor.android.thumbnail.ThumbnailCache loader = jp.co.dortelor.android.thumbnail.ThumbnailCache.getInstance(size, size);
            drawable = loader.getDrawableSafe(item);
            if (drawable != null)
            {
                ThumbnailCache.putCachedDrawable(this.item, size, drawable);
            }
            else
            {
                drawable = null;
            }
        }
        return drawable;
    }
    
    public void setLabel(String label)
    {
        this.label = label;
    }
    
    /**
     * give cached thumbnail drawable.
     * 
     * @return Drawable
     */
    public Drawable getCachedThumbnail(int size)
    {
        // Only reads the memory cache and never loads, so the flag stays false until another path
        // has filled the cache.
        Drawable drawable = ThumbnailCache.getCachedDrawable(this.item, size);
        if (drawable == null)
        {
            thumbnailLoaded = false;
        }
        else
        {
            thumbnailLoaded = true;
        }
        return drawable;
    }

    /**
     * thumbnail drawable load flag.
     * 
     * @return boolean
     */
    public boolean isThumbnailLoaded()
    {
        return thumbnailLoaded;
    }

    public void markThumbnailStale()
    {
        thumbnailLoaded = false;
        // A reused item takes the icon again, so an icon changed in the settings shows.
        this.icon = FileIconManager.getInstance().getIcon(this.item);
    }

    /**
     * thumbnail cache create to file.
     * 
     * @param size
     */
    public void createThumbnailCache(int size)
    {
        jp.co.dortelor.android.thumbnail.ThumbnailCache loader = jp.co.dortelor.android.thumbnail.ThumbnailCache.getInstance(size, size);
        // Skips files the library already has a thumbnail for. A BitmapException is logged and
        // dropped, so the caller cannot see the failure.
        if (!loader.hasThumbnail(this.item))
        {
            try
            {
                loader.createThumbnail(this.item);
            }
            catch (BitmapException e)
            {
                if (Log.isLoggable(TAG, Log.WARN))
                {
                    Log.w(TAG, "FAILED TO CREATE THUMBNAIL CACHE NEW!", e);
                }
            }
        }
    }

    public Drawable getIcon()
    {
        return this.icon;
    }

    /**
     * file thumbnail is available.
     * 
     * @return boolean
     */
    public boolean isThumbnailAvailable()
    {
        return this.thumbnailAvailable;
    }

    public String getLowerName()
    {
        return this.lowerName;
    }

    public String getSizeString()
    {
        // The length is read from disk on every call, not cached.
        return FileUtils2.formatSize(this.item.length());
    }

    public String getNameWithoutExtension()
    {
        if (nameWithoutExtension != null)
        {
            return nameWithoutExtension;
        }

        // Computed once; FileNames.stripExtension is assumed to give non-null, or this recomputes
        // each time.
        nameWithoutExtension = FileNames.stripExtension(this.item.getName());
        return this.nameWithoutExtension;
    }

    public Date getDate()
    {
        // The flag, not the value, marks the lookup as done, so a null date is also remembered and
        // the file is read only once.
        if (dateLoaded)
        {
            return date;
        }
        this.date = BitmapUtils.readExifDate(item.getCanonicalPath());
        dateLoaded = true;
        return date;
    }

    public String getLabel()
    {
        return label;
    }
}
