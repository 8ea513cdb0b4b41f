/*
 * Static helpers behind the file browser's item menus. Each public entry point does one of three
 * things: it checks a precondition and shows a toast, it builds an AlertDialog whose listener
 * carries the inputs forward, or it starts a background task. Long-running work (paste, zip,
 * unzip, downloads) is recorded in ExplorerTaskRegistry or the BrowserSession, so a second request
 * can be refused or the previous download cancelled. Paste and zip do their check and their
 * registration inside a lock on the session object. Sharing and opening go through Android intents
 * checked with PackageManager first, and fall back to a download step when an item is not readable
 * locally. Image rotation is stored as an accumulated angle in SettingStore, and thumbnail caches
 * are cleared after each change.
 */
package jp.co.dortelor.android.menu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.dortelor.android.custom.MarqueeStartListener;
import jp.co.dortelor.android.custom.MarqueeView;
import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.co.dortelor.android.operation.FolderSizeTask;
import jp.co.dortelor.android.operation.PasteTask;
import jp.co.dortelor.android.operation.UnzipTask;
import jp.co.dortelor.android.operation.ZipTask;
import jp.co.dortelor.android.thumbnail.ThumbnailCache;
import jp.co.dortelor.core.common.text.DateFormatter;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.favor.FavoriteEntry;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.network.model.LanFileItem;
import jp.dortelor.filemanager.network.download.DownloadTask;
import jp.dortelor.filemanager.newfile.NewFileEntry;
import jp.dortelor.filemanager.newfile.NewFileDialogs;
import jp.dortelor.filemanager.search.SearchResult;
import jp.dortelor.filemanager.trash.TrashEntry;
import jp.dortelor.filemanager.trimming.TrimmingParam;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.DialogViews;
import jp.dortelor.filemanager.util.EncodeType;
import jp.dortelor.filemanager.util.EncodeTypes;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.TimeMarker;
import jp.dortelor.filemanager.util.filter.FileNameFilter;

/**
 * ファイルデータなどをUriまたはパスを元に利用するための手段を提供する。
 *
 */
public class FileOperations {

    /**
     * Tag for the Log calls; it equals the simple class name, and openWithIntent checks
     * Log.isLoggable against it before writing its error line.
     */
    static final String logTag = FileOperations.class.getSimpleName();

    /**
     * Every member is static, so no instance is needed for any operation; the protected
     * constructor still lets subclasses and same-package code create one.
     */
    protected FileOperations() {
        // empty
    }

    private static String toDirectoryMime(String mimeType) {
        return mimeType == null ? "*/*" : (mimeType.substring(0, mimeType.lastIndexOf("/", mimeType.length() - 1)) + "/*");
    }

    /**
     * フリーファイルを取得する。
     * <pre>hoge.txt</pre>が存在する場合は<pre>hoge (2).txt</pre>で作成する。
     * @param directory ディレクトリアイテム
     * @param name 名前
     * @param extension 拡張子
     * @return フリーなファイルアイテム
     */
    private static FileItem findFreeFile(FileItem directory, String name, String extension) {
        // Tries the plain name first and then numbered variants starting at 2; the first candidate
        // that does not exist wins. With "docs.zip" and "docs (2).zip" present, name "docs" and
        // extension ".zip" yield "docs (3).zip". An empty extension, as unzipItem passes, numbers
        // a folder name the same way. Only a name is chosen here; nothing is created.
        FileItem file = directory.itemFor(name + extension);
        if (file.exists()) {
            int count = 2;
            while (true) {
                // The count is read before it is incremented, so the first numbered attempt uses
                // 2, and each later pass uses the next integer.
                int actualCount = count++;
                file = directory.itemFor(name + " (" + actualCount + ")" + extension);
                if (!file.exists()) {
                    break;
                }
            }
        }
        return file;
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [ホーム指定]指定されたアイテムをホームにする
     *
     * @param item アイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void resetAndRun(Context context, FileItem item, FileOperationListener itemChangeListener) {
        // The item is stored as the home directory before the listener refreshes, so the refreshed
        // view already sees the new home. The true flag is handed to Configuration2 as given.
        Configuration2.setHomeDirectory(item, true);

        itemChangeListener.onRefresh();

    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [お気に入り削除]指定されたアイテムをお気に入りから削除する
     *
     * @param itemChangeListener アイテムが変更された時のハンドラ
     * @param activity アクティビティ
     * @param entry お気に入りのエントリ
     */
    public static void removeFavorite(FileOperationListener itemChangeListener, CommonActivity activity, FavoriteEntry entry) {
        // お気に入りから削除
        SettingStore.removeFavor(entry.getFile());

        // The store is updated first, then the listener is told which entry changed, and finally
        // onReturnFromSettings is called on the activity, so both see the removal.
        itemChangeListener.onFavoriteChanged(entry);

        activity.onReturnFromSettings();
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [お気に入りの名前変更]指定したアイテムをお気に入りで表示する名前を変更する
     *
     * @param itemChangeListener アイテムが変更された時のハンドラ
     * @param activity アクティビティ
     * @param entry お気に入りのエントリ
     * @param defaultValue 初期値
     */
    public static void renameFavorite(final FileOperationListener itemChangeListener, final CommonActivity activity, final FavoriteEntry entry, final String defaultValue) {
        Resources res = activity.getResources();

        final FileItem item = entry.getFile();

        // The input box is prefilled with defaultValue rather than the file name, so the caller
        // decides what the box shows. The rename itself happens only when OK is pressed, inside
        // FavoriteRenameListener, which receives the input box, entry and file; Cancel has a null
        // listener and only closes the dialog.
        View view = DialogViews.createInputDialog(activity, res.getString(ResourceIds.confirm_operation_add_favor_enter_name));
        EditText inputBox = DialogViews.findInputBox(view);
        inputBox.setText(defaultValue);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(res.getDrawable(DrawableIds.dialog_favor));
        builder.setTitle(res.getString(ResourceIds.operation_favorite_rename));
        builder.setView(view);

        builder.setPositiveButton(res.getString(ResourceIds.button_ok), new FavoriteRenameListener(inputBox, activity, res, itemChangeListener, entry, item));
        builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

        builder.show();
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [お気に入り追加]指定されたアイテムをお気に入りに追加する
     *
     * @param itemChangeListener アイテムが変更された時のハンドラ
     * @param activity アクティビティ
     * @param item アイテム
     */
    public static void promptAddFavorite(final FileOperationListener itemChangeListener, final CommonActivity activity, final FileItem item) {
        Resources res = activity.getResources();

        // すでにお気に入りに存在すれば通知のみ
        if (SettingStore.isFavor(item)) {
            // An item that is already a favorite only produces a toast naming it. No dialog opens,
            // so this path never adds the same item twice.
            FileUtils2.showToast(activity.getStatusKey(), res.getString(ResourceIds.toast_operation_favorite_already_in, item.getName()));
        } else {
            // The proposed favorite label defaults to the item's own name. RenameListener receives
            // the input box and the item and acts only on OK.
            View view = DialogViews.createInputDialog(activity, res.getString(ResourceIds.confirm_operation_add_favor_enter_name));
            EditText inputBox = DialogViews.findInputBox(view);
            inputBox.setText(item.getName());

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(res.getDrawable(DrawableIds.dialog_favor));
            builder.setTitle(res.getString(ResourceIds.operation_favorite));
            builder.setView(view);

            builder.setPositiveButton(res.getString(ResourceIds.button_ok), new RenameListener(inputBox, activity, res, itemChangeListener, item));
            builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

            builder.show();
        }
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [削除]指定したアイテムを削除する
     *
     * @param helper ダイアログ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param files 削除するアイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void deleteItems(FileListDialogHelper helper, int filterType, FileItem startupFilter, List files, FileOperationListener itemChangeListener) {
        // The List is copied into a FileItem array because confirmDelete and the listeners it
        // builds work on arrays. simpleMode is false here, so the extra directory warning for
        // search results can appear.
        FileItem[] array = (FileItem[]) files.toArray(new FileItem[files.size()]);
        confirmDelete(helper, filterType, startupFilter, array, itemChangeListener, false);
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [貼り付け]選択中のアイテムを指定したアイテムに貼り付ける
     *
     * @param helper ファイルリストダイアログ
     * @param filterType フィルタ
     * @param startupFilter 貼り付け先
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void pasteSelected(FileListDialogHelper helper, int filterType, FileItem startupFilter, FileOperationListener itemChangeListener) {
        // Every paste input comes from the shared BrowserSession: copy source, selected files and
        // trash record. The session's canPaste() result is passed as the cutMode argument of
        // pasteItems, and startupFilter is the paste target.
        CommonActivity activity = helper.getActivity();
        BrowserSession mainActivity = activity.getFileManagerState();
        pasteItems(activity, filterType, mainActivity.getCopySource(), mainActivity.getSelectedFiles(), mainActivity.getTrashRecord(), startupFilter, itemChangeListener, mainActivity.canPaste());
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [削除]指定したアイテムを削除する
     *
     * @param helper ファイルリストダイアログ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param clickedFile アイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void deleteItem(FileListDialogHelper helper, int filterType, FileItem startupFilter, FileItem clickedFile, FileOperationListener itemChangeListener) {
        // The single item is wrapped in a one-element list, so single and multiple deletes go
        // through the same confirmation flow.
        List files = new ArrayList();
        files.add(clickedFile);
        deleteItems(helper, filterType, startupFilter, files, itemChangeListener);
    }

    /**
     * 削除の際の確認を行う。
     */
    public static void confirmDelete(FileListDialogHelper helper, int filterType, FileItem startupFilter, FileItem[] files, FileOperationListener itemChangeListener, boolean simpleMode) {

        // Checks run in a fixed order, and only the first match acts. A running search task blocks
        // deletion; otherwise any already-missing item blocks it. Otherwise, outside simple mode,
        // a search-result view with a directory among the items gets a warning dialog, and in
        // every other case the normal yes/no dialog appears. For example, deleting one existing
        // file from a search result skips the warning because containsDirectory is false.
        CommonActivity activity = helper.getActivity();
        Resources res = activity.getResources();

        if (ExplorerTaskRegistry.isSearchTaskRunning()) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_delete_running);
        } else if (anyMissing(files)) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_delete_deleted);
        } else if (!simpleMode && startupFilter instanceof SearchResult && containsDirectory(files)) {

            // OK on this warning hands the same files, helper, filter type, target and listener to
            // ConfirmActionListener; nothing is deleted by this dialog directly. The negative
            // button gets NoOpClickListener.
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(DrawableIds.dialog_alert);
            builder.setTitle(ResourceIds.dialog_title_confirm);
            int resId = ResourceIds.dialog_delete_directory;
            builder.setMessage(resId);
            builder.setPositiveButton(ResourceIds.button_ok, new ConfirmActionListener(files, helper, filterType, startupFilter, itemChangeListener));
            builder.setNegativeButton(ResourceIds.button_cancel, new NoOpClickListener());
            builder.show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(DrawableIds.dialog_delete);
            builder.setTitle(res.getString(ResourceIds.alert_operation_multi_delete_title));
            builder.setMessage(res.getString(ResourceIds.alert_operation_multi_delete));

            // Only Yes starts work, through TaskStartListener with the activity, filter type and
            // files. No has a null listener, which only closes the dialog.
            builder.setPositiveButton(res.getString(ResourceIds.button_yes), new TaskStartListener(activity, filterType, files, itemChangeListener));
            builder.setNegativeButton(res.getString(ResourceIds.button_no), null);

            builder.show();

        }
    }

    /**
     * 新しくファイルを生成するためのメニューを表示する。<br>
     *
     * @param helper ダイアログ
     * @param startupFilter 起動フィルタ
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void showCreateMenu(FileListDialogHelper helper, FileItem startupFilter, FileOperationListener itemChangeListener) {
        CommonActivity activity = helper.getActivity();

        // The target directory must be writable before any menu is shown; otherwise a toast is the
        // only result.
        if (!startupFilter.canWrite()) {
            FileUtils2.showToast(activity.getStatusKey(), helper.getActivity().getResources().getString(ResourceIds.err_operation_not_writable));
        } else {

            Resources res = activity.getResources();

            // Both menu entries take their label text from the helper, via getParentPath and
            // getExtension. CreateOperationClickListener receives the adapter together with the
            // helper, target and listener.
            MenuAdapter adapter = new MenuAdapter(helper.getActivity());
            adapter.add(new MenuItem2(res, MenuAction.CREATE_NEW_DIRECTORY, helper.getParentPath(), true));
            adapter.add(new MenuItem2(res, MenuAction.CREATE_NEW_FILE, helper.getExtension(), true));

            // ダイアログを表示
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.getActivity());
            builder.setIcon(res.getDrawable(DrawableIds.menu_file));
            builder.setTitle(helper.getName());
            builder.setAdapter(adapter, new CreateOperationClickListener(adapter, helper, startupFilter, itemChangeListener));
            builder.show();
        }
    }

    /**
     * 最初のアプリで開く。<br>
     *
     * @param helper ファイルリストダイアログ
     * @param clickedFile アイテム
     */
    public static void openItemDefault(FileListDialogHelper helper, FileItem clickedFile) {
        // Passes openLast as false, so the browser activity stays open after a viewer starts.
        openItem(helper, clickedFile, false);
    }

    /**
     * 指定のアプリで開く。<br>
     *
     * @param helper ファイルリストダイアログ
     * @param clickedFile アイテム
     * @param openLast 開いた後に終了するなら<code>true</code>
     */
    public static void openItem(FileListDialogHelper helper, FileItem clickedFile, boolean openLast) {
        // Only the helper's activity is used from the helper; all intent handling happens in
        // openWithIntent.
        openWithIntent(helper.getActivity(), clickedFile, openLast);
    }

    /**
     * ファイル名を変更する。
     *
     * @param helper ダイアログ
     * @param startupFilter 起動フィルタ
     * @param clickedFile クリックされたアイテム
     * @param defaultName 初期値
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    private static void renameItem(FileListDialogHelper helper, FileItem startupFilter, final FileItem clickedFile, String defaultName, final FileOperationListener itemChangeListener) {
        // Button strings come from the application-wide resources, while the dialog itself is
        // built on the helper's activity. The title text comes from helper.getCancelText(), and
        // the input prompt comes from helper.getTitle for the item.
        final CommonActivity activity = helper.getActivity();
        Resources res = AppContext.getResources();

        // ダイアログを表示
        AlertDialog.Builder builder = new AlertDialog.Builder(helper.getActivity());

        Drawable icon = BitmapUtils.scaleDrawableSafe(clickedFile.getPreviewIcon());
        builder.setIcon(icon);
        builder.setTitle(helper.getCancelText());

        View inputDialogView = DialogViews.createInputDialog(helper.getActivity(), helper.getTitle(clickedFile));
        final EditText inputBox = DialogViews.findInputBox(inputDialogView);
        inputBox.setText(clickedFile.getName());

        // FileNameFilter limits what can be typed into the new name. RenameDialogListener performs
        // the rename only when Yes is pressed.
        inputBox.setFilters(new InputFilter[] {new FileNameFilter()});

        builder.setView(inputDialogView);

        builder.setPositiveButton(res.getString(ResourceIds.button_yes), new RenameDialogListener(inputBox, activity, helper, clickedFile, startupFilter, itemChangeListener));
        builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

        builder.show();
    }

    /**
     * 書き込み可能であれば、ファイル名を変更する。
     *
     * @param helper ダイアログ
     * @param startupFilter 起動フィルタ
     * @param clickedFile クリックされたアイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void renameItemChecked(FileListDialogHelper helper, FileItem startupFilter, FileItem clickedFile, FileOperationListener itemChangeListener) {
        CommonActivity activity = helper.getActivity();
        Resources res = AppContext.getResources();

        // Write permission is checked on the item itself; a read-only item yields a toast and no
        // rename dialog.
        if (!clickedFile.canWrite()) {
            FileUtils2.showToast(activity.getStatusKey(), res.getString(ResourceIds.err_operation_not_writable));
        } else {
            renameItem(helper, startupFilter, clickedFile, clickedFile.getName(), itemChangeListener);
        }
    }

    /**
     * どのアプリケーションでこのファイルを送るかを選択する。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param files 送る予定のファイル
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void sendItems(CommonActivity activity, int filterType, List files, FileOperationListener itemChangeListener) {
        // Scans for at least one regular file whose type is JPEG or PNG. A single such image is
        // enough to offer the resize-or-plain menu for the whole selection, and directories are
        // skipped by the isFile test. With no image in the list, the items go straight to
        // shareItems.
        Iterator iterator = files.iterator();

        boolean fileExists = false;

        while (iterator.hasNext()) {
            FileItem file = (FileItem) iterator.next();
            if (file.isFile() && (MimeTypes.isJpeg(file) || MimeTypes.isPng(file))) {
                fileExists = true;
                break;
            }
        }

        if (fileExists) {
            Resources res = AppContext.getResources();

            MenuAdapter adapter = new MenuAdapter(activity);
            adapter.add(new MenuItem2(res, MenuAction.SEND_TO_RESIZE, res.getString(ResourceIds.operation_send_to_resize), true));
            adapter.add(new MenuItem2(res, MenuAction.SEND_TO_PLAIN, res.getString(ResourceIds.operation_send_to_plain_multi), true));

            // ダイアログを表示
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setIcon(res.getDrawable(DrawableIds.dialog_send_to));
            builder.setTitle(res.getString(ResourceIds.operation_send_to));
            // OperationMenuListener receives the full list, not only the images, along with the
            // activity, filter type and listener.
            builder.setAdapter(adapter, new OperationMenuListener(adapter, activity, filterType, files, itemChangeListener));
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
        } else {
            shareItems(activity, files);
        }
    }

    /**
     * パス情報を画像選択元ウィンドウに返す。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param clickedFile 結果とするファイル
     */
    public static void setResultItem(CommonActivity activity, int filterType, FileItem clickedFile) {
        // The absolute path string, not a Uri, is what reaches the activity, together with the
        // filter type.
        activity.onStatusMessage(filterType, clickedFile.getAbsolutePath());
    }

    /**
     * 指定したアイテム群を圧縮するためのダイアログを表示する。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param items 対象のファイル群
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void zipItems(CommonActivity activity, int filterType, FileItem startupFilter, List items, FileOperationListener itemChangeListener) {

        // 実行中かどうかをチェックする。
        ZipTask task = ExplorerTaskRegistry.getThumbnailTask();

        // When the registry holds a zip task and its start(activity) call returns true, the
        // request stops with the running toast. With no registered task, the request continues.
        if (task != null && task.start(activity)) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_zip_running);
        } else if (items.size() == 0) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_error_no_file);
        } else {

            // ターゲットファイルの生成
            String name;

            // Inside a search result, the archive is named after the search's root directory;
            // otherwise it is named after the current directory. A folder "docs" gives "docs.zip",
            // or "docs (2).zip" if that already exists.
            if (startupFilter instanceof SearchResult) {
                name = ((SearchResult) startupFilter).getCondition().getRootDirectory().getName();
            } else {
                name = startupFilter.getName();
            }

            // The free name is looked up with itemFor on startupFilter itself, also when
            // startupFilter is a search result.
            FileItem file = findFreeFile(startupFilter, name, ".zip");
            FileItem[] fileArray = (FileItem[]) items.toArray(new FileItem[items.size()]);

            // 圧縮の実行
            zipToArchive(activity, filterType, startupFilter, file, fileArray, itemChangeListener);
        }

    }

    /**
     * 現在のアプリからでこのファイルを送る。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param clickedFile クリックしたアイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void sendItem(CommonActivity activity, int filterType, FileItem clickedFile, FileOperationListener itemChangeListener) {

        // 画像の場合、送信方法の選択を行う。
        if (MimeTypes.isJpeg(clickedFile) || MimeTypes.isPng(clickedFile)) {

            // A single JPEG or PNG gets the resize-or-plain menu with its preview as the icon. Any
            // other item is sent directly through sendFile, which may download it first.
            Resources res = AppContext.getResources();

            MenuAdapter adapter = new MenuAdapter(activity);
            adapter.add(new MenuItem2(res, MenuAction.SEND_TO_RESIZE, res.getString(ResourceIds.operation_send_to_resize), true));
            adapter.add(new MenuItem2(res, MenuAction.SEND_TO_PLAIN, res.getString(ResourceIds.operation_send_to_plain_single), true));

            // ダイアログを表示
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            builder.setIcon(BitmapUtils.scaleDrawableSafe(clickedFile.getPreviewIcon()));
            builder.setTitle(res.getString(ResourceIds.operation_send_to));
            builder.setAdapter(adapter, new MultiItemClickListener(adapter, clickedFile, activity, filterType, itemChangeListener));
            builder.setNegativeButton(ResourceIds.button_cancel, null);
            builder.show();
        } else {
            sendFile(activity, clickedFile);
        }

    }

    /**
     * アイテムを圧縮するためのダイアログを表示する。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param clickedFile クリックしたアイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void zipItem(CommonActivity activity, int filterType, FileItem startupFilter, FileItem clickedFile, FileOperationListener itemChangeListener) {

        // Uses the same busy check as zipItems but has no emptiness check, since exactly one item
        // is passed. The archive name keeps the full file name, so "notes.txt" becomes
        // "notes.txt.zip" inside startupFilter.
        ZipTask task = ExplorerTaskRegistry.getThumbnailTask();

        if (task != null && task.start(activity)) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_zip_running);
        } else {

            FileItem file = findFreeFile(startupFilter, clickedFile.getName(), ".zip");
            // 圧縮の実行
            zipToArchive(activity, filterType, startupFilter, file, new FileItem[]{clickedFile}, itemChangeListener);
        }
    }

    /**
     * パスワードなしで、指定したアイテムを圧縮するためのダイアログを表示する。
     */
    private static void zipToArchive(CommonActivity activity, int filterType, FileItem startupFilter, FileItem zipFile, FileItem[] files, FileOperationListener itemChangeListener) {
        // Passes fixed defaults, password off and an empty password, which zipWithOptions shows as
        // the initial dialog values.
        zipWithOptions(activity, filterType, startupFilter, zipFile, files, false, "", itemChangeListener);
    }

    /**
     * 貼り付けを行う。
     *
     * @param activity 貼り付け先のアクティビティ
     * @param filterType 表示フィルタ
     * @param copySource コピー元
     * @param selectedItems 選択中のアイテム群
     * @param trashRecord ゴミ箱レコード
     * @param pasteTarget 貼り付け先
     * @param itemChangeListener アイテムが変更された時のハンドラ
     * @param cutMode カットモードの場合<code>true</code>
     */
    public static void pasteItems(CommonActivity activity, int filterType, FileItem copySource, FileItem[] selectedItems, TrashEntry trashRecord, FileItem pasteTarget, FileOperationListener itemChangeListener, boolean cutMode) {

        // Two cases share this method. With no trash record, the selection is checked against
        // copySource and the target. With a trash record, only the parent of its item is compared
        // with the target. Every early return shows a toast and leaves the registry untouched.
        BrowserSession mainActivity = activity.getFileManagerState();

        if (trashRecord == null) {
            if (selectedItems == null || selectedItems.length == 0) { // コピー未選択
                FileUtils2.showToast(activity, ResourceIds.err_operation_copy_not_selected);
                return;
            }
            // Cut mode adds two refusals: pasting into the directory the items came from, and
            // pasting into a directory that already holds an item equal to a selected one. The
            // same-directory test is skipped when the source is a SearchResult; the child-list
            // test still runs.
            if (cutMode) {
                // ディレクトリが同じ場合
                if (!(copySource instanceof SearchResult) && pasteTarget.equals(copySource)) {
                    FileUtils2.showToast(activity, ResourceIds.err_operation_cut_same);
                    return;
                }
                // 貼り付け先に同じアイテムがある場合
                if (containsAny(pasteTarget, selectedItems)) {
                    FileUtils2.showToast(activity, ResourceIds.err_operation_cut_same_file_exists);
                    return;
                }
            }
        } else if (pasteTarget.equals(trashRecord.getItem().parentItem())) {
            FileUtils2.showToast(activity, ResourceIds.err_operation_cut_same);
            return;
        }
        // Locking the session object makes the running check and setMainTask a single step for
        // every caller that locks the same session, so two quick pastes cannot both register.
        // Inside the lock, a busy task takes precedence over an unwritable target, and only the
        // last branch calls onScrolled and starts the new PasteTask.
        synchronized (mainActivity) {
            PasteTask existingTask = ExplorerTaskRegistry.getMainTask();
            if (existingTask != null && existingTask.show(activity)) {
                FileUtils2.showToast(activity, ResourceIds.toast_operation_paste_running);
            } else if (!pasteTarget.canWrite()) {
                FileUtils2.showToast(activity, ResourceIds.err_operation_not_writable);
            } else {
                activity.onScrolled(filterType);
                final PasteTask task = new PasteTask(activity, copySource, selectedItems, trashRecord, pasteTarget, itemChangeListener, cutMode);
                ExplorerTaskRegistry.setMainTask(task);
                task.execute(new String[0]);
            }
        }
    }

    /**
     * アイテムを共有する。<br>
     *
     * @param activity 共有を行うアクティビティ
     * @param selection 共有するアイテムのリスト
     */
    protected static void shareItems(CommonActivity activity, List selection) {

        // An empty list does nothing. Readability is taken from the first item alone: if it is
        // readable, the whole array goes to shareMultiple; otherwise the whole array is downloaded
        // first.
        if (selection.size() != 0) {
            FileItem[] files = (FileItem[]) selection.toArray(new FileItem[selection.size()]);

            if (((FileItem) selection.get(0)).isReadable()) {
                shareMultiple(activity, files);
            } else {
                BrowserSession mainActivity = activity.getFileManagerState();

                // Only one download is tracked per session. Any previous task is cancelled with
                // interruption allowed before the new one, which carries OpenBatchCallback and the
                // send-to icon, replaces it and is executed.
                DownloadTask task = mainActivity.getNetworkTask();

                if (task != null) {
                    task.cancel(true);
                }

                // 取得および共有を依頼
                task = new DownloadTask(activity, files, new OpenBatchCallback(), AppContext.getResources().getDrawable(DrawableIds.dialog_send_to));
                mainActivity.setNetworkTask(task);
                task.execute();
            }
        }
    }

    /**
     * アイテムを返す。<br>
     *
     * @param activity アイテムを返すアクティビティ
     * @param selection 返すアイテム
     */
    public static void returnItem(CommonActivity activity, FileItem selection) {

        // For JPEG and PNG, a crop request found by TrimmingParam in the session's intent sends
        // the image straight to openItem. Without one, the user picks between returning with
        // resize and returning as it is. Other types go to openItem unchanged.
        if (MimeTypes.isJpeg(selection) || MimeTypes.isPng(selection)) {
            if (TrimmingParam.isCrop(activity.getFileManagerState().getIntent(), selection)) {
                activity.openItem(selection);
            } else {
                Resources res = AppContext.getResources();

                MenuAdapter adapter = new MenuAdapter(activity);
                adapter.add(new MenuItem2(res, MenuAction.SEND_TO_RESIZE, res.getString(ResourceIds.operation_return_with_resize), true));
                adapter.add(new MenuItem2(res, MenuAction.SEND_TO_PLAIN, res.getString(ResourceIds.operation_return_as_it_is), true));

                // ダイアログを表示
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setIcon(BitmapUtils.scaleDrawableSafe(selection.getPreviewIcon()));
                builder.setTitle(res.getString(ResourceIds.operation_return));
                builder.setAdapter(adapter, new SingleItemClickListener(adapter, activity, selection));
                builder.setNegativeButton(ResourceIds.button_cancel, null);
                builder.show();
            }
        } else {
            activity.openItem(selection);
        }
    }

    /**
     * 画像ファイルを回転させる。<br>
     * ファイルをコピーするものではなく、後のロード時に回転処理を行う。<br>
     * 回転は累積して行う。
     *
     * @param activity 表示を行うアクティビティ
     * @param targetFile 対象のファイル
     */
    private static void rotateImage(CommonActivity activity, FileItem targetFile, int angle) {
        // Angles accumulate per file. With no stored value the new angle is stored as given;
        // otherwise the sum is taken modulo 360. Starting at 270 and adding 180 gives 450 % 360 =
        // 90, and a clockwise turn followed by a counter-clockwise one gives (90 + 270) % 360 = 0.
        // The value is read by file item but written under the item's canonical path.
        Integer previous = SettingStore.getRotate(targetFile);
        Integer rotate;
        if (previous == null) {
            rotate = angle;
        } else {
            rotate = (previous + angle) % 360;
        }
        SettingStore.setRotate(targetFile.getCanonicalPath(), rotate);

        // キャッシュをクリア
        jp.dortelor.filemanager.item.ThumbnailCache.removeThumbnail(targetFile);
        ThumbnailCache.deleteThumbnails(targetFile);

        // The time mark is set only after the new angle is saved and the thumbnails of both cache
        // classes are dropped. After that, the activity is told through onReturnFromSettings.
        TimeMarker.markNow();

        activity.onReturnFromSettings();
    }

    /**
     * Forwards its arguments unchanged to createShortcutDialog, so the caller supplies the initial
     * shortcut name.
     */
    static void access$300(CommonActivity activity, FileItem clickedFile, String defaultValue) {
        createShortcutDialog(activity, clickedFile, defaultValue);
    }

    /**
     * アイテムを解凍する。<br>
     * 解凍実行中でなければ、空いている名前を初期値として解凍ダイアログを表示する。
     *
     * @param activity 実行するアクティビティ
     * @param zip 解凍するアイテム
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void unzipItem(CommonActivity activity, FileItem zip, FileOperationListener itemChangeListener) {
        // The busy check uses the registry's unzip task and its start(activity) result. The
        // default folder name drops everything from the last dot, so "backup.old.zip" gives
        // "backup.old". findFreeFile is then called with an empty extension and picks "backup.old
        // (2)" if that name is already taken beside the archive.
        UnzipTask task = ExplorerTaskRegistry.getCacheTask();

        if (task != null && task.start(activity)) {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_unzip_running);
        } else {
            String name = zip.getName();
            String baseName = name.substring(0, name.lastIndexOf("."));
            unzipDialog(activity, zip, findFreeFile(zip.parentItem(), baseName, "").getName(), itemChangeListener);
        }
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [左右回転]指定したアイテムが画像だった場合、左右回転する
     * 
     * @param activity
     *            実行するアクティビティ
     * @param clickedFile
     *            クリックしたアイテム
     */
    public static void rotateHalfTurn(final CommonActivity activity, final FileItem clickedFile) {
        // Adds 180 to the stored angle; applying it twice returns to the starting angle.
        rotateImage(activity, clickedFile, 180);
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [反時計回り90度]指定したアイテムが画像だった場合、反時計回りに90度回転する
     *
     * @param activity 実行するアクティビティ
     * @param clickedFile クリックしたアイテム
     */
    public static void rotateCounterClockwise(final CommonActivity activity, final FileItem clickedFile) {
        // A counter-clockwise quarter turn is stored as +270, because rotateImage only adds angles
        // and 270 is a quarter short of a full turn.
        rotateImage(activity, clickedFile, 270);
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [時計回り90度]指定したアイテムが画像だった場合、時計回りに90度回転する
     *
     * @param activity 実行するアクティビティ
     * @param clickedFile クリックしたアイテム
     */
    public static void rotateClockwise(final CommonActivity activity, final FileItem clickedFile) {
        // A clockwise quarter turn adds 90 to the stored angle.
        rotateImage(activity, clickedFile, 90);
    }

    /**
     * 指定したアイテムから処理を取得し、実行する。<br>
     * - [プロパティ表示]指定したアイテムのプロパティを表示する
     * 
     * @param activity
     *            実行するアクティビティ
     * @param clickedFile
     *            クリックしたアイテム
     */
    public static void showDetails(CommonActivity activity, final FileItem clickedFile) {
        // Same call as delegateItem: the activity is passed both as receiver and as the first
        // argument, and onFileSelected decides what is shown.
        activity.onFileSelected(activity, clickedFile);
    }

    /**
     * 指定したアイテムの処理をアクティビティに委ねる。
     *
     * @param itemChangeListener アイテムが変更された時のハンドラ
     * @param activity アクティビティ
     * @param clickedFile クリックしたアイテム
     */
    public static void delegateItem(FileOperationListener itemChangeListener, CommonActivity activity, FileItem clickedFile) {
        // The activity handles the item through onFileSelected, exactly as showDetails does.
        activity.onFileSelected(activity, clickedFile);
    }

    /**
     * ショートカットを作成するためのダイアログを表示する。
     *
     * @param activity アクティビティ
     * @param clickedFile 対象のアイテム
     */
    public static void createShortcut(CommonActivity activity, FileItem clickedFile) {
        // The item's own name is the initial shortcut label.
        createShortcutDialog(activity, clickedFile, clickedFile.getName());
    }

    /**
     * ひとつのIntentで開く。
     *
     * @param activity アクティビティ
     * @param file ファイル
     * @param openLast 開いた後に終了するなら<code>true</code>
     */
    public static void openWithIntent(CommonActivity activity, FileItem file, boolean openLast) {
        // Three outcomes are tried in order. First, a matching viewer is started directly. Second,
        // if none matches and canOpenWith finds a handler for a file-scheme Uri of the item, the
        // file is downloaded first and handed to SelectionCallback with the openLast flag.
        // Otherwise, a menu offers opening as text, photo, video or audio.
        Resources res = AppContext.getResources();
        try {
            Intent intent = new Intent();
            // NEW_TASK starts the viewer in its own task. With a null MIME type only the data Uri
            // is set, so activities are matched on the Uri alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            String mimeType = file.getMimeType();
            if (mimeType == null) {
                intent.setData(file.toUri());
            } else {
                intent.setDataAndType(file.toUri(), mimeType);
            }
            // アプリケーションがあるか判定
            if (hasActivityFor(activity, intent)) {
                activity.startActivity(intent);

                // finish runs only after startActivity has returned normally, so an exception
                // while starting leaves the browser open and reaches the catch block.
                if (openLast) {
                    activity.finish();
                }
            } else if (canOpenWith(file, mimeType)) {
                // 取得してから開く
                DownloadTask downloadTask;

                // The session's current network task is cancelled before the new download is
                // stored in its place, so the session tracks at most one download.
                final CommonActivity optimalActivity = activity;
                BrowserSession mainActivity = optimalActivity.getFileManagerState();
                downloadTask = mainActivity.getNetworkTask();

                if (downloadTask != null) {
                    downloadTask.cancel(true);
                }

                // 取得および表示を依頼
                downloadTask = new DownloadTask(optimalActivity, new FileItem[]{file}, new SelectionCallback(openLast), file.getIcon());

                mainActivity.setNetworkTask(downloadTask);
                downloadTask.execute();
            } else {
                // ダイアログを表示
                MenuAdapter adapter = new MenuAdapter(activity);
                adapter.add(new MenuItem2(res, MenuAction.OPEN_TEXT, res.getString(ResourceIds.operation_open_text), true));
                adapter.add(new MenuItem2(res, MenuAction.OPEN_PHOTO, res.getString(ResourceIds.operation_open_photo), true));
                adapter.add(new MenuItem2(res, MenuAction.OPEN_VIDEO, res.getString(ResourceIds.operation_open_video), true));
                adapter.add(new MenuItem2(res, MenuAction.OPEN_AUDIO, res.getString(ResourceIds.operation_open_audio), true));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                Drawable icon = BitmapUtils.scaleToDialogIcon(file.getPreviewIcon());
                builder.setIcon(icon);
                builder.setTitle(ResourceIds.operation);
                // OpenFileListener receives the adapter, the same file, the activity and the
                // openLast flag as this call.
                builder.setAdapter(adapter, new OpenFileListener(adapter, file, activity, openLast));
                builder.setNegativeButton(ResourceIds.button_cancel, null);
                builder.show();
            }

        } catch (Exception e) {
            // Any exception while building or starting the intent ends here. The user sees a
            // toast, and the line is logged only when the tag allows ERROR.
            if (Log.isLoggable(logTag, Log.ERROR)) {
                Log.e(logTag, "FAILED TO START ACTIVITY!", e);
            }
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_no_application);
        }
    }

    /**
     * Forwards its arguments unchanged to shareMultiple.
     */
    static void access$500(CommonActivity activity, FileItem[] files) {
        shareMultiple(activity, files);
    }

    /**
     * ひとつのアイテムを共有できるアプリがあるかを判定する。<br>
     *
     * @param activity 送るアクティビティ
     * @param file 送るファイル
     * @return アプリが存在するならtrue
     */
    public static boolean shareFile(Activity activity, FileItem file) {

        // Only checks; nothing is started. It builds an ACTION_SEND intent with the item's Uri as
        // the stream and returns whether any activity can take it. Unlike shareSingle, no fallback
        // type is set when the MIME type is null.
        final Intent startIntent = new Intent();
        startIntent.setAction(Intent.ACTION_SEND);

        startIntent.putExtra(Intent.EXTRA_STREAM, file.toUri());
        String type = file.getMimeType();

        if (type != null) {
            startIntent.setType(type);
        }

        return hasActivityFor(activity, startIntent);
    }

    /**
     * Forwards its arguments unchanged to hasActivityFor and returns its result.
     */
    static boolean access$600(Context context, Intent intent) {
        return hasActivityFor(context, intent);
    }

    /**
     * Intentが有効なことを確認する。
     *
     * @param context コンテキスト
     * @param intent Intent
     * @return アプリが存在するならtrue
     */
    static boolean hasActivityFor(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY limits the query to activities that accept the default category,
        // which is what startActivity requires for an implicit intent. The result is true as soon
        // as the list is non-empty.
        PackageManager packageManager = context.getPackageManager();
        List handlers = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return (handlers.size() > 0);
    }

    /**
     * Forwards its arguments unchanged to shareSingle.
     */
    static void access$700(CommonActivity activity, FileItem file) {
        shareSingle(activity, file);
    }

    /**
     * ひとつのアイテムのみを共有する。<br>
     *
     * @param activity 送るアクティビティ
     * @param file 送るファイル
     */
    static void shareSingle(CommonActivity activity, FileItem file) {

        // A missing MIME type becomes application/octet-stream, so the intent always has a type.
        // The handler check comes before startActivity, so a share nobody can handle shows a toast
        // instead of throwing ActivityNotFoundException.
        final Intent startIntent = new Intent();
        startIntent.setAction(Intent.ACTION_SEND);

        startIntent.putExtra(Intent.EXTRA_STREAM, file.toUri());
        String type = file.getMimeType();
        startIntent.setType(type != null ? type : "application/octet-stream");

        // アプリの確認
        if (hasActivityFor(activity, startIntent)) {
            activity.startActivity(startIntent);
        } else {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_no_application);
        }
    }

    /**
     * 複数のアイテムを共有する。<br>
     *
     * @param activity 送るアクティビティ
     * @param files 送るファイル群
     */
    static void shareMultiple(CommonActivity activity, FileItem[] files) {
        // The Uris are collected in an ArrayList because putParcelableArrayListExtra requires that
        // type; their order follows the files array.
        ArrayList uris = new ArrayList();// Uriに変換
        for (FileItem file : files) {
            uris.add(file.toUri());
        }

        // ファイル群の共通のmimeType、渡すものを選定する
        String mimeType = null;

        for (FileItem file : files) {

            String fileMimeType = file.getMimeType();

            if (mimeType == null) {
                mimeType = fileMimeType;
            } else if (!mimeType.equals(fileMimeType)) {

                // より一般的なタイプを選択する
                String directoryExpr = toDirectoryMime(mimeType);
                String fileExpr = toDirectoryMime(fileMimeType);

                if (!directoryExpr.equals(fileExpr)) {
                    mimeType = "*/*";
                    break;
                }
                mimeType = directoryExpr;
            }
        }

        // SEND_MULTIPLE is given by its action string, and the type is set only when at least one
        // file had a type.
        final Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");

        sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

        if (mimeType != null) {
            sendIntent.setType(mimeType);
        }

        // アプリの確認
        if (hasActivityFor(activity, sendIntent)) {
            activity.startActivity(sendIntent);
        } else {
            FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_no_multi_application);
        }
    }

    /**
     * アプリで開くことができるかを判定する。
     *
     * @param content コンテンツ
     * @param mimeType MIMEタイプ
     * @return 可能な場合true
     */
    private static boolean canOpenWith(FileItem content, String mimeType) {
        // Returns false for any readable item, so only non-readable items can take the download
        // path in openWithIntent. For those items, the Uri is rebuilt with the file scheme while
        // keeping its authority, path and fragment. The check passes when at least one
        // default-category activity handles that Uri and type.
        boolean result = false;
        if (!content.isReadable()) {
            Uri contentUri = content.toUri();
            Uri.Builder builder = new Uri.Builder();

            builder.scheme(ContentResolver.SCHEME_FILE);
            builder.authority(contentUri.getAuthority());
            builder.path(contentUri.getPath());
            builder.fragment(contentUri.getFragment());
            Uri cache = builder.build();

            final Intent startIntent = new Intent();
            startIntent.setAction(Intent.ACTION_VIEW);

            if (mimeType == null) {
                startIntent.setData(cache);
            } else {
                startIntent.setDataAndType(cache, mimeType);
            }

            // The package manager comes from the application context here, unlike hasActivityFor,
            // which uses the caller's context.
            PackageManager packmag = AppContext.getContext().getPackageManager();

            // １つのアプリでも見つかれば表示
            List appList = packmag.queryIntentActivities(startIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (appList.size() > 0) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 配下に指定したアイテムが含まれるかを判定する。
     *
     * @param item 対象のアイテム
     * @param items 除外対象のアイテム
     * @return 含まれる場合<code>true</code>
     */
    private static boolean containsAny(FileItem item, FileItem[] items) {
        // Compares every child of the target with every selected item using equals and stops at
        // the first match. An empty directory or an empty selection returns false, and the cost
        // grows as children times selected items.
        boolean found = false;
        FileItem[] existing = item.listChildItems();
        for (FileItem ff : existing) {
            found = false;
            for (FileItem f : items) {
                if (ff.equals(f)) {
                    found = true;
                    break;
                }
            }

            if (found) {
                break;
            }
        }
        return found;
    }

    /**
     * 重複を削除する。<br>
     * ディレクトリとそのディレクトリ内に想定されるファイルなどは含めないようにする。
     */
    public static FileItem[] removeNestedItems(FileItem[] files) {

        // Directories go into a map keyed by canonical path with a trailing slash, kept so that no
        // key is a prefix of another. Files are held back and then tested against the final map.
        // Example: [/a/b dir, /a dir, /a/c.txt, /x.txt] gives [/a, /x.txt], because /a replaces
        // /a/b and /a/c.txt lies under /a/.
        List<FileItem> fileList = new ArrayList<FileItem>();

        Map<String, FileItem> directoryMap = new HashMap<String, FileItem>();
        for (FileItem f : files) {

            if (f.isDirectory()) {
                String path = f.getCanonicalPath();
                // The trailing slash makes the prefix test respect path segments: "/a/" does not
                // match "/ab/", which a bare "/a" would.
                if (!path.endsWith("/")) {
                    path += "/";
                }

                boolean insideDir = false;
                List<String> removal = new ArrayList<String>();

                Iterator iterator = directoryMap.keySet().iterator();
                while (iterator.hasNext()) {

                    String p = (String) iterator.next();

                    // The new directory lies under or equals a kept one, so it is dropped; equal
                    // paths therefore collapse to one entry. The loop can stop early because the
                    // map holds no nested keys.
                    if (path.startsWith(p)) {
                        insideDir = true;
                        break;
                    }

                    // A kept directory under the new one is marked for removal. The removal
                    // happens after the loop, because removing through the map while its key
                    // iterator is live would throw ConcurrentModificationException.
                    if (p.startsWith(path)) {
                        removal.add(p);
                    }
                }

                for (String s : removal) {
                    directoryMap.remove(s);
                }

                if (!insideDir) {
                    directoryMap.put(path, f);
                }
            } else {
                fileList.add(f);
            }
        }

        // Result order is the kept directories first, in HashMap order rather than input order,
        // followed by the surviving files in input order.
        List<FileItem> result = new ArrayList<FileItem>();
        result.addAll(directoryMap.values());

        for (FileItem f : fileList) {

            // File paths get no trailing slash, so a file is dropped only when a kept directory's
            // slash-terminated path is a prefix of it.
            String path = f.getCanonicalPath();

            boolean insideDir = false;

            Iterator iterator = directoryMap.keySet().iterator();
            while (iterator.hasNext()) {

                String p = (String) iterator.next();

                if (path.startsWith(p)) {
                    insideDir = true;
                    break;
                }
            }

            // ディレクトリでなく、かつディレクトリ外にある場合は追加
            if (!insideDir) {
                result.add(f);
            }
        }

        return (FileItem[]) result.toArray(new FileItem[result.size()]);
    }

    /**
     * アイテムが存在しない場合にはtrueを返す。
     *
     * @param files アイテム群
     * @return 存在しない場合<code>true</code>
     */
    private static boolean anyMissing(FileItem[] files) {
        // Starts from true, so a null array counts as missing. It returns true at the first item
        // whose exists() is false, and false only when every item exists, which includes an empty
        // array.
        boolean result = true;
        if (files != null) {

            for (FileItem f : files) {
                if (!f.exists()) {
                    return result;
                }
            }
            result = false;
        }
        return result;
    }

    /**
     * ディレクトリが含まれる場合に<code>true</code>を返す。
     */
    private static boolean containsDirectory(FileItem[] files) {
        // Null or empty input gives false; otherwise the result is true at the first directory
        // found.
        boolean result = false;
        if (files != null) {
            for (FileItem f : files) {
                if (f.isDirectory()) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * ダイアログ表示してプロパティ情報を取得する。<br>
     *
     * @param filter フィルタアイテム
     * @return 表示されたダイアログ
     */
    protected static AlertDialog createInfoDialog(Activity activity, FileItem filter) {
        // Uses the dialog_file_detail layout shared with createDetailDialog, but always removes
        // the shot-date row. Files show their length formatted by formatSize, while directories
        // get an empty size text instead of a computed total. The permission row is removed for
        // LAN items. The dialog is created and shown here, and the shown instance is returned to
        // the caller.
        Resources res = activity.getResources();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailDialogView = inflater.inflate(LayoutIds.dialog_file_detail, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_detail));

        // ラベルか値ごとにテキストビューを取得
        MarqueeView fileNameView = (MarqueeView) detailDialogView.findViewById(ViewIds.dialog_detail_file_name);
        fileNameView.setText(filter.getName());
        fileNameView.setOnClickListener(new MarqueeStartListener());

        LinearLayout contentsLayout = (LinearLayout) detailDialogView.findViewById(ViewIds.dialog_detail_file_contents_layout);
        contentsLayout.removeView(detailDialogView.findViewById(ViewIds.dialog_detail_file_date_shot_layout));

        TextView fileSizeView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_size);

        if (filter.isFile()) {
            long filterLength = filter.length();
            fileSizeView.setText(FileUtils2.formatSize(filterLength));
        } else {
            fileSizeView.setText("");
        }

        if (filter instanceof LanFileItem) {
            contentsLayout.removeView(detailDialogView.findViewById(ViewIds.dialog_detail_file_permissions_layout));
        } else {
            TextView filePermissionsView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_permissions);
            filePermissionsView.setText(FileUtils2.formatPermissions(filter));
        }

        TextView modifiedTimeView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_modified_time);
        // The modified time is formatted with the pattern string from the date_format resource.
        modifiedTimeView.setText(DateFormatter.format(new Date(filter.lastModified()), res.getString(ResourceIds.date_format)));

        // ダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(BitmapUtils.scaleDrawableSafe(filter.getPreviewIcon()));
        builder.setTitle(res.getString(ResourceIds.operation_detail));
        builder.setView(detailDialogView);
        builder.setPositiveButton(res.getString(ResourceIds.button_ok), null);
        AlertDialog propertyDialog = builder.create();
        propertyDialog.show();

        return propertyDialog;
    }

    /**
     * プロパティ表示を表示する。
     *
     * @param activity アクティビティ
     * @param filter ファイルアイテム
     * @return 表示されたダイアログ
     */
    protected static AlertDialog createDetailDialog(Activity activity, FileItem filter) {
        // Differs from createInfoDialog in three rows. The count row is always removed. The
        // shot-date row is kept only when readExifDate returns a date. The size row uses
        // formatFileSize, with pixel width and height added for image files.
        Resources res = activity.getResources();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View detailDialogView = inflater.inflate(LayoutIds.dialog_file_detail, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_detail));

        // ラベルか値ごとにテキストビューを取得
        MarqueeView fileNameView = (MarqueeView) detailDialogView.findViewById(ViewIds.dialog_detail_file_name);
        fileNameView.setText(filter.getName());
        fileNameView.setOnClickListener(new MarqueeStartListener());

        LinearLayout contentsLayout = (LinearLayout) detailDialogView.findViewById(ViewIds.dialog_detail_file_contents_layout);
        contentsLayout.removeView(detailDialogView.findViewById(ViewIds.dialog_detail_file_count_layout));

        Date additionalInfo = BitmapUtils.readExifDate(filter.getCanonicalPath());
        if (additionalInfo == null) {
            contentsLayout.removeView(detailDialogView.findViewById(ViewIds.dialog_detail_file_date_shot_layout));
        } else {
            TextView shotDateView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_date_shot);
            shotDateView.setText(DateFormatter.format(additionalInfo, res.getString(ResourceIds.date_format)));
        }

        TextView fileSizeView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_size);

        if (MimeTypes.isImageFile(filter)) {
            // オプションを取得して表示
            BitmapFactory.Options options = BitmapUtils.readBitmapOptions(filter);
            // BitmapFactory reports -1 for dimensions it could not read, and any negative value is
            // shown as "-", so the format string always receives both arguments; width is passed
            // before height.
            String height = options.outHeight < 0 ? "-" : String.valueOf(options.outHeight);
            String width = options.outWidth < 0 ? "-" : String.valueOf(options.outWidth);
            fileSizeView.setText(res.getString(ResourceIds.operation_detail_file_size_content, FileUtils2.formatFileSize(filter), width, height));
        } else {
            fileSizeView.setText(FileUtils2.formatFileSize(filter));
        }

        if (filter instanceof LanFileItem) {
            contentsLayout.removeView(detailDialogView.findViewById(ViewIds.dialog_detail_file_permissions_layout));
        } else {
            TextView filePermissionsView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_permissions);
            filePermissionsView.setText(FileUtils2.formatPermissions(filter));
        }

        TextView modifiedTimeView = (TextView) detailDialogView.findViewById(ViewIds.dialog_detail_file_modified_time);
        modifiedTimeView.setText(DateFormatter.format(new Date(filter.lastModified()), res.getString(ResourceIds.date_format)));

        // ダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(BitmapUtils.scaleDrawableSafe(filter.getPreviewIcon()));
        builder.setTitle(res.getString(ResourceIds.operation_detail));
        builder.setView(detailDialogView);
        builder.setPositiveButton(res.getString(ResourceIds.button_ok), null);
        AlertDialog propertyDialog = builder.create();
        propertyDialog.show();

        return propertyDialog;
    }

    /**
     * 作成するファイルのダイアログを表示し、新しくファイルを作成する。
     *
     * @param helper ファイルリストダイアログ
     * @param startupFilter 作成先
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    public static void showNewFileDialog(FileListDialogHelper helper, FileItem startupFilter, FileOperationListener itemChangeListener) {
        // Only entries for which exist2() or isDefault() is true are offered. The spinner adapter
        // and filteredEntries are filled in the same loop, so spinner position n always matches
        // filteredEntries.get(n). NewFileClickListener and IconUpdateListener both receive that
        // list.
        CommonActivity activity = helper.getActivity();
        Resources res = activity.getResources();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputDialogView = inflater.inflate(LayoutIds.dialog_input_file, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_input_file));

        final EditText inputBox = (EditText) inputDialogView.findViewById(ViewIds.input_box);
        DialogViews.setupInputBox(activity, inputBox);
        inputBox.setFilters(new InputFilter[] {new FileNameFilter()});

        Spinner typeSelector = (Spinner) inputDialogView.findViewById(ViewIds.create_new_file_type);

        List entries = NewFileDialogs.getEntries();
        List<NewFileEntry> filteredEntries = new ArrayList<NewFileEntry>();

        // 選択肢一覧をフィルタリング
        ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Iterator iterator = entries.iterator();
        while (iterator.hasNext()) {
            NewFileEntry entry = (NewFileEntry) iterator.next();

            if (entry.exists2() || entry.isDefault()) {
                adapter.add(entry.getDisplayName());
                filteredEntries.add(entry);
            }
        }

        typeSelector.setAdapter(adapter);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(res.getDrawable(DrawableIds.dialog_new_file));
        builder.setTitle(res.getString(ResourceIds.confirm_operation_create_new_file_title));
        builder.setView(inputDialogView);

        builder.setPositiveButton(res.getString(ResourceIds.button_ok), new NewFileClickListener(inputDialogView, activity, helper, typeSelector, filteredEntries, startupFilter, itemChangeListener));
        builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);
        AlertDialog inputDialog = builder.create();

        // The dialog is shown before the spinner gets its item-selected listener.
        // IconUpdateListener takes the created dialog instance, which exists only after
        // builder.create().
        inputDialog.show();

        // 選択時にアイコンを更新する。
        typeSelector.setOnItemSelectedListener(new IconUpdateListener(filteredEntries, inputDialog));
    }

    /**
     * 圧縮を行う。<br>
     * エンコーディング、および圧縮後のファイルを指定して行う。
     *
     * @param activity アクティビティ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param dest 圧縮後の出力ファイル
     * @param sources 対象ファイル群
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    static void zipWithEncoding(CommonActivity activity, int filterType, FileItem startupFilter, FileItem dest, FileItem[] sources, EncodeType encodeType, boolean usePassword, String password, FileOperationListener itemChangeListener, boolean simpleMode) {

        // Outside simple mode, an existing target ends this call. A directory with that name gives
        // a toast, and a file gives an overwrite dialog whose OK passes every argument on to
        // ExecuteOperationListener. Simple mode skips the existence check and goes straight to
        // starting the task.
        if (!simpleMode) {
            Resources res = AppContext.getResources();

            // すでにファイルが存在すれば上書きを確認する
            if (dest.exists()) {
                if (dest.isDirectory()) {
                    FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_operation_zip_error_directory_exists);
                } else {

                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                    builder.setIcon(DrawableIds.dialog_zip);
                    builder.setTitle(res.getString(ResourceIds.confirm_operation_override_title));
                    builder.setMessage(res.getString(ResourceIds.confirm_operation_override_file_content, dest.getName()));

                    builder.setPositiveButton(res.getString(ResourceIds.button_ok), new ExecuteOperationListener(activity, filterType, startupFilter, dest, sources, encodeType, usePassword, password, itemChangeListener));
                    builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

                    // ダイアログを表示する
                    builder.show();

                }
                // The return covers both branches, so no zip starts until the user confirms the
                // overwrite.
                return;
            }
        }

        // Locking the session makes the running check and setThumbnailTask a single step for
        // callers that lock the same object. onItemChanged runs only when a task will actually
        // start, and the new ZipTask is registered before execute is called.
        synchronized (activity.getFileManagerState()) {

            // 実行中かどうかをチェックする。
            if (ExplorerTaskRegistry.isThumbnailTaskRunning()) {
                Resources res = AppContext.getResources();
                FileUtils2.showToast(activity.getStatusKey(), res.getString(ResourceIds.toast_operation_zip_running));
            } else {
                activity.onItemChanged(filterType);

                ZipTask task = new ZipTask(activity, startupFilter, dest, sources, encodeType, itemChangeListener, usePassword, password);
                ExplorerTaskRegistry.setThumbnailTask(task);
                task.execute(new String[0]);
            }
        }
    }

    /**
     * 指定したアイテム群を圧縮するためのダイアログを表示する。
     *
     * @param activity 実行するアクティビティ
     * @param filterType フィルタ
     * @param startupFilter 起動フィルタ
     * @param zipFile 圧縮後のファイル
     * @param files 対象のファイル群
     * @param usePassword パスワード暗号化を行う場合true
     * @param password パスワード
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    static void zipWithOptions(CommonActivity activity, int filterType, FileItem startupFilter, FileItem zipFile, FileItem[] files, boolean usePassword, String password, FileOperationListener itemChangeListener) {

        // ファイルが1つでも存在しなければ中止する
        if (anyMissing(files)) {
            // Even one moved or deleted item cancels the whole archive, and a null array counts as
            // missing too.
            FileUtils2.showToast(activity, AppContext.getResources().getText(ResourceIds.toast_operation_zip_file_moved_or_deleted));
        } else {

            // For a search result, the search's root directory replaces startupFilter for the rest
            // of the flow. When any directory is among the items, the user confirms first, and
            // BatchOperationClickListener carries the root and the zip arguments. Without
            // directories, the method calls itself with the root, which then shows the option
            // dialog unless the root is itself a SearchResult.
            if (startupFilter instanceof SearchResult) {
                FileItem result = ((SearchResult) startupFilter).getCondition().getRootDirectory();

                if (containsDirectory(files)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setIcon(DrawableIds.dialog_alert);
                    builder.setTitle(ResourceIds.dialog_title_confirm);
                    int resId = ResourceIds.dialog_zip_directory;
                    builder.setMessage(resId);
                    builder.setPositiveButton(ResourceIds.button_ok, new BatchOperationClickListener(files, activity, filterType, result, zipFile, usePassword, password, itemChangeListener));
                    builder.setNegativeButton(ResourceIds.button_cancel, new NoOpClickListener2());
                    builder.show();
                } else {
                    zipWithOptions(activity, filterType, result, zipFile, files, usePassword, password, itemChangeListener);
                }

            } else {
                Resources res = AppContext.getResources();

                LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inputDialogView = inflater.inflate(LayoutIds.dialog_zip, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_zip));

                EditText fileNameText = (EditText) inputDialogView.findViewById(ViewIds.zip_file_name);
                DialogViews.setupInputBox(activity, fileNameText);
                fileNameText.setText(zipFile.getName());

                fileNameText.setFilters(new InputFilter[] {new FileNameFilter()});

                // エンコーディング選択の追加
                Spinner spinner = (Spinner) inputDialogView.findViewById(ViewIds.zip_encode);

                ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);

                // The spinner lists every encoding name in order. The last encoding whose name
                // equals the stored last choice is preselected, and index 0 is used when none
                // matches. With [A, B, C] and B stored, the selection is 1.
                EncodeType[] encodeTypes = EncodeTypes.getEncodeTypes();
                // 前回選択されていたエンコードを取得
                String lastSelectedEncode = Configuration2.getLastZipEncode();

                int selectedIndex = 0;
                int counter = 0;
                for (EncodeType encodeType : encodeTypes) {
                    // 前回選択されていたエンコード名と一致するときのみ値を記憶
                    if (encodeType.getName().equals(lastSelectedEncode)) {
                        selectedIndex = counter;
                    }
                    adapter.add(encodeType.getName());
                    counter++;
                }
                spinner.setAdapter(adapter);
                spinner.setSelection(selectedIndex);

                // The password field starts with the given password, uses the same character
                // filter as file names, and is enabled only when usePassword is true.
                // EditTextToggleListener receives the field so the checkbox can switch it.
                EditText passwordText = (EditText) inputDialogView.findViewById(ViewIds.zip_password);
                passwordText.setText(password);

                passwordText.setFilters(new InputFilter[] {new FileNameFilter()});
                passwordText.setEnabled(usePassword);

                CheckBox passwordCheckBox = (CheckBox) inputDialogView.findViewById(ViewIds.zip_use_password);
                passwordCheckBox.setChecked(usePassword);
                passwordCheckBox.setOnCheckedChangeListener(new EditTextToggleListener(passwordText));

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(res.getDrawable(DrawableIds.dialog_zip));
                builder.setTitle(res.getString(ResourceIds.operation_zip));
                builder.setView(inputDialogView);

                // ZipCreateClickListener receives the views rather than their current values,
                // along with the encode types and spinner, so the name, encoding, checkbox and
                // password can be read when OK is pressed.
                builder.setPositiveButton(res.getString(ResourceIds.button_ok), new ZipCreateClickListener(fileNameText, activity, res, filterType, startupFilter, zipFile, files, passwordCheckBox, passwordText, itemChangeListener, encodeTypes, spinner));
                builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

                // ダイアログを表示する
                builder.show();
            }
        }
    }

    /**
     * ファイルを送信する。<br>
     * 取得が必要な場合は取得してから送信する。
     *
     * @param activity 送るアクティビティ
     * @param clickedFile 送るファイル
     */
    protected static void sendFile(CommonActivity activity, FileItem clickedFile) {

        // Readable items are shared at once. Other items are downloaded first, after any download
        // the session was tracking is cancelled, and OpenFirstItemCallback is attached to the new
        // task.
        if (clickedFile.isReadable()) {
            shareSingle(activity, clickedFile);
        } else {
            BrowserSession mainActivity = activity.getFileManagerState();

            DownloadTask task = mainActivity.getNetworkTask();

            if (task != null) {
                task.cancel(true);
            }

            // 取得および共有を依頼
            task = new DownloadTask(activity, new FileItem[]{clickedFile}, new OpenFirstItemCallback(), AppContext.getResources().getDrawable(DrawableIds.dialog_send_to));

            mainActivity.setNetworkTask(task);
            task.execute();
        }
    }

    /**
     * ショートカット名をダイアログ表示により変更する。<br>
     *
     * @param activity アクティビティ
     * @param clickedFile 対象のアイテム
     * @param defaultValue 初期値
     */
    static void createShortcutDialog(CommonActivity activity, FileItem clickedFile, String defaultValue) {

        // Unlike the rename, zip and new-file inputs, this input box gets no FileNameFilter.
        // CreateShortcutListener receives the box, the activity, its resources and the item.
        Resources res = activity.getResources();

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputDialogView = inflater.inflate(LayoutIds.dialog_input, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_input));

        TextView contentText = (TextView) inputDialogView.findViewById(ViewIds.input_content_title);
        contentText.setText(ResourceIds.dialog_create_shortcut_name_title);

        EditText inputBox = (EditText) inputDialogView.findViewById(ViewIds.input_box);
        DialogViews.setupInputBox(activity, inputBox);

        inputBox.setText(defaultValue);

        // ダイアログ表示
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        Drawable icon = BitmapUtils.scaleDrawableSafe(clickedFile.getPreviewIcon());
        builder.setIcon(icon);
        builder.setTitle(ResourceIds.dialog_create_shortcut_title);
        builder.setView(inputDialogView);
        builder.setPositiveButton(ResourceIds.button_ok, new CreateShortcutListener(inputBox, activity, res, clickedFile));
        builder.setNegativeButton(ResourceIds.button_cancel, null);
        builder.show();
    }

    /**
     * アイテムを解凍するためのダイアログを表示する。
     *
     * @param activity 実行するアクティビティ
     * @param zip 解凍するアイテム
     * @param defaultValue 初期ディレクトリ名
     * @param itemChangeListener アイテムが変更された時のハンドラ
     */
    static void unzipDialog(CommonActivity activity, FileItem zip, String defaultValue, FileOperationListener itemChangeListener) {
        // A non-readable archive is refused with a toast before any layout is inflated. The
        // encoding spinner follows the same rule as the zip dialog and reads the same stored last
        // zip encoding, so both dialogs start on the same choice.
        Resources res = AppContext.getResources();

        if (!zip.isReadable()) {
            FileUtils2.showToast(activity, ResourceIds.toast_operation_unzip_network);
        } else {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View inputDialogView = inflater.inflate(LayoutIds.dialog_unzip, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_unzip));

            EditText fileNameText = (EditText) inputDialogView.findViewById(ViewIds.unzip_file_name);
            DialogViews.setupInputBox(activity, fileNameText);

            fileNameText.setFilters(new InputFilter[] {new FileNameFilter()});

            fileNameText.setText(defaultValue);

            // エンコーディング選択の追加
            Spinner spinner = (Spinner) inputDialogView.findViewById(ViewIds.unzip_encode);

            ArrayAdapter adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);

            EncodeType[] encodeTypes = EncodeTypes.getEncodeTypes();
            String lastSelectedEncode = Configuration2.getLastZipEncode();
            int selectedIndex = 0;
            int counter = 0;
            for (EncodeType encodeType : encodeTypes) {
                if (encodeType.getName().equals(lastSelectedEncode)) {
                    selectedIndex = counter;
                }
                adapter.add(encodeType.getName());
                counter++;
            }
            spinner.setAdapter(adapter);
            spinner.setSelection(selectedIndex);

            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setIcon(res.getDrawable(DrawableIds.dialog_zip));
            builder.setTitle(res.getString(ResourceIds.operation_unzip));
            builder.setView(inputDialogView);

            builder.setPositiveButton(res.getString(ResourceIds.button_ok), new UnzipNameListener(fileNameText, zip, activity, res, itemChangeListener, encodeTypes, spinner));
            builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);

            // ダイアログを表示する
            builder.show();

        }
    }

    /**
     * フォルダを作成するためのダイアログを作成する
     *
     * @param helper ファイルリストダイアログ
     * @param startupFilter 起動ファイル
     * @param itemChangeListener アイテムが変更された時のリスナ
     */
    public static void showCreateFolderDialog(FileListDialogHelper helper, FileItem startupFilter, FileOperationListener itemChangeListener) {
        // The title text comes from helper.getOkText(). NewDirectoryClickListener receives the
        // input box, helper, target directory and listener, and acts only on OK.
        CommonActivity activity = helper.getActivity();
        Resources res = activity.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(helper.getActivity());

        builder.setIcon(res.getDrawable(DrawableIds.dialog_new_folder));
        builder.setTitle(helper.getOkText());

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View inputDialogView = inflater.inflate(LayoutIds.dialog_input_directory, (ViewGroup) activity.findViewById(ViewIds.layout_dialog_input_directory));

        TextView contentText = (TextView) inputDialogView.findViewById(ViewIds.input_content_title);
        contentText.setText(ResourceIds.confirm_operation_create_new_directory_content);

        EditText inputBox = (EditText) inputDialogView.findViewById(ViewIds.input_box);
        inputBox.setFilters(new InputFilter[] {new FileNameFilter()});

        DialogViews.setupInputBox(activity, inputBox);

        builder.setView(inputDialogView);
        builder.setPositiveButton(res.getString(ResourceIds.button_ok), new NewDirectoryClickListener(inputBox, activity, helper, startupFilter, itemChangeListener));
        builder.setNegativeButton(res.getString(ResourceIds.button_cancel), null);
        builder.show();
    }

    /**
     * ファイルの場合は詳細を表示、ディレクトリの場合はサイズを計算する。
     *
     * @param activity アクティビティ
     * @param item アイテム
     */
    public static void openOrCalculate(CommonActivity activity, FileItem item) {
        // Files open the full detail dialog. Anything else, directories included, starts a
        // FolderSizeTask for the item, executed with an empty File array.
        if (item.isFile()) {
            createDetailDialog(activity, item);
        } else {
            new FolderSizeTask(activity, item).execute(new java.io.File[0]);
        }
    }

}
