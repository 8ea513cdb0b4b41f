/*
 * Static helpers the file browser uses for display and file housekeeping: formatting byte counts,
 * dates and type/read/write flags, showing toasts that replace one another within a browsing
 * session, testing whether a path lies under the app's files directory or external storage, and
 * preparing files and parent directories. The toast, copy-name and app-directory helpers read
 * AppContext, so AppContext.init must run before them. Directory sizes come from a recursive walk
 * over listChildItems, which can take a long time on large trees.
 */
package jp.dortelor.filemanager.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.apache.commons.lang3.time.FastDateFormat;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.item.FileItem;

public class FileUtils2 implements Lifecycle {
	private static final String LOG_TAG = FileUtils2.class.getSimpleName();
	private static final FastDateFormat dateTimeFormat = FastDateFormat
			.getInstance("yyyy-MM-dd HH:mm");
	private static final FastDateFormat dateTimeSecondFormat = FastDateFormat
			.getInstance("yyyy-MM-dd HH:mm:ss");

	/**
	 * Two fixed decimals with thousands grouping, so 1234.5 prints as "1,234.50".
	 */
	private static final NumberFormat sizeFormat = new DecimalFormat(
			"###,##0.00");

	/**
	 * Build.VERSION.SDK is the API level as a string, parsed once when the class loads.
	 */
	public static final boolean isSdkBelow7 = Integer
			.parseInt(Build.VERSION.SDK) < 7;
	public static final boolean isSdkBelow11 = Integer
			.parseInt(Build.VERSION.SDK) < 11;

	/**
	 * -1 means not yet computed; the display of the first activity passed in decides the value for
	 * the rest of the process.
	 */
	private static float cachedMaxDialogSize = -1;

	public static float getMaxDialogSize(Activity activity) {
		if (cachedMaxDialogSize != -1) {
			return cachedMaxDialogSize;
		}

		Display display = activity.getWindowManager().getDefaultDisplay();
		// The integer division runs before the float conversion: a 480x800 display gives min(480,
		// 800) / 2 = 240, and a 1080x1920 display gives 540, which is capped to 300.
		float size = Math.min(300, Math.min(display.getWidth(), display
				.getHeight()) / 2);
		// Clamped so a tiny or zero-sized display never yields a size below 1.
		cachedMaxDialogSize = (size < 1) ? 1 : size;

		return cachedMaxDialogSize;
	}

	@SuppressWarnings("deprecation")
	public static Display getDefaultDisplay2(Context context) {
		Display display;
		WindowManager manager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = manager.getDefaultDisplay();
		return display;
	}

	/**
	 * Values under 1024 print as they are, such as "512B"; larger values are divided by about one
	 * hundredth of the unit, so formatSizeUnit can bring back two decimals.
	 */
	public static String formatSize(long size) {
		String ret;
		if (size < 1024) {
			ret = size + "B";
		} else if (size < 1048576) {
			// Example: 2048 / 10 = 204, then / 100.0 = 2.04, printed as "2.04KB".
			ret = formatSizeUnit(size, 10, "KB");
		} else if (size < 1073741824) {
			// Example: 5,242,880 / 10485 = 500, then / 100.0 = 5.00, printed as "5.00MB".
			ret = formatSizeUnit(size, 10485, "MB");
		} else {
			ret = formatSizeUnit(size, 10737418, "GB");
		}

		return ret;
	}

	private static String formatSizeUnit(long size, long divider, String unit) {
		// The first division is on longs, so digits below the hundredth are dropped before the
		// division as a double.
		return sizeFormat.format(size / divider / 100.0) + unit;
	}

	public static String nullToEmpty(String str) {
		return str == null ? "" : str;
	}

	/**
	 * A unit is chosen only when the size is strictly greater than its constant, so a size exactly
	 * equal to KILO prints in bytes; the larger units show one decimal, rounded half-down.
	 */
	public static String formatBigSize(BigDecimal size) {
		String ret;
		if (size.compareTo(GIGA) > 0) {
			ret = formatDivided(size, GIGA, "GB");
		} else if (size.compareTo(MEGA) > 0) {
			ret = formatDivided(size, MEGA, "MB");
		} else if (size.compareTo(KILO) > 0) {
			ret = formatDivided(size, KILO, "KB");
		} else {
			ret = size.intValue() + "B";
		}
		return ret;
	}

	/**
	 * The unit is chosen from total alone, so current always shares the unit of total, even when
	 * current is far smaller.
	 */
	public static String formatSizeRatio(BigDecimal current, BigDecimal total) {
		String ret;
		if (total.compareTo(GIGA) > 0) {
			ret = formatFraction(current, total, GIGA, "GB");
		} else if (total.compareTo(MEGA) > 0) {
			ret = formatFraction(current, total, MEGA, "MB");
		} else if (total.compareTo(KILO) > 0) {
			ret = formatFraction(current, total, KILO, "KB");
		} else {
			ret = formatFraction(current, total, BigDecimal.ONE, "B");
		}
		return ret;
	}

	private static String formatDivided(BigDecimal size, BigDecimal gb,
			String unit) {
		return size.divide(gb, 1, BigDecimal.ROUND_HALF_DOWN) + unit;
	}

	private static String formatFraction(BigDecimal current, BigDecimal total,
			BigDecimal divider, String unit) {
		String ret;
		// BigDecimal.equals also compares scale, so this shortcut fires only when current equals
		// zero or total at the same scale; then only the total is shown, and otherwise the result
		// is "current/total".
		if (current.equals(BigDecimal.ZERO) || current.equals(total)) {
			// Comparing references works because formatSizeRatio passes BigDecimal.ONE itself for
			// bytes; that case prints total without dividing and without a decimal place.
			if (BigDecimal.ONE == divider) {
				ret = total + unit;
			} else {
				ret = total.divide(divider, 1, BigDecimal.ROUND_HALF_DOWN) + unit;
			}
		} else {
			ret = current.divide(divider, 1, BigDecimal.ROUND_HALF_DOWN) + unit
					+ "/" + total.divide(divider, 1, BigDecimal.ROUND_HALF_DOWN)
					+ unit;
		}
		return ret;
	}

	private static BigDecimal sizeOf(FileItem dir) {
		return sumSize(dir, BigDecimal.ZERO);
	}

	/**
	 * Walks directories depth-first and passes the running sum through the recursion; a null
	 * listing counts as empty, and an entry that is neither a file nor a directory adds nothing.
	 */
	private static BigDecimal sumSize(FileItem dir, BigDecimal sum) {
		FileItem[] files = dir.listChildItems();
		if (files != null) {
			for (FileItem file : files) {
				if (file.isDirectory()) {
					sum = sumSize(file, sum);
				} else if (file.isFile()) {
					sum = sum.add(new BigDecimal(file.length()));
				}
			}
		}
		return sum;
	}

	/**
	 * Only chooses a name and creates nothing on disk. For "report.txt" it tries "report - M.txt",
	 * then "report - M (2).txt", "report - M (3).txt" and so on, where M is the copy_part string,
	 * until a name does not exist.
	 */
	public static FileItem createCopyFile(FileItem targetDir, String filename) {
		Resources resources = AppContext.getResources();

		String ext = FilenameUtils.getExtension(filename);
		String dotAndExt;

		// With no extension the whole name is kept and no dot is added, so "Makefile" becomes
		// "Makefile - M".
		if (org.apache.commons.lang3.StringUtils.isEmpty(ext)) {
			dotAndExt = "";
		} else {
			dotAndExt = "." + ext;
			filename = filename.substring(0, filename.length()
					- dotAndExt.length());
		}

		String appendMark = resources.getString(ResourceIds.copy_part);
		FileItem copyFile = targetDir.itemFor(filename + " - " + appendMark
				+ dotAndExt);

		int index = 2;
		while (copyFile.exists()) {
			copyFile = targetDir.itemFor(filename + " - " + appendMark + " ("
					+ index + ")" + dotAndExt);
			index++;
		}
		return copyFile;
	}

	/**
	 * Logs the used heap (total minus free) over the total heap, then the free heap in
	 * parentheses, then the maximum heap, each formatted by formatSize.
	 */
	public static void logMemory() {
		Runtime runtime = Runtime.getRuntime();
		StringBuilder sb = new StringBuilder();
		sb.append("MEMORY ");

		sb.append(formatSize(runtime.totalMemory() - runtime.freeMemory()));
		sb.append(" / ");
		sb.append(formatSize(runtime.totalMemory()));
		sb.append(" ( ");
		sb.append(formatSize(runtime.freeMemory()));
		sb.append(" ) ");
		sb.append(formatSize(runtime.maxMemory()));
		Log.i(LOG_TAG, sb.toString());
	}

	public static void showToast(int resId) {
		FileUtils2
				.showToast(AppContext.getResources().getString(resId));
	}

	/**
	 * The listener consumes back and search presses, so those keys cannot dismiss the dialog.
	 */
	public static void addBackKeyListener(AlertDialog alertDialog) {
		alertDialog.setOnKeyListener(new DialogBackKeyListener());
	}

	/**
	 * This toast is tied to no session, so a later toast never cancels it.
	 */
	public static void showToast(CharSequence message) {
		android.widget.Toast.makeText(AppContext.getContext(), message,
				android.widget.Toast.LENGTH_LONG).show();
		if (Log.isLoggable(LOG_TAG, Log.INFO)) {
			Log.i(LOG_TAG, "TOAST (" + message + ")");
		}
	}

	public static void showToast(String screenId, int resId) {
		FileUtils2.showToast(screenId, AppContext.getResources()
				.getString(resId));
	}

	public static void showToast(String screenId, CharSequence message) {
		FileUtils2.showToast(BrowserSession.getSession(screenId), message);
	}

	public static void showToast(BrowserSession screenId, int resId) {
		// Uses getText rather than getString, so any styling in the resource text is kept.
		FileUtils2.showToast(screenId, AppContext.getContext().getText(resId));
	}

	/**
	 * Cancels the toast stored on the session, then shows and stores the new one, so a quick
	 * series of messages replaces each other instead of queuing. A null session falls back to a
	 * toast that is not tracked.
	 */
	public static void showToast(BrowserSession screenId, CharSequence message) {
		if (screenId != null) {
			final Toast oldToast = screenId.getToast();
			if (oldToast != null) {
				oldToast.cancel();
			}
			final android.widget.Toast toast = android.widget.Toast.makeText(
					AppContext.getContext(), message, android.widget.Toast.LENGTH_LONG);
			toast.show();
			screenId.setToast(toast);
		} else {
			android.widget.Toast.makeText(AppContext.getContext(), message,
					android.widget.Toast.LENGTH_LONG).show();
		}
	}

	public static void showToast(CommonActivity activity, int resid) {
		FileUtils2.showToast(activity.getFileManagerState(), AppContext.getResources().getString(
				resid));
	}

	public static void showToast(CommonActivity activity, CharSequence message) {
		FileUtils2.showToast(activity.getFileManagerState(), message);
	}

	/**
	 * A prefix test on canonical paths, so links and ".." segments in target are resolved first;
	 * if the files directory cannot be made canonical, its absolute path is used instead.
	 * AppContext.init must run first, because getFilesDir returns null before it.
	 */
	public static boolean isInAppDir(FileItem target) {
		boolean ret;
		try {
			ret = target.getCanonicalPath().startsWith(
					AppContext.getFilesDir().getCanonicalPath());
		} catch (IOException e) {
			if (Log.isLoggable(LOG_TAG, Log.INFO)) {
				Log.i(LOG_TAG, "FAILED TO READ CANONICAL PATH ["
						+ AppContext.getFilesDir().getAbsolutePath() + "]");
			}
			ret = target.getCanonicalPath().startsWith(
					AppContext.getFilesDir().getAbsolutePath());
		}
		return ret;
	}

	public static String formatDate(long time) {
		return dateTimeFormat.format(time);
	}

	/**
	 * The same prefix test as isInAppDir, made against the external storage root.
	 */
	public static boolean isInExternalStorage(FileItem target) {
		boolean ret;
		try {
			ret = target.getCanonicalPath().startsWith(
					Environment.getExternalStorageDirectory()
							.getCanonicalPath());
		} catch (IOException e) {
			ret = target.getCanonicalPath().startsWith(
					Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		return ret;
	}

	/**
	 * A regular file is formatted by formatSize with two decimals; anything else is summed
	 * recursively and formatted by formatBigSize with one decimal.
	 */
	public static CharSequence formatFileSize(FileItem file) {
		if (file.isFile()) {
			return formatSize(file.length());
		}
		return formatBigSize(sizeOf(file));
	}

	/**
	 * Three characters for type, read and write: a read-only regular file gives "-r-" and a
	 * writable directory gives "drw".
	 */
	public static CharSequence formatPermissions(FileItem file) {
		StringBuilder builder = new StringBuilder();

		if (file.isDirectory()) {
			builder.append("d");
		} else {
			builder.append("-");
		}

		if (file.canRead()) {
			builder.append("r");
		} else {
			builder.append("-");
		}

		if (file.canWrite()) {
			builder.append("w");
		} else {
			builder.append("-");
		}

		return new String(builder);
	}

	/**
	 * True when the parent already exists or mkdirs creates it; a null parent returns false and
	 * logs the path of dest itself.
	 */
	public static boolean ensureParentDir(FileItem dest) {
		FileItem parent = dest.parentItem();
		if ((parent != null) && (parent.exists() || parent.mkdirs())) {
			return true;
		}
		if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
			Log.e(LOG_TAG, "FAILED TO CREATE DIRECTORY ["
					+ (parent != null ? parent.getCanonicalPath() : dest.getAbsolutePath()) + "]");
		}
		return false;
	}

	/**
	 * Makes sure a regular file exists at this path. An existing regular file is left as it is and
	 * true is returned; an existing directory is deleted recursively and replaced by an empty
	 * file; when nothing exists, the parent chain is created first and then the file.
	 */
	public static boolean recreateFile(FileItem file) {
		boolean ok = true;
		if (file.exists()) {
			if (!file.isFile()) {
				try {
					FileUtils.deleteDirectory(file);
				} catch (IOException e) {
					if (Log.isLoggable(LOG_TAG, Log.WARN)) {
						Log.w(LOG_TAG,
								"FAILED TO DELETE EXISTS DIRECTORY["
										+ file.getAbsolutePath() + "]");
					}
					return false;
				}

				try {
					if (!file.createNewFile()) {
						ok = false;
					}
				} catch (IOException e1) {
					if (Log.isLoggable(LOG_TAG, Log.WARN)) {
						Log.w(LOG_TAG, "FAILED TO CREATE NEW FILE ["
								+ file.getAbsolutePath() + "]");
					}
					ok = false;
				}
			}
		} else {
			if (!FileUtils2.ensureParentDir(file)) {
				if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
					Log.e(LOG_TAG, "FAILED TO PREPARE PARENT DIR ["
							+ file.getParent() + "]");
				}
				ok = false;
			} else {
				try {
					if (!file.createNewFile()) {
						if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
							Log.e(LOG_TAG, "FAILED TO CREATE FILE ["
									+ file.getAbsolutePath() + "]");
						}
						ok = false;
					}
				} catch (IOException e) {
					if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
						Log.e(LOG_TAG, "FAILED TO CREATE FILE ["
								+ file.getAbsolutePath() + "]");
					}
					// Removes any partial file the failed create left behind, so a later call
					// starts again from a missing path.
					if (file.exists() && !file.delete()) {
						if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
							Log.e(LOG_TAG,
									"FAILED TO DELETE CREATED FILE ["
											+ file.getAbsolutePath() + "]");
						}
					}
					ok = false;
				}
			}
		}
		return ok;
	}

}
