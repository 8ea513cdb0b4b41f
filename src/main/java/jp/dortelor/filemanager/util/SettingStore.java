/*
 * Stores per-directory viewer settings (display mode, list and grid image sizes, sort order,
 * rotation and cached sorted file lists) as tab-separated key/value text files under the app's
 * files directory. It also stores favorites, custom MIME mappings with their thumbnail icons,
 * new-file templates, server entries and a trash index. Most setting families sit in a static map
 * that is filled lazily on first access through an ensure/load or get...Map method, changed while
 * holding a lock on that map, and written back in full after each change. Keys are canonical
 * paths, so removeSettingsFor, moveSettings and copySettings act on every key equal to a
 * directory's path or starting with that path plus "/". Writes go either through writeFileMap,
 * which throws CoreException on failure, or through writeFileMapSafe, which returns false so the
 * caller can roll back its in-memory change.
 */
package jp.dortelor.filemanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.network.model.NetworkEntry;
import jp.dortelor.filemanager.trash.TrashEntry;
import jp.dortelor.filemanager.util.common.ListKey;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;
import jp.dortelor.filemanager.util.FileManagerErrors.NotExternalStorageException;
import jp.dortelor.filemanager.util.FileManagerErrors.TrashRecursionException;

import org.apache.commons.io.FileUtils;

/**
 * 各種設定の保存を行う
 */
public class SettingStore {
    /**
     * Log tag; every message below is guarded by Log.isLoggable, so nothing is logged unless that
     * level is enabled for this tag.
     */
    private static final String TAG = SettingStore.class.getSimpleName();
    
    /**
     * Canonical directory path to ViewMode; null until ensureDisplayStyles first loads it from
     * SETTING/display.
     */
    private static Map displayStyles = null;
    /**
     * Canonical directory path to Integer image size for list display; null until ensureImageSizes
     * loads SETTING/imageSizeList.
     */
    private static Map imageSizeList = null;
    /**
     * Canonical directory path to Integer image size for grid display; null until ensureGridSizes
     * loads SETTING/imageSizeGrid.
     */
    private static Map imageSizeGrid = null;
    
    /**
     * Backing file for favorMap; it stays null until loadFavors runs, so a null value means the
     * favorites have not been loaded yet.
     */
    private static FileItem favorFile = null;
    /**
     * Canonical path to FavoriteEntry; the LinkedHashMap keeps insertion order, which is both the
     * order getFavorList returns and the line order of the favorites file.
     */
    private static Map favorMap = new LinkedHashMap();
    
    /**
     * Set once loadDefaultFavors has finished, or has hit a read error, so that the storage-root
     * defaults are merged at most once per process.
     */
    private static boolean favorDefaultLoaded = false;
    /**
     * Marker file listing the default favorite keys already offered, one per line, so a default
     * the user removed is not added again on a later start.
     */
    private static FileItem favorDefaultFile = null;
    
    /**
     * Backing file for rotateMap; null means the rotations have not been loaded yet.
     */
    private static FileItem rotateFile = null;
    /**
     * Canonical path to Integer rotation; a rotation of zero is stored as no entry (see
     * setRotate).
     */
    private static final Map rotateMap = new HashMap();
    
    /**
     * Backing file for sortMap; null means the sort orders have not been loaded yet.
     */
    private static FileItem sortFile = null;
    /**
     * Canonical directory path to a sort order string, in file order.
     */
    private static Map sortMap = new LinkedHashMap();
    
    /**
     * Backing file for mimeTypeMap; null means the mappings have not been loaded yet.
     */
    private static FileItem mimeTypeFile = null;
    /**
     * Extension to MIME type string for user-defined mappings, loaded from SETTING/mimeType.
     */
    private static final Map mimeTypeMap = new HashMap();
    
    /**
     * Extension to drawable decoded from the icon directory; null until loadThumbnails runs.
     */
    private static Map thumbnailMap = null;
    
    /**
     * Key built by getSortedListKey, mapped to the name of a file under SETTING/sortedlist that
     * holds the cached ordering of file names.
     */
    private static Map sortedListMap = null;
    
    /**
     * Stores the mode under the directory's canonical path and rewrites the whole display file at
     * once; if that write fails, writeFileMap throws CoreException and the new value stays in
     * memory.
     */
    public static void setDisplayStyle(FileItem directory, ViewMode mode) {
        ensureDisplayStyles();
        synchronized(displayStyles) {
            displayStyles.put(directory.getCanonicalPath(), mode);
            
            saveDisplayStyles(displayStyles);
        }
    }
    
    /**
     * Returns the stored mode, or Configuration2's default display type when this directory has no
     * entry.
     */
    public static ViewMode getDisplayStyle(FileItem directory) {
        ensureDisplayStyles();
        
        ViewMode ret = null;
        
        synchronized(displayStyles) {
            ret = (ViewMode)displayStyles.get(directory.getCanonicalPath());
        }
        
        if(ret == null) {
            ret = Configuration2.getDefaultDisplayType();
        }
        
        return ret;
    }
    
    /**
     * Returns the live map, not a copy, so changes a caller makes go into the store but reach disk
     * only with the next save.
     */
    public static final Map getDisplayStyles() {
        ensureDisplayStyles();
        
        return displayStyles;
    }
    
    /**
     * Swaps in an empty map and deletes the file; the next getSettingFile call for SETTING/display
     * recreates it empty.
     */
    public static void clearDisplayStyles() {
        ensureDisplayStyles();
        
        synchronized(displayStyles) {
            displayStyles = new HashMap();
            getSettingFile(AppContext.getContext(), "SETTING/display").delete();
        }
    }
    
    /**
     * Stores the size under the canonical path and saves at once; saveImageSizeList also reassigns
     * imageSizeList to the same map.
     */
    public static void setImageSize(FileItem directory, int size) {
        ensureImageSizes();
        synchronized(imageSizeList) {
            imageSizeList.put(directory.getCanonicalPath(), new Integer(size));
            saveImageSizeList(imageSizeList);
        }
    }
    
    public static int getImageSize(FileItem directory) {
        ensureImageSizes();
        
        Integer size = null;
        synchronized(imageSizeList) {
            size = (Integer)imageSizeList.get(directory.getCanonicalPath());
        }
        
        // Unboxes the stored size; with no entry, for example a directory never resized, it falls
        // back to Configuration2's list default.
        return size != null ? size : Configuration2.getDefaultImageSizeList();
    }
    
    /**
     * Empties the list sizes in memory and deletes their file, so every directory reverts to the
     * configured default.
     */
    public static void clearImageSizes() {
        ensureImageSizes();
        
        synchronized(imageSizeList) {
            imageSizeList = new HashMap();
            getSettingFile(AppContext.getContext(), "SETTING/imageSizeList").delete();
        }
    }
    
    /**
     * Returns the live map that setImageSize and the move/remove helpers change.
     */
    public static Map getImageSizeList() {
        ensureImageSizes();
        
        return imageSizeList;
    }
    
    /**
     * Grid counterpart of setImageSize; the size is also logged at INFO when that level is
     * enabled.
     */
    public static void setGridSize(FileItem directory, int size) {
        ensureGridSizes();
        
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "SET GRID SIZE : " + size);
        }
        synchronized (imageSizeGrid) {
            imageSizeGrid.put(directory.getCanonicalPath(), new Integer(size));
            saveGridSizes(imageSizeGrid);
        }
    }
    
    /**
     * Looks up the grid size under the canonical path; with no entry it returns
     * Configuration2.getDefaultImageSizeGrid(), and either branch is logged at INFO.
     */
    public static int getGridSize(FileItem directory) {
        ensureGridSizes();
        
        Integer size = null;
        synchronized (imageSizeGrid) {
            size = (Integer) imageSizeGrid.get(directory.getCanonicalPath());
        }
        
        int rtn = 0;
        if (size != null) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "GET GRID SIZE : " + size);
            }
            rtn = size.intValue();
        } else {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "GET GRID SIZE FROM DEFAULT");
            }
            rtn = Configuration2.getDefaultImageSizeGrid();
        }
        
        return rtn;
    }
    
    /**
     * Empties the grid sizes and deletes SETTING/imageSizeGrid, so getGridSize then returns the
     * default everywhere.
     */
    public static void clearGridSizes() {
        ensureGridSizes();
        
        synchronized(imageSizeGrid) {
            imageSizeGrid = new HashMap();
            getSettingFile(AppContext.getContext(), "SETTING/imageSizeGrid").delete();
        }
    }
    
    /**
     * Returns the live grid map.
     */
    public static Map getGridSizes() {
        ensureGridSizes();
        
        return imageSizeGrid;
    }
    
    /**
     * Removes every stored setting for the item and its descendants. The display, image, grid,
     * sort and sorted-list removers return at once unless the item is a directory, while the
     * favorite and rotation removers also run for plain files. Each call loads its own map and
     * saves it independently.
     */
    public static void removeSettingsFor(FileItem directory) {
        removeDisplayStylesFor(directory);
        removeImageSizesFor(directory);
        removeGridSizesFor(directory);
        removeFavorsFor(directory);
        removeRotatesFor(directory);
        removeSortOrdersFor(directory);
        removeSortedListsFor(directory);
    }
    
    /**
     * Cheap unsynchronized null check; loadDisplayStyles is synchronized and checks again, so at
     * most one thread builds the map.
     */
    private static void ensureDisplayStyles() {
        if(displayStyles == null) {
            loadDisplayStyles();
        }
    }
    
    /**
     * Reads the raw string map and converts each value with ViewMode.fromString. The field is
     * assigned only after the new map is complete, so other threads never see a half-filled map.
     */
    private static synchronized void loadDisplayStyles() {
        if(displayStyles == null) {
            FileItem displayFile = getSettingFile(AppContext.getContext(), "SETTING/display");
            Map tmp = readMap(displayFile);
            Map map = new HashMap();
            
            for(Iterator ite = tmp.keySet().iterator(); ite.hasNext();) {
                Object key = ite.next();
                // The value written by saveDisplayStyles is ViewMode.toString(), so fromString
                // must accept that same text.
                map.put(key, ViewMode.fromString((String)tmp.get(key)));
            }
            displayStyles = map;
        }
    }
    
    /**
     * Turns each ViewMode into its string form before writing, because writeFileMap casts values
     * to String.
     */
    private static final void saveDisplayStyles(Map styles) {
        FileItem file = getSettingFile(AppContext.getContext(), "SETTING/display");
        Map tmp = new HashMap();
        for(Iterator ite = styles.keySet().iterator(); ite.hasNext();) {
            Object key = ite.next();
            tmp.put(key, ((ViewMode)styles.get(key)).toString());
        }
        writeFileMap(file, tmp);
    }
    
    /**
     * Same double-checked lazy load as ensureDisplayStyles, for list image sizes.
     */
    private static void ensureImageSizes() {
        if(imageSizeList == null) {
            loadImageSizes();
        }
    }
    
    /**
     * Parses each stored value with Integer.valueOf; a non-numeric value throws
     * NumberFormatException and imageSizeList stays null.
     */
    private static synchronized void loadImageSizes() {
        if(imageSizeList == null) {
            FileItem file = getSettingFile(AppContext.getContext(), "SETTING/imageSizeList");
            Map tmp = readMap(file);
            Map map = new HashMap();
            for(Iterator ite = tmp.keySet().iterator(); ite.hasNext();) {
                Object key = ite.next();
                map.put(key, Integer.valueOf((String)tmp.get(key)));
            }
            imageSizeList = map;
        }
    }
    
    /**
     * Converts sizes to strings and writes them, and first installs the given map as
     * imageSizeList. A failed write therefore still leaves the new map in memory before
     * CoreException propagates.
     */
    public static final void saveImageSizeList(Map sizes) {
        FileItem file = getSettingFile(AppContext.getContext(), "SETTING/imageSizeList");
        Map tmp = new HashMap();
        for(Iterator ite = sizes.keySet().iterator(); ite.hasNext();) {
            Object key = ite.next();
            tmp.put(key, ((Integer)sizes.get(key)).toString());
        }
        imageSizeList = sizes;
        writeFileMap(file, tmp);
    }
    
    /**
     * Lazy loader guard for grid sizes, same pattern as ensureImageSizes.
     */
    private static void ensureGridSizes() {
        if(imageSizeGrid == null) {
            loadGridSizes();
        }
    }
    
    /**
     * Builds the grid map from SETTING/imageSizeGrid, parsing each value as an Integer.
     */
    private static synchronized void loadGridSizes() {
        if(imageSizeGrid == null) {
            FileItem file = getSettingFile(AppContext.getContext(), "SETTING/imageSizeGrid");
            Map tmp = readMap(file);
            Map map = new HashMap();
            for(Iterator ite = tmp.keySet().iterator(); ite.hasNext();) {
                Object key = ite.next();
                map.put(key, Integer.valueOf((String)tmp.get(key)));
            }
            imageSizeGrid = map;
        }
    }
    
    /**
     * Installs the given map as imageSizeGrid, then writes it with values converted to strings.
     */
    public static final void saveGridSizes(Map sizes) {
        FileItem file = getSettingFile(AppContext.getContext(), "SETTING/imageSizeGrid");
        Map tmp = new HashMap();
        for(Iterator ite = sizes.keySet().iterator(); ite.hasNext();) {
            Object key = ite.next();
            tmp.put(key, ((Integer)sizes.get(key)).toString());
        }
        imageSizeGrid = sizes;
        writeFileMap(file, tmp);
    }
    
    /**
     * Only directories carry display styles. Matching uses path + "/" as the prefix, so removing
     * /sdcard/foo clears /sdcard/foo and /sdcard/foo/bar but not /sdcard/foo2.
     */
    private static void removeDisplayStylesFor(FileItem directory) {
        if(!directory.isDirectory()) {
            return;
        }
        
        String path = directory.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        ensureDisplayStyles();
        synchronized(displayStyles) {
            // Keys are only collected here and removed in a second loop, because removing through
            // the map while its key set is being iterated would throw
            // ConcurrentModificationException.
            for(Iterator ite = displayStyles.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    keysToRemove.add(key);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                displayStyles.remove(key);
            }
            
            // Saves even when nothing matched, so the file is rewritten on every call.
            saveDisplayStyles(displayStyles);
        }
    }
    
    /**
     * List-size counterpart of removeDisplayStylesFor, with the same path and "/" prefix rule and
     * the same two-pass removal.
     */
    private static void removeImageSizesFor(FileItem directory) {
        if(!directory.isDirectory()) {
            return;
        }
        
        String path = directory.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        ensureImageSizes();
        synchronized(imageSizeList) {
            for(Iterator ite = imageSizeList.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    keysToRemove.add(key);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                imageSizeList.remove(key);
            }
            
            saveImageSizeList(imageSizeList);
        }
    }
    
    /**
     * Grid-size counterpart of removeDisplayStylesFor; the whole grid map is saved afterwards.
     */
    private static void removeGridSizesFor(FileItem directory) {
        if(!directory.isDirectory()) {
            return;
        }
        
        String path = directory.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        ensureGridSizes();
        synchronized(imageSizeGrid) {
            for(Iterator ite = imageSizeGrid.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    keysToRemove.add(key);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                imageSizeGrid.remove(key);
            }
            
            saveGridSizes(imageSizeGrid);
        }
    }
    
    /**
     * getSortMap loads the map and sets sortFile, which the write below depends on. The change is
     * written with writeFileMapSafe and undone in memory if that write fails.
     */
    public static void setSortOrder(FileItem directory, String sortOrder) {
        String path = directory.getCanonicalPath();
        Map sortOrders = getSortMap();
        synchronized(sortOrders) {
            // The previous value is kept so a failed write can put it back; a null here means
            // there was no entry, so rollback removes the key instead.
            String old = (String)sortOrders.get(path);
            sortOrders.put(path, sortOrder);
            boolean success = writeFileMapSafe(sortFile, sortOrders);
            if(!success) {
                if(old == null) {
                    sortOrders.remove(path);
                }
                else {
                    sortOrders.put(path, old);
                }
            }
        }
    }
    
    /**
     * Lazy guard for the sorted-list index.
     */
    private static void ensureSortedLists() {
        if(sortedListMap == null) {
            loadSortedLists();
        }
    }
    
    /**
     * The index is kept as raw strings from SETTING/sortedlistMap, because both its keys and
     * values are plain text.
     */
    private static synchronized void loadSortedLists() {
        if(sortedListMap == null) {
            FileItem listFile = getSettingFile(AppContext.getContext(), "SETTING/sortedlistMap");
            sortedListMap = readMap(listFile);
        }
    }
    
    /**
     * ensureDirectory has already tried mkdirs. If the directory still does not exist, mkdirs is
     * tried once more, and null is returned when that fails, which every caller here checks.
     */
    private static FileItem getIconDirectory() {
        FileItem ret = SettingStore.ensureDirectory("SETTING/image/icon");
        if(!ret.exists()) {
            boolean success = ret.mkdirs();
            if(success == false) {
                if(Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO PREPARE ICON DIR [" + ret.getCanonicalPath() + "]");
                }
                ret = null;
            }
        }
        
        return ret;
    }
    
    /**
     * Decodes every file in the icon directory into a drawable keyed by its file name, which is
     * the extension. A missing directory yields an empty map, which still counts as loaded.
     */
    private static synchronized void loadThumbnails() {
        if(thumbnailMap == null) {
            Map map = new HashMap();
            FileItem icondir = getIconDirectory();
            if(icondir != null) {
                FileItem[] files = icondir.listChildItems();
                if(files != null) {
                    for(int i = 0; i < files.length; i++) {
                        map.put(files[i].getName(), BitmapUtils.toDrawable(BitmapUtils.decodeFile(files[i])));
                    }
                }
            }
            thumbnailMap = map;
        }
    }
    
    /**
     * The new-files map is not cached; each caller re-reads this file through readMap.
     */
    private static synchronized FileItem getNewFilesFile() {
        FileItem file = getSettingFile(AppContext.getContext(), "SETTING/newFilesMap");
        return file;
    }
    
    /**
     * sortFile is assigned before the read, so a failed read is not retried and leaves sortMap
     * empty. Lines without exactly one tab are skipped: "a\tb" gives a=b, while "a\tb\tc" splits
     * into three parts and "a\t" into one, so both are dropped.
     */
    private static synchronized void loadSorts() {
        if(sortFile == null) {
            sortFile = getSettingFile(AppContext.getContext(), "SETTING/sort");
            List lines = null;
            try {
                lines = FileUtils.readLines(sortFile, "UTF-8");
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "FAILED TO READ SORT LIST TO FILE [" + sortFile.getCanonicalPath() + "]", ex);
                }
                return;
            }
            for(Iterator it = lines.iterator(); it.hasNext();) {
                String line = it.next().toString();
                String[] kv = line.split("\t");
                if(kv.length == 2) {
                    sortMap.put(kv[0], kv[1]);
                }
            }
        }
    }
    
    /**
     * Same line format as loadSorts, but each value goes through Integer.valueOf, so a line such
     * as "path\tx" throws NumberFormatException during loading.
     */
    private static synchronized void loadRotates() {
        if(rotateFile == null) {
            rotateFile = getSettingFile(AppContext.getContext(), "SETTING/rotate");
            List lines = null;
            try {
                lines = FileUtils.readLines(rotateFile, "UTF-8");
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "FAILED TO READ ROTATE LIST TO FILE [" + rotateFile.getCanonicalPath() + "]", ex);
                }
                return;
            }
            for(Iterator it = lines.iterator(); it.hasNext();) {
                String line = it.next().toString();
                String[] kv = line.split("\t");
                if(kv.length == 2) {
                    rotateMap.put(kv[0], Integer.valueOf(kv[1]));
                }
            }
        }
    }
    
    /**
     * Lines that FavoriteEntry.parse turns into null are skipped. Entries are keyed by canonical
     * path, so two lines for the same file collapse into one and the later line wins.
     */
    private static synchronized void loadFavors() {
        if(favorFile == null) {
            favorFile = getSettingFile(AppContext.getContext(), "SETTING/favor");
            try {
                List lines = FileUtils.readLines(favorFile, "UTF-8");
                for(Iterator ite = lines.iterator(); ite.hasNext();) {
                    FavoriteEntry entry = FavoriteEntry.parse((String)ite.next());
                    if(entry != null) {
                        favorMap.put(entry.getFile().getCanonicalPath(), entry);
                    }
                }
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "FAILED TO READ FAVORITE LIST TO FILE [" + favorFile.getCanonicalPath() + "]", ex);
                }
            }
        }
    }
    
    /**
     * Offers the two storage roots as favorites once each, tracked by the markers "internalSD" and
     * "externalSD" in the marker file. A marker is added even when its storage is missing, so that
     * storage is not offered again later. New defaults are placed before existing favorites, and
     * paths already favored are left alone.
     */
    private static synchronized void loadDefaultFavors() {
        
        if(favorDefaultLoaded) {
            return;
        }
        
        Context context = AppContext.getContext();
        
        favorDefaultFile = SettingStore.getSettingFile(context, "SETTING/favor_default");
        try {
            List items = FileUtils.readLines(favorDefaultFile, "UTF-8");
            // Set of markers already offered, used for the two contains checks below.
            Set existsFlag = new HashSet();
            existsFlag.addAll(items);
            
            List addingList = new ArrayList();
            FileItem file = null;
            
            if(!existsFlag.contains("internalSD")) {
                file = AppEnvironment.getExternalStorage();
                if(file != null && file.exists()) {
                    addingList.add(new FavoriteEntry(file, context.getString(ResourceIds.favor_default_internal_sd), file.isDirectory()));
                }
                // The marker goes into the lines to be written back even when no entry was added.
                items.add("internalSD");
            }
            if(!existsFlag.contains("externalSD")) {
                file = AppEnvironment.getPrivateStorage();
                if(file != null && file.exists()) {
                    addingList.add(new FavoriteEntry(file, context.getString(ResourceIds.favor_default_external_sd), file.isDirectory()));
                }
                items.add("externalSD");
            }
            
            // Neither root yields a new entry, so the method returns early without writing either
            // file.
            if(addingList.size() == 0) {
                favorDefaultLoaded = true;
                return;
            }
            
            Map loader = new LinkedHashMap();
            
            for(Iterator ite = addingList.iterator(); ite.hasNext();) {
                FavoriteEntry entry = (FavoriteEntry)ite.next();
                String path = entry.getFile().getCanonicalPath();
                if(!favorMap.containsKey(path)) {
                    loader.put(path, entry);
                }
            }
            
            boolean associated = false;
            
            // Existing favorites are appended after the new defaults, which puts the defaults
            // first in order. Defaults whose path was already favored were skipped above, so no
            // existing entry changes.
            loader.putAll(favorMap);
            associated = writeFileMapSafe(favorFile, loader);
            // If the favorites file cannot be written, the method returns without setting
            // favorDefaultLoaded, so the next getFavorMap call tries the merge again.
            if(associated == false) {
                return;
            }
            
            // The merged map replaces favorMap only after it has been written successfully.
            favorMap = loader;
            
            // The markers are written only after the favorites themselves have been stored.
            FileUtils.writeLines(favorDefaultFile, "UTF-8", items);
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO READ WRITE CHECKED FILE! [SETTING/favor_default] ", ex);
            }
        }
        
        // Reached after a successful merge or after an IOException, so a read error does not cause
        // another attempt.
        favorDefaultLoaded = true;
    }
    
    /**
     * Unlike loadDefaultFavors, this ignores the markers and offers both storage roots again
     * whenever they exist, still skipping paths that are already favorites. The marker file is
     * written back with its lines as read.
     */
    public static synchronized void reloadDefaultFavors() {
        try {
            List items = FileUtils.readLines(favorDefaultFile, "UTF-8");
            
            List addingList = new ArrayList();
            
            FileItem internal = AppEnvironment.getExternalStorage();
            if(internal != null && internal.exists()) {
                addingList.add(new FavoriteEntry(internal, AppContext.getContext().getString(ResourceIds.favor_default_internal_sd), internal.isDirectory()));
            }
            FileItem external = AppEnvironment.getPrivateStorage();
            if(external != null && external.exists()) {
                addingList.add(new FavoriteEntry(external, AppContext.getContext().getString(ResourceIds.favor_default_external_sd), external.isDirectory()));
            }
            
            if(addingList.size() != 0) {
                Map loader = new LinkedHashMap();
                
                for(Iterator ite = addingList.iterator(); ite.hasNext();) {
                    FavoriteEntry entry = (FavoriteEntry)ite.next();
                    String path = entry.getFile().getCanonicalPath();
                    if(!favorMap.containsKey(path)) {
                        loader.put(path, entry);
                    }
                }
                
                loader.putAll(favorMap);
                if(writeFileMapSafe(favorFile, loader)) {
                    favorMap = loader;
                    FileUtils.writeLines(favorDefaultFile, "UTF-8", items);
                }
                // Returns whether or not the write succeeded; when neither root exists nothing is
                // written.
                return;
            }
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO READ WRITE CHECKED FILE! [SETTING/favor_default] ", ex);
            }
        }
    }
    
    // ---------------------------------------------------------------------------//
    //    setting move work
    // ---------------------------------------------------------------------------//
    
    private static String replacePathPrefix(String path, int length, String destDir) {
        // /sdcard/hoge/test
        // from = /sdcard/hoge , to = /sdcard/tako
        return destDir + path.substring(length);
    }
    
    /**
     * Prefix "<canonical path>:<primary key>" shared by every sorted-list key of one directory and
     * list key, whatever the sorter; saveSortedList uses it to find lists for other sort orders.
     */
    private static String keyPrefix(FileItem item, ListKey listKey) {
        return item.getCanonicalPath() + ":" + listKey.getPrimaryKey();
    }
    
    /**
     * Copies or moves grid sizes from one tree to another, and is skipped unless the destination
     * is a directory. Each key is rewritten by replacePathPrefix: with from /sdcard/hoge (length
     * 12) and to /sdcard/tako, the key /sdcard/hoge/test becomes /sdcard/tako + "/test".
     */
    private static void moveGridSizes(FileItem from, FileItem to, boolean remove) {
        if(!to.isDirectory()) {
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        ensureGridSizes();
        synchronized(imageSizeGrid) {
            for(Iterator ite = imageSizeGrid.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                // Matches the source path itself and its descendants, but not siblings that only
                // share the leading characters.
                if(key.startsWith(prefix) || key.equals(path)) {
                    if(remove) {
                        keysToRemove.add(key);
                    }
                    additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), imageSizeGrid.get(key));
                }
            }
            
            // New keys are added after the scan, not during it, to avoid modifying the map while
            // iterating it; existing destination entries with the same key are overwritten.
            imageSizeGrid.putAll(additionalSettings);
            
            // Source keys are removed only when remove is true, so a copy leaves both trees with
            // the setting.
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                imageSizeGrid.remove(key);
            }
            
            saveGridSizes(imageSizeGrid);
        }
    }
    
    /**
     * Same rewrite as moveGridSizes, applied to list image sizes and saved through
     * saveImageSizeList.
     */
    private static void moveImageSizes(FileItem from, FileItem to, boolean remove) {
        if(!to.isDirectory()) {
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        ensureImageSizes();
        synchronized(imageSizeList) {
            
            for(Iterator ite = imageSizeList.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    if(remove) {
                        keysToRemove.add(key);
                    }
                    additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), imageSizeList.get(key));
                }
            }
            
            imageSizeList.putAll(additionalSettings);
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                imageSizeList.remove(key);
            }
            
            saveImageSizeList(imageSizeList);
        }
    }
    
    /**
     * Rotations are stored per file, so unlike the other move helpers this one has no directory
     * check on the destination.
     */
    private static void moveRotates(FileItem from, FileItem to, boolean remove) {
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        Map rotateMap = getRotateMap();
        synchronized(rotateMap) {
            for(Iterator ite = rotateMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    if(remove) {
                        keysToRemove.add(key);
                    }
                    additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), rotateMap.get(key));
                }
            }
            
            rotateMap.putAll(additionalSettings);
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                rotateMap.remove(key);
            }
            // saveRotates ignores the write result, so a failed write leaves the new keys in
            // memory only.
            saveRotates(rotateMap);
        }
    }
    
    /**
     * Values are Integers; writeFileMapSafe writes them through string concatenation, giving
     * decimal text that loadRotates parses back.
     */
    private static void saveRotates(Map map) {
        writeFileMapSafe(rotateFile, map);
    }
    
    /**
     * Sort-order counterpart of moveGridSizes; loadSorts is synchronized and does nothing once
     * sortFile is set.
     */
    private static void moveSortOrders(FileItem from, FileItem to, boolean remove) {
        if(!to.isDirectory()) {
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        loadSorts();
        synchronized(sortMap) {
            for(Iterator ite = sortMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    if(remove) {
                        keysToRemove.add(key);
                    }
                    additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), sortMap.get(key));
                }
            }
            
            sortMap.putAll(additionalSettings);
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                sortMap.remove(key);
            }
            
            writeFileMapSafe(sortFile, sortMap);
        }
    }
    
    /**
     * Sorted-list keys have the form "<path>:<key>:<sorter>", so a directory's own lists match on
     * path + ":" and its descendants on path + "/". Keys are rewritten only when remove is true,
     * so a copy leaves the cached lists with the source alone. For example /sdcard/hoge:k-s:x
     * becomes /sdcard/tako:k-s:x.
     */
    private static void moveSortedLists(FileItem from, FileItem to, boolean remove) {
        if(!to.isDirectory()) {
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        String listprefix = path + ":";  // sorted-list contains canonical-path keys
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        ensureSortedLists();
        synchronized(sortedListMap) {
            for(Iterator ite = sortedListMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.startsWith(listprefix)) {
                    if(remove) {
                        keysToRemove.add(key);
                        // The rewritten key points to the same list file name, so the cached list
                        // file is reused rather than copied.
                        additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), sortedListMap.get(key));
                    }
                }
            }
            
            sortedListMap.putAll(additionalSettings);
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                sortedListMap.remove(key);
            }
            
            writeFileMapSafe(getSettingFile(AppContext.getContext(), "SETTING/sortedlistMap"), sortedListMap);
        }
    }
    
    /**
     * Favorites follow a moved file, but a copy creates no new favorites, so the method returns at
     * once when remove is false.
     */
    private static void moveFavorPaths(FileItem from, FileItem to, boolean remove) {
        if(!remove) {
            // for copy
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        List list = getFavorList();
        for(Iterator ite = list.iterator(); ite.hasNext();) {
            FavoriteEntry entry = (FavoriteEntry)ite.next();
            String filepath = entry.getFile().getCanonicalPath();
            if(filepath.startsWith(prefix) || filepath.equals(path)) {
                FileItem moved = FileItem.fromPath(replacePathPrefix(filepath, prefixLength, newpath));
                // getFavorList hands out the stored FavoriteEntry objects themselves, so this
                // changes the live entry; saveFavors then re-keys it under its new canonical path.
                entry.setFile(moved);
            }
        }
        saveFavors(list);
    }
    
    /**
     * Display-style counterpart of moveGridSizes, skipped when the destination is not a directory.
     */
    private static void moveDisplayStyles(FileItem from, FileItem to, boolean remove) {
        if(!to.isDirectory()) {
            return;
        }
        
        String path = from.getCanonicalPath();
        String prefix = path + "/";
        int prefixLength = path.length();
        String newpath = to.getCanonicalPath();
        
        Map additionalSettings = new HashMap();
        Set keysToRemove = new HashSet();
        
        ensureDisplayStyles();
        synchronized(displayStyles) {
            for(Iterator ite = displayStyles.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    if(remove) {
                        keysToRemove.add(key);
                    }
                    additionalSettings.put(replacePathPrefix(key, prefixLength, newpath), displayStyles.get(key));
                }
            }
            
            displayStyles.putAll(additionalSettings);
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                displayStyles.remove(key);
            }
            
            saveDisplayStyles(displayStyles);
        }
    }
    
    /**
     * Applies the rewrite to all seven setting families with remove=true, so settings stored under
     * the old path are dropped once copied to the new one.
     */
    public static void moveSettings(FileItem from, FileItem to) {
        moveDisplayStyles(from, to, true);
        moveImageSizes(from, to, true);
        moveGridSizes(from, to, true);
        moveFavorPaths(from, to, true);
        moveRotates(from, to, true);
        moveSortOrders(from, to, true);
        moveSortedLists(from, to, true);
    }
    
    /**
     * Same sequence with remove=false. Display, size, rotation and sort settings are duplicated
     * under the new path; favorites and sorted lists stay with the source only.
     */
    public static void copySettings(FileItem from, FileItem to) {
        moveDisplayStyles(from, to, false);
        moveImageSizes(from, to, false);
        moveGridSizes(from, to, false);
        moveFavorPaths(from, to, false);
        moveRotates(from, to, false);
        moveSortOrders(from, to, false);
        moveSortedLists(from, to, false);
    }
    
    // ---------------------------------------------------------------------------//
    //    sorted list read and write
    // ---------------------------------------------------------------------------//
    
    public static List getSortedList(FileItem itemDirectory, ListKey listKey, FileComparator sorter) {
        // Returns the cached file names, or null when no list is recorded for this directory, list
        // key and sorter, or when its file is gone.
        ensureSortedLists();
        
        FileItem listdir = ensureDirectory("SETTING/sortedlist");
        // The key includes the serialized sorter, so each sort order has its own cached list.
        String key = getSortedListKey(itemDirectory, listKey, sorter);
        String listname = (String)sortedListMap.get(key);
        if(listname == null) {
            return null;
        }
        // The list directory comes from ensureDirectory (the base directory), while the index
        // lives in the files directory.
        FileItem listfile = listdir.itemFor(listname);
        if(listfile.exists() == false) {
            return null;
        }
        List list = null;
        try {
            list = FileUtils.readLines(listfile, "UTF-8");
        }
        catch(IOException ex) {
            // On a read failure the list file is deleted and null is returned; the index entry
            // stays, and the next call finds no file and returns null.
            listfile.delete();
        }
        
        return list;
    }
    
    /**
     * Produces "<canonical path>:<primary>-<secondary>:<serialized sorter>"; keyPrefix produces
     * the first two fields of it.
     */
    private static String getSortedListKey(FileItem itemDirectory, ListKey listKey, FileComparator sorter) {
        return itemDirectory.getCanonicalPath() + ":" + listKey.getPrimaryKey() + "-" + listKey.getSecondaryKey() + ":" + sorter.serialize();
    }
    
    /**
     * Writes the names of the given files in order to a list file, records it in the index under
     * the full key, and drops the lists for other sort orders of the same directory and primary
     * key before saving the index.
     */
    public static void saveSortedList(FileItem itemDirectory, ListKey listKey, FileComparator sorter, List files) {
        ensureSortedLists();
        
        FileItem listdir = ensureDirectory("SETTING/sortedlist");
        String key = getSortedListKey(itemDirectory, listKey, sorter);
        String keyPrefix = keyPrefix(itemDirectory, listKey);
        
        synchronized(sortedListMap) {
        
            String listname = (String)sortedListMap.get(key);
            if(listname == null) {
                // A new list file is named after the current time in milliseconds; an existing key
                // reuses its file name.
                listname = String.valueOf(System.currentTimeMillis());
            }
            List filenames = new ArrayList(files.size());
            for(Iterator ite = files.iterator(); ite.hasNext();) {
                FileItem file = (FileItem)ite.next();
                filenames.add(file.getName());
            }
            // Writing to a "tmp_" file first means a failed write leaves the previous list intact;
            // in that case the method returns before the index is changed.
            FileItem tmpfile = listdir.itemFor("tmp_" + listname);
            try {
                if(!tmpfile.exists()) {
                    tmpfile.createNewFile();
                }
                FileUtils.writeLines(tmpfile, "UTF-8", filenames);
            }
            catch(IOException e) {
                if(Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO WRITE FILES [" + tmpfile.getCanonicalPath() + "]", e);
                }
                return;
            }
            FileItem listfile = listdir.itemFor(listname);
            // Deleting the old list first frees the target name for renameTo.
            if(listfile.exists()) {
                listfile.delete();
            }
            tmpfile.renameTo(listfile);
            
            sortedListMap.put(key, listname);
            
            // drop the lists stored for other sort orders of the same directory and key
            List keysToRemove = new ArrayList();
            
            for(Iterator ite = sortedListMap.keySet().iterator(); ite.hasNext();) {
                String keyStr = (String)ite.next();
                // Matches keys for the same directory and primary key but a different sorter,
                // keeping only the list just written.
                if(keyStr.startsWith(keyPrefix) && !keyStr.equals(key)) {
                    keysToRemove.add(keyStr);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                String keyStr = (String)ite.next();
                String needsRemove = (String)sortedListMap.get(keyStr);
                if(needsRemove == null) {
                    return;
                }
                // The superseded list file is deleted along with its index entry.
                FileItem needsRemoveItem = listdir.itemFor(needsRemove);
                if(needsRemoveItem.exists()) {
                    needsRemoveItem.delete();
                }
                sortedListMap.remove(keyStr);
            }
            
            // The whole index is rewritten; a failed write is only logged, so memory and disk can
            // differ until the next successful save.
            writeFileMapSafe(SettingStore.getSettingFile(AppContext.getContext(), "SETTING/sortedlistMap"), sortedListMap);
        
        }
    }
    
    // ---------------------------------------------------------------------------//
    //    trash read settings
    // ---------------------------------------------------------------------------//
    
    /**
     * trash から元のファイル名プロパティの Map を読み取る.
     */
    public static Map loadTrash() {
        // Returns a fresh map read on each call; moveToTrash stores trash-directory paths as keys
        // and original file paths as values. A read failure throws CoreException from readMap.
        FileItem trashDB = SettingStore.getSettingFile(AppContext.getContext(), "SETTING/trash");
        return SettingStore.readMap(trashDB);
    }
    
    /**
     * ゴミ箱の情報を更新・削除します。
     * 
     * @param trashEntry 削除する対象のゴミ箱に入っているファイルを指す TrashEntry
     * @throws NullPointerException 対象 TrashEntey が null だったとき
     */
    public static synchronized void deleteTrashEntry(TrashEntry trashEntry) {
        // The entry is looked up by the backup file's canonical path, and a null entry throws
        // NullPointerException here.
        FileItem backupedFile = trashEntry.getBackupFile();
        String backupedName = backupedFile.getCanonicalPath();
        Map trash = loadTrash();
        trash.remove(backupedName);
        // The index is updated before the backup is deleted, so if deletion fails the backup
        // remains on disk but is no longer listed.
        SettingStore.writeFileMapSafe(SettingStore.getSettingFile(AppContext.getContext(), "SETTING/trash"), trash);
        if(backupedFile.exists()) {
            try {
                // forceDelete also removes directories recursively; a failure is only logged.
                FileUtils.forceDelete(backupedFile);
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO DELETE BACKUP FILE[" + backupedFile.getCanonicalPath() + "]", ex);
                }
            }
        }
    }
    
    // ---------------------------------------------------------------------------//
    //    utilities
    // ---------------------------------------------------------------------------//
    
    private static final FileItem getSettingFile(Context context, String name) {
        // Resolves the name under Context.getFilesDir() and creates it empty on first use, along
        // with subdirectories such as SETTING. CoreException is thrown only when creation failed
        // and the file still does not exist, which allows for it having been created concurrently.
        FileItem ret = FileItem.fromFile(context.getFilesDir()).itemFor(name);
        if(!ret.exists()) {
            try {
                ensureFileExists(ret);
            }
            catch(IOException e) {
                if(!ret.exists()) {
                    throw new CoreException("FAILED TO PREPARE FILE [" + ret.getCanonicalPath() + "]");
                }
            }
        }
        
        return ret;
    }
    
    private static final FileItem ensureDirectory(String directoryName) {
        // Directories resolve under AppContext.getBaseDirectory(), a different root from the files
        // directory used by getSettingFile.
        FileItem file = FileItem.fromFile(AppContext.getBaseDirectory());
        return ensureDir(file.itemFor(directoryName));
    }
    
    private static final FileItem ensureDir(FileItem directory) {
        if(!directory.exists()) {
            // The mkdirs result is not checked; callers that need the directory, such as
            // getIconDirectory, test exists() themselves.
            directory.mkdirs();
        }
        return directory;
    }
    
    /**
     * Synchronized on the class so two threads do not race to create the same setting file and its
     * parent directories.
     */
    private static synchronized void ensureFileExists(File file) throws IOException {
        if(file.exists() == false) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
    }
    
    /**
     * Parses "key\tvalue" lines into a LinkedHashMap in file order; a duplicate key keeps its last
     * value. Lines that do not split into exactly two parts, such as blank lines, are skipped.
     * Unlike loadSorts, a read error throws CoreException instead of returning empty.
     */
    private static Map readMap(FileItem file) {
        if(Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "READ FILE [" + file.getCanonicalPath() + "]");
        }
        Map map = new LinkedHashMap();
        List lines = null;
        try {
            lines = FileUtils.readLines(file, "UTF-8");
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO READ FILE[" + file.getCanonicalPath() + "]", ex);
            }
            throw new CoreException("FAILED TO READ FILE[" + file.getCanonicalPath() + "]", ex);
        }
        for(Iterator ite = lines.iterator(); ite.hasNext();) {
            String line = (String)ite.next();
            String[] tmp = line.split("\t");
            if(tmp.length != 2) {
                continue;
            }
            map.put(tmp[0], tmp[1]);
        }
        if(Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "READ COMPLETE FILE [" + file.getCanonicalPath() + "]");
        }
        return map;
    }
    
    /**
     * Values are cast to String, so callers convert them first (saveDisplayStyles,
     * saveImageSizeList); writes UTF-8 and turns an IOException into CoreException.
     */
    private static void writeFileMap(FileItem file, Map map) {
        List lines = new ArrayList();
        for(Iterator ite = map.keySet().iterator(); ite.hasNext();) {
            Object key = ite.next();
            lines.add(key + "\t" + (String)map.get(key));
        }
        try {
            FileUtils.writeLines(file, "UTF-8", lines);
        }
        catch(IOException ex) {
            throw new CoreException("FAILED TO WRITE FILE[" + file.getCanonicalPath() + "]");
        }
    }
    
    /**
     * Unlike writeFileMap, values are joined through string concatenation, so any object's
     * toString is written, such as FavoriteEntry for favorites and Integer for rotations. Keys
     * must be Strings, and a write failure returns false instead of throwing.
     */
    private static boolean writeFileMapSafe(FileItem file, Map map) {
        List lines = new ArrayList();
        for(Iterator ite = map.keySet().iterator(); ite.hasNext();) {
            String key = (String)ite.next();
            lines.add(key + "\t" + map.get(key));
        }
        try {
            FileUtils.writeLines(file, lines);
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO WRITE TO FILE [" + file.getCanonicalPath() + "]", ex);
            }
            return false;
        }
        return true;
    }
    
    /**
     * Replaces the favorites with the list in the given order, keyed by canonical path, so two
     * entries for one file leave only the later one. If the write fails, the previous contents are
     * restored.
     */
    public static void saveFavors(List list) {
        Map refactor = getFavorMap();
        synchronized(refactor) {
            // A snapshot of the current map so a failed write can be rolled back.
            Map original = new LinkedHashMap();
            original.putAll(refactor);
            refactor.clear();
            for(Iterator ite = list.iterator(); ite.hasNext();) {
                FavoriteEntry entry = (FavoriteEntry)ite.next();
                refactor.put(entry.getFile().getCanonicalPath(), entry);
            }
            
            boolean associated = writeFileMapSafe(favorFile, refactor);
            if(associated == false) {
                // restore
                refactor.clear();
                refactor.putAll(original);
            }
            
            // favorMap is replaced by a fresh copy, so a map reference obtained before this call
            // no longer sees later changes.
            Map replacing = new LinkedHashMap();
            replacing.putAll(refactor);
            favorMap = replacing;
        }
    }
    
    /**
     * The list is new but holds the same FavoriteEntry objects as the map, so changing an entry
     * changes the stored favorite.
     */
    public static List getFavorList() {
        Map map = getFavorMap();
        List ret = new ArrayList();
        for(Iterator ite = map.keySet().iterator(); ite.hasNext();) {
            Object key = ite.next();
            ret.add((FavoriteEntry)map.get(key));
        }
        return ret;
    }
    
    /**
     * Loads the saved favorites first, then merges the defaults, because loadDefaultFavors checks
     * favorMap for existing paths and writes to favorFile.
     */
    private static Map getFavorMap() {
        if(favorFile == null) {
            loadFavors();
        }
        
        if(!favorDefaultLoaded) {
            loadDefaultFavors();
        }
        
        return favorMap;
    }
    
    /**
     * An already favored path only gets its name updated; otherwise a new entry is appended, and
     * it is removed again if the file cannot be written.
     */
    public static void addOrUpdateFavor(FileItem file, String name) {
        String path = file.getCanonicalPath();
        Map favorMap = getFavorMap();
        if(favorMap.containsKey(path)) {
            updateFavorName(file, name);
        }
        else {
            FavoriteEntry entry = new FavoriteEntry(file, name, file.isDirectory());
            synchronized(favorMap) {
                favorMap.put(path, entry);
                boolean associated = writeFileMapSafe(favorFile, favorMap);
                if(associated == false) {
                    favorMap.remove(path);
                }
            }
        }
    }
    
    /**
     * Does nothing for a path that is not a favorite; the name is stored through setPath, and the
     * previous value is restored if the file write fails.
     */
    public static void updateFavorName(FileItem file, String name) {
        String path = file.getCanonicalPath();
        Map favorMap = getFavorMap();
        FavoriteEntry entry = (FavoriteEntry)favorMap.get(path);
        if(entry == null) {
            return;
        }
        String last = entry.getPath();
        entry.setPath(name);
        synchronized(favorMap) {
            boolean associated = writeFileMapSafe(favorFile, favorMap);
            if(associated == false) {
                // restore
                entry.setPath(last);
            }
        }
    }
    
    /**
     * Removes the favorite and saves; if saving fails, the entry is put back, at the end of the
     * map's order.
     */
    public static void removeFavor(FileItem file) {
        String path = file.getCanonicalPath();
        Map favorMap = getFavorMap();
        FavoriteEntry entry = (FavoriteEntry)favorMap.get(path);
        if(entry == null) {
            return;
        }
        synchronized(favorMap) {
            favorMap.remove(path);
            boolean associated = writeFileMapSafe(favorFile, favorMap);
            if(associated == false) {
                // restore
                favorMap.put(path, entry);
            }
        }
    }
    
    /**
     * Loads the favorites and defaults on first use, then tests by canonical path.
     */
    public static boolean isFavor(FileItem file) {
        return getFavorMap().containsKey(file.getCanonicalPath());
    }
    
    /**
     * Returns null when no rotation is stored, which is also the case for a rotation of zero.
     */
    public static Integer getRotate(FileItem file) {
        return (Integer)getRotateMap().get(file.getCanonicalPath());
    }
    
    /**
     * Loads the rotations once; rotateFile being set marks them as loaded.
     */
    private static Map getRotateMap() {
        if(rotateFile == null) {
            loadRotates();
        }
        
        return rotateMap;
    }
    
    /**
     * Zero is stored as no entry: setting zero removes any existing key, and setting a non-zero
     * value stores it. When the value would not change, the file is not rewritten.
     */
    public static void setRotate(String canonicalPath, Integer rotate) {
        Map rotateMap = getRotateMap();
        if(rotate.intValue() == 0) {
            if(rotateMap.get(canonicalPath) != null) {
                synchronized(rotateMap) {
                    // Checked again inside the lock, because another thread may have removed the
                    // entry after the first check.
                    if(rotateMap.get(canonicalPath) != null) {
                        rotateMap.remove(canonicalPath);
                        saveRotates(rotateMap);
                    }
                }
            }
        }
        else {
            Integer current = (Integer)rotateMap.get(canonicalPath);
            // Skips the write when the stored value already equals the requested one.
            if(current == null || !current.equals(rotate)) {
                synchronized(rotateMap) {
                    rotateMap.put(canonicalPath, rotate);
                    saveRotates(rotateMap);
                }
            }
        }
    }
    
    /**
     * Works for files and directories: removes favorites at the path or below it (path + "/") and
     * saves the rest in their existing order.
     */
    private static void removeFavorsFor(FileItem file) {
        String path = file.getCanonicalPath();
        String prefix = path + "/";
        
        Set needsRemove = new HashSet();
        
        List list = getFavorList();
        for(Iterator ite = list.iterator(); ite.hasNext();) {
            FavoriteEntry entry = (FavoriteEntry)ite.next();
            String filepath = entry.getFile().getCanonicalPath();
            if(filepath.startsWith(prefix) || filepath.equals(path)) {
                needsRemove.add(entry);
            }
        }
        for(Iterator ite = needsRemove.iterator(); ite.hasNext();) {
            list.remove(ite.next());
        }
        saveFavors(list);
    }
    
    /**
     * Drops rotations for the item and everything below it, with no directory check, then saves.
     */
    private static void removeRotatesFor(FileItem file) {
        String path = file.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        Map rotateMap = getRotateMap();
        synchronized(rotateMap) {
            for(Iterator ite = rotateMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    keysToRemove.add(key);
                }
            }
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                rotateMap.remove(key);
            }
            
            saveRotates(rotateMap);
        }
    }
    
    /**
     * Sort orders exist only for directories; matching keys are dropped and the file is rewritten.
     */
    private static void removeSortOrdersFor(FileItem file) {
        if(!file.isDirectory()) {
            return;
        }
        
        String path = file.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        loadSorts();
        synchronized(sortMap) {
            for(Iterator ite = sortMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.equals(path)) {
                    keysToRemove.add(key);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                Object key = ite.next();
                sortMap.remove(key);
            }
            
            writeFileMapSafe(sortFile, sortMap);
        }
    }
    
    /**
     * Like moveSortedLists, matches the directory's own keys through path + ":" and its
     * descendants through path + "/", and deletes each matching list file as well as its index
     * entry.
     */
    private static void removeSortedListsFor(FileItem file) {
        if(!file.isDirectory()) {
            return;
        }
        
        FileItem listdir = ensureDirectory("SETTING/sortedlist");
        String path = file.getCanonicalPath();
        String prefix = path + "/";
        
        Set keysToRemove = new HashSet();
        
        ensureSortedLists();
        synchronized(sortedListMap) {
            for(Iterator ite = sortedListMap.keySet().iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                if(key.startsWith(prefix) || key.startsWith(path + ":")) {
                    keysToRemove.add(key);
                }
            }
            
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                String key = (String)ite.next();
                String listname = (String)sortedListMap.get(key);
                if(listname != null) {
                    // listdir is wrapped again through FileItem.fromFile before resolving the list
                    // name inside it.
                    FileItem listfile = FileItem.fromFile(listdir).itemFor(listname);
                    if(listfile.exists()) {
                        listfile.delete();
                    }
                }
                sortedListMap.remove(key);
            }
            
            writeFileMapSafe(getSettingFile(AppContext.getContext(), "SETTING/sortedlistMap"), sortedListMap);
        }
    }
    
    // ---------------------------------------------------------------------------//
    //    mimetype thumb
    // ---------------------------------------------------------------------------//
    
    public static Map getMimeTypeMap() {
        // Returns the live map, loading it first if needed; callers lock on it before changing it.
        if(mimeTypeFile == null) {
            loadMimeTypes();
        }
        
        return mimeTypeMap;
    }
    
    /**
     * Same loading pattern as loadSorts: the file is assigned first, and a failed read leaves the
     * map empty and is not retried.
     */
    private static synchronized void loadMimeTypes() {
        if(mimeTypeFile == null) {
            mimeTypeFile = getSettingFile(AppContext.getContext(), "SETTING/mimeType");
            List lines = null;
            try {
                lines = FileUtils.readLines(mimeTypeFile, "UTF-8");
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "FAILED TO READ MIMETYPE LIST TO FILE [" + mimeTypeFile.getCanonicalPath() + "]", ex);
                }
                return;
            }
            for(Iterator it = lines.iterator(); it.hasNext();) {
                String line = it.next().toString();
                String[] kv = line.split("\t");
                if(kv.length == 2) {
                    mimeTypeMap.put(kv[0], kv[1]);
                }
            }
        }
    }
    
    /**
     * Loads the icon cache if needed; true when at least one icon file was decoded or saved.
     */
    public static boolean hasThumbnails() {
        return getThumbnailMap().size() > 0;
    }
    
    /**
     * True if any custom mapping's extension is one for which MimeTypes.guessMimeType returns a
     * non-null type.
     */
    public static boolean hasUsedThumbnail() {
        Map mimeTypes = getMimeTypeMap();
        for(Iterator ite = mimeTypes.keySet().iterator(); ite.hasNext();) {
            String mimeTypeKey = (String)ite.next();
            if(MimeTypes.guessMimeType(mimeTypeKey) != null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * True if any custom mapping's extension has no type from MimeTypes.guessMimeType.
     */
    public static boolean hasUnusedThumbnail() {
        Map mimeTypes = getMimeTypeMap();
        for(Iterator ite = mimeTypes.keySet().iterator(); ite.hasNext();) {
            String mimeTypeKey = (String)ite.next();
            if(MimeTypes.guessMimeType(mimeTypeKey) == null) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Empties the icon cache and deletes every icon file, logging files that cannot be deleted.
     * The icon manager is refreshed only when the directory listing succeeded.
     */
    public static void clearThumbnails() {
        thumbnailMap = new HashMap();
        
        FileItem icondir = getIconDirectory();
        if(icondir != null) {
            FileItem[] files = icondir.listChildItems();
            if(files != null) {
                for(int i = 0; i < files.length; i++) {
                    try {
                        FileUtils.forceDelete(files[i]);
                    }
                    catch(IOException ex) {
                        if(Log.isLoggable(TAG, Log.WARN)) {
                            Log.w(TAG, "FAILED TO DELETE FILE [" + files[i].getCanonicalPath() + "]");
                        }
                    }
                }
                
                FileIconManager.getInstance().reloadExtensionIcons();
                FileIconManager.getInstance().refreshIcons();
            }
        }
    }
    
    /**
     * Removes custom mappings whose extension MimeTypes.guessMimeType resolves, and keeps their
     * icon files. MimeTypes is reloaded inside the lock; the icon manager is refreshed after it is
     * released.
     */
    public static void pruneUsedThumbnails() {
        Map mimeTypes = getMimeTypeMap();
        synchronized(mimeTypes) {
            List keysToRemove = new ArrayList();
            for(Iterator ite = mimeTypes.keySet().iterator(); ite.hasNext();) {
                String mimeTypeKey = (String)ite.next();
                if(MimeTypes.guessMimeType(mimeTypeKey) != null) {
                    keysToRemove.add(mimeTypeKey);
                }
            }
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                String mimeKey = (String)ite.next();
                mimeTypes.remove(mimeKey);
            }
            // The write result is ignored, so a failed save still leaves the mappings removed in
            // memory.
            writeFileMapSafe(mimeTypeFile, mimeTypes);
            MimeTypes.reloadMimeSets();
        }
        FileIconManager.getInstance().reloadExtensionIcons();
        FileIconManager.getInstance().refreshIcons();
    }
    
    /**
     * Removes mappings whose extension MimeTypes.guessMimeType cannot resolve, and also deletes
     * their icons through deleteThumbnail.
     */
    public static void pruneUnusedThumbnails() {
        Map mimeTypes = getMimeTypeMap();
        synchronized(mimeTypes) {
            List keysToRemove = new ArrayList();
            for(Iterator ite = mimeTypes.keySet().iterator(); ite.hasNext();) {
                String mimeTypeKey = (String)ite.next();
                if(MimeTypes.guessMimeType(mimeTypeKey) == null) {
                    keysToRemove.add(mimeTypeKey);
                }
            }
            for(Iterator ite = keysToRemove.iterator(); ite.hasNext();) {
                String mimeKey = (String)ite.next();
                mimeTypes.remove(mimeKey);
                deleteThumbnail(mimeKey);
            }
            writeFileMapSafe(mimeTypeFile, mimeTypes);
            MimeTypes.reloadMimeSets();
        }
        FileIconManager.getInstance().reloadExtensionIcons();
        FileIconManager.getInstance().refreshIcons();
    }
    
    /**
     * Loads the icon cache on first use; loadThumbnails is synchronized and checks again, so only
     * one thread builds it.
     */
    public static Map getThumbnailMap() {
        Map ret;
        if(thumbnailMap != null) {
            ret = thumbnailMap;
        }
        else {
            loadThumbnails();
            ret = thumbnailMap;
        }
        return ret;
    }
    
    public static String getMimeType(String extension) {
        return (String)getMimeTypeMap().get(extension);
    }
    
    /**
     * Registers the extension in the new-files map read fresh from disk. It returns false for an
     * extension already registered, otherwise writes the map, which throws CoreException on
     * failure.
     */
    public static boolean addMimeType(String extension, String mimeType) {
        Map newFiles = getNewFilesMap();
        if(newFiles.containsKey(extension)) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "ALREADY ENTRIED [" + extension + "]");
            }
            return false;
        }
        else {
            // put to file
            newFiles.put(extension, mimeType);
            writeFileMap(getNewFilesFile(), newFiles);
            return true;
        }
    }
    
    /**
     * Copies the source into SETTING/newFiles/<extension>. Both the registration and the source
     * file must exist, and an IOException makes it return false.
     */
    public static boolean saveNewFile(String extension, FileItem sourceOfFile) {
        if(!getNewFilesMap().containsKey(extension)) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "NOT ENTRIED [" + extension + "]");
            }
            return false;
        }
        if(!sourceOfFile.exists()) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FILE[" + sourceOfFile.getCanonicalPath() + "] IS NOT EXISTS!");
            }
            return false;
        }
        try {
            FileItem newFile = getNewFile(extension);
            if(!newFile.exists()) {
                newFile.createNewFile();
            }
            FileUtils.copyFile(sourceOfFile, newFile);
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO SAVE UPDATED NEW FILE FILE[" + sourceOfFile.getCanonicalPath() + "]");
            }
            return false;
        }
        return true;
    }
    
    /**
     * Writes the bitmap as PNG to the icon directory under the extension's name, then caches it as
     * a drawable and refreshes the icons. It returns false when the directory is unavailable, the
     * file cannot be created or the encoding fails.
     */
    public static boolean saveThumbnail(String extension, Bitmap thumbnail) {
        FileItem icondir = getIconDirectory();
        if(icondir != null) {
            FileItem dest = icondir.itemFor(extension);
            try {
                if(!dest.exists() && !dest.createNewFile()) {
                    if(Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "FAILED TO CREATE NEW FILE [" + dest.getCanonicalPath() + "]");
                    }
                    return false;
                }
            } catch (IOException e) {
                if(Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO SAVE BITMAP TO FILE [" + dest.getCanonicalPath() + "]", e);
                }
                return false;
            }
            boolean success = BitmapUtils.saveBitmap(dest, thumbnail, 90, Bitmap.CompressFormat.PNG);
            if(success) {
                getThumbnailMap().put(extension, BitmapUtils.toDrawable(thumbnail));
                FileIconManager.getInstance().reloadExtensionIcons();
                FileIconManager.getInstance().refreshIcons();
                return true;
            }
            else {
                if(Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO SAVE BITMAP TO FILE [" + dest.getCanonicalPath() + "]");
                }
            }
        }
        return false;
    }
    
    /**
     * Adds or replaces a mapping. The key is removed if the file write fails, which also drops a
     * value it replaced; the icons are refreshed in either case.
     */
    public static void putMimeType(String key, String value) {
        Map mimeTypes = getMimeTypeMap();
        synchronized(mimeTypes) {
            mimeTypes.put(key, value);
            boolean success = writeFileMapSafe(mimeTypeFile, mimeTypes);
            if(!success) {
                mimeTypes.remove(key);
            }
        }
        FileIconManager.getInstance().reloadExtensionIcons();
        FileIconManager.getInstance().refreshIcons();
    }
    
    /**
     * Unregisters the extension, writes the map, then deletes its template file if present;
     * returns false for an extension that was not registered.
     */
    public static boolean removeNewFile(String extension) {
        Map newFiles = getNewFilesMap();
        if(!newFiles.containsKey(extension)) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "NOT ENTRIED [" + extension + "]");
            }
            return false;
        }
        else {
            newFiles.remove(extension);
            writeFileMap(getNewFilesFile(), newFiles);
            FileItem icondir = ensureDirectory("SETTING/newFiles");
            FileItem dest = icondir.itemFor(extension);
            if(dest.exists()) {
                dest.delete();
            }
            return true;
        }
    }
    
    /**
     * Returns a fresh map read from disk on every call, so changes to it must be saved through
     * saveNewFilesMap.
     */
    public static Map getNewFilesMap() {
        return readMap(getNewFilesFile());
    }
    
    /**
     * Only resolves the path under SETTING/newFiles; the file is not created here.
     */
    public static FileItem getNewFile(String extension) {
        FileItem icondir = ensureDirectory("SETTING/newFiles");
        FileItem dest = icondir.itemFor(extension);
        return dest;
    }
    
    /**
     * Overwrites the new-files map with the given one; failures throw CoreException, so a return
     * always gives true.
     */
    public static boolean saveNewFilesMap(Map newFiles) {
        writeFileMap(getNewFilesFile(), newFiles);
        return true;
    }
    
    /**
     * Saves the given map first, then moves the template file to the new extension's name when the
     * names differ. The rename result is not checked.
     */
    public static boolean renameNewFile(Map newFiles, String oldExtension, String newExtension) {
        saveNewFilesMap(newFiles);
        if(!oldExtension.equals(newExtension)) {
            FileItem dir = ensureDirectory("SETTING/newFiles");
            FileItem oldFile = dir.itemFor(oldExtension);
            if(oldFile.exists()) {
                oldFile.renameTo(dir.itemFor(newExtension));
            }
        }
        return true;
    }
    
    /**
     * Does nothing when no mapping exists. After a successful write the icon is deleted only if
     * MimeTypes.guessMimeType no longer resolves the extension; after a failed write the mapping
     * is restored.
     */
    public static void removeMimeType(String extension) {
        Map mimeTypes = getMimeTypeMap();
        String value = (String)mimeTypes.get(extension);
        if(value == null) {
            return;
        }
        synchronized(mimeTypes) {
            mimeTypes.remove(extension);
            boolean success = writeFileMapSafe(mimeTypeFile, mimeTypes);
            if(success) {
                if(MimeTypes.guessMimeType(extension) == null) {
                    deleteThumbnail(extension);
                }
            }
            else {
                mimeTypes.put(extension, value);
            }
        }
        FileIconManager.getInstance().reloadExtensionIcons();
        FileIconManager.getInstance().refreshIcons();
    }
    
    /**
     * Drops the cached icon and refreshes the icon manager before deleting the file; returns false
     * only when forceDelete fails.
     */
    public static boolean deleteThumbnail(String extension) {
        boolean success = true;
        getThumbnailMap().remove(extension);
        FileIconManager.getInstance().reloadExtensionIcons();
        FileIconManager.getInstance().refreshIcons();
        FileItem icondir = getIconDirectory();
        if(icondir != null) {
            FileItem icon = icondir.itemFor(extension);
            if(icon.exists()) {
                try {
                    FileUtils.forceDelete(icon);
                }
                catch(IOException ex) {
                    if(Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "FAILED TO DELETE FILE [" + icon.getCanonicalPath() + "]");
                    }
                    success = false;
                }
            }
        }
        return success;
    }
    
    /**
     * True only when the directory's stored or default display mode equals ViewMode.GRID.
     */
    public static boolean isGridStyle(FileItem itemDirectory) {
        return ViewMode.GRID.equals(getDisplayStyle(itemDirectory));
    }
    
    // ---------------------------------------------------------------------------
    //    SERVERS
    // ---------------------------------------------------------------------------
    
    public static void saveServers(List networkEntries) {
        // Writes one serialized line per entry, in list order, replacing the whole servers file; a
        // failure is only logged.
        List serialized = new ArrayList(networkEntries.size());
        for(Iterator ite = networkEntries.iterator(); ite.hasNext();) {
            NetworkEntry entry = (NetworkEntry)ite.next();
            serialized.add(entry.serialize());
        }
        FileItem f = getSettingFile(AppContext.getContext(), "SETTING/servers");
        try {
            FileUtils.writeLines(f, serialized);
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO WRITE TERMINAL INFORMATION [" + f.getCanonicalPath() + "]");
            }
        }
    }
    
    /**
     * Lines that NetworkEntry.parse returns null for are skipped; a read failure returns an empty
     * list instead of throwing.
     */
    public static List loadServers() {
        FileItem f = getSettingFile(AppContext.getContext(), "SETTING/servers");
        List lines = null;
        try {
            lines = FileUtils.readLines(f, "UTF-8");
        }
        catch(IOException ex) {
            if(Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO READ FILE [" + f.getCanonicalPath() + "]");
            }
            return new ArrayList(0);
        }
        List ret = new ArrayList(lines.size());
        for(Iterator ite = lines.iterator(); ite.hasNext();) {
            String line = (String)ite.next();
            NetworkEntry entry = NetworkEntry.parse(line);
            if(entry == null) {
                continue;
            }
            ret.add(entry);
        }
        return ret;
    }
    
    // ---------------------------------------------------------------------------
    //    TOS
    // ---------------------------------------------------------------------------
    public static FileItem getTosFile(Context context) {
        // The file name includes the tos_version resource string, so a different string gives a
        // different file; the file itself is not created here.
        FileItem directory = SettingStore.ensureDirectory("tos");
        FileItem item = directory.itemFor("tos-" + context.getString(ResourceIds.tos_version));
        return item;
    }
    
    // ---------------------------------------------------------------------------
    //    encode
    // ---------------------------------------------------------------------------
    
    public static List filterSupportedEncodings(EncodeType[] items) {
        // Checks each charset by writing "test" to SETTING/encode in that charset. A charset Java
        // cannot use raises an IOException (UnsupportedEncodingException) and is left out. The
        // result keeps the input order, and the file holds only the last successful probe.
        FileItem file = SettingStore.getSettingFile(AppContext.getContext(), "SETTING/encode");
        List testPurposed = new ArrayList();
        for(int i = 0; i < items.length; i++) {
            try {
                FileUtils.writeStringToFile(file, "test", items[i].getCharsetName());
                testPurposed.add(items[i]);
                if(Log.isLoggable(TAG, Log.INFO)) {
                    Log.i(TAG, "ENCODE SUPPORT : " + items[i].getDisplayName());
                }
            }
            catch(IOException ex) {
                if(Log.isLoggable(TAG, Log.INFO)) {
                    Log.i(TAG, "ENCODE NOT SUPPORTED : " + items[i].getDisplayName());
                }
            }
        }
        return testPurposed;
    }
    
    // ---------------------------------------------------------------------------
    //    sort order
    // ---------------------------------------------------------------------------
    
    public static Map getSortMap() {
        // Lazy access to the live sort map; loadSorts sets sortFile even when its read fails.
        if(sortFile == null) {
            loadSorts();
        }
        return sortMap;
    }
    
    /**
     * Returns null for a directory with no stored sort order.
     */
    public static String getSortOrder(FileItem file) {
        if(sortFile == null) {
            loadSorts();
        }
        return (String)sortMap.get(file.getCanonicalPath());
    }
    
    /**
     * Acts only after loading. sortFile stays set, so getSortMap does not reload, and the next
     * setSortOrder write recreates the file from the new empty map.
     */
    public static void clearSortOrders() {
        if(sortFile != null) {
            sortFile.delete();
            sortMap = new LinkedHashMap();
        }
    }
    
    // ---------------------------------------------------------------------------
    //    trash
    // ---------------------------------------------------------------------------
    
    public static synchronized boolean moveToTrash(FileItem targetFile) throws NotExternalStorageException, TrashRecursionException {
        // Returns false when CacheDirectories cannot supply a trash directory.
        FileItem trash;
        try {
            trash = CacheDirectories.getTrashDir();
        }
        catch(FileCopyException fce) {
            return false;
        }
        // convert to prefix strings
        String me = targetFile.getCanonicalPath() + "/";
        // Both paths end in "/", so prefix checks compare whole path segments. Example: a target
        // of /sdcard gives "/sdcard/", and a trash parent /sdcard/x gives "/sdcard/x/", which
        // starts with it, so the target contains the trash area.
        String cap = trash.parentItem().getCanonicalPath() + "/";
        // Trashing something that contains the trash area, or lies inside it, removes the new
        // trash directory and throws TrashRecursionException.
        if(me.startsWith(cap) || cap.startsWith(me)) {
            trash.delete();
            throw new TrashRecursionException();
        }
        // Trash must be on external storage, otherwise NotExternalStorageException is thrown.
        if(!FileUtils2.isInExternalStorage(trash)) {
            throw new NotExternalStorageException();
        }
        
        // read trash database
        Map backuped = SettingStore.loadTrash();
        
        boolean ret = true;
        // the key is the item stored dir.
        FileItem moveTo = trash.itemFor(targetFile.getName());
        // Only a successful rename is recorded; on failure the index is left unchanged and false
        // is returned.
        if(FileTransfer.tryRename(targetFile, moveTo)) {
            // The index key is the trash directory's path, matching the keys that loadTrash
            // callers look up.
            backuped.put(trash.getCanonicalPath(), targetFile.getCanonicalPath());
            SettingStore.writeFileMapSafe(SettingStore.getSettingFile(AppContext.getContext(), "SETTING/trash"), backuped);
        }
        else {
            ret = false;
        }
        
        return ret;
    }
}
