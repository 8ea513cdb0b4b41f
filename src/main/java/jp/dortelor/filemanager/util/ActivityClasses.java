/*
 * Resolves the app's activity classes from class names in string resources and loads all of them
 * together on first use. Each getter calls ensureLoaded, which reads the volatile
 * searchResultClass as a loaded flag without locking. When the flag is null it falls back to the
 * synchronized loadAll, which checks the flag again. A class name that cannot be found raises
 * CoreException, and the flag stays null, so the next getter call retries the whole load.
 */
package jp.dortelor.filemanager.util;

import android.content.res.Resources;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.ResourceIds;

/**
 * Activity classes, loaded lazily from the class names in the string resources.
 */
public class ActivityClasses {

    private static Class explorerClass;

    private static Class viewerClass;

    private static Class favoriteClass;

    private static Class networkClass;

    private static Class trashClass;

    private static Class extensionClass;

    private static Class newFileClass;

    /**
     * Written last in loadAll. Because it is volatile, a thread that sees it non-null also sees
     * every class field written before it.
     */
    private static volatile Class searchResultClass;

    private static Class tosClass;

    private static Class configClass;

    public static Class getExplorerClass() {
        ensureLoaded();
        return explorerClass;
    }

    public static Class getViewerClass() {
        ensureLoaded();
        return viewerClass;
    }

    public static Class getFavoriteClass() {
        ensureLoaded();
        return favoriteClass;
    }
    
    public static Class getNetworkClass() {
        ensureLoaded();
        return networkClass;
    }

    public static Class getTrashClass() {
        ensureLoaded();
        return trashClass;
    }

    public static Class getExtensionClass() {
        ensureLoaded();
        return extensionClass;
    }

    public static Class getNewFileClass() {
        ensureLoaded();
        return newFileClass;
    }

    public static Class getTosClass() {
        ensureLoaded();
        return tosClass;
    }

    public static Class getConfigClass() {
        ensureLoaded();
        return configClass;
    }

    private static void ensureLoaded() {
        if (searchResultClass == null) {
            loadAll();
        }
    }

    /**
     * Wraps ClassNotFoundException in CoreException with the failing class name in the message.
     */
    private static Class loadClass(final String className) {
        try {
            return Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new CoreException("FAILED TO LOAD CLASS [" + className + "]", e);
        }
    }

    /**
     * The second null check inside the lock stops two threads that both passed ensureLoaded from
     * running the load twice.
     */
    private static synchronized void loadAll() {
        if (searchResultClass == null) {
            final Resources r = AppContext.getResources();
            explorerClass = loadClass(r.getString(ResourceIds.activity_explorer));
            viewerClass = loadClass(r.getString(ResourceIds.activity_viewer));
            favoriteClass = loadClass(r.getString(ResourceIds.activity_favorite));
            networkClass = loadClass(r.getString(ResourceIds.activity_network));
            trashClass = loadClass(r.getString(ResourceIds.activity_trash));
            extensionClass = loadClass(r.getString(ResourceIds.activity_extension));
            newFileClass = loadClass(r.getString(ResourceIds.activity_new_file));
            // Held in a local and published only after the last class has loaded, so a failure
            // partway through leaves the flag null.
            final Class loadedSearchResultClass = loadClass(r.getString(ResourceIds.activity_search_result));
            tosClass = loadClass(r.getString(ResourceIds.activity_tos));
            configClass = loadClass(r.getString(ResourceIds.activity_file_manager_config));
            searchResultClass = loadedSearchResultClass;
        }
    }

}
