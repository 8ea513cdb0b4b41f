/*
 * Runs a file search as an AsyncTask: the background step walks the search root depth first,
 * collects the canonical paths of entries that the condition matches, and wraps them in a
 * SearchResult that also keeps any stopping exception. The UI side blinks the panel's search
 * button while running and can show a progress dialog that follows the directory being walked. On
 * completion it shows a summary dialog whose button opens the result in the active panel. The
 * running flag is shared by both threads: it is set before the walk, checked on entering each
 * directory, and cleared when the walk or task ends.
 */
package jp.dortelor.filemanager.search;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.LayoutResourceTable;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AnimationFactory;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.common.ListKey;
import jp.dortelor.filemanager.util.FileManagerErrors.CancelledException;
import jp.dortelor.filemanager.util.FileManagerErrors.TooDeepException;

public class SearchTask extends AsyncTask {

    private static final String TAG = SearchTask.class.getSimpleName();
    ExplorerActivityBase activity;
    /**
     * Set in onPreExecute and cleared by runSearch, onSearchFinished and onCancelled; isRunning
     * exposes it.
     */
    private boolean running = false;
    private int dirIndex;
    private AlertDialog progressDialog;
    /**
     * Directory the walk last entered, written on the background thread and read by
     * showProgressDialog to fill a newly opened dialog.
     */
    private FileItem currentFile;

    public SearchTask(ExplorerActivityBase activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        running = true;
        FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_search_start);
        startButtonAnimation();
    }

    @Override
    protected Object doInBackground(Object... args) {
        // Only the first argument is used, and it must be a SearchCondition.
        return runSearch((SearchCondition)args[0]);
    }

    @Override
    protected void onProgressUpdate(Object... args) {
        // Each published array holds the one directory just entered.
        updateProgress((FileItem[])args);
    }

    @Override
    protected void onPostExecute(Object args) {
        onSearchFinished((SearchResult)args);
    }
    
    /**
     * With cancellation the framework calls this instead of onPostExecute, so the result built
     * after CancelledException is never shown; only a cancel toast is.
     */
    @Override
    protected void onCancelled(){
        running = false;
        stopButtonAnimation();
        activity.cancelSearch();
        
        Toast.makeText(activity, activity.getString(ResourceIds.notification_search_cancel), Toast.LENGTH_LONG).show();
    }
    
    protected SearchResult runSearch(SearchCondition... args) {
        SearchCondition conditionArg = args[0];
        final FileItem searchRootDir = conditionArg.getRootDirectory();
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "FILE COUNT START targetDir[" + searchRootDir.getCanonicalPath() + "]");
        }
        List directories = new ArrayList();
        List files = new ArrayList();
        // The session's filter is applied when listing each directory, so entries it hides are
        // neither matched nor descended into.
        ListKey lk = activity.getFileManagerState().getMimeFilter();
        try {
            // A starting depth of 0 makes the root level 1.
            collectFiles(searchRootDir, conditionArg, directories, files, lk, 0);
            return new SearchResult(activity.getFileManagerState(),conditionArg,directories,files);
        } catch (Exception e) {
            return new SearchResult(activity.getFileManagerState(),conditionArg,directories,files,e);
        } finally {
            running = false;
        }       
    }
    
    /**
     * Depth-first walk that adds matching entries as canonical paths. It stops with an exception
     * past 100 levels, when running is false or the task is cancelled, or at 1000 matches.
     */
    private void collectFiles(FileItem target, SearchCondition filter, List directories,
            List files, FilenameFilter listFilter, int depth) throws SearchLimitException,
                CancelledException, TooDeepException {
        // Depth counts from 1 at the root, so a directory 100 levels below the root reaches 101
        // and aborts the whole search.
        depth++;
        
        if(depth > 100){
            throw new TooDeepException();
        }
        
        // Checked once on entering each directory, not for each entry. Stop cancels the task,
        // and onCancelled (which clears running) only runs once the walk has returned.
        if (!running || isCancelled()) {
            throw new CancelledException();
        }
        this.currentFile = target;
        // Progress is published only while the dialog is visible, so a closed dialog costs no UI
        // updates.
        if (progressDialog != null && progressDialog.isShowing()) {
            publishProgress(new FileItem[]{target});
        }
        FileItem[] items = target.listItemsFiltered(listFilter);
        if (items != null) {
            for (FileItem i : items) {
                if(filter.matches(i)){
                    if(i.isDirectory()){
                        directories.add(i.getCanonicalPath());
                    } else {
                        files.add(i.getCanonicalPath());
                    }
                    // Checked after every add, so the limit stops at exactly 1000 entries, with
                    // the 1000th kept.
                    if (((files.size() + directories.size()) >= 1000)) {
                        throw new SearchLimitException();
                    }
                }
                // Directories are descended whether or not they matched, so a match deep inside a
                // non-matching folder is still found.
                if (i.isDirectory()) {
                    collectFiles(i, filter, directories, files, listFilter,depth);
                }
            }
        }
    }

    /**
     * Opens the progress dialog unless one is already showing. Back presses and outside touches
     * cannot dismiss it; only Stop, which cancels the task, or Close, which leaves the search
     * running, can.
     */
    public void showProgressDialog() {
        final ExplorerActivityBase activity = this.activity;
        if(progressDialog == null || !progressDialog.isShowing()) {
            final LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final View view = factory.inflate(LayoutIds.dialog_searching, (ViewGroup) activity
                    .findViewById(ViewIds.layout_dialog_searching));
            AlertDialog.Builder ab = new AlertDialog.Builder(activity);
            ab.setIcon(DrawableIds.button_search);
            ab.setTitle(this.activity.getString(ResourceIds.confirm_operation_searching_title));
            ab.setView(view);
            ab.setCancelable(false);
            ab.setPositiveButton(this.activity.getString(ResourceIds.button_stop),
                    new CancelSearchListener(this, this));
            ab.setNegativeButton(this.activity.getString(ResourceIds.button_close),
                    new CloseDialogListener(this));

            this.progressDialog = ab.show();
            // Progress arrives only on entering the next directory, so the last known one is shown
            // at once.
            FileItem currentFile = this.currentFile;
            if (currentFile != null) {
                updateDialogDirectory(progressDialog, currentFile);
            }
        }
    }
    
    /**
     * Called on the UI thread with the result. It clears the running state and the button blink,
     * closes any progress dialog, then shows a summary. After an early stop, the message names the
     * limit or depth case, with one button to display the partial result and one to skip it. After
     * a full walk, a single OK displays the result.
     */
    protected void onSearchFinished(SearchResult result) {
        running = false;
        stopButtonAnimation();
        activity.cancelSearch();
        if(this.progressDialog != null && this.progressDialog.isShowing()){
            this.progressDialog.cancel();
        }
        final int message;
        Exception e = result.getError();
        AlertDialog.Builder ab = new AlertDialog.Builder(activity);
        
        if(e != null){
            if (e instanceof SearchLimitException) {
                message = ResourceIds.confirm_operation_search_end_over_content;
            } else if (e instanceof TooDeepException){
                message = ResourceIds.confirm_operation_search_end_too_deep;
            } else {
                // Errors other than the limit and depth stops are reported in a toast, and their
                // partial result is offered as for the limit and depth stops.
                Toast.makeText(activity, e.toString(), Toast.LENGTH_LONG).show();
                message = ResourceIds.confirm_operation_search_end_content;
            }
            ab.setIcon(DrawableIds.button_search);
            ab.setTitle(activity.getString(ResourceIds.confirm_operation_search_end_title));
            ab.setMessage(activity.getString(message));
            ab.setPositiveButton(ResourceIds.button_display_search_result, new ShowResultListener(this, result));
            ab.setNegativeButton(ResourceIds.button_cancel,null);
            
        } else {
            ab.setIcon(DrawableIds.button_search);
            ab.setTitle(activity.getString(ResourceIds.confirm_operation_search_end_title));
            ab.setMessage(activity.getString(ResourceIds.confirm_operation_search_end_content));
            ab.setPositiveButton(ResourceIds.button_ok, new ShowResultOkListener(this, result));
        }
        ab.show();
    }

    private void startButtonAnimation() {
        // Blinking starts here and lasts until stopButtonAnimation clears it.
        Animation animation = AnimationFactory.createBlinkAnimation(1500);
        Button button = (Button)activity.findViewById(LayoutResourceTable.getSearchButton(dirIndex));
        button.startAnimation(animation);
    }
    
    private void stopButtonAnimation() {
        Button button = ((Button)activity.findViewById(LayoutResourceTable.getSearchButton(dirIndex)));
        if(button != null){
            button.clearAnimation();
        }
    }
    
    protected void updateProgress(FileItem... progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            FileItem currentFile = progress[0];
            updateDialogDirectory(progressDialog, currentFile);
        }
    }
    
    /**
     * Shows the directory's display path in the dialog's searching_directory text; returns false
     * when there is no dialog.
     */
    private boolean updateDialogDirectory(AlertDialog progress, FileItem currentFile) {
        if (progress == null) {
            return false;
        }
        progress.getLayoutInflater();
        TextView tv = (TextView) progress.findViewById(ViewIds.searching_directory);
        tv.setText(currentFile.canonicalPath());
        return true;
    }

    public boolean isRunning() {
        return running;
    }
}
