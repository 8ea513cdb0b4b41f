/*
 * Handles clicks in the multi-selection menu built by FileMenu.showMultiMenu: the clicked position
 * is turned back into its MenuItem2 through the same adapter, and the item's MenuAction picks the
 * work. Another-screen and edit open a second dialog whose clicks go to AnotherScreenClickListener
 * or ContextActionClickListener, each given this listener. The other actions call FileOperations
 * or the activity directly. All state is fixed at construction.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerActivityBase;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.SelectionState;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileUtils2;

class MenuClickListener implements DialogInterface.OnClickListener {

	/**
	 * Package-private so that the second-level listeners, which receive this object, can reach the
	 * FileMenu.
	 */
	final FileMenu fileMenu;
	private final MenuAdapter adapter;
	private final SelectionState selection;
	private final ExplorerActivityBase activity;
	private final Resources resources;
	private final BrowserSession screen;
	/**
	 * Holds the panel index; FileMenu passes its panel argument here.
	 */
	private final int position;
	private final FileItem item;

	MenuClickListener(FileMenu fileMenu, MenuAdapter adapter, SelectionState selection, ExplorerActivityBase activity, Resources resources, BrowserSession screen, int position, FileItem item){
		this.fileMenu = fileMenu;
		this.adapter = adapter;
		this.selection = selection;
		this.activity = activity;
		this.resources = resources;
		this.screen = screen;
		this.position = position;
		this.item = item;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The index matches the adapter's insertion order, and hidden entries were never added, so
		// lookup by index and then by action stays consistent.
		MenuItem2 menu = adapter.getItem(which);
		switch (menu.getAction()) {
		case RANGE_SELECT_START:
			FileOperations.setResultItem(activity, position, item);
			break;
		case ANOTHER_SCREEN:
			// The selection is checked again here; with nothing selected a toast is shown instead
			// of the second dialog.
			if (selection.hasSelection()) {
				MenuAdapter dialogAdapter = new MenuAdapter(activity);
				// Move needs the other panel writable and the two panels not equal; copy only
				// needs it writable; for example, position 0 checks panel 1.
				dialogAdapter.add(new MenuItem2(resources, MenuAction.ANOTHER_SCREEN_MOVE, resources.getString(ResourceIds.operation_to_another_screen_move), screen.getPanelPath(position == 0 ? 1 : 0).canWrite() && !screen.panelsEqual()));
				dialogAdapter.add(new MenuItem2(resources, MenuAction.ANOTHER_SCREEN_COPY, resources.getString(ResourceIds.operation_to_another_screen_copy), screen.getPanelPath(position == 0 ? 1 : 0).canWrite()));
				AlertDialog.Builder anotherDialog = new AlertDialog.Builder(activity);
				anotherDialog.setIcon(DrawableIds.dialog_multi);
				anotherDialog.setTitle(resources.getString(ResourceIds.operation_to_another_screen));
				anotherDialog.setAdapter(dialogAdapter, new AnotherScreenClickListener(this, dialogAdapter, screen, position, activity));
				anotherDialog.setNegativeButton(ResourceIds.button_cancel, null);
				anotherDialog.show();
			} else {
				FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_no_file);
			}
			break;
		case EDIT_FILE:
			if (selection.hasSelection()) {
				MenuAdapter dialogAdapter = new MenuAdapter(activity);
				// Each edit action has its own SelectionState check, so cut, copy, delete and zip
				// can be enabled independently.
				dialogAdapter.add(new MenuItem2(resources, MenuAction.CUT, resources.getString(ResourceIds.operation_cut), selection.isWritable()));
				dialogAdapter.add(new MenuItem2(resources, MenuAction.COPY, resources.getString(ResourceIds.operation_copy), selection.hasItemsFlag()));
				dialogAdapter.add(new MenuItem2(resources, MenuAction.DELETE, resources.getString(ResourceIds.operation_delete), selection.canEditFiles()));
				dialogAdapter.add(new MenuItem2(resources, MenuAction.ZIP, resources.getString(ResourceIds.operation_zip), selection.isDirectoryWritable()));
				AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
				dialogBuilder.setIcon(DrawableIds.dialog_multi);
				dialogBuilder.setTitle(resources.getString(ResourceIds.operation_edit_file));
				dialogBuilder.setAdapter(dialogAdapter, new ContextActionClickListener(this, dialogAdapter, activity));
				dialogBuilder.setNegativeButton(ResourceIds.button_cancel, null);
				dialogBuilder.show();
			} else {
				FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_no_file);
			}
			break;
		case DETAIL:
			// Detail acts on the long-pressed item, not on the whole selection.
			FileOperations.openOrCalculate(activity, item);
			break;
		case SEND_TO:
			// Checked in order: only files sends; otherwise a directory in the selection gives one
			// toast; an empty selection gives another; if neither test matches, nothing happens.
			if (selection.hasOnlyFiles()) {
				activity.onButtonSendToClicked(null);
			} else if ( ! selection.allFilesFlag()) {
				FileUtils2.showToast(activity, ResourceIds.toast_operation_send_to_directory_included);
			} else if ( ! selection.hasSelection()) {
				FileUtils2.showToast(activity, ResourceIds.toast_operation_error_no_file);
			}
			break;
		}
	}
}
