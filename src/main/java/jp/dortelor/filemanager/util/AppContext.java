/*
 * Keeps the application Context, its Resources and the files directory in static fields, which
 * init sets once and which static getters read elsewhere; every getter returns null until init has
 * run.
 */
package jp.dortelor.filemanager.util;

import android.content.Context;
import android.content.res.Resources;

import java.io.File;

public class AppContext {

	private static boolean initialized = false;
	private static Context context = null;
	private static Resources resources = null;
	private static File filesDir = null;

	public static Context getContext() {
		return context;
	}

	public static final void init(Context context) {
		if (!initialized) {
			initLocked(context);
			LocaleUtils.applySavedLocale();
		}
	}

	public static Resources getResources() {
		return resources;
	}

	/**
	 * Checks the flag again under the class lock, so concurrent first calls store the fields only
	 * once; it keeps the application context rather than the caller's own context.
	 */
	private static synchronized void initLocked(Context context) {
		if (!initialized) {
			AppContext.context = context.getApplicationContext();
			AppContext.resources = context.getResources();
			AppContext.filesDir = context.getFilesDir();
			initialized = true;
		}
	}

	public static File getFilesDir() {
		return AppContext.filesDir;
	}

	/**
	 * The app's own data directory, the parent of the files directory. Null before init.
	 */
	public static File getBaseDirectory() {
		return AppContext.filesDir != null ? AppContext.filesDir.getParentFile() : null;
	}
}
