/*
 * Passes a package name and flags straight to PackageManager.getPackageInfo, which throws
 * NameNotFoundException for a package it does not know.
 */
package apiwrapper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;

public class PackageInfoHelper {
    public static PackageInfo getPackageInfo(PackageManager packageManager, String packageName, int flags)
            throws NameNotFoundException {
        return packageManager.getPackageInfo(packageName, flags);
    }
}
