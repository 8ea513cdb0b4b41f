/*
 * Prunes thumbnail cache directories on a background thread, with the same pending-set and
 * previousTask handling as the cache cleanup task. Each directory returned by ThumbnailCache is
 * walked recursively. A thumbnail file is kept only when the original path encoded in its name
 * still exists and its name ends with that original's current last-modified time. Directories left
 * empty by the walk are removed. Cancellation is checked at the start of every recursive call and
 * after each top-level directory, so cancel(true) from a newer task ends the walk early.
 */
package jp.dortelor.filemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import jp.co.dortelor.android.thumbnail.ThumbnailCache;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.AppContext;

import org.apache.commons.io.FileUtils;

/**
 * サムネール画像ファイルの管理タスク
 * 自身が前に開始したPreviousTaskを保持しており、キャンセルを行う
 */
public class CleanThumbnailTask extends AsyncTask implements Lifecycle {
    private static final String logTag = CleanThumbnailTask.class.getSimpleName();

    private boolean started = false;
    private CleanThumbnailTask previousTask;
    private Set pendingTasks;

    public CleanThumbnailTask(CleanThumbnailTask previousTask, Set pendingTasks) {
        this.previousTask = previousTask;
        this.pendingTasks = pendingTasks;

        // Adding the class name makes finishTask's empty-set check wait for this task; a second
        // pending instance adds no new entry.
        pendingTasks.add(CleanThumbnailTask.class.getSimpleName());
    }

    /**
     * サムネールファイル名から、元となったファイルのパスを取得
     *
     * @param thumbsDir サムネールディレクトリ
     * @param file サムネールファイル
     * @return オリジナルのファイル
     */
    private FileItem findOriginalFile(FileItem thumbsDir, FileItem file) {
        FileItem originalFile = null;

        // Without an underscore the name cannot carry an original path, so null is returned and
        // the caller deletes the thumbnail.
        int fileNameLatestDelimiter = file.getName().lastIndexOf("_");

        if (fileNameLatestDelimiter != -1) {
            int latestDelimiter = file.getCanonicalPath().lastIndexOf("_");

            if (latestDelimiter == -1) {
                if (Log.isLoggable(logTag, Log.INFO)) {
                    Log.i(logTag, "FILE [" + file.getCanonicalPath() + "] IS NOT MATCH WITH THUMBSNAIL PATTERN!");
                }
            } else {
                // ファイル名からサムネールファイルのプレフィックスを除いた位置までのパスを取得する
                String prefixSubPath = file.getCanonicalPath().substring(thumbsDir.getCanonicalPath().length(), latestDelimiter);
                String originalFileFromThumbnail = "/" + prefixSubPath;

                // The result may name a file that no longer exists; the caller checks that before
                // comparing timestamps.
                originalFile = FileItem.fromPath(originalFileFromThumbnail);
            }
        }

        return originalFile;
    }

    /**
     * サムネールディレクトリの管理
     * イメージファイルが削除されている、あるいは更新されたイメージファイルがないかをチェック
     * 不要なファイルはすべて削除する
     * サムネール画像ファイル名の一定の形式に沿っているかどうかをチェック(沿っていないファイルは削除)
     */
    private void cleanThumbsDir() {
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "CLEAN THUMBS DIR!");
        }

        // Uses the shared application context. Each returned directory is walked with itself as
        // both the root and the starting item, at depth 0.
        List<FileItem> thumbnails = ThumbnailCache.listThumbnailDirectories(AppContext.getContext());
        for (FileItem thumbsDir : thumbnails) {
            if (Log.isLoggable(logTag, Log.INFO)) {
                Log.i(logTag, "CLEAN THUMBS DIR[" + thumbsDir.getCanonicalPath() + "]");
            }

            cleanThumbsRecursive(thumbsDir, thumbsDir, 0);

            // ループの度にキャンセルされてないか確認する
            if (isCancelled()) {
                break;
            }
        }
    }

    /**
     * 削除ファイルのログ出力用
     * @param file 削除対象ファイル
     */
    private void deleteFile(FileItem file){
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "DELETE FILE [" + file.getCanonicalPath() + "]");
        }
        // The boolean result is discarded, so an item that cannot be removed stays and is only
        // reported through the log line.
        file.delete();
    }

    /**
     * サムネール再帰チェック用
     *
     * @param thumbsDir サムネールディレクトリ
     * @param file 対象となるファイル
     * @param depth 再帰した数
     */
    private void cleanThumbsRecursive(FileItem thumbsDir, FileItem file, int depth) {
        if (isCancelled()) {
            return;
        }

        // Beyond 100 levels the whole subtree is force-deleted without any name checks, which also
        // bounds how deep the recursion can go.
        if (depth > 100) {
            try {
                FileUtils.forceDelete(file);
            } catch (IOException e) {
                if (Log.isLoggable(logTag, Log.WARN)) {
                    Log.w(logTag, "FAILED TO DELETE FILE[" + file.getAbsolutePath() + "]");
                }
            }
        } else {
            // ディレクトリ(Thumbsフォルダ直下の各ディレクトリ)なら再帰していく
            if (file.isDirectory()) {
                FileItem[] files = file.listChildItems();

                // A null listing means the directory could not be read, and then the directory
                // itself is deleted instead of being walked.
                if(files != null){
                    // サムネールファイルを持つレイヤー
                    for (FileItem f : files) {
                        // サムネールレイヤーまで再帰
                        cleanThumbsRecursive(thumbsDir, f, depth + 1);
                    }

                    // 処理した結果ファイルが無くなったらそのフォルダも削除する
                    FileItem[] afterCheckFiles = file.listChildItems();
                    if(afterCheckFiles == null || afterCheckFiles.length == 0){
                        deleteFile(file);
                    }
                }else{
                    deleteFile(file);
                }

            } else if (file.exists()) {
                // サムネールファイル名から特定のパターンで元ファイル名を取得できる？元ファイルは存在する？
                FileItem originalFile = findOriginalFile(thumbsDir, file);
                if (originalFile == null) {
                    deleteFile(file);
                    //  サムネールのベースとなったファイルが存在しない
                } else if (!originalFile.exists()) {
                    if (Log.isLoggable(logTag, Log.INFO)) {
                        Log.i(logTag, "ORIGINAL FILE[" + originalFile.getCanonicalPath() + "] IS NOT EXISTS!");
                    }

                    deleteFile(file);
                } else {
                    // 更新済みのオリジナルファイルが存在しないか(サムネールとしてはそのファイルの最終更新日を名前に含めている)
                    String originalFilesThumbnailName = String.valueOf(originalFile.lastModified());
                    if (!file.getName().endsWith(originalFilesThumbnailName)) {
                        if (Log.isLoggable(logTag, Log.INFO)) {
                            Log.i(logTag, "ORIGINAL FILE[" + originalFile.getCanonicalPath() + "] IS UPDATED. LAST MODIFIED[" + originalFilesThumbnailName + "]");
                        }

                        deleteFile(file);
                    }
                }
            }
        }
    }

    protected Long cleanInBackground(Context... params) {
        // ファイル一覧のサムネール
        cleanThumbsDir();

        return null;
    }

    /**
     * Called only from onPostExecute, which AsyncTask does not run for a cancelled task.
     */
    protected void finishTask(Long result) {
        if (Log.isLoggable(logTag, Log.INFO)) {
            Log.i(logTag, "CleanThumbnailTask Complete!");
        }

        boolean killProcess = false;

        synchronized (pendingTasks) {
            pendingTasks.remove(CleanThumbnailTask.class.getSimpleName());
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
            // cancel(true) may interrupt the older task's thread; its walk then stops at its next
            // isCancelled check.
            previousTask.cancel(true);
        }
    }

}
