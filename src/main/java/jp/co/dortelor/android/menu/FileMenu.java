/*
 * Builds the long-press and edit menus of the file browser as AlertDialogs, each backed by a
 * MenuAdapter of MenuItem2 entries pairing a MenuAction, a label and an enabled flag. showMenu
 * picks one of three menus: the multi-selection menu when the panel is flagged, otherwise the
 * directory or the file menu. showEditMenu builds the link/create/paste menu for the current
 * folder item. Clicks are handled by a separate listener object per menu, which gets the same
 * adapter so it can map the clicked position back to its MenuItem2. The instance menus also pass
 * this FileMenu to their listener, while the static viewer and favorite menus take the
 * FileOperationListener directly.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.util.Log;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.SelectionState;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;

/***************************
 *  ファイルメニュー表示
 ***************************/
public class FileMenu {

	/**
	 * Log tag; each log call first checks Log.isLoggable, so messages appear only when this tag's
	 * level is enabled.
	 */
	private static final String TAG = FileMenu.class.getSimpleName();

	/**
	 * Completion callback given at construction; it is not read in this class's shown methods, but
	 * the instance menus hand this FileMenu to their click listeners.
	 */
	FileOperationListener listener;
	
	
	// コンストラクタ
	public FileMenu(FileOperationListener fileOperationListener) {
		listener = fileOperationListener;
	}

	/**
	 * Viewer menu for a single item: four entries, always enabled, whose adapter order is the
	 * order the click listener sees.
	 */
	public static void showItemMenu(FileOperationListener listener, CommonActivity activity, int panel, FileItem item) {
		Resources res = activity.getResources();
		MenuAdapter adapter = new MenuAdapter(activity);

		adapter.add(new MenuItem2(res, MenuAction.ROTATE_LEFT, res.getString(ResourceIds.operation_rotate_left), true));
		adapter.add(new MenuItem2(res, MenuAction.ROTATE_RIGHT, res.getString(ResourceIds.operation_rotate_right), true));
		adapter.add(new MenuItem2(res, MenuAction.ROTATE_UPSIDE_DOWN, res.getString(ResourceIds.operation_rotate_upside_down), true));
	    adapter.add(new MenuItem2(res, MenuAction.SEND_TO, res.getString(ResourceIds.operation_send_to), true));

	    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getPreviewIcon()));
	    builder.setTitle(res.getString(ResourceIds.operation_viewer_menu_title));
		builder.setAdapter(adapter, new OperationListener(adapter, activity, res, item, panel, listener));
		// A null click listener on Cancel means the button only dismisses the dialog.
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}

	/**
	 * Favorite edit menu; the icon comes from the favorite's file, while rename and remove act on
	 * the entry itself through FavoriteClickHandler.
	 */
	public static void showFavoriteMenu(FileOperationListener listener, CommonActivity activity, final FavoriteEntry entry) {
		FileItem item = entry.getFile();
		Resources res = activity.getResources();
		MenuAdapter adapter = new MenuAdapter(activity);
		adapter.add(new MenuItem2(res, MenuAction.RENAME_FAVORITE, res.getString(ResourceIds.operation_favorite_rename), true));
		adapter.add(new MenuItem2(res, MenuAction.REMOVE_FAVORITE, res.getString(ResourceIds.operation_favorite_remove), true));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getPreviewIcon()));
		builder.setTitle(res.getString(ResourceIds.operation_favorite_edit_menu_title));
		builder.setAdapter(adapter, new FavoriteClickHandler(adapter, listener, activity, entry));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}

	/** 複数選択時のメニュー表示 */
	private void showMultiMenu(final ExplorerActivityBase activity, final int panel, final FileItem item) {
		// Multi-selection menu; the entries depend on what is currently selected in this panel.
		Resources res = activity.getResources();
		BrowserSession state = activity.getFileManagerState();
		MenuAdapter adapter = new MenuAdapter(activity);

		// One SelectionState object decides the enabled flags here and is handed to
		// MenuClickListener, so the menu and its click handling check the same object.
		SelectionState selection = new SelectionState(state, panel);
		adapter.add(new MenuItem2(res, MenuAction.RANGE_SELECT_START, res.getString(ResourceIds.operation_range_select_start), true));
		// The another-screen entry exists only in dual-screen mode, which shifts later positions;
		// MenuClickListener dispatches on the entry's action, so this stays correct.
		if (Configuration2.isDualScreen())
			adapter.add(new MenuItem2(res, MenuAction.ANOTHER_SCREEN, res.getString(ResourceIds.operation_to_another_screen), selection.hasSelection()));
		adapter.add(new MenuItem2(res, MenuAction.EDIT_FILE, res.getString(ResourceIds.operation_edit_file), selection.hasSelection()));
		// Send-to is enabled only when the selection holds nothing but files.
		adapter.add(new MenuItem2(res, MenuAction.SEND_TO, res.getString(ResourceIds.operation_send_to), selection.hasOnlyFiles()));
		adapter.add(new MenuItem2(res, MenuAction.DETAIL, res.getString(ResourceIds.operation_detail), true));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(DrawableIds.dialog_multi);
		builder.setTitle(ResourceIds.operation_multi);
		builder.setAdapter(adapter, new MenuClickListener(this, adapter, selection, activity, res, state, panel, item));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}


	/** 未選択ディレクトリを他のスクリーンへ移動/コピーするメソッド */
	static void moveToOtherScreen(CommonActivity act, int panel, FileItem item, FileOperationListener listener, boolean cutMode) {
		// The other panel: panel 0 gives 1, and any other value, such as 1, gives 0.
		int dest = ((panel == 0) ? 1 : 0);
		FileItem destPath = act.getFileManagerState().getPanelPath(dest);
		// The single item is wrapped in a one-element array; cutMode is passed through unchanged.
		FileOperations.pasteItems(act, panel, act.getFileManagerState().getPanelPath(panel), new FileItem[]{item}, null, destPath, listener, cutMode);
	}


	/**
	 * ディレクトリ用メニュー表示
	 */
	private void showDirectoryMenu(FileListDialogHelper helper, final int panel, final FileItem item) {
		// Directory menu; unlike the file menu it has no open or send-to entry, and edit is always
		// enabled.
		final CommonActivity activity = helper.getActivity();
		final Resources res = activity.getResources();
		final BrowserSession state = activity.getFileManagerState();
		final MenuAdapter adapter = new MenuAdapter(activity);

		// The range-select start entry is offered only while the activity is in selection mode.
		if (activity.isSelectionMode())
			adapter.add(new MenuItem2(res, MenuAction.RANGE_SELECT_START, res.getString(ResourceIds.operation_range_select_start), true));
		if (Configuration2.isDualScreen())
			adapter.add(new MenuItem2(res, MenuAction.ANOTHER_SCREEN, res.getString(ResourceIds.operation_to_another_screen), true));
		adapter.add(new MenuItem2(res, MenuAction.LINK, res.getString(ResourceIds.operation_link), true));
		adapter.add(new MenuItem2(res, MenuAction.EDIT_FILE, res.getString(ResourceIds.operation_edit_file), true));
		adapter.add(new MenuItem2(res, MenuAction.DETAIL, res.getString(ResourceIds.operation_detail), true));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getPreviewIcon()));
		// The dialog title is the MIME type text supplied by the helper.
		builder.setTitle(helper.getMimeType());
		builder.setAdapter(adapter, new OperationMenuListener2(this, adapter, activity, res, state, panel, item, helper));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}


	/**
	 * ファイル用メニュー表示
	 */
	private void showFileMenu(FileListDialogHelper helper, final int panel, final FileItem item) {
		// File menu; builds the entries for a single, non-flagged file.
		final CommonActivity activity = helper.getActivity();
		final Resources res = activity.getResources();
		final BrowserSession state = activity.getFileManagerState();
		final MenuAdapter adapter = new MenuAdapter(activity);

		if (activity.isSelectionMode())
			adapter.add(new MenuItem2(res, MenuAction.RANGE_SELECT_START, res.getString(ResourceIds.operation_range_select_start), true));
		if (Configuration2.isDualScreen())
			adapter.add(new MenuItem2(res, MenuAction.ANOTHER_SCREEN, res.getString(ResourceIds.operation_to_another_screen), true));
		// The Open entry uses the helper's path as its label instead of a string resource.
		adapter.add(new MenuItem2(res, MenuAction.OPEN, helper.getPath(), true));		// Open
		adapter.add(new MenuItem2(res, MenuAction.LINK, res.getString(ResourceIds.operation_link), true));		// Link
		// FileOperations.shareFile runs while the menu is built, before any click, and its result
		// alone decides whether send-to is enabled.
		adapter.add(new MenuItem2(res, MenuAction.SEND_TO, res.getString(ResourceIds.operation_send_to), FileOperations.shareFile(activity, item)));		// Send To

		// Edit is enabled only when the activity reports back as enabled.
		adapter.add(new MenuItem2(res, MenuAction.EDIT_FILE, res.getString(ResourceIds.operation_edit_file), activity.isBackEnabled()));
		adapter.add(new MenuItem2(res, MenuAction.DETAIL, res.getString(ResourceIds.operation_detail), true));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(BitmapUtils.scaleDrawableSafe(item.getPreviewIcon()));
		builder.setTitle(helper.getMimeType());
		builder.setAdapter(adapter, new ItemMenuListener(this, adapter, activity, res, state, panel, item, helper));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}


	/**
	 * Dispatch: a flagged panel shows the multi menu only if the activity is an
	 * ExplorerActivityBase, which the cast needs; otherwise, such as a flagged panel in another
	 * activity, the choice falls to the item being a directory or a file.
	 */
	public void showMenu(FileListDialogHelper helper, int panel, FileItem item) {
		CommonActivity activity = helper.getActivity();
		if (activity.getFileManagerState().isPanelFlagged(panel) && activity instanceof ExplorerActivityBase) {
			showMultiMenu((ExplorerActivityBase)activity, panel, item);
		} else if (item.isDirectory()) {
			showDirectoryMenu(helper, panel, item);
		} else {
			// Logged at error level every time a file, not a directory, reaches this branch, just
			// before its menu is shown.
			if (Log.isLoggable(TAG, Log.ERROR))
				Log.e(TAG, "FROM MENU OPEN, TARGET MUST BE DIRECTORY! OPEN FILE MENU!");
			showFileMenu(helper, panel, item);
		}
	}


	/**
	 * Edit menu for the folder item; only a null or search-result item ends without a dialog.
	 */
	public void showEditMenu(FileListDialogHelper helper, final int panel, final FileItem item) {

		// A null item only logs a warning; no dialog is shown.
		if (item == null) {
			if (Log.isLoggable(TAG, Log.WARN))
				Log.w(TAG, "FILE ITEM IS NULL!");
			return;
		}

		final CommonActivity activity = helper.getActivity();
		final Resources res = activity.getResources();
		final BrowserSession state = activity.getFileManagerState();

		// Search results are not real folder entries, so a toast is shown instead of the menu.
		if (item instanceof SearchResult) {
			// search result
			FileUtils2.showToast(activity, res.getString(ResourceIds.alert_operation_no_edit_menu_for_search_result));
			return;
		}

		MenuAdapter adapter = new MenuAdapter(activity);

		adapter.add(new MenuItem2(res, MenuAction.LINK, res.getString(ResourceIds.operation_link), true));
		// Create-new uses the helper's name as its label and is enabled only when the item is
		// writable.
		adapter.add(new MenuItem2(res, MenuAction.CREATE_NEW, helper.getName(), item.canWrite()));
		// Paste needs both a writable item and a selection in the session; the ternary gives the
		// same boolean as the && alone.
		adapter.add(new MenuItem2(res, MenuAction.PASTE, helper.getLabel(), item.canWrite() && state.hasSelection() ? true : false));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Unlike the other menus, the icon is loaded as a Drawable here rather than passed as a
		// resource id.
		builder.setIcon(res.getDrawable(DrawableIds.dialog_file));
		builder.setTitle(res.getString(ResourceIds.menu_operation));
		builder.setAdapter(adapter, new OperationDialogListener(this, adapter, helper, res, item, activity, panel));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}

}
