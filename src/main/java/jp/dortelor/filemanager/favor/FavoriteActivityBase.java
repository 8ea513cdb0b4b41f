/*
 * Shows the favorites list screen. fillList builds a fresh FavoriteListAdapter from
 * SettingStore.getFavorList and wires either sorting or click listeners depending on the
 * favorite-sorting flag. setupHeader then shows the matching icon and the item count. On resume,
 * every adapter item feeds a ThumbnailPreloader and a ChildCountTask, which are stored so
 * onPauseComplete can cancel them. The edit menu and the back key change sorting mode and rebuild
 * the list.
 */
package jp.dortelor.filemanager.favor;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.ChildCountTask;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailPreloader;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.common.SortableListView;

public abstract class FavoriteActivityBase extends CommonActivity {
    /**
     * Replaced on every fillList call, so getItemAt and the resume tasks always see the adapter
     * built last; it is null until fillList first runs.
     */
    private FileListAdapter adapter;

    /**
     * Order matters: the layout must exist before the list is filled. setupHeader reads the
     * adapter count, so it runs after fillList.
     */
    private void setupScreen() {
        setContentView(PaletteLayouts.getFavorLayout());

        fillList();
        setupHeader();

        showProgress(Configuration2.isScreenRotation());
    }

    private void fillList() {
        // The old first visible position is read before the new adapter replaces it, so a refill
        // keeps the scroll place; 0 is used if the view is not found.
        ListView list = (ListView) findViewById(ViewIds.layout_favor_line_list);
        int firstPos = ((list == null)
                ? 0 : list.getFirstVisiblePosition());

        // Applies header_favorite as the window's custom title layout each time the list is
        // rebuilt.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                LayoutIds.header_favorite);

        SortableListView view = (SortableListView) findViewById(ViewIds.layout_favor_line_list);
        FavoriteListAdapter newAdapter = new FavoriteListAdapter(getApplicationContext(), getStatusKey(), getFileManagerState().getActivePanel(),
                view);

        view.setAdapter(newAdapter);

        View emptyView = findViewById(ViewIds.layout_favor_line_not_found);
        view.setEmptyView(emptyView);

        // In sorting mode one FavoriteSortableListView serves as both item-click and drag listener
        // and sorting is enabled. Otherwise FavoriteItemClickListener takes clicks and long clicks
        // and sorting is disabled. Since listeners are set on every call, changing the flag and
        // calling fillList switches modes.
        if (getFileManagerState().isFavoriteSorting()) {
            FavoriteSortableListView dragListener = new FavoriteSortableListView(this, view);
            view.setOnItemClickListener(dragListener);
            view.setOnDragListener(dragListener);
            view.setSortable(true);
        } else {
            FavoriteItemClickListener clickListener = new FavoriteItemClickListener(this, view);
            view.setOnItemClickListener(clickListener);
            view.setOnItemLongClickListener(clickListener);
            view.setSortable(false);
        }

        // Entries are added in stored order, and each entry's file gets markThumbnailStale before
        // it is added.
        List<FavoriteEntry> favorList = SettingStore.getFavorList();
        int count = favorList.size();

        for (int i = 0; i < count; i++) {
            FavoriteEntry favorite = favorList.get(i);
            favorite.getFile().markThumbnailStale();
            newAdapter.addItem(favorite);
        }

        // The field is assigned only after every item is added; setSelection then restores the
        // position read at the start.
        adapter = newAdapter;
        view.setSelection(firstPos);
    }

    /**
     * Reads the sorting flag through BrowserSession.getSession(getStatusKey()), while fillList
     * reads it through getFileManagerState().
     */
    private void setupHeader() {
        ImageButton headerIcon = (ImageButton) findViewById(ViewIds.header_favorite_icon);
        TextView headerText = (TextView) findViewById(ViewIds.header_favorite_text);

        AbsListView list = (AbsListView) findViewById(ViewIds.layout_favor_line_list);

        if (BrowserSession.getSession(getStatusKey()).isFavoriteSorting()) {
            headerIcon.setBackgroundDrawable(
                    getResources().getDrawable(DrawableIds.header_favorite_sort));
        } else {
            headerIcon.setBackgroundDrawable(
                    getResources().getDrawable(DrawableIds.header_favorite));
        }

        // The count comes from the list's current adapter; for example, three favorites give the
        // title followed by " ( 3 )".
        headerText.setText(getString(ResourceIds.title_favorite) +
                " ( " + list.getAdapter().getCount() + " )");
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        setupScreen();
    }

    @Override
    public boolean isBackEnabled(){
        return false;
    }

    @Override
    protected void reloadContent() {
        // Rebuilds layout, list and header from scratch, the same path as first setup.
        setupScreen();
    }

    @Override
    public void onReturnFromSettings() {
        // Refills the list and header without calling setContentView again, so the existing layout
        // is kept; invalidateViews then redraws the rows.
        fillList();

        final SortableListView listView = (SortableListView) findViewById(ViewIds.layout_favor_line_list);
        listView.invalidateViews();
        setupHeader();
    }

    @Override
    public FileListAdapter getItemAt(int pos) {
        return adapter;
    }

    @Override
    protected void onResumeComplete() {
        // Copies each adapter item, cast to String, into one array that both background tasks
        // receive.
        int count = adapter.getCount();
        String[] filePaths = new String[count];
        for (int i = 0; i < count; i++) {
            filePaths[i] = (String) adapter.getItem(i);
        }

        // Each new task is given the task currently stored in its slot before replacing it.
        // setFileListTask runs before execute, while setItemLoadTask runs after it.
        ThumbnailPreloader preloadTask = new ThumbnailPreloader(this, adapter, getFileListTask());
        setFileListTask(preloadTask);
        preloadTask.execute(filePaths);

        ChildCountTask childCountTask = new ChildCountTask(adapter, getFileManagerState(), false, getItemLoadTask());

        childCountTask.execute(filePaths);

        setItemLoadTask(childCountTask);
    }

    @Override
    protected void onPauseComplete() {
        // Cancels both tasks stored at resume, passing true; either may be null, for example
        // before the first resume, so each is checked.
        ThumbnailPreloader loadTask = getFileListTask();

        if (loadTask != null)
        {
            loadTask.cancel (true);
        }

        ChildCountTask task = getItemLoadTask();

        if (task != null)
        {
            task.cancel (true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 2, 5, 6 and 7 are plain numbers; only id 2 is handled in onOptionsItemSelected
        // here, and the rest go to the superclass.
        menu.add(0, 2, 0, getString(ResourceIds.menu_favorite_edit))
                .setIcon(DrawableIds.menu_favorite_edit);

        menu.add(0, 5, 0, getString(ResourceIds.menu_jumble))
                .setIcon(DrawableIds.menu_jumble);

        menu.add(0, 6, 0, getString(ResourceIds.menu_configure))
                .setIcon(DrawableIds.menu_config);

        menu.add(0, 7, 0, getString(ResourceIds.menu_quit))
                .setIcon(DrawableIds.menu_turn_off);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // Only ACTION_DOWN events reach the switch; any other action goes straight to the
        // superclass.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.onKeyDown(keyCode, event);
       }

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                BrowserSession session = BrowserSession.getSession(getStatusKey());
                // Back while sorting ends sorting mode instead of leaving the screen. The flag is
                // cleared, header and list are rebuilt, a toast is shown, and false is returned
                // without calling the superclass.
                if (session.isFavoriteSorting()) {
                    session.setFavoriteSorting(false);
                    setupHeader();
                    fillList();
                    FileUtils2.showToast(getStatusKey(), getResources()
                            .getString(ResourceIds.toast_operation_favorite_sort_end));
                    return false;
                }
                return super.onKeyDown(keyCode, event);
            }
            default: {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Starts true so the edit case reports the item as handled; every other id takes the
        // superclass result.
        boolean done = true;
        BrowserSession session = BrowserSession.getSession(getStatusKey());

        switch (menuItem.getItemId()) {
            case 2: {
                Resources res = AppContext.getResources();
                MenuAdapter menuAdapter = new MenuAdapter(this);

                // The sort entry's label reads end or start depending on the current flag, and its
                // last argument is always true. The default-favorite entry gets
                // !isFavoriteSorting() instead.
                menuAdapter.add(new MenuItem2(res, MenuAction.FAVORITE_SORT,
                        session.isFavoriteSorting()
                                ? res.getString(ResourceIds.toast_operation_favorite_sort_end)
                                        : res.getString(ResourceIds.toast_operation_favorite_sort_start),
                                        true));
                menuAdapter.add(new MenuItem2(res, MenuAction.FAVORITE_DEFAULT, res.getString(ResourceIds.operation_favorite_add_default),
                        !session.isFavoriteSorting()));

                AlertDialog.Builder menu = new AlertDialog.Builder(this);
                menu.setIcon(BitmapUtils.scaleDrawableSafe(res.getDrawable(DrawableIds.menu_favorite_edit)));
                menu.setTitle(res.getString(ResourceIds.operation_favorite_edit_menu_title));
                // FavoriteActionClickListener receives the same adapter and session, so it can act
                // on whichever entry is picked.
                menu.setAdapter(menuAdapter, new FavoriteActionClickListener(this, menuAdapter, session));
                menu.setNegativeButton(ResourceIds.button_cancel, null);
                menu.show();
                break;
            }
            default: {
                done = super.onOptionsItemSelected(menuItem);
            }
        }

        return done;
    }
}
