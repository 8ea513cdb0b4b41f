/*
 * Callback interface through which file operations report back: list refreshes, updates,
 * selections and resets, per-item rename, delete, move and copy results, and favorite changes. Its
 * list parameters are raw List types, so the element type is not checked by the compiler.
 */
package jp.co.dortelor.android.menu;

import java.util.List;

import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.EncodeType;

public interface FileOperationListener {
  void onRefresh();

  void onListUpdated(List items, int position, boolean flag);

  void onItemOperation(List items, FileItem item, boolean flag, boolean secondFlag);

  void onListSelection(List items, boolean flag);

  void onFavoriteChanged(FavoriteEntry favorite);

  void onFavoriteRenamed(FavoriteEntry favorite, String name);

  void onItemRenamed(FileItem item, String name);

  void onItemDeleted(FileItem item, boolean flag);

  void onItemMoved(FileItem item, FileItem target, boolean flag);

  void onItemCopied(FileItem item, FileItem target, EncodeType encodeType, boolean flag);

  void onItemsCopied(FileItem item, FileItem[] targets, EncodeType encodeType, boolean flag);

  void onListReset(List items, int position, boolean flag);
}
