/*
 * Shows the trash as a list and lets the user empty it. Each record from SettingStore.loadTrash
 * becomes a TrashEntry, its key paired with a FileItem built from its path value, in a fresh
 * TrashListAdapter that replaces the previous one. The header title then shows the entry count.
 * The adapter field is the list's current adapter: the resume hook reads it to start a thumbnail
 * preloader and a child-count task over the same paths, and the pause hook cancels both. Emptying
 * goes through a confirmation dialog and a TrashRemoveTask kept in ExplorerTaskRegistry, so a
 * second one is refused while the registered one is running.
 */
package jp.dortelor.filemanager.trash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Map;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.ChildCountTask;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailPreloader;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * Trash list screen: one TrashEntry per record of SettingStore.loadTrash(). The list is rebuilt on
 * setup, on reload and on return from settings; thumbnail and child-count tasks run only between
 * resume and pause.
 */
public abstract class TrashActivityBase extends CommonActivity {
    /**
     * Replaced on each populateList; updateHeader, getItemAt and the resume hook read it, so it
     * must be set before any of them runs.
     */
    private TrashListAdapter adapter;

    private void initView() {
        setContentView(PaletteLayouts.getTrashLayout());

        populateList();
        showProgress(Configuration2.isScreenRotation());
    }

    private void populateList() {
        ListView list = (ListView) findViewById(ViewIds.trash_list);
        // Read before the adapter is replaced and restored at the end, so a rebuild keeps the
        // scroll position; after setContentView the list is new and this is the top.
        int firstPos = list.getFirstVisiblePosition();

        // The custom title layout must be in place before updateHeader looks up its icon and text
        // views.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_trash);

        TrashListAdapter newAdapter = new TrashListAdapter(getApplicationContext(), getStatusKey(),
                getFileManagerState().getActivePanel(), list);
        list.setAdapter(newAdapter);
        list.setEmptyView(findViewById(ViewIds.trash_file_not_fond));

        TrashItemClickListener clickListener = new TrashItemClickListener(this, list);
        list.setOnItemClickListener(clickListener);
        list.setOnItemLongClickListener(clickListener);

        Map<String, String> trash = SettingStore.loadTrash();
        for (Map.Entry<String, String> record : trash.entrySet()) {
            // Each record's value is a file path; its key is kept with the FileItem in the entry.
            TrashEntry entry = new TrashEntry(record.getKey(), FileItem.fromPath(record.getValue()));
            entry.getTrashFile().markThumbnailStale();
            newAdapter.addItem(entry);
        }

        // Stored before updateHeader, which counts this adapter's entries.
        adapter = newAdapter;
        updateHeader();
        list.setSelection(firstPos);
    }

    /**
     * The title shows the entry count, e.g. "title ( 3 )" for three entries.
     */
    private void updateHeader() {
        ImageView headerIcon = (ImageView) findViewById(ViewIds.header_trash_icon);
        TextView headerText = (TextView) findViewById(ViewIds.header_trash_text);

        headerIcon.setImageDrawable(getResources().getDrawable(DrawableIds.header_trash));
        headerText.setText(getString(ResourceIds.title_trash) + " ( " + adapter.getCount() + " )");
    }

    /**
     * Empties the whole trash, unless the registered empty task is still running.
     */
    private void removeAll() {
        TrashRemoveTask runningTask = ExplorerTaskRegistry.getTrashHandlerTask();
        // Only a running task blocks; with no task, or a finished one, a new task starts.
        if (runningTask != null && runningTask.getStatus().equals(AsyncTask.Status.RUNNING)) {
            FileUtils2.showToast(this, ResourceIds.toast_operation_trash_error_remove_running);
        } else {
            TrashRemoveTask task = new TrashRemoveTask(this);
            // Registered before execute so a second request sees it as running.
            ExplorerTaskRegistry.setTrashHandlerTask(task);
            task.execute();
        }
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        initView();
    }

    @Override
    protected void reloadContent() {
        initView();
    }

    @Override
    public void onReturnFromSettings() {
        populateList();

        ListView listView = (ListView) findViewById(ViewIds.trash_list);
        // Forces every visible row to be drawn again after the rebuild.
        listView.invalidateViews();
    }

    @Override
    public FileListAdapter getItemAt(int pos) {
        // The position is ignored, so the whole trash adapter is returned for any pos.
        return adapter;
    }

    @Override
    protected void onResumeComplete() {
        int count = adapter.getCount();
        String[] filePaths = new String[count];
        for (int i = 0; i < count; i++) {
            // The adapter's items are path strings, and both background tasks get the same array.
            filePaths[i] = (String) adapter.getItem(i);
        }

        // The previous file-list task is handed to the new preloader, which is registered before
        // it starts.
        ThumbnailPreloader preloadTask = new ThumbnailPreloader(this, adapter, getFileListTask());
        setFileListTask(preloadTask);
        preloadTask.execute(filePaths);

        // The previous item-load task is handed over in the same way; this one is registered after
        // execute.
        ChildCountTask childCountTask = new ChildCountTask(adapter, getFileManagerState(), false, getItemLoadTask());
        childCountTask.execute(filePaths);
        setItemLoadTask(childCountTask);
    }

    @Override
    protected void onPauseComplete() {
        ThumbnailPreloader loadTask = getFileListTask();
        if (loadTask != null) {
            // cancel(true) also interrupts a running task's thread; onResumeComplete starts fresh
            // tasks.
            loadTask.cancel(true);
        }

        ChildCountTask task = getItemLoadTask();
        if (task != null) {
            task.cancel(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only item 10 is handled in this class; 5, 6 and 7 fall through to the superclass.
        menu.add(0, 10, 0, getString(ResourceIds.menu_trash))
                .setIcon(DrawableIds.menu_trash);

        menu.add(0, 5, 0, getString(ResourceIds.menu_jumble))
                .setIcon(DrawableIds.menu_jumble);

        menu.add(0, 6, 0, getString(ResourceIds.menu_configure))
                .setIcon(DrawableIds.menu_config);

        menu.add(0, 7, 0, getString(ResourceIds.menu_quit))
                .setIcon(DrawableIds.menu_turn_off);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Item 10 asks for confirmation first: only Yes empties the trash, and No just closes the
        // dialog.
        if (menuItem.getItemId() == 10) {
            new AlertDialog.Builder(this)
                    .setIcon(DrawableIds.dialog_trash)
                    .setTitle(getString(ResourceIds.menu_trash))
                    .setMessage(getString(ResourceIds.alert_operation_trash_delete))
                    .setPositiveButton(getString(ResourceIds.button_yes), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeAll();
                        }
                    })
                    .setNegativeButton(getString(ResourceIds.button_no), null)
                    .show();
            // Returning true marks the item as handled, so the superclass never sees it.
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
