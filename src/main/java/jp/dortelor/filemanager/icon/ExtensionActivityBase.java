/*
 * Builds a searchable list of file extensions with their MIME types and icons, merging built-in
 * MimeTypes data with user overrides from SettingStore and FileIconManager. setupScreen inflates
 * the layout, attaches the search field's filter and watcher, then calls reloadList. reloadList
 * rebuilds the whole adapter on each call and keeps the scroll position. pickIcon records the item
 * in pendingItem and launches an image picker with request code 8001. onResult decodes the chosen
 * image into a square thumbnail, saves it, updates FileIconManager and reloads the list through
 * onReturnFromSettings.
 */
package jp.dortelor.filemanager.icon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.IntentFileImporter;
import jp.dortelor.filemanager.util.MimeTypes;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;
import jp.dortelor.filemanager.util.filter.FilenameInputFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * Activity responsible for edit icon view.
 */
public abstract class ExtensionActivityBase extends CommonActivity {

    /**
     * Tag used only for the error log in onResult.
     */
    private static final String logTag = ExtensionActivityBase.class.getSimpleName();

    
    /**
     * Search field set up by setupScreen; onResumeComplete hides its keyboard.
     */
    private EditText searchEdit;
    /**
     * Search text read by reloadList. When isEmpty holds for it, the list is not filtered.
     */
    String filter;
    /**
     * Item whose icon is being replaced: pickIcon sets it before launching the picker and onResult
     * reads it when the result arrives; if it is null there, a toast is shown and nothing is
     * saved.
     */
    private ExtensionItem pendingItem;

    public ExtensionActivityBase() {
    }

    /**
     * Called from both onSetup and reloadContent, so each call sets the content view again and
     * adds a fresh text watcher to the new search field.
     */
    private void setupScreen() {
        setContentView(PaletteLayouts.getIconLayout());
        searchEdit = (EditText)findViewById(ViewIds.layout_icon_edit_text);
        searchEdit.setFilters(new InputFilter[]{new FilenameInputFilter()});
        searchEdit.addTextChangedListener(new FilterTextWatcher(this));
        reloadList();
    }

    /**
     * Replaces the list's adapter with newly built items: the special folder and default-file
     * entries (only when unfiltered) come first, followed by extension items sorted by extension.
     */
    private void reloadList() {

        // prepare Views and Adapters
        ListView listView = (ListView)findViewById(ViewIds.layout_icon_line_list);
        // Saves the first visible row before the adapter is replaced so it can be restored at the
        // end; it stays 0 when no list view exists yet.
        int selected = 0;
        if (listView != null) {
            selected = listView.getFirstVisiblePosition();
        }

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, LayoutIds.header_ext);

        // Unlike the lookup above, this one has no null check, so the layout must contain the list
        // view at this point.
        listView = (ListView)findViewById(ViewIds.layout_icon_line_list);
        // prepare listAdapter to display icon Items.
        ExtensionListAdapter listAdapter = new ExtensionListAdapter(this, listView);
        listView.setAdapter(listAdapter);
        listView.setEmptyView(findViewById(ViewIds.layout_icon_line_not_found));
        listView.setOnItemClickListener(new ExtensionItemClickListener(this, listView));


        // Normalises the search text so null and "" both become null, which means no filtering
        // below.
        String filter;
        if (StringUtils.isEmpty(this.filter)) {
            filter = null;
        } else {
            filter = this.filter;
        }


        // read Icons
        Map<String, Drawable> map = FileIconManager.getInstance().getExtensionIcons();
        
        // ExtensionItem does not override equals or hashCode, so this set compares by identity and
        // every extension from MimeTypes gets its own entry; iteration order is unspecified, which
        // is why items is sorted later.
        Set<ExtensionItem> itemSet = new HashSet<ExtensionItem>();
        String[] allExtensions = MimeTypes.getAllExtensions();
        for (String extension : allExtensions) {
            String mimeType = MimeTypes.guessMimeType(extension);
            // The icon may be null when the extension has no entry in the icon map; the
            // constructor also records it as the item's default icon.
            itemSet.add(new ExtensionItem(extension, mimeType, map.get(extension)));
        }

        Map<String, Drawable> thumbnailMap = SettingStore.getThumbnailMap();
        Map<String, String> mimeTypeMap = SettingStore.getMimeTypeMap();
        
        for (ExtensionItem item : itemSet) {
            String extension = item.getExtension();
            
            // A saved thumbnail replaces the displayed icon but leaves defaultIcon alone, so
            // isUsingDefaultIcon becomes false and the adapter shows the name in bold.
            Drawable icon = thumbnailMap.get(extension);
            if (icon != null) {
                item.setIcon(icon);
            }
            
            // When the icon map had no entry, the default comes from FileIconManager instead; the
            // displayed icon is filled with it only if no saved thumbnail was applied above.
            if (item.getDefaultIcon() == null) {
                item.setDefaultIcon(FileIconManager.getInstance().getExtensionIcon(item.getExtension()));
                if (item.getIcon() == null) {
                    item.setIcon(item.getDefaultIcon());
                }
            }
            
            String mimeType = mimeTypeMap.get(extension);
            // A user-chosen MIME type replaces the current one while originalMimeType stays as
            // guessed, so isMimeTypeUnchanged becomes false.
            if (mimeType != null) {
                item.setMimeType(mimeType);
            }
        }

        List<ExtensionItem> items = new ArrayList<ExtensionItem>();
        for (ExtensionItem item : itemSet) {
            // Items with no MIME type, neither guessed nor overridden, are never listed.
            if (item.getMimeType() == null) {
                continue;
            }
            
            if (filter != null) {
                // Case-sensitive substring match on either field: filter "png" keeps "png"
                // (extension) and anything whose MIME is "image/png", and "image" keeps every
                // image type, but "PNG" matches neither.
                if (item.getExtension().contains(filter) ||
                        item.getMimeType().contains(filter)) {
                    items.add(item);
                }
            } else {
                items.add(item);
            }
        }

        // The four special entries are added only when no filter is active, and before the
        // extensions, so they head the list.
        if (filter == null) {

            FileIconManager iconManager = FileIconManager.getInstance();

            // Special entries have an empty MIME type, so isMimeTypeUnchanged holds for them and
            // their bold state depends only on whether the current icon differs from the default
            // passed here.
            ExtensionItem folder = new ExtensionItem(
                    AppContext.getResources().getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_folder),
                    "",
                    iconManager.getDefaultFolderIcon(),
                    ExtensionType.FOLDER
            );
            folder.setIcon(FileIconManager.getInstance().getFolderIcon());
            listAdapter.add(folder);

            ExtensionItem folderSp = new ExtensionItem(
                    AppContext.getResources().getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_folder_sp),
                    "",
                    iconManager.getDefaultSpFolderIcon(),
                    ExtensionType.FOLDER_SP
            );
            folderSp.setIcon(FileIconManager.getInstance().getSpFolderIcon());
            listAdapter.add(folderSp);

            ExtensionItem folderSdCard = new ExtensionItem(
                    AppContext.getResources().getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_folder_sd_card),
                    "",
                    iconManager.getDefaultSdcardIcon(),
                    ExtensionType.FOLDER_SDCARD
            );
            folderSdCard.setIcon(FileIconManager.getInstance().getSdcardIcon());
            listAdapter.add(folderSdCard);

            ExtensionItem defaultFile = new ExtensionItem(
                    AppContext.getResources().getString(jp.dortelor.filemanager.ResourceIds.operation_edit_ext_default_icon),
                    "",
                    iconManager.getDefaultBlankFileIcon(),
                    ExtensionType.DEFAULT_FILE
            );
            defaultFile.setIcon(FileIconManager.getInstance().getDefaultFileIcon());
            listAdapter.add(defaultFile);
        }


        // Sorts by ExtensionItem.compareTo, which compares extension strings.
        Collections.sort(items);
        for (ExtensionItem item : items) {
            listAdapter.add(item);
        }
        
        // Restores the row saved at the start of the method.
        listView.setSelection(selected);
    }

    @Override
    protected void onResult(final int requestCode, final int resultCode, final Intent data) {
        // Only results for request code 8001, sent by pickIcon, are handled; any other code, or a
        // result other than RESULT_OK, is ignored.
        switch (requestCode) {
        case 8001:
            if (Activity.RESULT_OK == resultCode) {
                final FileItem pickedFile = IntentFileImporter.resolveIntentFile(
                        this, data);
                if ((pickedFile != null) && pickedFile.exists()) {
                    // Target side length in pixels for the square thumbnail.
                    int size = BitmapUtils.toPixels(BitmapUtils.getMinSize());
                    try {
                        ExtensionItem item = pendingItem;
                        if (item == null) {
                            FileUtils2.showToast(jp.dortelor.filemanager.ResourceIds.toast_edit_ext_icon_select_image_file_failed_to_read_returned_file);
                            return;
                        }
                        // A null result means the image could not be decoded; the user gets the
                        // same toast as for a missing pending item.
                        Bitmap props = BitmapUtils.decodeSquareThumbnail(pickedFile, size, false);
                        
                        if (props == null) {
                            FileUtils2.showToast(jp.dortelor.filemanager.ResourceIds.toast_edit_ext_icon_select_image_file_failed_to_read_returned_file);
                            return;
                        }
                        
                        // Special entries are saved under their type's key, and extension entries
                        // under the extension string itself.
                        if (item.hasType()) {
                            ExtensionType type = item.getType();
                            // When saving fails, nothing is updated and no message is shown.
                            if (SettingStore.saveThumbnail(type.getKey(), props)) {
                                Drawable icon = BitmapUtils.toDrawable(props);
                                item.setIcon(icon);
                                // Pushes the new icon into FileIconManager for the folder, SD card
                                // and default-file entries.
                                switch (type) {
                                case FOLDER:
                                    FileIconManager.getInstance().setFolderIcon(icon);
                                    break;
                                case FOLDER_SP:
                                    break;
                                case FOLDER_SDCARD:
                                    FileIconManager.getInstance().setSdcardIcon(icon);
                                    break;
                                case DEFAULT_FILE:
                                    FileIconManager.getInstance().setDefaultFileIcon(icon);
                                    break;
                                }
                                // Rebuilds the list, which reads SettingStore again, so the new
                                // thumbnail appears in its row.
                                onReturnFromSettings();
                            }
                        } else {
                            if (SettingStore.saveThumbnail(item.getExtension(), props)) {
                                Drawable icon = BitmapUtils.toDrawable(props);
                                item.setIcon(icon);
                                FileIconManager.getInstance().setExtensionIcon(item.getExtension(), icon);
                                onReturnFromSettings();
                            }
                        }
                    } catch (final BitmapException e) {
                        if (Log.isLoggable(logTag, Log.ERROR)) {
                            Log.e(logTag, "FAILED TO GET RESULT!", e);
                        }
                        FileUtils2.showToast(jp.dortelor.filemanager.ResourceIds.toast_out_of_memory);
                    }
                } else {
                    // The picker returned nothing usable, or the returned file does not exist.
                    FileUtils2.showToast(getStatusKey(),
                            jp.dortelor.filemanager.ResourceIds.toast_edit_ext_icon_select_image_file_failed_to_read_returned_file);
                    return;
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onSetup(Bundle state) {
        setupScreen();
    }

    /**
     * Must run before the picker opens, because onResult relies on pendingItem to know which row
     * the image belongs to.
     */
    public void pickIcon(ExtensionItem item) {
        pendingItem = item;
        final Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // This request code must match the case handled in onResult.
        startActivityForResult(intent, 8001);
    }

    @Override
    protected void reloadContent() {
        // Rebuilds the whole screen, not just the list.
        setupScreen();
    }

    @Override
    public void onReturnFromSettings() {
        // Rebuilds the list from current settings, then forces the list view to redraw its rows.
        reloadList();
        ListView listView = (ListView)findViewById(ViewIds.layout_icon_line_list);
        listView.invalidate();
        listView.invalidateViews();
    }

    @Override
    public FileListAdapter getItemAt(int position) {
        // This screen has no file list, so the result is always null.
        return null;
    }

    @Override
    protected void onResumeComplete() {
        // hide keyboard
        hideKeyboard(searchEdit);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Only item id 8 is handled in onOptionsItemSelected; ids 5 and 7 are passed on to the
        // superclass.
        menu.add(0, 8, 0,
                getString(jp.dortelor.filemanager.ResourceIds.menu_edit_ext_icon)).setIcon(
                        jp.dortelor.filemanager.DrawableIds.menu_config);

        menu.add(0, 5, 0,
                getString(jp.dortelor.filemanager.ResourceIds.menu_jumble)).setIcon(
                        jp.dortelor.filemanager.DrawableIds.menu_jumble);

        menu.add(0, 7, 0,
                getString(jp.dortelor.filemanager.ResourceIds.menu_quit)).setIcon(
                        jp.dortelor.filemanager.DrawableIds.menu_turn_off);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called when the options menu is opened. Simply close the keyboard here.
     */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
    	EditText edit = (EditText)findViewById(ViewIds.layout_icon_edit_text);
        hideKeyboard(edit);
        return super.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean processed = false;
        // Opens the operation menu from ExtensionEditDialogs for the current list view.
        if (8 == item.getItemId()) {
            ListView listView = (ListView)findViewById(ViewIds.layout_icon_line_list);
            ExtensionEditDialogs.showOperationMenu(ExtensionActivityBase.this, listView);
            processed = true;
        } else {
            processed = super.onOptionsItemSelected(item);
        }
        return processed;
    }

}
