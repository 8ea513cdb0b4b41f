/*
 * Loads one directory's children in the background and shows them in a pane of the explorer
 * activity. doInBackground runs loadFiles, which checks access, existence and type, lists the
 * children through the activity's mime filter and builds sorted absolute paths, either from a
 * saved order via FileListSyncTask.syncFileList or by sorting afresh with collectPaths. The paths
 * are kept in the results field and the outcome is returned as a LoadResult. onPostExecute hands
 * that result to applyResult on the UI thread, which fills the adapter or puts a message into the
 * pane and may show a dialog. onCancelled sets a flag that makes applyResult do nothing.
 */
package jp.dortelor.filemanager;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.item.sort.SortSettings;
import jp.dortelor.filemanager.util.DialogUtils;
import jp.dortelor.filemanager.util.FileManagerErrors.AuthException;
import jp.dortelor.filemanager.util.FileManagerErrors.ConnectionException;
import jp.dortelor.filemanager.util.common.ListKey;

/**
 * ファイル一覧表示部をロードするクラス
 */
public class FileListLoadTask extends AsyncTask<Object, Object, Object> implements Lifecycle {
    /**
     * Supplies the mime filter read in loadFiles and owns the pane views and dialogs that
     * applyResult changes.
     */
    private ExplorerActivityBase activity;
    /**
     * Pane index handed to activity.showPaneAt and activity.getPane.
     */
    private int position;
    private FileListAdapter adapter;
    private FileItem target;
    private int mode;
    private boolean silent;
    /**
     * Sorted absolute paths written by loadFiles on the worker thread. loadFiles fills it only on
     * the path that returns SUCCESS, and applyResult reads it only for that result.
     */
    private List<String> results;
    /**
     * Set by onCancelled; applyResult returns at once while it is true.
     */
    private boolean cancelled;

    /**
     * コンストラクタ.
     *
     * @param activity  表示先のアクティビティ
     * @param position  view のposition
     * @param adapter   ファイルの adapter (FileItem を扱う）
     * @param target    作用対象のファイルの FileItem 実体
     * @param mode      モード
     * @param silent    true の場合は接続エラーのダイアログを表示しない
     */
    public FileListLoadTask(ExplorerActivityBase activity,
                            int position, FileListAdapter adapter, FileItem target,
                            int mode, boolean silent) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
        this.target = target;
        this.mode = mode;
        this.silent = silent;
        this.cancelled = false;
    }

    /**
     * ファイル一覧を読み込む
     *
     * @param fileItems 未使用
     * @return 読み込み結果を返す
     */
    protected LoadResult loadFiles(Object... fileItems) {
        // Access is checked before existence, so an unreachable or unauthorized target yields a
        // connection result and never FAILURE_FILE_NOT_EXISTS.
        try {
            target.ensureAccess();
        }
        catch (AuthException e) {
            return LoadResult.FAILURE_CONNECTION_NO_AUTH;
        }
        catch (ConnectionException e) {
            return LoadResult.FAILURE_CONNECTION_ERROR;
        }
        if (!target.exists()) {
            return LoadResult.FAILURE_FILE_NOT_EXISTS;
        }
        if (!target.isDirectory()) {
            return LoadResult.FAILURE_FILE_NOT_DIRECTORY;
        }

        /* 読み込み設定を取得し、子要素を取得 */
        ListKey settings = activity.getFileManagerState().getMimeFilter();
        FileItem[] children = target.listItemsFiltered(settings);
        // A null array and an empty one both count as an empty folder, which applyResult shows as
        // a message instead of a list.
        if (children == null || children.length == 0) {
            return LoadResult.SUCCESS_NODATA;
        }
        List<String> childPaths = new ArrayList<String>();
        for (FileItem item : children) {
            childPaths.add(item.getName());
        }

        if (childPaths.size() == 0) {
            return LoadResult.SUCCESS_NODATA;
        }

        /* ファイルアイテムと比較オブジェクトを取得し、同期させる */
        String[] names = childPaths.toArray(new String[childPaths.size()]);
        FileComparator comparator = SortSettings.getComparatorFor(target);
        // Reuses the saved order for this target, filter and comparator when one exists. A null
        // means nothing was saved, so collectPaths sorts from scratch and saves the result.
        // Passing false makes collectPaths return the paths instead of adding them to the adapter
        // here, which leaves every adapter change to applyResult on the UI thread.
        results = FileListSyncTask.syncFileList(target, settings, comparator, names);
        if (results == null) {
            results = FileListSyncTask.collectPaths(
                    target, settings, comparator, adapter, names, false);
        }

        return LoadResult.SUCCESS;
    }

    /**
     * ファイルの読み込み結果に応じて表示を変更する
     *
     * @param result 読み込み結果
     */
    protected void applyResult(LoadResult result) {
        if (cancelled) {
            return;
        }
        // Paths are appended in the sorted order without clearing the adapter first.
        if (LoadResult.SUCCESS == result) {
            for (String path : results) {
                adapter.addPath(path);
            }
            activity.showPaneAt(position, mode);
        }

        ExplorerViewHolder holder = activity.getPane(position);
        // ファイルなし
        if (LoadResult.SUCCESS_NODATA == result) {
            activity.showPaneAt(position, mode);
            View loading = holder.getToolbarView();
            TextView emptyText = holder.getTitleView();
            loading.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.msg_no_file_data);
        }
        // 読み込み権限なし
        else if (LoadResult.FAILURE_CONNECTION_NO_AUTH == result) {
            View loading = holder.getToolbarView();
            TextView emptyText = holder.getTitleView();
            loading.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.msg_no_auth_to_read);
        }
        // サーバなど接続不可
        else if (LoadResult.FAILURE_CONNECTION_ERROR == result) {
            View loading = holder.getToolbarView();
            TextView emptyText = holder.getTitleView();
            loading.setVisibility(View.INVISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            emptyText.setText(R.string.msg_conneciton_error);

            // サイレントでなければ接続エラーを通知
            if (!this.silent) {
                LayoutInflater inflater =
                        (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(
                        LayoutIds.dialog_confirmation,
                        (ViewGroup)activity.findViewById(ViewIds.layout_dialog_confirmation)
                );

                TextView contentText = (TextView)layout.findViewById(ViewIds.layout_dialog_confirmation_content);
                contentText.setText(R.string.network_dialog_connection_error);

                // ダイアログを表示
                new AlertDialog.Builder(activity)
                        .setIcon(DrawableIds.dialog_alert)
                        .setTitle(R.string.network_dialog_connection_error_title)
                        .setView(layout)
                        .setPositiveButton(R.string.button_ok, null)
                        .show();
            }
        }
        // 対象ファイルが存在しない場合
        else if (LoadResult.FAILURE_FILE_NOT_EXISTS == result) {
            // The not-found and not-a-directory cases show an alert with the target's canonical
            // path and leave the pane's views unchanged.
            DialogUtils.showAlert(activity, activity.getString(R.string.err_not_exist_title),
                    activity.getString(R.string.err_not_exist_contnt, target.canonicalPath()));

        }
        // 対象ファイルがディレクトリでない場合
        else if (LoadResult.FAILURE_FILE_NOT_DIRECTORY == result) {
            DialogUtils.showAlert(activity, activity.getString(R.string.err_not_directory_title),
                    activity.getString(R.string.err_not_directory_contnt, target.canonicalPath()));
        }

    }

    /**
     * Runs on a worker thread and ignores its argument, because every input comes from the
     * constructor.
     */
    @Override
    protected Object doInBackground(Object... fileItems) {
        return loadFiles(fileItems);
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this in place of onPostExecute after the task is cancelled.
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast holds because doInBackground returns only what loadFiles returns.
        applyResult((LoadResult)result);
    }
}
