/*
 * Supplies the strings and the activity that file dialogs need: path and name parts, button texts,
 * and messages built from a FileItem; the rename dialog asks it for its empty-name, same-name,
 * target-exists and rename-failed toasts.
 */
package jp.co.dortelor.android.menu;

import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public interface FileListDialogHelper {
	String getPath();
	
	String getName();
	
	String getExtension();
	
	String getParentPath();
	
	String getMimeType();
	
	CharSequence getRenameMessage(FileItem source, FileItem target);
	
	CharSequence getDescription(FileItem file);
	
	CharSequence getErrorMessage(FileItem file);
	
	CharSequence getSummary(FileItem file);
	
	CharSequence getEmptyNameMessage();
	
	CharSequence getOkText();
	
	CharSequence getNeutralText();
	
	CharSequence getCancelText();

	String getDisplayPath();
	
	String getLabel();
	
	String getSubtitle();
	
	String getFooter();
	
	String getHint();
	
	String getCaption();
	
	String getTip();
	
	CharSequence getTitle(FileItem file);
	
	CommonActivity getActivity();
}
