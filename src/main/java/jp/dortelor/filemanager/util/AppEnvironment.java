/*
 * Holds process-wide values captured once from the first activity passed to init: the display
 * metrics, the shared external storage directory and a second storage root from ExternalStorage.
 * The canonical paths of both roots go into a set that isKnownRoot checks. Until init has run, the
 * getters return null and isKnownRoot returns false.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.util.HashSet;
import java.util.Set;

import jp.dortelor.filemanager.item.FileItem;

public class AppEnvironment {
    private static boolean mInitialized;
    private static DisplayMetrics mStorageMetrics;
    
    public static DisplayMetrics getMetrics2() {
        return mStorageMetrics;
    }
    private static FileItem mExternalStorage;
    private static FileItem mPrivateStorage;
    
    private static Set mKnownRoots;

    static {
        mInitialized = false;
        mKnownRoots = new HashSet();
    }

    /**
     * A cheap unlocked check avoids taking the lock after the first call. initLocked checks again
     * under the lock, so the values are captured once.
     */
    public static final void init(Activity activity) {
        if (!mInitialized)
            initLocked(activity);
    }

    /**
     * Matches exact path strings only, so callers must pass a canonical path for a hit.
     */
    public static boolean isKnownRoot(String canonicalPath) {
        return mKnownRoots.contains(canonicalPath);
    }
    
    public static FileItem getExternalStorage() {
        return mExternalStorage;
    }
    
    private static synchronized void initLocked(Activity activity) {
        if (!mInitialized) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mStorageMetrics = metrics;
            mExternalStorage = FileItem.fromFile(Environment.getExternalStorageDirectory());
            // A root that could not be resolved is left out of the set rather than stored as null.
            if (null != mExternalStorage)
                mKnownRoots.add(mExternalStorage.getCanonicalPath());
            mPrivateStorage = ExternalStorage.findExternalStorage();
            if (null != mPrivateStorage)
                mKnownRoots.add(mPrivateStorage.getCanonicalPath());
            // Set last, so a failure above leaves init to be tried again on the next call.
            mInitialized = true;
        }
    }
    
    public static FileItem getPrivateStorage() {
        return mPrivateStorage;
    }
}
