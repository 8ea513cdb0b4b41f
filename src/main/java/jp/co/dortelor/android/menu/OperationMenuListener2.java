/*
 * Handles the top-level operation menu for one file item. DETAIL and RANGE_SELECT_START call
 * FileOperations directly. ANOTHER_SCREEN, EDIT_FILE and LINK each build a second MenuAdapter of
 * MenuItem2 rows, show it in an AlertDialog, and hand clicks to a dedicated listener. In each
 * MenuItem2, the final boolean enables or disables that row. Each sub-listener receives this
 * object as its owner, which gives it a route back to the FileMenu.
 */
package jp.co.dortelor.android.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.BrowserSession;

class OperationMenuListener2 implements DialogInterface.OnClickListener {

	/**
	 * Package-visible so sub-listeners can reach FileMenu state, for example owner.owner.listener
	 * in AnotherScreenListener.
	 */
	final FileMenu owner;
	private final MenuAdapter items;
	private final CommonActivity activity;
	private final Resources resources;
	private final BrowserSession browser;
	/** 作用を受けるスクリーンインデックス */
	private final int screenIndex;
	private final FileItem fileItem;
	/**
	 * Supplies several of the EDIT_FILE row labels and the HOME label.
	 */
	private final FileListDialogHelper clipboard;

	OperationMenuListener2(FileMenu owner, MenuAdapter items,
			CommonActivity activity, Resources resources,
			BrowserSession browser, int screenIndex, FileItem fileItem,
			FileListDialogHelper clipboard) {
		this.owner = owner;
		this.items = items;
		this.activity = activity;

		this.resources = resources;
		this.browser = browser;
		this.screenIndex = screenIndex;
		this.fileItem = fileItem;
		this.clipboard = clipboard;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the adapter position of the tapped row in the top-level menu.
		MenuItem2 item = items.getItem(which);
		switch (item.getAction()) {
		case DETAIL:
			FileOperations.openOrCalculate(activity, fileItem);
			break;
		case RANGE_SELECT_START:
			FileOperations.setResultItem(activity, screenIndex, fileItem);
			break;
		case ANOTHER_SCREEN:
			// This local shadows the items field; it holds only the two submenu rows.
			MenuAdapter items = new MenuAdapter(activity);
			// Move is enabled only when the opposite panel is writable and the panels are not
			// equal. AnotherScreenListener checks both again when the row is clicked.
			items.add(new MenuItem2(resources,
					MenuAction.ANOTHER_SCREEN_MOVE, resources
							.getString(ResourceIds.operation_to_another_screen_move),
							browser.getPanelPath(screenIndex == 0 ? 1 : 0).canWrite()
							&& !browser.panelsEqual()));
			// Copy needs only a writable opposite panel.
			items.add(new MenuItem2(resources, MenuAction.ANOTHER_SCREEN_COPY,
					resources
							.getString(ResourceIds.operation_to_another_screen_copy),
							browser.getPanelPath(screenIndex != 0 ? 0 : 1).canWrite()));

			AlertDialog.Builder anotherScreenBuilder = new AlertDialog.Builder(
					activity);
			anotherScreenBuilder.setIcon(DrawableIds.dialog_multi);
			anotherScreenBuilder.setTitle(resources
					.getString(ResourceIds.operation_to_another_screen));
			// The listener gets the new submenu adapter, so its which values index these two rows.
			anotherScreenBuilder.setAdapter(items, new AnotherScreenListener(this, items,
					browser, screenIndex, activity, fileItem));
			// A null listener makes Cancel just dismiss the dialog.
			anotherScreenBuilder.setNegativeButton(ResourceIds.button_cancel, null);
			anotherScreenBuilder.show();
			break;
		case EDIT_FILE:
			MenuAdapter editItems = new MenuAdapter(activity);
			// CUT, DELETE, RENAME and ZIP depend on fileItem.canWrite(). COPY is always enabled.
			// PASTE also needs browser.hasSelection().
			editItems
					.add(new MenuItem2(resources, MenuAction.CUT, clipboard.getHint(), fileItem.canWrite()));
			editItems.add(new MenuItem2(resources, MenuAction.COPY, clipboard
					.getDisplayPath(), true));
			editItems.add(new MenuItem2(resources, MenuAction.PASTE,
					clipboard.getLabel(), fileItem.canWrite()
							&& browser.hasSelection()));
			editItems.add(new MenuItem2(resources, MenuAction.DELETE, clipboard
					.getCaption(), fileItem.canWrite()));
			editItems.add(new MenuItem2(resources, MenuAction.RENAME, clipboard
					.getTip(), fileItem.canWrite()));
			editItems.add(new MenuItem2(resources, MenuAction.ZIP, clipboard
			.getFooter(), fileItem.canWrite()));
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			// The dialog icon is the file's preview icon, passed through scaleDrawableSafe.
			builder.setIcon(BitmapUtils
					.scaleDrawableSafe(fileItem.getPreviewIcon()));
			builder.setTitle(resources
					.getString(ResourceIds.operation_edit_file));
			// Receives the same clipboard helper, so edit actions share the state that produced
			// these labels.
			builder.setAdapter(editItems, new FileMenuOperationClickListener(this, editItems,
					browser, screenIndex, activity, fileItem, clipboard));
			builder.setNegativeButton(ResourceIds.button_cancel, null);
			builder.show();
			break;
		case LINK:
			MenuAdapter shortcutItems = new MenuAdapter(activity);
			// HOME is disabled when this file already equals the configured home item.
			shortcutItems
					.add(new MenuItem2(resources, MenuAction.HOME, clipboard
							.getSubtitle(), !fileItem.equals(Configuration2
							.getHomeFileItem())));
			// FAVORITE is disabled once SettingStore reports the file as a favorite.
			shortcutItems.add(new MenuItem2(resources, MenuAction.FAVORITE,
					resources.getString(ResourceIds.operation_favorite),
					!SettingStore.isFavor(fileItem)));
			// Creating a shortcut is always enabled.
			shortcutItems.add(new MenuItem2(resources,
					MenuAction.CREATE_SHORTCUT, resources
							.getString(ResourceIds.operation_create_shortcut),
					true));
			AlertDialog.Builder shortcutBuilder = new AlertDialog.Builder(
					activity);
			shortcutBuilder.setIcon(BitmapUtils.scaleDrawableSafe(fileItem
					.getPreviewIcon()));
			shortcutBuilder.setTitle(resources
					.getString(ResourceIds.operation_link));
			shortcutBuilder.setAdapter(shortcutItems,
					new FileMenuShortcutClickListener(this, shortcutItems, fileItem, activity));
			shortcutBuilder.setNegativeButton(ResourceIds.button_cancel, null);
			shortcutBuilder.show();
			break;
		// Other actions in the menu are ignored here.
		default:
			// ignore
		}
	}

}
