/*
 * Takes a snapshot, at construction, of whether the selection in one panel of a browser session is
 * non-empty, all files and all writable, and whether the panel's folder is writable. The accessors
 * only read these flags. Most of them combine a flag with the non-empty flag, so an empty
 * selection reports false even though the scan leaves allFiles true.
 */
package jp.dortelor.filemanager;

import java.util.Collection;

import jp.dortelor.filemanager.item.FileItem;

/**
 * ファイルアイテムの選択を行う機能があるファイルマネージャのステートです。
 */
public class SelectionState {
	/** 選択されたアイテムが全てファイルか */
	private boolean allFiles;
	/** 選択されたアイテムは全て書き込み権限を持っているか */
	private boolean writable;
	/** フォルダは書き込み権限を持っているか */
	private boolean directoryWritable;
	/** 選択されたアイテムはひとつ以上あるか */
	private boolean hasItems;

	/**
	 * BrowserSession状態からの選択状態
	 * @param session ブラウザのセッション
	 * @param id パネルID
	 */
	public SelectionState(BrowserSession session, int id) {
		// writable starts from the folder's flag, so a read-only folder makes writable false
		// without any item being checked.
		directoryWritable = session.getPanelPath(id).canWrite();

		// 選択されたアイテムが調べられたときに設定
		writable = directoryWritable;
		allFiles = true;

		// 選択されたアイテムが全てファイルか、全て書き込み可能かを調べる
		Collection<FileItem> selected = session.getSelected(id);
		for (FileItem item : selected) {
			if (allFiles) {
				allFiles = item.isFile();
			}
			if (writable) {
				writable = item.canWrite();
			}
			// Once both flags are false no later item can change them, so the scan stops early.
			if (!allFiles && !writable) {
				break;
			}
		}
		// 選択されているアイテムがあるか調べる
		hasItems = selected.size() > 0;
	}

	/**
	 * 選択されたアイテムは全て編集可能な場合trueを返します。
	 * @return 全ての選択された項目が編集可能な場合true
	 */
	public boolean isWritable() {
		return hasItems && writable;
	}

	/**
	 * アイテムが一つ以上選択されている場合trueを返します。
	 * @return 一つ以上のアイテムが選択されている場合true
	 */
	public boolean hasItemsFlag() {
		return hasItems;
	}

	/**
	 * 選択されたアイテムの親ディレクトリが書き込み可能な場合trueを返します。
	 * @return directoryWritable 選択中のディレクトリが書き込み可能な場合true
	 */
	public boolean isDirectoryWritable() {
		return hasItems && directoryWritable;
	}

	/**
	 * 選択されたアイテムが編集可能なファイルな場合trueを返します。
	 * @return 選択したファイルが編集可能な場合true
	 */
	public boolean canEditFiles() {
		return hasItems && writable;
	}

	/**
	 * アイテムが選択されていて、全てファイルの場合は、<code>true</code>を返します。
	 * @return true 選択されたアイテムが全てファイルな場合true
	 */
	public boolean hasOnlyFiles() {
		return hasItems && allFiles;
	}

	/**
	 * @return 少なくとも一つのアイテムが選択されているかのフラグ
	 */
	public boolean hasSelection() {
		return hasItems;
	}

	/**
	 * @return 選択されたアイテム全てがファイルな場合、trueを返します。
	 */
	public boolean allFilesFlag() {
		// Unlike hasOnlyFiles, this ignores hasItems: with nothing selected it returns true.
		return allFiles;
	}
}
