/*
 * Gives empty bodies to the FileOperationListener callbacks, so it can be passed wherever an
 * operation requires a listener but nothing should react to refreshes, renames, moves, copies,
 * deletions, favorite changes or list updates.
 */
package jp.co.dortelor.android.menu;

import java.util.List;

import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.EncodeType;

/**
 * Holds no fields, so one instance can serve any number of operations.
 */
public class NoOpFileListener implements FileOperationListener {
	
	@Override
	public void onRefresh() {
	}
	
	@Override
	public void onItemOperation(final List items, final FileItem item, final boolean firstFlag, final boolean secondFlag) {
	}
	
	@Override
	public void onListSelection(final List items, final boolean flag) {
	}
	
	@Override
	public void onFavoriteChanged(final FavoriteEntry entry) {
	}
	
	@Override
	public void onFavoriteRenamed(final FavoriteEntry entry, final String name) {
	}
	
	@Override
	public void onItemRenamed(final FileItem item, final String name) {
	}
	
	@Override
	public void onItemDeleted(final FileItem item, final boolean flag) {
	}
	
	@Override
	public void onItemMoved(final FileItem source, final FileItem target, final boolean success) {
	}
	
	@Override
	public void onItemCopied(final FileItem source, final FileItem target, final EncodeType encodeType, final boolean flag) {
	}
	
	@Override
	public void onItemsCopied(final FileItem target, final FileItem[] sources, final EncodeType encodeType, final boolean flag) {
	}
	
	@Override
	public void onListUpdated(final List items, final int position, final boolean flag) {
	}
	
	@Override
	public void onListReset(final List items, final int position, final boolean flag) {
	}
}
