/*
 * Manages directories under the configured cache directory. This covers thumbnail caches,
 * search-result, temporary and trash directories. Each named directory is resolved through
 * createNamedDir, which reuses a writable directory or creates one and retries with a numeric
 * suffix. Thumbnail caches mirror a source file's canonical path under each child of the thumbs or
 * thumbs_net directory. findCacheFiles locates a file's entries there, and deleteCache and
 * renameCache act on them. Any failure to resolve the cache root makes these two return silently.
 */
package jp.dortelor.filemanager.util;

import android.util.Log;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.co.dortelor.core.common.text.DateFormatter;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

import org.apache.commons.io.FileUtils;

public class CacheDirectories {

	private static final String TAG = CacheDirectories.class.getSimpleName();

	public static void deleteCache(FileItem fileInfo) {
		FileItem root = null;
		try {
			// Readable files map to the thumbs cache, and others to thumbs_net.
			if (fileInfo.isReadable())
				root = getThumbsDir();
			else
				root = getThumbsNetDir();
		} catch (FileCopyException e) {
			return;
		}

		// Each child of the root is a separate cache tree, and each is searched for the same
		// source.
		if (root.exists()) {
			FileItem[] roots = root.listChildItems();
			if (roots != null) {
				int j = roots.length;
				for (int i = 0; i < j; i++) {
					for (FileItem cacheFile : findCacheFiles(roots[i], fileInfo))
						try {
							FileUtils.forceDelete(cacheFile);
						} catch (IOException e) {
							if (Log.isLoggable(TAG, Log.WARN))
								Log.w(TAG, "FAILED TO DELETE CACHE FILE [" + fileInfo.getCanonicalPath() + "]");
						}
				}
			}
		}
	}

	/**
	 * Accepts a move and leaves the cache unchanged.
	 */
	public static void noopCache(FileItem fromFile, FileItem toFile) {
	}

	public static FileItem getSearchResultDir(BrowserSession session) throws FileCopyException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss.SSS");
		// Uses the session's creation time to the millisecond, so repeated calls for one session
		// land in the same directory. createNamedDir accepts an existing writable directory.
		String dirName = "sr_" + dateFormat.format(new Date(session.getCreatedTime()));
		return createNamedDir(Configuration2.getCacheDirectory(), dirName, 0);
	}

	private static FileItem createTrashDir(FileItem dir, int val) throws FileCopyException {
		// Gives up after suffix 100, so at most 101 names are tried.
		if (val > 100) {
			if (Log.isLoggable(TAG, Log.WARN))
				Log.w(TAG, "FAILED TO CREATE TRASH DIRECTORY! DIR [" + dir.getAbsolutePath() + "] CAN WRITE [" + dir.canWrite() + "]");
			throw new FileCopyException(dir);
		}
		// Each retry takes a fresh timestamp with milliseconds and adds "_n" for n > 0.
		FileItem fileInfo = dir.itemFor((new StringBuilder()).append(DateFormatter.format(new Date(), "yyyyMMdd_HHmmssSSS")).append(val != 0 ? "_" + val : "").toString());
		// Unlike createNamedDir, this never reuses an existing directory: each call yields a new
		// empty one.
		if (fileInfo.exists() || !fileInfo.mkdirs())
			fileInfo = createTrashDir(dir, ++val);
		return fileInfo;
	}

	private static FileItem createNamedDir(FileItem dir, String name, int val) throws FileCopyException {
		// For example, name "thumbs" tries "thumbs", then "thumbs_1", "thumbs_2" and so on.
		FileItem result = dir.itemFor((new StringBuilder()).append(name).append(val != 0 ? "_" + val : "").toString());
		if (val > 100) {
			if (Log.isLoggable(TAG, Log.WARN))
				Log.w(TAG, "FAILED TO CREATE DIRECTORY PARENT DIR [" + result.getAbsolutePath() + "]");
			throw new FileCopyException(result);
		}
		// If a file sits at "thumbs" or the directory is read-only, the next suffix is tried. The
		// exception built above carries the path for suffix 101.
		return result.exists() && result.isDirectory() && result.canWrite() || !result.exists() && result.mkdirs() ? result : createNamedDir(dir, name, ++val);
	}

	public static void renameCache(FileItem fromFile, FileItem toFile) {
		FileItem root = null;
		try {
			if (fromFile.isReadable())
				root = getThumbsDir();
			else
				root = getThumbsNetDir();
		} catch (FileCopyException e) {
			return;
		}
		if (root.exists()) {
			FileItem[] roots = root.listChildItems();
			if (roots != null) {
				int m = roots.length;
				for (int i = 0; i < m; i++) {
					FileItem rootName = roots[i];
					FileItem[] oldDirs = findCacheFiles(rootName, fromFile);
					// The parent of the destination's mirrored path within this cache tree
					// receives the renamed entries.
					FileItem parent = rootName.itemFor(toFile.canonicalPath()).parentItem();
					if (parent != null) {
						// A plain file in the way would block mkdirs, so it is removed first.
						if (parent.exists() && parent.isFile())
							parent.delete();
						if (parent.exists() || parent.mkdirs()) {
							int n = oldDirs.length;
							for (int j = 0; j < n; j++) {
								FileItem oldItem = oldDirs[j];
								if (oldItem.isFile()) {
									// Keeps the suffix after the old name. For example, fromFile
									// "a.jpg", toFile "b.jpg" and cache file "a.jpg_2" give
									// "b.jpg_2", and an exact "a.jpg" gives "b.jpg".
									String fileName = toFile.getName() + oldItem.getName().substring(fromFile.getName().length());
									oldItem.renameTo(parent.itemFor(fileName));
								} else {
									String fileName = toFile.getName();
									oldItem.renameTo(parent.itemFor(fileName));
								}
							}
						}
					}
				}
			}
		}
	}

	private static FileItem[] findCacheFiles(FileItem root, FileItem source) {
		// An entry at exactly the mirrored path wins, and no suffixed siblings are looked for.
		FileItem targetItem = root.itemFor(source.canonicalPath());
		if (targetItem.exists())
			return (new FileItem[] { targetItem });
		FileItem parent = targetItem.parentItem();
		if (parent != null && parent.exists()) {
			FileItem[] children = parent.listChildItems();
			if (children != null) {
				List foundItems = new ArrayList();
				String sourceName = source.getName();
				int j = children.length;
				for (int i = 0; i < j; i++) {
					FileItem item = children[i];
					String name = item.getName();
					int serial = name.lastIndexOf("_");
					// Accepts only siblings named source name, "_", then digits. For source
					// "photo.jpg", "photo.jpg_1" and "photo.jpg_23" match, while "photo.jpg_" and
					// "photo.jpg_a" do not.
					if (serial >= 0 && serial != name.length() - 1 && name.substring(0, serial).equals(sourceName) && name.substring(serial + 1).matches("[0-9]+"))
						foundItems.add(item);
				}

				return (FileItem[]) foundItems.toArray(new FileItem[foundItems.size()]);
			}
		}
		// Returns an empty array, never null, when nothing can be listed.
		return new FileItem[0];
	}

	/**
	 * Each call resolves the directory again and creates it if it is missing.
	 */
	public static FileItem getThumbsDir() throws FileCopyException {
		return createNamedDir(Configuration2.getCacheDirectory(), "thumbs", 0);
	}

	public static FileItem getThumbsNetDir() throws FileCopyException {
		return createNamedDir(Configuration2.getCacheDirectory(), "thumbs_net", 0);
	}

	public static FileItem getTmpDir() throws FileCopyException {
		return createNamedDir(Configuration2.getCacheDirectory(), "tmp", 0);
	}

	private static FileItem createTmpDir(FileItem dir, int val) throws FileCopyException {
		if (val > 100) {
			if (Log.isLoggable(TAG, Log.WARN))
				Log.w(TAG, "FAILED TO CREATE TMP DIRECTORY! DIR [" + dir.getAbsolutePath() + "] CAN WRITE [" + dir.canWrite() + "]");
			throw new FileCopyException(dir);
		}
		// Second precision only, so two calls within one second get "_1", "_2" and so on.
		FileItem fileInfo = dir.itemFor((new StringBuilder()).append(DateFormatter.format(new Date(), "yyyyMMdd_HHmmss")).append(val != 0 ? "_" + val : "").toString());
		if (fileInfo.exists() || !fileInfo.mkdirs())
			fileInfo = createTmpDir(dir, ++val);
		return fileInfo;
	}

	public static FileItem createTmpDirNew() throws FileCopyException {
		return createTmpDir(getTmpDir(), 0);
	}

	public static FileItem getTrashDir() throws FileCopyException {
		// Ensures the base "trash" directory, then makes a new timestamped subdirectory inside it
		// on every call.
		return createTrashDir(createNamedDir(Configuration2.getCacheDirectory(), "trash", 0), 0);
	}
}
