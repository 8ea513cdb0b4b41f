/*
 * Handles a click on a row of an action menu dialog: the clicked row's menu item is looked up in
 * the adapter, and its action decides which FileOperations call runs on the one file item captured
 * at construction.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

class ActionItemClickListener implements android.content.DialogInterface.OnClickListener {
	final OperationListener owner;
	
	private final MenuAdapter adapter;
	private final FileOperationListener fileListener;
	private final CommonActivity activity;
	private final FileItem item;
	
	ActionItemClickListener(final OperationListener owner, final MenuAdapter adapter, final FileOperationListener fileListener, final CommonActivity activity, final FileItem item) {
		super();
		this.owner = owner;
		this.adapter = adapter;
		this.fileListener = fileListener;
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// which is the clicked row index; actions other than the two listed fall to default and do
		// nothing.
		switch(adapter.getItem(which).getAction()) {
		case SET_AS_WALLPAPER: {
			FileOperations.delegateItem(fileListener, activity, item);
			break;
		}
		case SET_AS_CONTACT_ICON: {
			FileOperations.showDetails(activity, item);
			break;
		}
		default: {
			break;
		}
		}
	}
}
