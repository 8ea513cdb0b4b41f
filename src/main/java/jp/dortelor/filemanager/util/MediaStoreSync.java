/*
 * Keeps the device's image media index in step with file operations by querying, inserting,
 * updating and deleting rows of the external images table, matched on each file's canonical path.
 * The static initializer probes CursorLoader by reflection and sets reflectionAvailable, which
 * deleteMediaEntries, onFileRenamed and refreshMedia check before doing anything. refreshMedia
 * filters a target through isScannable, and updateMediaEntries then walks directories and inserts
 * or updates rows for image files. deleteMediaEntry removes rows only for paths that no longer
 * exist, so a rename first drops the old path's rows and then rescans the new path.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.provider.MediaStore.Images.Media;
import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.dortelor.filemanager.item.FileItem;

public class MediaStoreSync {

  private static final String logTag = MediaStoreSync.class.getSimpleName();
  private static Class cursorLoaderClass;
  private static Constructor cursorLoaderConstructor;
  private static Method loadInBackgroundMethod;
  private static final boolean reflectionAvailable;
  
  static {
    // On old SDKs the probe is skipped and all three reflected members stay null. Each later step
    // also skips when an earlier one failed, so a missing class leaves the constructor and method
    // null instead of throwing.
    if (FileUtils2.isSdkBelow11) {
      cursorLoaderClass = null;
    } else {
      Class loaderClass;
      try {
        loaderClass = Class.forName("android.content.CursorLoader");
      } catch (Exception e) {
        if (Log.isLoggable(logTag, Log.WARN)) Log.w(logTag, "Failed to create CursorLoader class!", e);
        loaderClass = null;
      }
      cursorLoaderClass = loaderClass;
    }
    if (FileUtils2.isSdkBelow11 || cursorLoaderClass == null) {
      cursorLoaderConstructor = null;
    } else {
      Constructor constructor;
      try {
        constructor = cursorLoaderClass.getConstructor(Context.class, Uri.class, 
            String[].class, String.class, String[].class, String.class);
      } catch (Exception e) {
        if (Log.isLoggable(logTag, Log.WARN)) Log.w(logTag, "Failed to create CursorLoader class!", e);
        constructor = null;
      }
      cursorLoaderConstructor = constructor;
    }
    if (FileUtils2.isSdkBelow11 || cursorLoaderClass == null) {
      loadInBackgroundMethod = null;
    } else {
      Method method;
      try {
        method = cursorLoaderClass.getMethod("loadInBackground");
      } catch (Exception e) {
        if (Log.isLoggable(logTag, Log.WARN)) Log.w(logTag, "Failed to create CursorLoader#loadInBackground() method!", e);
        method = null;
      }
      loadInBackgroundMethod = method;
    }
    // Always enabled on old SDKs; otherwise only when the CursorLoader members were found.
    reflectionAvailable = FileUtils2.isSdkBelow11 || cursorLoaderConstructor != null && loadInBackgroundMethod != null;
  }
  
  /**
   * Builds the row used for both insert and update. DATA holds the canonical path that the lookups
   * in deleteMediaEntry and updateMediaEntries match on. DATE_TAKEN is set to the current time on
   * every write rather than read from the file.
   */
  private static ContentValues buildMediaValues(FileItem target) {
    ContentValues values = new ContentValues();
    values.put(Images.Media.TITLE, target.getPath());
    values.put(Images.Media.DISPLAY_NAME, target.getName());
    values.put(Images.Media.DATE_TAKEN, System.currentTimeMillis());
    values.put(Images.Media.MIME_TYPE, MimeTypes.getMimeType(target));
    values.put(Images.Media.DATA, target.getCanonicalPath());
    values.put(Images.Media.SIZE, target.length());
    return values;
  }
  
  private static Cursor query(Activity activity, Uri uri, String[] columns, String selection, 
      String[] selectionArgs, String orderBy) {
    return activity.getContentResolver().query(uri, columns, selection, selectionArgs, orderBy);
  }

  /**
   * Flattens a tree into its non-directory items, depth-first in listChildItems order. A plain
   * file yields a one-element list, and an empty or unlistable directory yields an empty list.
   * Unlike the other public methods, it does not check reflectionAvailable.
   */
  public static List listFiles(Activity activity, FileItem file) {
    List list = new ArrayList();
    if (file.isDirectory()) {
      collectFiles(activity, file, list);
    } else {
      list.add(file);
    }
    return list;
  }
  
  public static void deleteMediaEntries(Activity activity, List entries) {
    // A null list is ignored. Each element is cast to FileItem, so any other element type throws
    // ClassCastException.
    if (! reflectionAvailable || entries == null) return;
    for (Iterator i = entries.iterator(); i.hasNext(); ) {
      deleteMediaEntry(activity, (FileItem) i.next());
    }
  }
  
  private static void collectFiles(Activity activity, FileItem file, List list) {
    FileItem[] children = file.listChildItems();
    // A directory whose children cannot be listed is skipped rather than ending the whole walk.
    if (children == null) return;
    for (int i = 0, len = children.length; i < len; i++) {
      if (children[i].isDirectory()) {
        collectFiles(activity, children[i], list);
      } else {
        list.add(children[i]);
      }
    }
  }
  
  // Maps a path under the renamed item back to the old location, removes its media entry and rescans the new one.
  private static void removeOldThumbnail(CommonActivity activity, int truncate, FileItem parent, FileItem file) {
    // truncate is the length of the new root's canonical path, so cutting it off leaves the part
    // below that root. For example, with new root "/sd/b" (length 5) and file "/sd/b/x.jpg", the
    // remainder "/x.jpg" is resolved against the old root through itemFor.
    String path = file.getCanonicalPath();
    FileItem target = parent.itemFor(path.substring(truncate));
    
    if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "REMOVE OLD THUMBNAIL [" + target.getCanonicalPath() + "]");
    // deleteMediaEntry acts only when the old location no longer exists, so rows are removed just
    // for paths the rename vacated.
    deleteMediaEntry(activity, target);
    // Directories recurse with the same truncate and old root, so every descendant maps back.
    // Files are rescanned at their new path, where refreshMedia applies the usual scannability
    // checks.
    if (file.isDirectory()) {
      FileItem[] children = file.listChildItems();
      if (children == null) return;
      for (int i = 0, len = children.length; i < len; i++) {
        removeOldThumbnail(activity, truncate, parent, children[i]);
      }
    } else {
      refreshMedia(activity, file);
    }
  }
  
  public static void onFileRenamed(CommonActivity activity, FileItem oldFile, FileItem newFile) {
    if (! reflectionAvailable) return;
    if (oldFile.equals(newFile)) return;
    if (newFile.isDirectory()) {
      if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "RENAME DIRECTORY [" + newFile.getCanonicalPath() + "]");
      // oldFile serves as the root that relative paths are resolved against, while newFile is the
      // tree actually walked, because only the new tree is on disk now.
      removeOldThumbnail(activity, newFile.getCanonicalPath().length(), oldFile, newFile);
    } else {
      if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "RENAME FILE [" + newFile.getCanonicalPath() + "]");
      deleteMediaEntry(activity, oldFile);
      if (isScannable(newFile)) refreshMedia(activity, newFile);
    }
  }
  
  public static void refreshMedia(Activity activity, FileItem target) {
    // updateMediaEntries does no checks of its own on the top-level target, so this guard keeps
    // unreadable, missing, empty, non-image or .nomedia-covered targets out.
    if (! reflectionAvailable || ! target.isReadable() || ! isScannable(target)) return;
    updateMediaEntries(activity, target);
  }
  
  private static boolean isScannable(FileItem target) {
    // Checks run in a fixed order: readability, existence, then for regular files a positive
    // length and an image extension, and last the .nomedia ancestry walk. Directories skip the two
    // file checks. A zero-byte "a.jpg" is rejected at the length test before its extension is
    // looked at.
    if (! target.isReadable()) {
      if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "TARGET IS NOT LOCAL FILE [" + target.canonicalPath() + "]");
      return false;
    } 
    if (! target.exists()) {
      if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "TARGET IS NOT EXISTS [" + target.getCanonicalPath() + "]");
      return false;
    }
    
    if (target.isFile()) {
      if (target.length() <= 0) {
        if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "TARGET IS BLANK [" + target.getCanonicalPath() + "]");
        return false;
      }
      if (! MimeTypes.isImageFile(target)) {
        if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "TARGET IS NOT IMAGE [" + target.getCanonicalPath() + "]");
        return false;
      }
    }
    if (isNoMediaContent(target)) {
      if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "TARGET IS NOMEDIA CONTENT [" + target.getCanonicalPath() + "]");
      return false;
    }
    return true;
  }
  
  private static void deleteMediaEntry(Activity activity, FileItem file) {
    // Only a readable item whose file is gone has its rows removed. For an existing file this
    // returns at once and its entry is kept.
    if (! file.isReadable()) return;
    if (file.exists()) return;
    String[] projection = { Images.ImageColumns._ID };
    Cursor cursor = null;
    try {
      cursor = query(activity, Media.EXTERNAL_CONTENT_URI, projection, ImageColumns.DATA + " = ?", new String[]{ file.getCanonicalPath() }, null);
      // A null cursor or no matching rows means nothing is indexed for this path. The finally
      // block still closes any cursor on this early return.
      if (cursor == null || cursor.getCount() == 0) {
        return;
      }
      cursor.moveToFirst();
      long fileId;
      Uri targetUri;
      // Deletes every row whose DATA matches, since more than one row can carry the same path. The
      // count check above ensures moveToFirst lands on a row. The first failed delete logs and
      // returns, leaving later rows in place.
      for (;;) {
        fileId = cursor.getLong(0);
        targetUri = ContentUris.appendId(Media.EXTERNAL_CONTENT_URI.buildUpon(), fileId).build();
        try {
          activity.getContentResolver().delete(targetUri, null, null);
          if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "DELETE MEDIA FILE [" + targetUri.getPath() + "]");
        } catch (RuntimeException e) {
          if (Log.isLoggable(logTag, Log.WARN)) 
            Log.w(logTag, "FAILED TO DELETE CONTENT [" + file.getCanonicalPath() + "]", e);
          return;
        }
        if (cursor.isLast()) break;
        cursor.moveToNext();
      }
    } finally {
      if (cursor != null) cursor.close();
    }
  }
  
  public static int index = -1;
  // True when the item is a .nomedia file or lies under a hidden directory or one containing .nomedia.
  private static boolean isNoMediaContent(FileItem file) {
    if (".nomedia".equals(file.getName())) return true;
    FileItem parent = file.parentItem();
    if (parent == null) return false;
    if (parent.getName().startsWith(".") || parent.itemFor(".nomedia").exists()) 
      return true;
    // Recursion climbs one level per call until parentItem returns null. A hidden or
    // .nomedia-marked ancestor anywhere above therefore excludes the item.
    return isNoMediaContent(parent);
  }
  
  private static void updateMediaEntries(Activity activity, FileItem file) {
    if (file.isDirectory()) {
      // isScannable inspects only a directory's ancestors, so this check covers the directory
      // itself. A hidden directory, or one holding .nomedia, is not descended into. Each child
      // must also pass isScannable before recursion.
      FileItem nomedia = file.itemFor(".nomedia");
      if (nomedia.exists() || file.getName().startsWith(".")) return;
      
      FileItem[] children = file.listChildItems();
      if (children == null) return;
      for (int i = 0, len = children.length; i < len; i++) {
        if (isScannable(children[i])) updateMediaEntries(activity, children[i]);
      }
    } else if (file.isFile()) {
      String[] projection = { Images.ImageColumns._ID };
      Cursor cursor = null;
      try {
        cursor = query(activity, Media.EXTERNAL_CONTENT_URI, projection, ImageColumns.DATA + " = ?", new String[]{ file.getCanonicalPath() }, null);
        // No row exists for this path yet, so a new one is inserted. An insert failure is logged
        // and the file stays unindexed.
        if (cursor == null || cursor.getCount() == 0) {
          try {
            activity.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, buildMediaValues(file));
          } catch (RuntimeException e) {
            if (Log.isLoggable(logTag, Log.WARN)) 
              Log.w(logTag, "FAILED TO ADD CONTENT [" + file.getCanonicalPath() + "]", e);
          }
          return;
        }
        cursor.moveToFirst();
        long fileId;
        Uri targetUri;
        // Every matching row is rewritten with freshly built values. As in deleteMediaEntry, the
        // first failure stops the loop.
        for (;;) {
          fileId = cursor.getLong(0);
          targetUri = ContentUris.appendId(Media.EXTERNAL_CONTENT_URI.buildUpon(), fileId).build();
          try {
            activity.getContentResolver().update(targetUri, buildMediaValues(file), null, null);
            if (Log.isLoggable(logTag, Log.INFO)) Log.i(logTag, "UPDATE MEDIA FILE [" + targetUri.getPath() + "]");
          } catch (RuntimeException e) {
            if (Log.isLoggable(logTag, Log.WARN)) 
              Log.w(logTag, "FAILED TO UPDATE CONTENT [" + file.getCanonicalPath() + "]", e);
            return;
          }
          if (cursor.isLast()) break;
          cursor.moveToNext();
        }
      } finally {
        if (cursor != null) cursor.close();
      }
    }
  }
}
