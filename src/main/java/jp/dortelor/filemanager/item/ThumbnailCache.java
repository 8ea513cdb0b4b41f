/*
 * Keeps thumbnail drawables in memory, shared by every item, with each access to the MemoryCache
 * synchronized on the cache object. A key is the canonical path, a tab and the size, such as
 * "/sdcard/a.jpg\t96", so removing by the path-plus-tab prefix drops every size for one file.
 * Lookups for non-media files return null without touching the cache.
 */
package jp.dortelor.filemanager.item;

import android.graphics.drawable.Drawable;

import jp.dortelor.filemanager.util.common.MemoryCache;

public class ThumbnailCache
{

    public static int thumbnailSize = 25;

    private static MemoryCache cache = new MemoryCache(thumbnailSize);

    public static Drawable getCachedDrawable(FileItem file, int size)
    {
        Drawable drawable = null;
        if (jp.co.dortelor.android.thumbnail.ThumbnailCache.isMediaFile(file))
        {
            // The canonical path makes keys match for different spellings of the same file.
            String key = file.getCanonicalPath() + "\t" + size;
            synchronized (cache)
            {
                drawable = (Drawable) cache.get(key);
            }
        }
        return drawable;
    }

    public static void clearCache()
    {
        synchronized (cache)
        {
            cache.clear();
        }
    }

    public static void removeThumbnail(FileItem file)
    {
        synchronized (cache)
        {
            cache.removeByPrefix(file.getCanonicalPath() + "\t");
        }
    }

    public static void putCachedDrawable(FileItem file, int size, Drawable drawable)
    {
        String key = file.getCanonicalPath() + "\t" + size;
        synchronized (cache)
        {
            cache.put(key, drawable);
        }
    }

    public static void evictThumbnail(FileItem file)
    {
        synchronized (cache)
        {
            cache.removeByPrefix(file.getCanonicalPath() + "\t");
        }
    }
}
