/*
 * Forwards file operation events to the activity, on top of the empty NoOpFileListener. Events
 * that change files drop the affected thumbnail cache entries, or the whole cache for
 * onItemOperation. Most events then tell the activity to return from settings and refresh its
 * state; list updates report the panel whose selection changed.
 */
package jp.dortelor.filemanager;

import java.util.List;

import jp.co.dortelor.android.menu.NoOpFileListener;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.SortableFileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailCache;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.EncodeType;
import jp.dortelor.filemanager.util.common.SortableListView;

public class ListActionCallback extends NoOpFileListener {

    private CommonActivity activity;

    public ListActionCallback(CommonActivity activity) {
        this.activity = activity;
    }

    /**
     * Drops only the cached thumbnail; nothing on disk is touched.
     */
    private void removeFile(FileItem desc) {
        ThumbnailCache.removeThumbnail(desc);
    }

    @Override
    public void onRefresh() {
        this.activity.onStateChanged(false);
    }

    @Override
    public void onListSelection(List descs, boolean cut) {
        this.activity.onReturnFromSettings();
        this.activity.onStateChanged(false);
    }

    @Override
    public void onItemOperation(List affected, FileItem target, boolean succeeded, boolean cut) {
        // The affected list is not walked; the whole thumbnail cache is cleared instead.
        ThumbnailCache.clearCache();
        this.activity.onReturnFromSettings();
        this.activity.onStateChanged(false);
    }

    @Override
    public void onListUpdated(List selection, int panelIndex, boolean cut) {
        // BrowserSession.copyFile and copyFiles call this after storing the clipboard.
        this.activity.onSelectionChanged(panelIndex);
        this.activity.onStateChanged(false);
    }

    @Override
    public void onFavoriteChanged(FavoriteEntry fav) {
        // The activity must show the favorites list with a SortableFileListAdapter; the favorite's
        // absolute path is highlighted there.
        SortableListView slv = (SortableListView) this.activity.findViewById(ViewIds.layout_favor_line_list);
        ((SortableFileListAdapter) slv.getAdapter()).highlightPath(fav.getFile().getAbsolutePath());
        this.activity.onReturnFromSettings();
    }

    @Override
    public void onFavoriteRenamed(FavoriteEntry fav, String newName) {
        // The new name is stored as the favorite's path.
        fav.setPath(newName);
        this.activity.onReturnFromSettings();
    }

    @Override
    public void onItemCopied(FileItem target, FileItem desc, EncodeType scaleMode, boolean downSize) {
        this.activity.onReturnFromSettings();
        this.activity.onStateChanged(false);
    }

    @Override
    public void onItemMoved(FileItem source, FileItem dest, boolean success) {
        // Thumbnails of both ends are dropped whatever the outcome.
        removeFile(source);
        removeFile(dest);
        this.activity.onReturnFromSettings();
    }

    @Override
    public void onItemDeleted(FileItem desc, boolean succeeded) {
        removeFile(desc);
        this.activity.onReturnFromSettings();
    }

    @Override
    public void onItemsCopied(FileItem target, FileItem[] desc, EncodeType scaleMode, boolean downSize) {
        this.activity.onReturnFromSettings();
        this.activity.onStateChanged(false);
    }

    @Override
    public void onListReset(List items, int maxEntry, boolean success) {
        // Only a successful reset drops the items' thumbnails and passes maxEntry to
        // onSelectionChanged.
        if (success) {
            for (FileItem remove : (List<FileItem>) items) {
                removeFile(remove);
            }
            this.activity.onSelectionChanged(maxEntry);
        }
        this.activity.onReturnFromSettings();
        this.activity.onStateChanged(false);
    }
}
