/*
 * Screen that lists new-file templates in a sortable list, with a menu item to add a template and
 * hooks the dialogs use to change one. setupScreen sets the layout and fills the list from
 * NewFileDialogs.getEntries. reloadContent repeats this after each change, while
 * onReturnFromSettings refills the list already on screen. pickFile stores the entry in
 * pendingEntry and opens the system content picker, and onResult saves the returned file as that
 * entry's base file and then reloads.
 */
package jp.dortelor.filemanager.newfile;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ListView;

import java.util.List;

import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.IntentFileImporter;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.common.SortableListView;

public abstract class NewFileActivityBase extends CommonActivity {
    /**
     * The entry whose base file is being picked. It is set by pickFile and read when result 8002
     * comes back; a new activity instance starts with it null, and onResult then shows the
     * read-failure toast.
     */
    private NewFileEntry pendingEntry;

    private void setupScreen() {
        setContentView(PaletteLayouts.getNewFileLayout());
        fillList();
    }

    private void fillList() {
        // The scroll position survives only when the current list view is reused, as in
        // onReturnFromSettings. setupScreen inflates a new list first.
        int firstVisiblePosition = 0;
        ListView listView = (ListView) findViewById(ViewIds.layout_new_file_line_list);
        if (listView != null) {
            firstVisiblePosition = listView.getFirstVisiblePosition();
        }
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_new_file);
        // The same view as listView, cast to SortableListView so rows can be dragged to sort them.
        SortableListView listView2 = (SortableListView) findViewById(ViewIds.layout_new_file_line_list);
        NewFileAdapter newFileAdapter = new NewFileAdapter(getApplicationContext(), getStatusKey(), getFileManagerState().getActivePanel(), listView2);
        listView2.setAdapter(newFileAdapter);
        listView2.setEmptyView(findViewById(ViewIds.layout_new_file_line_not_found));
        // One listener handles both taps and drag events.
        NewFileItemListener newFileItemListener = new NewFileItemListener(this, listView2);
        listView2.setOnItemClickListener(newFileItemListener);
        listView2.setOnDragListener(newFileItemListener);
        listView2.setSortable(true);
        // Items are added in getEntries order: built-in entries missing from the store come first,
        // then the stored ones.
        for (NewFileEntry entry : (List<NewFileEntry>) NewFileDialogs.getEntries()) {
            newFileAdapter.addItem(entry);
        }
        listView2.setSelection(firstVisiblePosition);
    }

    @Override
    protected void onResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // 8002 is the request code that pickFile uses.
            case 8002:
                // Any result other than RESULT_OK, such as a cancelled pick, is ignored without a
                // toast.
                if (RESULT_OK == resultCode) {
                    FileItem file = IntentFileImporter.resolveIntentFile(this, data);
                    // A null resolved file, a file that does not exist and a missing pending entry
                    // all give the same toast.
                    if (file == null || !file.exists() || this.pendingEntry == null) {
                        FileUtils2.showToast(getStatusKey(), ResourceIds.toast_edit_new_file_select_image_file_failed_to_read_returned_file);
                        return;
                    }
                    // The file is saved under the pending entry's extension, which is where
                    // NewFileEntry.exists2 and getFile2 look it up.
                    SettingStore.saveNewFile(this.pendingEntry.getExtension(), file);
                    reloadContent();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        setupScreen();
    }

    public void pickFile(NewFileEntry entry) {
        this.pendingEntry = entry;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("*/*");
        startActivityForResult(intent, 8002);
    }

    @Override
    protected void reloadContent() {
        setupScreen();
    }

    @Override
    public void onReturnFromSettings() {
        fillList();
        ListView listView = (ListView) findViewById(ViewIds.layout_new_file_line_list);
        // Both calls redraw the list after fillList has replaced its adapter.
        listView.invalidate();
        listView.invalidateViews();
    }

    @Override
    public FileListAdapter getItemAt(int position) {
        return null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only item 9 is handled in this class; items 5 and 7 go to the superclass through
        // onOptionsItemSelected.
        menu.add(0, 9, 0, getString(ResourceIds.menu_edit_new_file)).setIcon(DrawableIds.menu_config);
        menu.add(0, 5, 0, getString(ResourceIds.menu_jumble)).setIcon(DrawableIds.menu_jumble);
        menu.add(0, 7, 0, getString(ResourceIds.menu_quit)).setIcon(DrawableIds.menu_turn_off);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (9 != item.getItemId()) {
            return super.onOptionsItemSelected(item);
        }
        NewFileDialogs.showCreateDialog(this);
        return true;
    }
}
