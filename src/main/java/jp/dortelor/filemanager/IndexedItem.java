package jp.dortelor.filemanager;

import jp.dortelor.filemanager.item.FileItem;

/**
 * 特定のファイルシステム アイテムがファイル リストに位置する場所を記述します。
 */
public class IndexedItem {

	/** ファイル アイテム */
	private FileItem item;
	/** アイテムの場所 */
	private int index;

	/**
	 * コンストラクタ
	 * @param item FileItem
	 * @param index リスト内の場所
	 */
	public IndexedItem(FileItem item, int index) {
		// Item and index are stored as given, without a range check, and never change afterwards.
		this.item = item;
		this.index = index;
	}

	/**
	 * 関連付けに関するアイテムを返します。
	 * @return ファイル アイテム
	 */
	public FileItem getItem() {
		return item;
	}

	/**
	 * リスト内のアイテムのインデックス値を返します。
	 * @return リストのインデックス値
	 */
	public int getIndex() {
		return index;
	}
}
