/*
 * Turns an incoming intent's data Uri into a local FileItem. When the Uri does not lead to a
 * non-empty regular file, its content is copied into a temporary file instead. Every failure shows
 * a toast and returns null, so callers need only a null check.
 */
package jp.dortelor.filemanager.util;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.FileManagerErrors.FileCopyException;

/**
 * ファイル取込用クラス
 *
 * @file IntentFileImporter.java
 */
public class IntentFileImporter {
	private static final String TAG = IntentFileImporter.class.getSimpleName();

	/**
	 * 指定したintentに添付しているファイルに沿っなファイルを返す
	 *
	 * @param activity
	 * @param intent
	 * @return ファイルアイテム
	 */
	public static FileItem resolveIntentFile(CommonActivity activity, Intent intent) {

		Uri resolvePath = intent.getData();
		FileItem resolveTarget = null;

		if (resolvePath != null && !org.apache.commons.lang3.StringUtils.isEmpty(resolvePath.getPath())) {
			FileItem passedItem = FileItem.fromUri(resolvePath);
			// A Uri that is not a regular file, or whose length is zero, is read through the
			// content resolver instead.
			if (passedItem.isFile() && passedItem.length() > 0) {
				resolveTarget = passedItem;
			} else {
				InputStream is = null;
				OutputStream os = null;
				try {
					try {
						resolveTarget = CacheDirectories.createTmpDirNew().itemFor(passedItem.getName());

						// createNewFile returns false when the file already exists; in that case
						// nothing is copied and null is returned.
						if (resolveTarget.createNewFile()) {
							is = activity.getContentResolver().openInputStream(resolvePath);
							os = new FileOutputStream(resolveTarget);

							IOUtils.copy(is, os);
						} else {
							resolveTarget = null;
							FileUtils2.showToast(activity, ResourceIds.toast_intent_error_read_data);
						}
					} finally {
						// Both streams are closed even when the copy throws, and closeQuietly
						// ignores a null stream left by an earlier failure.
						IOUtils.closeQuietly(is);
						IOUtils.closeQuietly(os);
					}
				} catch (SecurityException e) {

					// The three catches differ only in their log message and toast text; each one
					// clears resolveTarget so that a partly written file is never returned.
					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG, "FAILED TO READ FILE CAUSE OF SECURITY", e);
					}

					FileUtils2.showToast(activity, ResourceIds.toast_intent_error_read_data_by_security);
					resolveTarget = null;
				} catch (IOException e) {

					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG, "FAILED TO SAVE FILE", e);
					}

					FileUtils2.showToast(activity, ResourceIds.toast_intent_error_read_data);
					resolveTarget = null;
				} catch (FileCopyException e) {

					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG, "FAILED TO PREPARE TMP DIRECTORY", e);
					}

					FileUtils2.showToast(activity, ResourceIds.toast_intent_error_read_data);
					resolveTarget = null;
				}
			}
		} else {
			FileUtils2.showToast(activity, ResourceIds.toast_intent_no_data_passed);
		}

		return resolveTarget;
	}

}
