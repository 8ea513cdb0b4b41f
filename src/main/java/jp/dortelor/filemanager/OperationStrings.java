/*
 * Supplies the dialog helper's texts by looking each one up in the activity's string resources;
 * nothing is cached, so every call runs a fresh getString. The activity and its Resources are
 * captured once in the constructor and shared by all getters. Three getters choose between a
 * directory and a file message from FileItem.isDirectory(), and three fill a format string with
 * file names.
 */
package jp.dortelor.filemanager;

import android.content.res.Resources;

import jp.co.dortelor.android.menu.FileListDialogHelper;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;

public class OperationStrings implements FileListDialogHelper {
	
	/**
	 * Resources of the activity passed to the constructor; every string getter reads through this
	 * one object.
	 */
	private Resources r;
	
	
	
	/**
	 * The activity handed to the constructor, returned as is by getActivity().
	 */
	private CommonActivity renameConfirmMessage;

	public OperationStrings(CommonActivity activity) {
		renameConfirmMessage = activity;
		r = activity.getResources();
	}

	@Override
	public CharSequence getCancelText() {
		return r.getString(ResourceIds.confirm_operation_rename_title);
	}


	@Override
	public CommonActivity getActivity() {
		return renameConfirmMessage;
	}

	@Override
	public CharSequence getOkText() {
		return r.getString(ResourceIds.confirm_operation_create_new_directory_title);
	}


	@Override
	public String getMimeType() {
		return r.getString(ResourceIds.operation);
	}
	
	
	@Override
	public String getParentPath() {
		return r.getString(ResourceIds.operation_create_new_directory);
	}

	@Override
	public String getDisplayPath() {
		return r.getString(ResourceIds.operation_copy);
	}

	@Override
	public String getHint() {
		return r.getString(ResourceIds.operation_cut);
	}

	@Override
	public String getLabel() {
		return r.getString(ResourceIds.operation_paste);
	}

	@Override
	public String getTip() {
		return r.getString(ResourceIds.operation_rename);
	}

	
	@Override
	public String getCaption() {
		return r.getString(ResourceIds.operation_delete);
	}

	@Override
	public String getFooter() {
		return r.getString(ResourceIds.operation_zip);
	}

	@Override
	public String getSubtitle() {
		return r.getString(ResourceIds.operation_home);
	}

	/**
	 * Picks the directory message when item.isDirectory() is true, otherwise the file message;
	 * neither takes format arguments, and a null item throws NullPointerException.
	 */
	@Override
	public CharSequence getDescription(FileItem item) {
		return item.isDirectory() ?
				r.getString(ResourceIds.err_operation_rename_same_name_directory) :
				r.getString(ResourceIds.err_operation_rename_same_name_file);
	}

	/**
	 * Like getDescription, but the chosen format string receives selectedFile.getName() as its
	 * single argument.
	 */
	@Override
	public CharSequence getErrorMessage(FileItem selectedFile) {
		return selectedFile.isDirectory() ?
				r.getString(ResourceIds.err_operation_rename_exists_directory, selectedFile.getName()) :
					r.getString(ResourceIds.err_operation_rename_exists_file, selectedFile.getName());
	}

	@Override
	public String getExtension() {
		return r.getString(ResourceIds.operation_create_new_file);
	}

	@Override
	public String getName() {
		return r.getString(ResourceIds.operation_create_new);
	}

	@Override
	public CharSequence getEmptyNameMessage() {
		return r.getString(ResourceIds.err_operation_rename_no_name);
	}

	/**
	 * The format string gets two arguments in this order: the selected file's name, then the new
	 * file's name.
	 */
	@Override
	public CharSequence getRenameMessage(FileItem selectedFile, FileItem newFile) {
		return r.getString(ResourceIds.err_operation_rename,
				selectedFile.getName(), newFile.getName());
	}

	/**
	 * The selectedFile argument is not read, so the same text comes back for any file.
	 */
	@Override
	public CharSequence getTitle(FileItem selectedFile) {
		return r.getString(ResourceIds.confirm_operation_rename_content);
	}

	@Override
	public CharSequence getNeutralText() {
		return r.getString(ResourceIds.err_operation_create_new_no_name);
	}

	/**
	 * Chooses the directory or file variant from newFile.isDirectory() and passes
	 * newFile.getName() as the format argument.
	 */
	@Override
	public CharSequence getSummary(FileItem newFile) {
		return newFile.isDirectory() ?
				r.getString(ResourceIds.err_operation_create_new_exists_directory, newFile.getName()) :
					r.getString(ResourceIds.err_operation_create_new_exists_file, newFile.getName());
	}

	@Override
	public String getPath() {
		return r.getString(ResourceIds.operation_execute);
	}
	
}
