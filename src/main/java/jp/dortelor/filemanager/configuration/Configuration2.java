/*
 * Static settings layer over the default SharedPreferences. Every typed getter and setter goes
 * through getStringPref, getBooleanPref, putStringPref or putBooleanPref, and ints are stored as
 * strings. If a key holds a value of the wrong stored type, that key is removed and the default is
 * returned. Language and home directory are written back on first read, so later reads stay fixed.
 * The cache directory and the expanded-image-type set are resolved lazily and kept in
 * ConfigurationState. The cache directory is created under external storage or the app files
 * directory and marked by a sign file.
 */
package jp.dortelor.filemanager.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.palette.Palette;
import jp.dortelor.filemanager.palette.PaletteItemDark;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.LocaleUtils;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.ViewMode;

import org.apache.commons.io.FileUtils;

public class Configuration2 {
    private static final String TAG = Configuration2.class.getSimpleName();

    private Configuration2() {
    }

    /**
     * Tries external storage first, then the app files directory. It returns null only when
     * prepareCacheDir fails for both, for example when neither base is a writable directory.
     */
    private static FileItem createCacheDirectory() {
        FileItem result = null;

        File sd = Environment.getExternalStorageDirectory();
        if (sd != null && sd.exists()) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "SD EXISTS : " + sd.getAbsolutePath());
            }
            // Candidates are <sd>/.cache/<entry>, then <sd>/.cache_1/<entry>, and so on, as
            // prepareCacheDir walks the suffixes.
            result = prepareCacheDir(sd, ".cache", "JUMBLE FileManager", 0);
            if (result != null) {
                return result;
            }
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "FAILED TO CREATE CACHE FILE IN SD");
        }
        result = prepareCacheDir(AppContext.getFilesDir(), ".cache", "JUMBLE FileManager", 0);
        return result;
    }

    /**
     * Builds the set once, while the state field is null. When nothing is stored, the set holds
     * every known extension whose MIME type is image/jpeg. Otherwise it holds the stored
     * comma-separated entries that pass isImageMimeType. setExpandedImageTypes replaces the set,
     * and ConfigurationState.reset clears it so it is rebuilt here.
     */
    private static synchronized void initExpandedImageTypes() {
        if (ConfigurationState.expandedImageTypes == null) {
            Set extnSet = new HashSet();
            String types = getStringPref("configuration.viewer.image.expand", null);
            if (types == null) {
                for (String extn : MimeTypes.getAllExtensions()) {
                    String mime = MimeTypes.lookupMimeType(extn);
                    if ("image/jpeg".equals(mime)) {
                        extnSet.add(extn);
                    }
                }
            } else {
                // Entries are not trimmed: "a, b" yields "a" and " b", and the second keeps its
                // space.
                String[] typeArray = types.split(",");
                for (String extn : typeArray) {
                    if (MimeTypes.isImageMimeType(extn)) {
                        extnSet.add(extn);
                    }
                }
            }
            ConfigurationState.expandedImageTypes = extnSet;
        }
    }

    public static void setCurrentViewerPalette(Palette palette) {
        // Stores only the simple class name, which is the same form getCurrentViewerPalette's
        // default uses.
        putStringPref("configuration.current.viewer.palette", palette.getClass().getSimpleName());
    }

    public static void setFavoriteImageSize(int size) {
        // Stored as a string; getFavoriteImageSize parses it back with Integer.parseInt.
        putStringPref("configuration.image.size.favorite", String.valueOf(size));
    }

    public static void setSearchResultImageSize(int size) {
        putStringPref("configuration.image.size.search.result", String.valueOf(size));
    }

    public static void setResizeSize(int size) {
        // putIntPref also writes a string, so getIntPref can read the value through getStringPref.
        putIntPref("configuration.resize.size", size);
    }

    public static void setResizeQuality(int size) {
        putIntPref("configuration.resize.quality", size);
    }

    public static void setResizeDirection(boolean useHeight) {
        putBooleanPref("configuration.resize.direction", useHeight);
    }

    public static void setDefaultImageSizeGrid(int size) {
        putStringPref("configuration.default.image.size.grid", String.valueOf(size));
    }

    public static void setDefaultImageSizeList(int size) {
        putStringPref("configuration.default.image.size.list", String.valueOf(size));
    }

    /**
     * Missing key returns defaultValue. An unparsable string, for example "abc", is logged, the
     * key is removed, and defaultValue is returned, so the next read also gets the default.
     */
    private static int getIntPref(String key, int defaultValue) {
        int val = defaultValue;
        String stringVal = getStringPref(key, null);
        if (stringVal != null) {
            try {
                val = Integer.parseInt(stringVal);
            } catch (NumberFormatException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO CHANGE TO Integer [" + stringVal + "]", e);
                }
                removePref(key);
            }
        }
        return val;
    }

    /**
     * On the first call the system language is detected and persisted. Later calls return that
     * stored value even if the system language changes.
     */
    public static String getLanguage() {
        String val = getStringPref("configuration.lang", null);
        if (val == null) {
            val = LocaleUtils.detectSystemLanguage();
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "LANGUAGE INITIALIZED TO [" + val + "]");
            }
            setLanguage(val);
        }
        return val;
    }

    /**
     * getString throws ClassCastException when the key holds another type, such as a boolean. The
     * key is then removed and defaultValue returned.
     */
    private static String getStringPref(String key, String defaultValue) {
        String val = defaultValue;
        Context ctx = AppContext.getContext();
        try {
            val = PreferenceManager.getDefaultSharedPreferences(ctx).getString(key, defaultValue);
        } catch (ClassCastException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO GET STRING KEY[" + key + "]");
            }
            removePref(key);
            return defaultValue;
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "GET STRING KEY[" + key + "] VALUE[" + val + "]");
        }
        return val;
    }

    // Tries dirName, then dirName_1, dirName_2 ... until a writable entry directory with the sign file is ready.
    private static FileItem prepareCacheDir(File baseDir, String dirName, String entryName, int num) {
        FileItem result = null;
        // A missing, non-directory or unwritable base fails at once and stops the recursion, so
        // createCacheDirectory can move on to the next base.
        if (baseDir == null || !baseDir.isDirectory() || !baseDir.canWrite()) {
            return result;
        }
        if (num > 100) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO PREPARE CACHE DIR(COUNT OVER)");
            }
        } else {
            FileItem targetDir;
            // For example, with dirName ".cache", num 0 gives ".cache" and num 3 gives ".cache_3".
            if (num == 0) {
                targetDir = FileItem.fromFile(baseDir).itemFor(dirName);
            } else {
                targetDir = FileItem.fromFile(baseDir).itemFor(dirName + "_" + num);
            }
            if (targetDir.exists()) {
                // An existing target that is a file or is unwritable falls through to the next
                // suffix.
                if (targetDir.isDirectory() && targetDir.canWrite()) {
                    FileItem entryDir = targetDir.itemFor(entryName);
                    FileItem signFile = entryDir.itemFor(".jumble_file_manager");
                    FileItem noMediaFile = entryDir.itemFor(".nomedia");
                    if (entryDir.exists()) {
                        // The sign file marks a directory made by this code; only then is an
                        // existing entry directory returned.
                        if (signFile.exists()) {
                            return entryDir;
                        }
                    } else {
                        boolean created = entryDir.mkdirs();
                        if (created) {
                            try {
                                // createNewFile returns false if the file already exists, and that
                                // case also falls through to the next suffix.
                                if (signFile.createNewFile()) {
                                    noMediaFile.createNewFile();
                                    return entryDir;
                                }
                            } catch (IOException e) {
                                if (Log.isLoggable(TAG, Log.WARN)) {
                                    Log.w(TAG, "FAILED TO CREATE SIGN FILE[" + signFile.getAbsolutePath() + "]", e);
                                }
                            }
                        }
                    }
                }
            } else {
                boolean created = targetDir.mkdirs();
                if (created) {
                    FileItem entryDir = targetDir.itemFor(entryName);
                    FileItem signFile = entryDir.itemFor(".jumble_file_manager");
                    FileItem noMediaFile = entryDir.itemFor(".nomedia");
                    // The target was just created, so the entry directory is normally absent. The
                    // exists() check still covers one appearing in between.
                    if (entryDir.exists() || entryDir.mkdirs()) {
                        try {
                            if (signFile.createNewFile()) {
                                noMediaFile.createNewFile();
                                return entryDir;
                            }
                        } catch (IOException e) {
                            if (Log.isLoggable(TAG, Log.WARN)) {
                                Log.w(TAG, "FAILED TO CREATE SIGN FILE[" + signFile.getAbsolutePath() + "]", e);
                            }
                        }
                    }
                }
            }
            // Every failed path for this suffix reaches this line and retries with num + 1.
            return prepareCacheDir(baseDir, dirName, entryName, num + 1);
        }
        return result;
    }

    public static void setLanguage(String lang) {
        putStringPref("configuration.lang", lang);
    }

    /**
     * Accepts only a directory that contains the sign file, and silently ignores anything else.
     * The path is stored canonical with '/' separators. A directory inside the app directory is
     * marked invalid, so getCacheDirectory re-checks it on each call and tries to move it to
     * external storage.
     */
    public static void setCacheDirectory(FileItem dir) {
        if (!dir.isDirectory()) {
            return;
        }
        if (!dir.itemFor(".jumble_file_manager").exists()) {
            return;
        }
        putStringPref("configuration.cache.directory", dir.getCanonicalPath().replace('\\', '/'));
        ConfigurationState.cacheDirectory = dir;
        ConfigurationState.cacheDirectoryValid = !FileUtils2.isInAppDir(dir);
    }

    /**
     * A non-directory is ignored silently. With notify set, the toast says either that the path
     * equals the stored one or that the home changed to the new path. The path is stored in both
     * cases.
     */
    public static void setHomeDirectory(FileItem dir, boolean notify) {
        if (!dir.isDirectory()) {
            return;
        }
        Context ctx = AppContext.getContext();

        String path = dir.getCanonicalPath().replace('\\', '/');
        String message = null;
        if (notify) {
            String oldPath = getStringPref("configuration.home.directory", null);
            if (oldPath != null && dir.isSamePath(oldPath)) {
                message = ctx.getResources().getString(ResourceIds.err_operation_home_same);
                FileUtils2.showToast(message);
            } else {
                message = ctx.getResources().getString(ResourceIds.msg_operation_home, path);
                FileUtils2.showToast(message);
            }
        }
        putStringPref("configuration.home.directory", path);
    }

    public static void setDefaultDisplayType(ViewMode type) {
        putStringPref("configuration.default.display.type", type.toString());
    }

    public static void setDualScreen(boolean dualScreen) {
        putBooleanPref("configuration.dual.screen", dualScreen);
    }

    /**
     * contentTypes and checked are read in parallel, so checked must be at least as long as
     * contentTypes. The HashSet drops duplicates, and the joined string follows hash order, not
     * input order. For example, ["image/png","image/gif"] with [true,false] stores "image/png".
     * Entries are not lowercased, while isExpandedImageType lowercases what it looks up.
     */
    public static void setExpandedImageTypes(String[] contentTypes, boolean[] checked) {
        Set newExpandedSet = new HashSet();

        int idx = 0;
        for (String contentType : contentTypes) {
            if (checked[idx]) {
                newExpandedSet.add(contentType);
            }
            idx++;
        }

        StringBuilder sb = new StringBuilder();
        boolean first = true;
        for (Iterator it = newExpandedSet.iterator(); it.hasNext(); ) {
            String contentType = (String) it.next();
            if (first) {
                first = false;
            } else {
                sb.append(",");
            }
            sb.append(contentType);
        }
        putStringPref("configuration.viewer.image.expand", new String(sb));
        ConfigurationState.expandedImageTypes = newExpandedSet;
    }

    /**
     * Follows the same pattern as getStringPref: on a type mismatch the key is removed and
     * defaultValue returned.
     */
    private static boolean getBooleanPref(String key, boolean defaultValue) {
        boolean val = defaultValue;
        Context ctx = AppContext.getContext();
        try {
            val = PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "FAILED TO GET BOOLEAN KEY[" + key + "]");
            }
            removePref(key);
            return defaultValue;
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "GET BOOLEAN KEY[" + key + "] VALUE[" + val + "]");
        }
        return val;
    }

    /**
     * Prefers a media folder under external storage. It then falls back in order to the data
     * directory, the download cache, the system root and finally "/", so it always returns a
     * non-null path.
     */
    public static String getStoragePath() {
        File externalDir = Environment.getExternalStorageDirectory();
        String path = getMediaRootPath(FileItem.fromFile(externalDir));

        if (path == null) {
            File dataDir = Environment.getDataDirectory();
            if (dataDir != null) {
                path = dataDir.getAbsolutePath();
            } else {
                File downloadDir = Environment.getDownloadCacheDirectory();
                if (downloadDir != null) {
                    path = downloadDir.getAbsolutePath();
                } else {
                    File rootDir = Environment.getRootDirectory();
                    if (rootDir != null) {
                        path = rootDir.getAbsolutePath();
                    } else {
                        path = "/";
                    }
                }
            }

        }
        return path;
    }

    /**
     * Returns null only when rootDir is missing or not a directory. Otherwise it returns the
     * canonical path of the image folder found under DCIM, or of rootDir itself. For example, if
     * <sd>/DCIM/Camera holds a.jpg and DCIM holds no images directly, the result is
     * <sd>/DCIM/Camera. If no image is found under DCIM, the result is <sd>.
     */
    private static String getMediaRootPath(FileItem rootDir) {
        String path = null;

        if (rootDir.exists() && rootDir.isDirectory()) {
            FileItem currentDir = rootDir.itemFor("DCIM");
            if (currentDir.exists() && currentDir.isDirectory()) {
                currentDir = findMediaSubdirectory(currentDir);
                if (currentDir != null) {
                    rootDir = currentDir;
                }
            }
            path = rootDir.getCanonicalPath();
        }

        return path;
    }

    /**
     * Searches two levels deep and skips dot-prefixed entries. If dirItem directly holds an image
     * file, dirItem is returned. Otherwise the first non-hidden subdirectory (in listChildItems
     * order) that directly holds an image file is returned. It returns null when neither is found
     * or when dirItem is empty.
     */
    private static FileItem findMediaSubdirectory(FileItem dirItem) {
        FileItem path = null;

        if (!dirItem.isDirectory()) {
            return null;
        }

        FileItem children[] = dirItem.listChildItems();
        if (children == null || children.length == 0) {
            return null;
        }

        for (FileItem child : children) {
            final String childName = child.getName();
            if (!childName.startsWith(".") && child.isFile() && MimeTypes.isImageFile(child)) {
                return dirItem;
            }
        }

        for (FileItem child : children) {
            final String childName = child.getName();
            if (!childName.startsWith(".") && child.isDirectory()) {
                FileItem[] childrenChildren = child.listChildItems();
                if (childrenChildren == null || childrenChildren.length == 0) {
                    continue;
                }
                for (FileItem childrenChild : childrenChildren) {
                    final String childrenChildName = childrenChild.getName();
                    if (!childrenChildName.startsWith(".") && childrenChild.isFile()
                            && MimeTypes.isImageFile(childrenChild)) {
                        return child;
                    }
                }
            }
        }
        return path;
    }

    public static void setSortTree(String treeString) {
        putStringPref("configuration.sort.tree", treeString);
    }

    private static void putIntPref(String key, int value) {
        putStringPref(key, String.valueOf(value));
    }

    /**
     * commit() writes synchronously, so the value is on disk before the method returns.
     */
    private static void putStringPref(String key, String value) {
        Context ctx = AppContext.getContext();

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "SET STRING KEY[" + key + "] VALUE[" + value + "]");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(key, value);
        ed.commit();
    }

    private static void putBooleanPref(String key, boolean value) {
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "SET BOOLEAN KEY[" + key + "] VALUE[" + value + "]");
        }
        Context ctx = AppContext.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sp.edit();
        ed.putBoolean(key, value);
        ed.commit();
    }

    public static void setCurrentPalette(Palette palette) {
        putStringPref("configuration.current.palette", palette.getClass().getSimpleName());
    }

    public static void setDualScreenFlip(boolean dualScreenFlip) {
        putBooleanPref("configuration.dual.screen.flip", dualScreenFlip);
    }

    /**
     * Falls back to getStoragePath when nothing is stored or the stored path no longer exists. The
     * "no longer exists" toast appears only when a path had been stored, not on first use. The new
     * path is saved without a notify toast.
     */
    public static String getHomeDirectory() {
        String path = getStringPref("configuration.home.directory", null);
        if (path == null || !new File(path).exists()) {
            String newDir = getStoragePath();
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "HOME DIRECTORY CHANGED FROM [" + path + "] TO [" + newDir + "]");
            }
            if (path != null) {
                FileUtils2.showToast(AppContext.getResources().getString(ResourceIds.err_operation_home_no_exists));
            }
            setHomeDirectory(FileItem.fromPath(newDir), false);
            path = newDir;
        }
        return path;
    }

    public static boolean isHiddenFileDisplay() {
        return getBooleanPref("configuration.hidden.file.display", false);
    }

    public static void setHiddenFileDisplay(boolean show) {
        putBooleanPref("configuration.hidden.file.display", show);
    }

    /**
     * Builds the set on first use. The argument is lowercased before lookup, so stored entries
     * match only if they are lowercase. A null contentType throws NullPointerException.
     */
    public static synchronized boolean isExpandedImageType(String contentType) {
        initExpandedImageTypes();
        return ConfigurationState.expandedImageTypes.contains(contentType.toLowerCase());
    }

    /**
     * Forces the next getCacheDirectory call to re-resolve and re-store the directory.
     */
    public static void invalidateCacheDirectory() {
        ConfigurationState.cacheDirectoryValid = false;
    }

    public static boolean isScreenRotation() {
        return getBooleanPref("configuration.screen.rotation", false);
    }

    public static void setRotationDegree(int degree) {
        putIntPref("configuration.adjust.rotation.degree", degree);
    }

    private static void removePref(String key) {
        Context ctx = AppContext.getContext();

        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "REMOVE KEY[" + key + "]");
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
        SharedPreferences.Editor ed = sp.edit();
        ed.remove(key);
        ed.commit();
    }

    public static int getRotationDegree() {
        // -1 means no degree has been stored or the stored value was unparsable.
        int result = getIntPref("configuration.adjust.rotation.degree", -1);
        return result;
    }

    public static void setScreenRotation(boolean rotation) {
        putBooleanPref("configuration.screen.rotation", rotation);
    }

    public static boolean isInitExplainDenied() {
        if (ConfigurationState.initExplained != null) {
            ConfigurationState.initExplained.booleanValue();
        }
        return getBooleanPref("configuration.explain.init.dinied", false);
    }

    public static void setInitExplainDenied() {
        // Sets both the in-memory flag and the stored preference.
        ConfigurationState.initExplained = Boolean.TRUE;
        putBooleanPref("configuration.explain.init.dinied", true);
    }

    public static boolean isAddNewFileDenied() {
        return getBooleanPref("configuration.explain.add.new.file.dinied", false);
    }

    public static void setAddNewFileDenied() {
        putBooleanPref("configuration.explain.add.new.file.dinied", true);
    }

    public static boolean isDownloadExplained() {
        return getBooleanPref("configuration.explain.download", false);
    }

    public static void setDownloadExplained() {
        putBooleanPref("configuration.explain.download", true);
    }

    public static boolean isDualScreenExplained() {
        return getBooleanPref("configuration.explain.dual.screen", false);
    }

    public static void setDualScreenExplained() {
        putBooleanPref("configuration.explain.dual.screen", true);
    }

    public static boolean isDualScreenOnOffExplained() {
        return getBooleanPref("configuration.explain.dual.screen.on.off", false);
    }

    public static void setDualScreenOnOffExplained() {
        putBooleanPref("configuration.explain.dual.screen.on.off", true);
    }

    public static boolean isDualScreen() {
        return getBooleanPref("configuration.dual.screen", false);
    }

    public static boolean isDualScreenFlip() {
        return getBooleanPref("configuration.dual.screen.flip", false);
    }

    public static boolean isInnerImageViewer() {
        return getBooleanPref("configuration.inner.image.viewer", true);
    }

    public static void setInnerImageViewer(boolean value) {
        putBooleanPref("configuration.inner.image.viewer", value);
    }

    public static boolean isImageViewerUseOrientationSensor() {
        return getBooleanPref("configuration.image.viewer.use.orientation.sensor", true);
    }

    public static void setImageViewerUseOrientationSensor(boolean value) {
        putBooleanPref("configuration.image.viewer.use.orientation.sensor", value);
    }

    public static void setLastZipEncode(String zipEncode) {
        putStringPref("configuration.last.zip.encode", zipEncode);
    }

    public static boolean isHideExtension() {
        return getBooleanPref("configuration.hide.extension", false);
    }

    public static void setHideExtension(boolean hideFlag) {
        putBooleanPref("configuration.hide.extension", hideFlag);
    }

    public static void setClearThumbnail(boolean clear) {
        putBooleanPref("configuration.clear.thumbnail", clear);
    }

    public static boolean isShowExitMessage() {
        return getBooleanPref("configuration.show.exit.message", true);
    }

    public static void setShowExitMessage(boolean show) {
        putBooleanPref("configuration.show.exit.message", show);
    }

    public static boolean isDisplaySpecificNetworkFile() {
        return getBooleanPref("configuration.display.specific.network.file", false);
    }

    public static void setDisplaySpecificNetworkFile(boolean display) {
        putBooleanPref("configuration.display.specific.network.file", display);
    }

    public static FileItem getHomeFileItem() {
        return FileItem.fromPath(getHomeDirectory());
    }

    public static int getFavoriteImageSize() {
        String value = getStringPref("configuration.image.size.favorite", null);
        if (value == null) {
            // Defaults to the first entry of the folder icon sizes. A stored non-numeric value
            // makes parseInt throw here, because getIntPref's removal logic is not used.
            value = String.valueOf(BitmapUtils.getFolderIconSizes()[0]);
        }
        return Integer.parseInt(value);
    }

    public static int getSearchResultImageSize() {
        String value = getStringPref("configuration.image.size.search.result", null);
        if (value == null) {
            value = String.valueOf(BitmapUtils.getFolderIconSizes()[0]);
        }
        return Integer.parseInt(value);
    }

    public static String getSortTree() {
        return getStringPref("configuration.sort.tree", null);
    }

    public static ViewMode getDefaultDisplayType() {
        String typeString = getStringPref("configuration.default.display.type", null);
        return ViewMode.fromString(typeString);
    }

    public static int getResizeSize() {
        int result = getIntPref("configuration.resize.size", -1);
        if (result == -1) {
            // -1 means unset, and a stored -1 is treated the same way. For example, a max display
            // size of 1080 gives 320, and 240 gives 240.
            result = Math.min(BitmapUtils.getMaxDisplaySize(), 320);
        }
        return result;
    }

    public static int getResizeQuality() {
        int result = getIntPref("configuration.resize.quality", -1);
        if (result == -1) {
            result = 60;
        }
        return result;
    }

    public static boolean isResizeDirection() {
        return getBooleanPref("configuration.resize.direction", true);
    }

    public static int getDefaultImageSizeGrid() {
        String value = getStringPref("configuration.default.image.size.grid", null);
        if (value == null) {
            // The grid default uses index 2 of the folder icon sizes, while the list, favorite and
            // search-result defaults use index 0.
            value = String.valueOf(BitmapUtils.getFolderIconSizes()[2]);
        }
        return Integer.parseInt(value);
    }

    public static int getDefaultImageSizeList() {
        String value = getStringPref("configuration.default.image.size.list", null);
        if (value == null) {
            value = String.valueOf(BitmapUtils.getFolderIconSizes()[0]);
        }
        return Integer.parseInt(value);
    }

    public static String getLastZipEncode() {
        return getStringPref("configuration.last.zip.encode", "");
    }

    public static String getCurrentViewerPalette() {
        // The default is the simple class name of the dark viewer palette, matching the form
        // setCurrentViewerPalette stores.
        return getStringPref("configuration.current.viewer.palette", PaletteItemDark.class.getSimpleName());
    }

    public static String getCurrentPalette() {
        return getStringPref("configuration.current.palette", null);
    }

    public static boolean isClearThumbnail() {
        return getBooleanPref("configuration.clear.thumbnail", false);
    }

    public static boolean isButtonAreaNotBottom() {
        String defaultValue = AppContext.getResources().getString(ResourceIds.conf_button_area_bottom_value);
        String current = getStringPref("configuration.current.button.area", null);
        // Compares the stored value with the resource value that means "bottom". An unset value
        // (null) never equals it, so this returns true.
        return !defaultValue.equals(current);
    }

    /**
     * Returns the cached directory when it still exists and is flagged valid. Otherwise the stored
     * path is loaded, but only if nothing is cached. A directory inside the app directory is then
     * replaced by a newly created one. A result that is missing or lacks the sign file is
     * recreated. Whatever is finally chosen is stored through setCacheDirectory, which recomputes
     * the validity flag. If creation falls back to the app files directory again, the flag stays
     * false and this work repeats on the next call.
     */
    public static FileItem getCacheDirectory() {
        FileItem result = ConfigurationState.cacheDirectory;
        if (result == null || !result.exists() || !ConfigurationState.cacheDirectoryValid) {
            String path = null;
            if (result == null) {
                path = getStringPref("configuration.cache.directory", null);
                if (path != null) {
                    result = FileItem.fromPath(path);
                }
            }

            FileItem newDir = null;
            if (result != null && FileUtils2.isInAppDir(result)) {
                newDir = createCacheDirectory();
                if (newDir != null) {
                    // The old directory is deleted only when the new one differs, so the directory
                    // about to be returned is never deleted.
                    if (!newDir.equals(result)) {
                        try {
                            FileUtils.deleteDirectory(result);
                        } catch (IOException e) {
                            if (Log.isLoggable(TAG, Log.WARN)) {
                                Log.w(TAG, "FAILED TO DELETE LOCAL CACHE FILE[" + result.getAbsolutePath() + "]",
                                        e);
                            }
                        }
                    }
                    result = newDir;
                }
            }

            if (result == null
                    || !FileItem.fromFile(result).exists()
                    || !result.itemFor(".jumble_file_manager").exists()) {
                result = createCacheDirectory();
            }
            if (result != null) {
                // setCacheDirectory refuses a directory without the sign file, leaving the state
                // unchanged. The result is still returned.
                setCacheDirectory(result);
            }
        }
        return result;
    }
}
