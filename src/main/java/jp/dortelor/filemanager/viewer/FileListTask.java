/*
 * Builds, off the UI thread, the list of image paths the viewer can page through, and finds the
 * opened file's place in it. doInBackground hands the opened path to locateImage. That first lists
 * the directory with the viewer's MIME filter and sort settings and, only when this lists nothing,
 * falls back to a name-sorted scan of the path's parent. The result is written into the activity's
 * images and index fields, and onPostExecute then turns on swipe navigation when more than one
 * image is known.
 */
package jp.dortelor.filemanager.viewer;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import jp.dortelor.filemanager.FileListSyncTask;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortSettings;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.common.ListKey;

class FileListTask extends AsyncTask {
    private FileItem directory;
    private ViewerActivityBase viewer;
    final ViewerActivityBase activity;

    public FileListTask(ViewerActivityBase activity, final ViewerActivityBase viewer, final FileItem directory) {
        super();
        this.activity = activity;
        this.viewer = viewer;
        this.directory = directory;
    }

    /**
     * Returns null only when the directory lists no names, which sends the caller to
     * listDirectory. Otherwise it returns the image paths in comparator order, possibly as an
     * empty list.
     */
    private List listImageFiles() {
        List scanList = null;

        ListKey listKey = viewer.getFileManagerState().getMimeFilter();
        String[] files = directory.list(listKey);

        if (files == null || files.length == 0) {
            return null;
        }

        FileComparator comparator = SortSettings.getComparatorFor(directory);
        List sortedFiles = FileListSyncTask.syncFileList(directory, listKey, comparator, files);
        // When syncFileList gives no list, collectPaths builds one from the raw names. Both
        // branches then keep only image-type paths that exist as regular files.
        if (sortedFiles == null) {
            sortedFiles = FileListSyncTask.collectPaths(directory, listKey, comparator, null, files,
                    false);
            scanList = new ArrayList();
            for (Iterator it = sortedFiles.iterator(); it.hasNext();) {
                String path = (String) it.next();
                if (MimeTypes.isImagePath(path) && FileItem.fromPath(path).isFile()) {
                    scanList.add(path);
                }
            }
        } else {
            scanList = new ArrayList();
            for (Iterator it = sortedFiles.iterator(); it.hasNext();) {
                String path = (String) it.next();
                if (MimeTypes.isImagePath(path) && FileItem.fromPath(path).isFile()) {
                    scanList.add(path);
                }
            }
        }
        return scanList;
    }

    private List listFilesFor(final String path) {
        List l = listImageFiles();

        if (l == null) {
            l = listDirectory(path);
        }
        return l;
    }

    /**
     * Lists the parent of the given path, not the task's directory, and sorts absolute paths in
     * natural String order, so "/d/B.png" comes before "/d/a.png". Returns null when there is no
     * parent, the parent is not a directory, or the listing fails.
     */
    private List listDirectory(final String path) {
        List valueList = null;
        FileItem parent = FileItem.fromPath(path).parentItem();

        if (parent == null || !parent.isDirectory()) {
            return valueList;
        }

        FileItem[] files = parent.listItemsFiltered(new ImageFileFilter(this));
        if (files != null) {
            valueList = new ArrayList();
            for (FileItem f : files) {
                valueList.add(f.getAbsolutePath());
            }
            Collections.sort(valueList);
        }
        return valueList;
    }

    protected String locateImage(final String... paths) {
        String path = paths[0];
        List values = listFilesFor(path);

        if (values == null) {
            if (Log.isLoggable(ViewerActivityBase.TAG3, Log.INFO)) {
                Log.i(ViewerActivityBase.TAG3, "VALUES IS NULL! oh no");
            }
            values = new ArrayList();
        }

        // The first match wins. Example: values [a, b, c] and path b give index 1; path d is
        // absent, so it is appended and index becomes 3.
        integer: {
            activity.index = -1;
            final int len = values.size();
            for (int i = 0; i < len; i++) {
                if (((String) values.get(i)).equals(path)) {
                    if (Log.isLoggable(ViewerActivityBase.TAG3, Log.INFO)) {
                        Log.i(ViewerActivityBase.TAG3, "INDEX = " + i);
                    }
                    activity.index = i;
                    break integer;
                }
            }
        }

        if (activity.index == -1) {
            if (Log.isLoggable(ViewerActivityBase.TAG3, Log.WARN)) {
                Log.w(ViewerActivityBase.TAG3, "NO INDEX");
            }
            activity.index = values.size();
            values.add(path);
        }

        // With an empty list and no match, images holds just the opened path, so navigation stays
        // off.
        activity.images = (String[]) values.toArray(new String[values.size()]);
        return null;
    }

    protected void enableNavigation(final String path) {
        String[] images = activity.images;
        ViewerTouchListener gestureListener = activity.gestureListener;

        // Only ever enables; with fewer than two images the listener keeps its earlier state.
        if (activity.images != null && gestureListener != null && images.length > 1) {
            gestureListener.enable(true);
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return locateImage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        enableNavigation((String) result);
    }
}
