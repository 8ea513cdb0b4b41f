/*
 * Clears cached files on a background thread. It first removes the old "thumbs" folder under the
 * app's internal files directory. It then deletes entries in the tmp cache directory that were
 * last modified more than a day ago. The constructor registers the class's simple name in a shared
 * set of pending work, and onPreExecute cancels the task passed in as previousTask. onPostExecute
 * removes the name again and asks StartupManager to kill the process once the set is empty.
 */
package jp.dortelor.filemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Set;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CacheDirectories;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

import org.apache.commons.io.FileUtils;

public class CleanCacheTask extends AsyncTask implements Lifecycle {
    private static final String logTag = CleanCacheTask.class.getSimpleName();

    private boolean started = false;
    private CleanCacheTask previousTask;
    /**
     * Shared with other tasks and locked in finishTask. Entries are class names, so two pending
     * instances of this class occupy a single entry.
     */
    private Set pendingTasks;

    public CleanCacheTask(CleanCacheTask previousTask, Set pendingTasks) {
        this.previousTask = previousTask;
        this.pendingTasks = pendingTasks;

        pendingTasks.add(CleanCacheTask.class.getSimpleName());
    }

    private void cleanCache() {

        Context context = AppContext.getContext();
        // With no application context the legacy folder step is skipped, but the tmp cleanup still
        // runs.
        if(context != null){
            FileItem fileItem = FileItem.fromFile(context.getFilesDir());
            FileItem thumbsHome = fileItem.itemFor("thumbs");

            // 旧方式のサムネールフォルダを削除
            if(thumbsHome.exists()){
                try {
                    FileUtils.forceDelete(thumbsHome);
                }catch(IOException ex){
                    if (Log.isLoggable(logTag, Log.WARN)) {
                        Log.w(logTag, "FAILED TO DELETE OLD THUMBS [" + thumbsHome.getCanonicalPath() + "]");
                    }
                }
            }

        }

        // Checked between the two phases, so a task cancelled by a newer one stops before it
        // touches tmp.
        if(isCancelled()) {
            return;
        }

        // tmpフォルダを取得
        FileItem tmp = null;
        try {
            tmp = CacheDirectories.getTmpDir();
        } catch (FileCopyException e) {
            // 取得できない場合は何もせずreturnする
            return;
        }

        FileItem[] tmpFiles = tmp.listChildItems();

        // tmpフォルダ内のファイルが無かったらもう何もすべきものがないのでreturnする
        if(tmpFiles == null || tmpFiles.length == 0) {
            return;
        }

        // 削除の基準となる時刻(ミリ秒)を計算する
        long salvageDayMillis = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
        for (FileItem file : tmpFiles) {
            // 基準時刻より前に変更されているならtmpから削除する
            if (file.lastModified() < salvageDayMillis) {
                try {
                    // forceDelete removes a directory together with its contents, so a stale tmp
                    // subfolder goes in one step.
                    FileUtils.forceDelete(file);

                    // イテレーションの度にキャンセルされてないか確認する
                    if (isCancelled()) {
                        break;
                    }
                } catch (IOException e) {
                    if (Log.isLoggable(logTag, Log.WARN)) {
                        Log.w(logTag, "FAILED TO DELETE TMP FILE[" + file + "]", e);
                    }
                }
            }
        }

    }

    protected Long cleanInBackground(Context... params) {

        cleanCache();

        return null;
    }

    /**
     * Runs only from onPostExecute, which AsyncTask skips when the task was cancelled.
     */
    protected void finishTask(Long result) {
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "CleanCacheTask Complete!");
        }

        boolean killProcess = false;

        synchronized (pendingTasks) {
            pendingTasks.remove(CleanCacheTask.class.getSimpleName());
            // The process is killed only after every registered task has removed its name.
            if (pendingTasks.size() == 0) {
                killProcess = true;
            }
        }

        if (killProcess) {
            StartupManager.killProcessIfIdle();
        }
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return cleanInBackground((Context[]) objects);
    }

    @Override
    protected void onPostExecute(Object o) {
        finishTask((Long) o);
    }

    @Override
    protected void onPreExecute() {
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "CleanThumbnailTask Started!");
        }

        started = true;

        if (previousTask != null) {
            previousTask.cancel(true);
        }
    }

}
