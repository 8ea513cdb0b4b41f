/*
 * Produces the sorted absolute paths of a directory's children and reuses a previously saved
 * sorted list from SettingStore when one exists. syncFileList compares the saved names with the
 * current ones, drops deleted names, inserts added ones in order through insertSorted and saves
 * the list if it changed. collectPaths sorts every name from scratch by repeated insertion and
 * always saves. Both are static and are also called by FileListLoadTask. As a task, doInBackground
 * runs loadFileNames, which tries syncFileList and falls back to collectPaths; onPostExecute then
 * replaces the adapter's contents and shows the pane, unless onCancelled has set the flag.
 */
package jp.dortelor.filemanager;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.sort.FileComparator;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.common.ListKey;

/**
 * ファイル一覧を同期させるクラス
 */
public class FileListSyncTask extends AsyncTask<Object, Object, Object> implements Lifecycle {
    private ExplorerActivityBase activity;
    private int position;
    private FileListAdapter adapter;
    private FileItem target;
    /**
     * Child names of target, matched by name against the saved list and turned into items with
     * target.itemFor.
     */
    private String[] names;
    /**
     * Together with target and comparator, selects which saved sorted list SettingStore reads and
     * writes.
     */
    private ListKey settings;
    private FileComparator comparator;
    /**
     * Passed to showPaneAt once the list has been applied.
     */
    private int viewMode;
    private boolean cancelled;

    /**
     * コンストラクタ.
     *
     * @param activity  表示先のアクティビティ
     * @param position  view のposition
     * @param adapter   ファイルの adapter (FileItem を扱う）
     * @param target    作用対象のファイルの FileItem 実体
     * @param names     ファイルリスト
     * @param settings  読み込み対象の保存・取得用の設定
     * @param comparator  ファイルの比較を行うオブジェクト
     * @param viewMode    表示モード
     */
    public FileListSyncTask(ExplorerActivityBase activity, int position,
                            FileListAdapter adapter, FileItem target,
                            String[] names, ListKey settings, FileComparator comparator, int viewMode) {
        this.activity = activity;
        this.position = position;
        this.adapter = adapter;
        this.target = target;
        this.names = names;
        this.settings = settings;
        this.comparator = comparator;
        this.viewMode = viewMode;
        this.cancelled = false;
    }

    /**
     * ファイル名からソート済みのファイルリストを作成し保存する
     *
     * @param target        対象ファイル
     * @param settings      読み込み対象設定
     * @param comparator    ファイルの比較オブジェクト
     * @param adapter       ListView の内容を保持するアダプタ
     * @param names         ファイルリスト
     * @param addNameToAdapter 結果をListViewに追加するか
     * @return ソートされたパスのリストを返す（アダプタに追加した場合は null）
     */
    public static List<String> collectPaths(FileItem target,
                                            ListKey settings,
                                            FileComparator comparator,
                                            FileListAdapter adapter,
                                            String[] names,
                                            boolean addNameToAdapter) {
        // Insertion sort: insertSorted places each item, so the list stays ordered by comparator
        // after every step. Example: names c, a, b give [c], then [a, c], then [a, b, c].
        List<FileItem> sortedItems = new ArrayList<FileItem>(names.length);
        for (String name : names) {
            FileItem item = target.itemFor(name);
            insertSorted(sortedItems, item, comparator);
        }
        // With true the paths go straight into the adapter and null is returned. In both branches
        // the sorted items are saved, so the next syncFileList can reuse them.
        if (addNameToAdapter) {
            for (FileItem item : sortedItems) {
                adapter.addPath(item.getAbsolutePath());
            }
            SettingStore.saveSortedList(target, settings, comparator, sortedItems);
            return null;
        }
        List<String> paths = new ArrayList<String>(sortedItems.size());
        for (FileItem item : sortedItems) {
            paths.add(item.getAbsolutePath());
        }
        SettingStore.saveSortedList(target, settings, comparator, sortedItems);
        return paths;
    }

    /**
     * 保存済みのファイルリストを同期させる
     * @param target        対象ファイル
     * @param settings      読み込み対象設定
     * @param comparator    ファイルの比較オブジェクト
     * @param names         ファイルリスト
     * @return 同期されたファイルリストを返す（保存済みのリストがない場合は null）
     */
    public static List<String> syncFileList(FileItem target, ListKey settings, FileComparator comparator, String[] names) {
        // A null here means nothing is saved for this target, filter and comparator, and the
        // caller has to fall back to collectPaths.
        List<String> existing = SettingStore.getSortedList(target, settings, comparator);
        if (existing == null) {
            return null;
        }
        /* ファイルの整合チェック（ファイルの追加、削除） */
        LinkedHashSet<String> existingSet = new LinkedHashSet<String>(existing);
        Set<String> loadedFiles = new HashSet<String>(names.length);
        for (String name : names) {
            loadedFiles.add(name);
        }
        // Example: saved [a, b, c] with current names [b, c, d] gives deleted {a} and added {d}.
        Set<String> deleted = new HashSet<String>();
        Set<String> added = new HashSet<String>();
        for (String item : existingSet) {
            if (!loadedFiles.contains(item)) {
                deleted.add(item);
            }
        }
        for (String item : loadedFiles) {
            if (!existingSet.contains(item)) {
                added.add(item);
            }
        }

        // 同じであれば何もせずファイルリストを返す
        if (added.size() == 0 && deleted.size() == 0) {
            List<String> paths = new ArrayList<String>(existingSet.size());
            for (String name : existingSet) {
                paths.add(target.itemFor(name).getAbsolutePath());
            }
            return paths;
        }

        /* ファイルが変更されていた場合は、ファイルリストの内容を更新 */
        List<FileItem> sorted = new ArrayList<FileItem>(existingSet.size());
        for (String name : existingSet) {
            if (!deleted.contains(name)) {
                FileItem item = target.itemFor(name);
                sorted.add(item);
            }
        }
        for (String add: added) {
            FileItem item = target.itemFor(add);
            insertSorted(sorted, item, comparator);
        }
        if (added.size() != 0 || deleted.size() != 0) {
            SettingStore.saveSortedList(target, settings, comparator, sorted);
        }

        List<String> paths = new ArrayList<String>(existingSet.size());
        for (FileItem item: sorted) {
            paths.add(item.getAbsolutePath());
        }
        return paths;
    }

    /**
     * Inserts item at its place by comparator, on the condition that the list is already ordered.
     */
    private static void insertSorted(List<FileItem> sorted, FileItem item, FileComparator comparator) {
        // ファイルリストが空であれば、単純に追加
        if (sorted.size() == 0) {
            sorted.add(item);
            return;
        }
        // ファイル名の最小値と最大値と比較し、リスト外であれば先頭か最後に追加
        if (comparator.compareOrdered(item, sorted.get(0)) <= 0) {
            sorted.add(0, item);
            return;
        }
        int lastIndex = sorted.size()-1;
        if (comparator.compareOrdered(item, sorted.get(lastIndex)) >= 0) {
            sorted.add(item);
            return;
        }
        // それ以外は二分探索で適切な位置に挿入
        int halfSize = lastIndex/2;
        insertSortedRange(sorted, item, comparator, lastIndex-halfSize, halfSize);
    }

    // pos を中心に範囲を半分ずつ狭めて挿入位置を探す
    private static void insertSortedRange(
            List<FileItem> sorted, FileItem item, FileComparator comparator, int pos, int halfSize) {
        // Each call compares item with the element at pos and moves by half of halfSize toward
        // item's side; at halfSize 0 a linear walk makes up for the rounding of the steps.
        // Example: in [10, 20, 30, 40, 50], 35 probes index 2 (30), moves to 3 (40), stays at 3
        // with halfSize 0, the backward walk stops because 35 is not below 30, and 35 is inserted
        // at index 3.
        int cmp = comparator.compareOrdered(item, sorted.get(pos));
        if (halfSize == 0) {
            // 一致したらその要素の後ろに追加
            if (cmp == 0) {
                // The new item goes directly after an element that compares equal to it.
                sorted.add(pos+1, item);
                return;
            }
            int curPos = pos;
            // コンペアの結果 item が大きい場合は後ろへ
            if (cmp > 0) {
                int maxPos = sorted.size()-1;
                // Steps forward past each element that item exceeds, then inserts after the last
                // one.
                while (curPos <= maxPos
                        && comparator.compareOrdered(item, sorted.get(curPos+1)) > 0) {
                    curPos+=1;
                }
                curPos+=1;
            }
            // コンペアの結果 item が小さい場合は前へ
            else {
                // Steps back past each element that item is smaller than, so item lands in front
                // of them.
                while (curPos > 0
                        && comparator.compareOrdered(item, sorted.get(curPos-1)) < 0) {
                    curPos-=1;
                }
            }
            sorted.add(curPos, item);
            return;
        }

        // 範囲を分割
        int newPos;
        int newHalfSize = halfSize/2;
        // item が大きい場合は pos を中心に後ろ側をさらに分割
        if (cmp > 0) {
            newPos = pos + newHalfSize;
            insertSortedRange(sorted, item, comparator, newPos, newHalfSize);
            return;
        }
        // item が小さい場合は pos を中心に前側をさらに分割
        newPos = pos - newHalfSize;
        insertSortedRange(sorted, item, comparator, newPos, newHalfSize);
    }

    /**
     * ファイルリストを読み込みソートさせる
     *
     * @param fileItems 未使用
     * @return 読み込み結果を返す（キャンセル時は null）
     */
    protected List<String> loadFileNames(Object... fileItems) {
        /* ファイルリストを取得（保存済みの場合はそれを利用する）*/
        List<String> sortedFileNames = syncFileList(target, settings, comparator, names);
        // The flag is checked after each step, so a cancelled task returns null instead of a list.
        if (cancelled) {
            return null;
        }
        if (sortedFileNames == null) {
            // false keeps collectPaths from touching the adapter on the worker thread;
            // applyFileNames fills it afterwards.
            sortedFileNames = collectPaths(target, settings, comparator, adapter, names, false);
        }
        if (cancelled) {
            return null;
        }

        /* 処理結果を返す */
        return sortedFileNames;
    }

    /**
     * 同期処理後のファイルの読み込み結果に応じて表示を変更する
     *
     * @param list 同期後のファイルリスト
     */
    protected void applyFileNames(List<String> list) {
        if (cancelled) {
            return;
        }
        // Clearing first leaves the adapter holding exactly the synced list, unlike
        // FileListLoadTask.applyResult, which appends to it.
        adapter.clear();
        for (String path : list) {
            adapter.addPath(path);
        }
        activity.showPaneAt(position, viewMode);
    }

    @Override
    protected Object doInBackground(Object... settings) {
        // The parameter named settings hides the field of the same name and is ignored;
        // loadFileNames reads the fields.
        return loadFileNames(settings);
    }

    @Override
    protected void onCancelled() {
        cancelled = true;
    }

    @Override
    protected void onPostExecute(Object files) {
        // The unchecked cast holds because doInBackground returns only what loadFileNames returns.
        applyFileNames((List<String>) files);
    }
}
