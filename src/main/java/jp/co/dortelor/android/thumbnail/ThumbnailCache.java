/*
 * Keeps one thumbnail cache per requested size and turns files into thumbnails. getDrawable first
 * loads a saved PNG; otherwise createThumbnail decodes an image, audio cover, video frame or APK
 * icon, scales it to the pixel size and saves it. Saved files live under a wh_<width>_<height>
 * directory, internal for readable items and external otherwise, named by the item's canonical
 * path plus its modification time, so a changed file maps to a new name. Failures are remembered
 * in memory per path and time so they are not retried. Static helpers list or delete the size
 * directories.
 */
package jp.co.dortelor.android.thumbnail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.core.file.FileNames;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

import org.apache.commons.io.FileUtils;

public class ThumbnailCache {

	private static final String logTag = ThumbnailCache.class.getSimpleName();

	/**
	 * Maps "height_width" keys to caches shared by every caller; for example getInstance(96, 64)
	 * uses the key "64_96".
	 */
	private static final Map cacheMap = Collections.synchronizedMap(new HashMap());

	/** items that failed to give a thumbnail (key : canonical path and last modified) */
	private Set errorKeys;

	/** thumbnail height */
	private int height;

	/** thumbnail width */
	private int width;

	/**
	 * Turned off for good by the first ExceptionInInitializerError from the video decoder, after
	 * which video items get no thumbnail.
	 */
	private boolean videoEnabled;

	/**
	 * Turned off the same way by an ExceptionInInitializerError from the audio picture extractor.
	 */
	private boolean audioEnabled;

	/**
	 * Canonical path of the internal size directory, or null when it could not be resolved;
	 * getThumbnailFile and getTempFile retry and fill it in.
	 */
	private String internalCachePath;

	/**
	 * Same as internalCachePath, but for the external directory used by unreadable items.
	 */
	private String externalCachePath;

	/** unconverted size used in the directory names */
	private int dirWidth;

	private int dirHeight;

	private ThumbnailCache(int width, int height) {

		// Bitmap bounds are converted with toPixels, while the directory names keep the raw
		// arguments in dirWidth and dirHeight.
		this.height = BitmapUtils.toPixels(height);
		this.width = BitmapUtils.toPixels(width);
		this.dirWidth = width;
		this.dirHeight = height;
		this.videoEnabled = true;
		this.audioEnabled = true;
		this.errorKeys = new HashSet();

		// A failure to resolve either directory leaves its path null instead of failing
		// construction.
		String path = null;
		try {
			path = getInternalDir(width, height).getCanonicalPath();
		} catch (FileCopyException e) {
			// suppressed to log
			path = null;
		}
		this.internalCachePath = path;

		path = null;
		try {
			path = getExternalDir(width, height).getCanonicalPath();
		} catch (FileCopyException e) {
			// suppressed to log
			path = null;
		}
		this.externalCachePath = path;
	}

	/**
	 * <p>
	 * video file
	 * </p>
	 */
	private Bitmap getVideoThumbnail(final String canonicalPath) throws BitmapException {
		Bitmap bmp = null;

		if (this.videoEnabled) {
			try {
				bmp = ThumbnailDecoder.createVideoThumbnail(canonicalPath, 96);
			} catch (ExceptionInInitializerError e) {
				// Disables video for this cache instance, so later video items return null at once
				// and are marked as errors.
				this.videoEnabled = false;
				if (Log.isLoggable(logTag, Log.WARN)) {
					Log.w(logTag, "VIDEO FILE THUMBNAIL IS NOT ENABLED!", e);
				}
			}
		}

		return bmp;
	}

	/**
	 * <p>
	 * apk file
	 * </p>
	 */
	private Bitmap getApkIcon(final FileItem item, final PackageManager pkgMgr) {
		Bitmap bitmap = null;

		final String path = item.getCanonicalPath();

		final PackageInfo packageInfo = pkgMgr.getPackageArchiveInfo(path, 0);
		if (packageInfo == null) {
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "PackageInfo is null! file[" + item.getCanonicalPath() + "]");
			}
		} else {
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "PACKAGE NAME [" + packageInfo.packageName + "], VERSION [" //
						+ packageInfo.versionName + "]");
			}
			// A launch intent exists only for an installed package with a launcher activity; when
			// it does, that activity's icon is used.
			Intent intent = pkgMgr.getLaunchIntentForPackage(packageInfo.packageName);

			// There is no launch intent, so take the icon from the archive itself.
			if (intent == null) {
				if (Log.isLoggable(logTag, Log.INFO)) {
					Log.i(logTag, "INTENT IS NULL");
				}
				final ApplicationInfo appInfo = packageInfo.applicationInfo;
				// Pointing both source paths at the archive lets loadIcon read the icon resources
				// from the uninstalled file.
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
				return BitmapUtils.drawableToBitmap(appInfo.loadIcon(pkgMgr));
			}

			try {
				final Drawable actIcon = pkgMgr.getActivityIcon(intent);
				bitmap = BitmapUtils.drawableToBitmap(actIcon);
			} catch (PackageManager.NameNotFoundException e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED");
				}
			}
		}

		return bitmap;
	}

	/**
	 * <p>
	 * list thumbnail size directories
	 * </p>
	 */
	public static final List listThumbnailDirectories(final Context context) {
		// Returns only child directories of the internal thumbs directory whose names start with
		// wh_, one per cached size. A missing directory gives an empty list.
		final List result = new ArrayList();
		FileItem cacheDir;
		try {
			cacheDir = CacheDirectories.getThumbsDir();
		} catch (FileCopyException e1) {
			// suppressed to log
			cacheDir = null;
		}
		if (cacheDir != null) {
			final FileItem[] items = cacheDir.listChildItems();
			if (items != null) {
				for (int i = 0; i < items.length; i++) {
					if (items[i].isDirectory() && items[i].getName().startsWith("wh_")) {
						result.add(items[i]);
					}
				}
			}
		}
		return result;
	}

	/**
	 * <p>
	 * cache for the given thumbnail size
	 * </p>
	 */
	public static ThumbnailCache getInstance(final int width, final int height) {
		// The lookup runs without the class lock. getOrCreate checks again under the class lock, so
		// each key is stored only once.
		final String key = height + "_" + width;
		ThumbnailCache cache = (ThumbnailCache) cacheMap.get(key);
		if (cache == null) {
			cache = getOrCreate(key, width, height);
		}
		return cache;
	}

	private static synchronized ThumbnailCache getOrCreate(final String key, final int width,
			final int height) {
		ThumbnailCache cache = (ThumbnailCache) cacheMap.get(key);
		if (cache == null) {
			cache = new ThumbnailCache(width, height);
			cacheMap.put(key, cache);
		}
		return cache;
	}

	/**
	 * <p>
	 * delete thumbnail directory
	 * </p>
	 */
	public static void clearThumbnailDirectories() {
		// Each root is deleted on its own, so a failure to resolve the first does not stop the
		// second.
		try {
			deleteDirectory(CacheDirectories.getThumbsDir());
		} catch (FileCopyException e1) {
			// suppressed to log
		}
		try {
			deleteDirectory(CacheDirectories.getThumbsNetDir());
		} catch (FileCopyException e) {
			// suppressed to log
		}
	}

	/**
	 * <p>
	 * whether a thumbnail can be made for the file
	 * </p>
	 */
	public static boolean isMediaFile(File file) {
		boolean mediaFile = false;
		// Only existing regular files with an extension qualify. Among audio types only mp3 counts
		// here, while createThumbnail accepts any audio type.
		if (file.isFile()) {
			final String extension = FileNames.getExtension(file.getName());
			if (extension != null) {
				final String lowerCase = extension.toLowerCase();
				mediaFile = MimeTypes.isImageMimeType(lowerCase) //
						|| MimeTypes.isVideoMimeType(lowerCase) //
						|| "mp3".equals(lowerCase)//
						|| "apk".equals(lowerCase);
			}
		}
		return mediaFile;
	}

	/**
	 * 
	 * <p>
	 * convert to Thumbnail file for save
	 * </p>
	 * 
	 * @param item
	 *            original file
	 * @param bitmap
	 *            bitmap
	 * @return convert success <code>true</code> otherwise <code>false</code>
	 */
	private boolean saveThumbnail(final FileItem item, final Bitmap bitmap) {
		boolean saved = false;
		if (bitmap != null) {
			FileItem tmpFile = null;
			FileItem targetFile = null;
			try {
				// Both paths are resolved before anything is written; a failure here returns false
				// without touching the disk.
				tmpFile = getTempFile(item);
				targetFile = getThumbnailFile(item);
			} catch (FileCopyException e) {
				return saved;
			}

			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "SAVE : " + targetFile.getCanonicalPath());
			}

			final long timeInterval = 15000; // 15sec
			// A temp file modified less than 15000 ms ago is left alone and the save returns
			// false; an absent or older one is overwritten. For example, a temp file 4 s old skips
			// the save, and one 20 s old is rewritten.
			if (!tmpFile.exists() //
					|| (System.currentTimeMillis() - tmpFile.lastModified()) >= timeInterval) {
				saved = BitmapUtils.saveBitmap(tmpFile, bitmap, 90, Bitmap.CompressFormat.PNG);
				if (saved) {
					// The PNG is written under the temp name first and then renamed into place, so
					// the final name appears only after the write succeeded. A failed rename
					// returns false.
					saved = tmpFile.renameTo(targetFile);
				}
			}
		}
		return saved;
	}

	/**
	 * <p>
	 * audio file
	 * </p>
	 */
	private Bitmap getAudioThumbnail(final String path) {
		Bitmap bmp = null;
		if (this.audioEnabled) {
			try {
				bmp = ThumbnailDecoder.extractEmbeddedPicture(path);
			} catch (ExceptionInInitializerError e) {
				this.audioEnabled = false;
				if (Log.isLoggable(logTag, Log.WARN)) {
					Log.w(logTag, "AUDIO FILE THUMBNAIL IS NOT ENABLED!", e);
				}
			}
		}

		return bmp;
	}

	private final static FileItem getInternalDir(final int width, final int height)
			throws FileCopyException {
		return ensureDirectory(FileItem.fromFile(CacheDirectories.getThumbsDir()).itemFor(
				"wh_" + width + "_" + height));
	}

	private FileItem getExternalDir(final int width, final int height) throws FileCopyException {
		return ensureDirectory(FileItem.fromFile(CacheDirectories.getThumbsNetDir()).itemFor(
				"wh_" + width + "_" + height));
	}

	public static void deleteThumbnails(final FileItem item) {
		FileItem thumbsDir = null;
		try {
			// Readability picks the same root that getThumbnailFile uses for the item.
			if (item.isReadable()) {
				thumbsDir = CacheDirectories.getThumbsDir();
			} else {
				thumbsDir = CacheDirectories.getThumbsNetDir();
			}
		} catch (FileCopyException e) {
			return;
		}
		if (thumbsDir.exists()) {
			final FileItem[] cacheDirs = thumbsDir.listChildItems();
			if (cacheDirs != null) {
				for (final FileItem thumbDir : cacheDirs) {
					// Builds the name as canonical path + "_" + lastModified in every size
					// directory, matching getThumbnailFile. A thumbnail saved under an older
					// modification time therefore is not removed.
					final FileItem thumb = thumbDir.itemFor(item.canonicalPath() + "_"
							+ item.lastModified());
					thumb.delete();
					if (Log.isLoggable(logTag, Log.INFO)) {
						Log.i(logTag, "THUMBNAIL DELETED [" + thumb.canonicalPath() + "]");
					}
				}
			}
		}
	}

	private boolean isErrored(FileItem item) {
		return errorKeys.contains(errorKey(item));
	}

	private void markError(FileItem item) {
		errorKeys.add(errorKey(item));
	}

	private String errorKey(FileItem item) {
		// The key includes the modification time, so a file changed after a failure gets a fresh
		// attempt; for example "/sdcard/a.jpg:1000" stops matching once lastModified becomes 2000.
		return item.getCanonicalPath() + ":" + item.lastModified();
	}

	private FileItem getThumbnailFile(final FileItem item) throws FileCopyException {
		FileItem file = null;
		if (item.isReadable()) {
			if (this.internalCachePath == null) {
				this.internalCachePath = getInternalDir(this.dirWidth, this.dirHeight).getCanonicalPath();
			}
			// Appends the canonical path to the directory path, mirroring the source tree:
			// <thumbs>/wh_96_96 and /sdcard/a.jpg modified at 1000 give
			// <thumbs>/wh_96_96/sdcard/a.jpg_1000.
			file = FileItem.fromPath(this.internalCachePath + item.getCanonicalPath() + "_"
					+ item.lastModified());
		} else {
			if (this.externalCachePath == null) {
				this.externalCachePath = getExternalDir(this.dirWidth, this.dirHeight).getCanonicalPath();
			}
			file = FileItem.fromPath(this.externalCachePath + item.canonicalPath() + "_"
					+ item.lastModified());
		}

		return file;
	}

	private FileItem getTempFile(final FileItem item) throws FileCopyException {
		FileItem file = null;
		if (item.isReadable()) {
			if (this.internalCachePath == null) {
				this.internalCachePath = getInternalDir(this.dirWidth, this.dirHeight).getCanonicalPath();
			}
			// Same name as getThumbnailFile plus "_tmp", in the same directory, so the rename in
			// saveThumbnail stays within one directory.
			file = FileItem.fromPath(this.internalCachePath + item.getCanonicalPath() + "_"
					+ item.lastModified() + "_" + "tmp");
		} else {
			if (this.externalCachePath == null) {
				this.externalCachePath = getExternalDir(this.dirWidth, this.dirHeight).getCanonicalPath();
			}
			file = FileItem.fromPath(this.externalCachePath + item.canonicalPath() + "_"
					+ item.lastModified() + "_" + "tmp");
		}

		return file;
	}

	/**
	 * <p>
	 * delete a thumbnail cache directory
	 * </p>
	 */
	private static void deleteDirectory(FileItem cacheDir) {
		// A missing directory is only logged. Deletion errors are logged and swallowed, so the
		// caller never sees a failure.
		if (!cacheDir.exists()) {
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag,
						"THUMBNAIL DIRECTORY [" + cacheDir.getCanonicalPath() + "] IS NOT EXISTS!");
			}
		} else {
			try {
				if (Log.isLoggable(logTag, Log.INFO)) {
					Log.i(logTag, "DELETE THUMBNAIL DIRECTORY [" + cacheDir.getCanonicalPath()
							+ "]");
				}
				FileUtils.forceDelete(cacheDir);
			} catch (IOException e) {
				if (Log.isLoggable(logTag, Log.ERROR)) {
					Log.e(logTag, "FAILED TO DELETE THUMBNAIL DIRECOTRY ["
							+ cacheDir.getCanonicalPath() + "]", e);
				}
			}
		}
	}

	private final static FileItem ensureDirectory(final FileItem directory) {
		if (!directory.exists()) {
			directory.mkdirs();
		}
		return directory;
	}

	// ============================
	// -- BEGIN PUBLIC METHODS --
	// ============================

	/**
	 * <p>
	 * has thumbnail image
	 * </p>
	 */
	public boolean hasThumbnail(FileItem item) {
		boolean exists = false;
		try {
			// A recorded failure counts as present, so an item whose thumbnail failed is reported
			// as having one. A path error gives false.
			exists = getThumbnailFile(item).exists() || isErrored(item);
		} catch (FileCopyException e) {
			// suppressed to log
		}
		return exists;
	}

	/**
	 * <p>
	 * get thumbnail drawable
	 * </p>
	 * 
	 * @throws BitmapException
	 */
	public Drawable getDrawable(final FileItem item) throws BitmapException {
		Drawable drawable = null;

		drawable = loadCachedDrawable(item);
		if (drawable == null) {
			// load error
			if (isErrored(item)) {
				drawable = null;
			} else {
				// Reached only when there is no cached file and no earlier failure for this path
				// and modification time.
				// A failed thumbnail stays null, so the caller shows the item's icon.
				final Bitmap bmp = createThumbnail(item);
				drawable = bmp == null ? null : BitmapUtils.toDrawable(bmp);
			}
		}

		return drawable;
	}

	/**
	 * <p>
	 * get thumbnail drawable
	 * </p>
	 */
	public Drawable getDrawableSafe(final FileItem item) {
		Drawable drawable = null;
		try {
			// Turns a BitmapException into null plus a warning, for callers that do not handle the
			// exception.
			drawable = getDrawable(item);
		} catch (BitmapException e) {
			drawable = null;
			if (Log.isLoggable(logTag, Log.WARN)) {
				Log.w(logTag, "OUT OF MEMORY ERROR!", e);
			}
		}
		return drawable;
	}

	/**
	 * <p>
	 * create thumbnail
	 * </p>
	 * 
	 * @param item
	 * @throws BitmapException
	 */
	public Bitmap createThumbnail(final FileItem item) throws BitmapException {
		Bitmap bmp = null;

		final String canonicalPath = item.getCanonicalPath();
		final String extension = FileNames.getExtension(item.getName());
		final String lowerCase = extension == null ? null : extension.toLowerCase();

		try {
			// A name with no extension returns here, before the error marking below, so it is not
			// remembered as a failure.
			if (lowerCase == null) {
				return null;
			} else if (MimeTypes.isImageMimeType(lowerCase)) {
				bmp = BitmapUtils.decodeImage(FileItem.fromPath(canonicalPath), this.width,
						this.height, true, true, false);
			} else if (MimeTypes.isAudioMimeType(lowerCase)) {
				bmp = getAudioThumbnail(canonicalPath);
			} else if (MimeTypes.isVideoMimeType(lowerCase)) {
				bmp = getVideoThumbnail(canonicalPath);
			} else if ("apk".equals(lowerCase)) {
				bmp = getApkIcon(item, AppContext.getContext().getPackageManager());
			}
		} catch (Exception e) {
			if (Log.isLoggable(logTag, Log.WARN)) {
				Log.w(logTag, "BITMAP ERROR HAS OCCURRED!", e);
			}
			bmp = null;
		}

		if (bmp == null) {
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "SET TO ERROR [" + canonicalPath + "]");
			}
			markError(item);
			return null;
		}

		// Scales only when the decoded size differs from the pixel size in either dimension.
		if (this.width != bmp.getWidth() || this.height != bmp.getHeight()) {
			if (Log.isLoggable(logTag, Log.INFO)) {
				Log.i(logTag, "RESIZE SCALE " + //
						"width [" + this.width + "," + bmp.getWidth() + "] " //
						+ "height [" + this.height + "," + bmp.getHeight() + "] " //
						+ "[" + canonicalPath + "]");
			}
			bmp = ThumbnailDecoder.createThumbnail(bmp, this.width, this.height);
		}

		// save
		saveThumbnail(item, bmp);

		return bmp;
	}

	public Drawable loadCachedDrawable(final FileItem item) {
		Drawable drawable = null;
		FileItem thumbnail = null;
		try {
			thumbnail = getThumbnailFile(item);
		} catch (FileCopyException e1) {
			// suppressed to log
			return null;
		}
		// Only an existing file is decoded. An OutOfMemoryError while decoding gives null, which
		// sends getDrawable on to create the thumbnail afresh.
		if (thumbnail.exists()) {
			try {
				drawable = new BitmapDrawable(BitmapUtils.decodeFile(thumbnail));
			} catch (OutOfMemoryError e) {
				if (Log.isLoggable(logTag, Log.INFO)) {
					Log.i("Utils", "CATCHED!");
				}
			}
		}

		return drawable;
	}

	// ==========================
	// -- END PUBLIC METHODS --
	// ==========================

}
