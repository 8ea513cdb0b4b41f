/*
 * Builds and shows the dialogs of the extension editing screen: an operation menu, confirmations
 * for bulk resets and deletions, and input dialogs for adding an extension or changing one item's
 * MIME type. Each dialog's OK button gets one of this package's click listeners. A listener either
 * reopens its dialog through these methods or changes SettingStore or MimeTypes and then refreshes
 * the activity. Before a confirmation is shown, the matching SettingStore check is repeated, and
 * when it is false a toast is shown instead.
 */
package jp.dortelor.filemanager.icon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import jp.co.dortelor.android.menu.action.MenuAction;
import jp.co.dortelor.android.menu.action.MenuAdapter;
import jp.co.dortelor.android.menu.action.MenuItem2;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.DialogViews;
import jp.dortelor.filemanager.util.FileIconManager;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;
import jp.dortelor.filemanager.util.filter.ExtensionInputFilter;
import jp.dortelor.filemanager.util.filter.FilenameInputFilter;

public class ExtensionEditDialogs
{
	/**
	 * Lists the four bulk operations. The last argument of each item is true for adding, and for
	 * the other three it is the same SettingStore check that the matching dialog repeats.
	 * OperationClickListener finds the chosen item by position and dispatches on its action, so
	 * the order here sets only what the user sees.
	 */
	public static void showOperationMenu(final ExtensionActivityBase activity, final ListView grid)
	{
		final Resources res = AppContext.getResources();
		final MenuAdapter operations = new MenuAdapter(activity);
		operations.add(new MenuItem2(res, MenuAction.EDIT_EXT_ADD_EXT, 
			res.getString(ResourceIds.operation_edit_ext_add_ext), true));
		operations.add(new MenuItem2(res, MenuAction.EDIT_EXT_DELETE_ALL_MIME_TYPE_ADDED, 
			res.getString(ResourceIds.operation_edit_ext_delete_all_extensions), SettingStore.hasUnusedThumbnail()));
		operations.add(new MenuItem2(res, MenuAction.EDIT_EXT_BACK_TO_DEFAULT_ALL_ICON, 
			res.getString(ResourceIds.operation_edit_ext_back_to_default_all_icons), SettingStore.hasThumbnails()));
		operations.add(new MenuItem2(res, MenuAction.EDIT_EXT_BACK_TO_DEFAULT_ALL_MIME_TYPE, 
			res.getString(ResourceIds.operation_edit_ext_back_to_default_all_mimetypes), SettingStore.hasUsedThumbnail()));

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setIcon(DrawableIds.dialog_config);
		builder.setTitle(ResourceIds.operation_edit_ext);
		builder.setAdapter(operations, new OperationClickListener(operations, activity));
		builder.setNegativeButton(ResourceIds.button_cancel, null);
		builder.show();
	}
	
	public static void showDeleteExtensionDialog(final ExtensionActivityBase activity, final ExtensionItem item)
	{
		// Deletion is offered only for items with no original MIME type; for any other item a
		// toast is shown instead of the dialog.
		if (item.hasNoOriginalMimeType())
		{
			final Resources res = AppContext.getResources();
			
			// レイアウトの生成
			final LayoutInflater inflater =
				(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(LayoutIds.dialog_confirmation,
				(ViewGroup)activity.findViewById(ViewIds.layout_dialog_confirmation));
			final TextView contentView = (TextView)layout.findViewById(ViewIds.layout_dialog_confirmation_content);
			// The message resource is formatted with the item's extension as its argument.
			contentView.setText(res.getString(ResourceIds.dialog_edit_ext_delete_extension_content, item.getExtension()));
			
			// ダイアログ
			new AlertDialog.Builder(activity)
				.setIcon(DrawableIds.dialog_config)
				.setTitle(ResourceIds.dialog_title_confirm)
				.setView(layout)
				.setPositiveButton(ResourceIds.button_ok, 
					new DeleteExtensionClickListener(item, activity))
				.setNegativeButton(ResourceIds.button_cancel, null)
				.show();
		}
		else
		{
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_delete_not_added);
		}
	}

	public static void showEditMimeTypeDialog(final ExtensionActivityBase activity, 
		final ExtensionItem item, final String mimeType)
	{
		final Resources res = AppContext.getResources();

		View inputBox = null;
		// Without an original MIME type, an empty entry has nothing to fall back to, so the prompt
		// differs. EditMimeTypeClickListener then saves nothing on empty input.
		if (item.getOriginalMimeType() == null) {
			inputBox = DialogViews.createInputDialog(activity, res.getString(ResourceIds.dialog_edit_mimetype_no_blank_content));
		} else {
			inputBox = DialogViews.createInputDialog(activity, res.getString(ResourceIds.dialog_edit_mimetype_content));
		}
		final EditText inputText = DialogViews.findInputBox(inputBox);
		// setFilters replaces any filters set by the layout, so only FilenameInputFilter limits
		// what can be typed.
		inputText.setFilters(new InputFilter[] { new FilenameInputFilter() });
		// When EditMimeTypeClickListener reopens the dialog, this is the rejected text, so the
		// user can correct it rather than retype it.
		inputText.setText(mimeType);

		// The item's icon goes through BitmapUtils.scaleDrawableSafe before it is used as the
		// dialog icon, and the extension serves as the title.
		new AlertDialog.Builder(activity)
			.setIcon(BitmapUtils.scaleDrawableSafe(item.getIcon()))
			.setTitle(item.getExtension())
			.setView(inputBox)
			.setPositiveButton(res.getString(ResourceIds.button_ok), 
				new EditMimeTypeClickListener(inputText, item, activity))
			.setNegativeButton(res.getString(ResourceIds.button_cancel), null)
			.show();
	}

	/**
	 * Called with two nulls from the operation menu, which TextView.setText shows as empty fields.
	 * It is also called with the rejected values from AddExtensionClickListener so the user can
	 * correct them.
	 */
	static void showAddExtensionDialog(final ExtensionActivityBase activity, final String extension,
		final String mimeType)
	{
		// レイアウトの生成
		final LayoutInflater inflater =
			(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View layout = inflater.inflate(LayoutIds.dialog_input_extension,
			(ViewGroup)activity.findViewById(ViewIds.layout_dialog_input_extension));
		
		final TextView extensionInput = (TextView)layout.findViewById(ViewIds.layout_dialog_input_extension_extension);
		extensionInput.setText(extension);
		extensionInput.setFilters(new InputFilter[] { new ExtensionInputFilter() });
		final TextView mimeTypeInput = (TextView)layout.findViewById(ViewIds.layout_dialog_input_extension_mime_type);
		mimeTypeInput.setText(mimeType);
		mimeTypeInput.setFilters(new InputFilter[] { new FilenameInputFilter() });

		// The listener keeps the two field views, not their text, so it reads whatever they hold
		// at the moment OK is pressed.
		new AlertDialog.Builder(activity)
			.setIcon(DrawableIds.dialog_config)
			.setTitle(ResourceIds.dialog_edit_ext_add_ext_title)
			.setView(layout)
			.setPositiveButton(ResourceIds.button_ok, 
				new AddExtensionClickListener(extensionInput, mimeTypeInput, activity))
			.setNegativeButton(ResourceIds.button_cancel, null)
			.show();
	}

	public static void selectExtensionIcon(final ExtensionActivityBase activity, final ExtensionItem item)
	{
		// Picking the icon is left to the activity, which receives the item.
		activity.pickIcon(item);
	}
	
	public static void onIconChosen(final ExtensionActivityBase activity, final ExtensionItem item)
	{
	}

	/**
	 * Uses the same hasUnusedThumbnail check that set the menu item's flag; when it is false, a
	 * toast replaces the dialog.
	 */
	static void showDeleteAllExtensionsDialog(final ExtensionActivityBase activity)
	{
		if (SettingStore.hasUnusedThumbnail())
		{	
			// レイアウトの生成
			final LayoutInflater inflater =
				(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(LayoutIds.dialog_confirmation,
				(ViewGroup)activity.findViewById(ViewIds.layout_dialog_confirmation));
			final TextView contentView = (TextView)layout.findViewById(ViewIds.layout_dialog_confirmation_content);
			contentView.setText(ResourceIds.dialog_edit_ext_delete_all_extensions_content);
			
			// ダイアログ
			new AlertDialog.Builder(activity)
				.setIcon(DrawableIds.dialog_config)
				.setTitle(ResourceIds.dialog_title_confirm)
				.setView(layout)
				.setPositiveButton(ResourceIds.button_ok, 
					new DeleteAllExtensionsClickListener(activity))
				.setNegativeButton(ResourceIds.button_cancel, null)
				.show();
		}
		else
		{
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_delete_all_extensions_no_data);
		}
	}

	/**
	 * Resets one item's icon in three cases. An item already on its default icon only gets a
	 * toast. An item with a type deletes the thumbnail stored under its type key and refreshes all
	 * icons. Any other item deletes the thumbnail stored under its extension and resets only that
	 * extension's icon.
	 */
	public static void resetExtensionIcon(final ExtensionActivityBase activity, final ExtensionItem item)
	{
		if (item.isUsingDefaultIcon())
		{
			FileUtils2.showToast(activity.getStatusKey(), 	ResourceIds.toast_edit_ext_icon_back_to_default_already_default);
		}
		else if (item.hasType())
		{
			// deleteThumbnail reports success as a boolean. On false, the item keeps its icon and
			// a failure toast is shown.
			if (SettingStore.deleteThumbnail(item.getType().getKey())) {
				FileIconManager.getInstance().refreshIcons();
				item.setIcon(item.getDefaultIcon());
				// onReturnFromSettings runs only after both the stored thumbnail and the item's
				// icon have been updated.
				activity.onReturnFromSettings();
			} else {
				FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_icon_back_to_default_err_failed);
			}
		}
		else
		{
			if (SettingStore.deleteThumbnail(item.getExtension()))
			{
				item.setIcon(item.getDefaultIcon());
				FileIconManager.getInstance().resetExtensionIcon(item.getExtension());
				activity.onReturnFromSettings();
			}
			else
			{
				FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_icon_back_to_default_err_failed);
			}
		}
	}

	/**
	 * Guarded by hasUsedThumbnail, the same check behind the menu item. On OK,
	 * ResetAllMimeTypesClickListener prunes the used thumbnails.
	 */
	static void showBackToDefaultMimeTypesDialog(final ExtensionActivityBase activity)
	{
		if (SettingStore.hasUsedThumbnail())
		{	
			// レイアウトの生成
			final LayoutInflater inflater =
				(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(LayoutIds.dialog_confirmation,
				(ViewGroup)activity.findViewById(ViewIds.layout_dialog_confirmation));
			final TextView contentView = (TextView)layout.findViewById(ViewIds.layout_dialog_confirmation_content);
			contentView.setText(ResourceIds.dialog_edit_ext_back_to_default_all_mimetypes_content);
			
			// ダイアログ
			new AlertDialog.Builder(activity)
				.setIcon(DrawableIds.dialog_config)
				.setTitle(ResourceIds.dialog_title_confirm)
				.setView(layout)
				.setPositiveButton(ResourceIds.button_ok, 
					new ResetAllMimeTypesClickListener(activity))
				.setNegativeButton(ResourceIds.button_cancel, null)
				.show();
		}
		else
		{
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_back_to_default_all_mimetypes_no_data);
		}
	}

	/**
	 * Guarded by hasThumbnails. On OK, ResetAllIconsClickListener clears all thumbnails in
	 * SettingStore.
	 */
	static void showBackToDefaultIconsDialog(final ExtensionActivityBase activity)
	{
		if (SettingStore.hasThumbnails())
		{	
			// レイアウトの生成
			final LayoutInflater inflater =
				(LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			final View layout = inflater.inflate(LayoutIds.dialog_confirmation,
				(ViewGroup)activity.findViewById(ViewIds.layout_dialog_confirmation));
			final TextView contentView = (TextView)layout.findViewById(ViewIds.layout_dialog_confirmation_content);
			contentView.setText(ResourceIds.dialog_edit_ext_back_to_default_all_icons_content);
			
			// ダイアログ
			new AlertDialog.Builder(activity)
				.setIcon(DrawableIds.dialog_config)
				.setTitle(ResourceIds.dialog_title_confirm)
				.setView(layout)
				.setPositiveButton(ResourceIds.button_ok, 
					new ResetAllIconsClickListener(activity))
				.setNegativeButton(ResourceIds.button_cancel, null)
				.show();
		}
		else
		{
			FileUtils2.showToast(activity.getStatusKey(), ResourceIds.toast_edit_ext_back_to_default_all_icons_no_data);
		}
	}
}
