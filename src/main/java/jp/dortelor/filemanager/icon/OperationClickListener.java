/*
 * Dispatches a choice in the operation menu to the matching dialog in ExtensionEditDialogs. The
 * clicked position is looked up in the same MenuAdapter the menu was built from, and the switch
 * works on that item's action.
 */
package jp.dortelor.filemanager.icon;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;

class OperationClickListener implements DialogInterface.OnClickListener
{
	private final MenuAdapter operations;
	private final ExtensionActivityBase activity;
	
	OperationClickListener(MenuAdapter operations, ExtensionActivityBase activity)
	{
		this.operations = operations;
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		final MenuItem2 menu = this.operations.getItem(which);
		switch (menu.getAction())
		{
		case EDIT_EXT_ADD_EXT:
			// The two nulls open the add dialog with both fields empty.
			ExtensionEditDialogs.showAddExtensionDialog(activity, null, null);
			break;
			
		case EDIT_EXT_DELETE_ALL_MIME_TYPE_ADDED:
			ExtensionEditDialogs.showDeleteAllExtensionsDialog(activity);
			break;
			
		case EDIT_EXT_BACK_TO_DEFAULT_ALL_ICON:
			ExtensionEditDialogs.showBackToDefaultIconsDialog(activity);
			break;

		case EDIT_EXT_BACK_TO_DEFAULT_ALL_MIME_TYPE:
			ExtensionEditDialogs.showBackToDefaultMimeTypesDialog(activity);
			break;
			
		// Actions other than these four are ignored.
		default:
			break;
		}
	}
}
