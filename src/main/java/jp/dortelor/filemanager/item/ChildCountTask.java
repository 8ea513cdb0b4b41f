/*
 * Labels directory items with how many entries they hold, working on a background thread, and then
 * redraws the list. A caller builds the task with the adapter, the session and the task it
 * replaces, then runs it with path strings. countChildren first cancels the replaced task. It then
 * lists each qualifying directory through the session's filter and stores a label on the adapter's
 * cached FileItem. finishCount invalidates the list views so the labels show, and onCancelled sets
 * the flag that skips that redraw.
 */
package jp.dortelor.filemanager.item;

import android.os.AsyncTask;
import android.util.Log;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.util.common.ListKey;

public class ChildCountTask extends AsyncTask 
{
    
    private static final String TAG = ChildCountTask.class.getSimpleName();
    
    private BrowserSession state;
    
    private FileListAdapter adapter;
    
    /**
     * Set only by onCancelled, and read by countChildren before it starts and by finishCount
     * before it redraws.
     */
    private boolean cancelled = false;
    
    private boolean recursive;
    
    /**
     * The earlier count this one supersedes; it is dropped once cancelled.
     */
    private ChildCountTask previousTask;
    
    public ChildCountTask(FileListAdapter adapter, BrowserSession state, boolean recursive, ChildCountTask previousTask)
    {
        this.adapter = adapter;
        this.state = state;
        this.recursive = recursive;
        this.previousTask = previousTask;
    }
    
    protected Long countChildren(String... paths)
    {
        // The replaced task is cancelled with interruption, so it stops labelling items; it checks
        // isCancelled before each directory it lists.
        if (previousTask != null && !previousTask.isCancelled())
        {
            previousTask.cancel(true);
            previousTask = null;
        }
        if (!cancelled)
        {
            ListKey listKey = state.getMimeFilter();
            for (String path : paths)
            {
                FileItem item = adapter.getFileFor(path);
                // Because && binds tighter than ||, a directory qualifies if it is readable, or if
                // recursive is set and its modified time is not zero. The base FileItem.isReadable
                // always returns true.
                if ((item.isReadable() || recursive && item.lastModified() != 0) && item.isDirectory())
                {
                    if (cancelled || isCancelled())
                    {
                        return null;
                    }
                    FileItem[] list = item.listItemsFiltered(listKey);
                    // listFiles gives null when the directory cannot be listed, and the label then
                    // reads "( - )". A directory with 3 matching entries gets "( 3 )".
                    if (list == null)
                    {
                        item.setLabel("( - )");
                    }
                    else
                    {
                        item.setLabel("( " + list.length + " )");
                    }
                }
            }
        }
        // The result is always null; the work shows only through the labels.
        return null;
    }
    
    protected void finishCount(Long result)
    {
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, ChildCountTask.class.getName() + " Complete!");
        }
        if (!cancelled)
        {
            // Redraws the visible rows so they pick up the labels written in the background.
            adapter.getListView().invalidateViews();
        }
    }
    
    protected Object doInBackground(Object... params)
    {
        // The cast needs execute to have been given a String array; any other array type throws
        // ClassCastException.
        return countChildren((String[]) params);
    }
    
    protected void onCancelled()
    {
        if (Log.isLoggable(TAG, Log.DEBUG))
        {
            Log.d(TAG, ChildCountTask.class.getName() + " Cancelled!");
        }
        cancelled = true;
    }
    
    protected void onPostExecute(Object result)
    {
        finishCount((Long) result);
    }
    
    protected void onPreExecute()
    {
        if (Log.isLoggable(TAG, Log.INFO))
        {
            Log.i(TAG, ChildCountTask.class.getName() + " Start!");
        }
    }
}
