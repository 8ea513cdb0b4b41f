/*
 * Extracts a zip archive into a new directory on an AsyncTask background thread while a dialog
 * shows per-file and overall progress. doUnzip makes two passes over the entries: the first adds
 * the sizes of file entries to a ProgressCounter, and the second writes each file under outputDir
 * and collects directory entries to create last. The cancelled flag is checked between buffers and
 * between entries. Progress reaches the UI through publishProgress in notifyProgress and then
 * handleProgress, which shows the dialog on the first update. showResult turns the ArchiveResult
 * into a toast, may open a password dialog, and reports success to the listener.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipException;

import jp.co.dortelor.android.zip.CrcMismatchException;
import jp.co.dortelor.android.zip.ZipArchive;
import jp.co.dortelor.android.zip.ZipEntryInfo;
import jp.co.dortelor.android.zip.PasswordException;
import jp.co.dortelor.android.menu.FileOperationListener;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.EncodeType;
import jp.dortelor.filemanager.util.FileOperationQueue;
import jp.dortelor.filemanager.util.FileUtils2;

import org.apache.commons.io.IOUtils;

/**
 * The raw AsyncTask type makes params, progress values and the result plain Objects, so the
 * overrides at the end cast them to String[], FileItem[] and ArchiveResult.
 */
@SuppressWarnings({"unchecked"})
public class UnzipTask extends AsyncTask implements
        Lifecycle {

	private static final String TAG = UnzipTask.class.getSimpleName();

	// TODO protectedつけとくか
	FileItem sourceItem;
	FileItem outputDir;
	EncodeType zipParams;
	TextView passwordView;

	FileOperationListener callback;
	CommonActivity activity;

	// Set once createOutputDir has made outputDir; mkdirs returns false for a directory that
	// already exists, so without this flag the second file entry would be reported as FAILURE.
	boolean outputDirCreated;
	// When true, the password is set on the archive before reading, and ZIP or EOF errors are
	// reported as a possible wrong password rather than only a broken file.
	private boolean hasPassword;
	// Checked by copyStream and between entries in doUnzip; once it is true the extraction stops
	// with FAILURE_CANCEL.
	boolean cancelled;
	private String password;

	private AlertDialog dialog;
	// Becomes true on the first progress update, when handleProgress shows the dialog. After that,
	// an encrypted entry no longer ends the counting pass with FAILURE_NEED_PASSWORD, and
	// notifyProgress publishes only while the dialog is visible.
	private boolean dialogShown;
	private BrowserSession appContext;

	private FileOperationQueue messageHelper;

	private TextView directoryView;
	private TextView targetView;
	private TextView fileSizeView;
	private TextView allSizeView;
	private TextView allPercentView;

	private ProgressBar fileProgressBar;
	private ProgressBar allProgressBar;

	// Created in onPreExecute, before doInBackground runs, so doUnzip and copyStream use it
	// without a null check; updateProgressViews checks for null anyway.
	private ProgressCounter progressTracker;

	public UnzipTask(CommonActivity activity, FileItem sourceItem, FileItem outputDir,
	        EncodeType zipParams, FileOperationListener callback) {
		this.activity = activity;
		this.appContext = activity.getFileManagerState();
		this.sourceItem = sourceItem;
		this.outputDir = outputDir;
		this.zipParams = zipParams;
		this.callback = callback;
		this.hasPassword = false;
		this.password = null;
		this.cancelled = false;
		this.messageHelper = new FileOperationQueue(activity);
		this.outputDirCreated = false;
	}

	// Lets a new task start with the output-directory flag, password flag and password already
	// set, instead of the defaults of the public constructor.
	UnzipTask(CommonActivity activity, FileItem sourceItem, FileItem outputDir,
	        EncodeType zipParams, FileOperationListener callback, boolean outputDirCreated, boolean hasPassword,
	        String password) {
		this.activity = activity;
		this.appContext = activity.getFileManagerState();
		this.sourceItem = sourceItem;
		this.outputDir = outputDir;
		this.zipParams = zipParams;
		this.callback = callback;
		this.hasPassword = hasPassword;
		this.password = password;
		this.cancelled = false;
		this.messageHelper = new FileOperationQueue(activity);
		this.outputDirCreated = outputDirCreated;
		this.hasPassword = hasPassword;
		this.password = password;
	}

	// Copies in 4096-byte chunks and credits each chunk to the tracker. On cancel, the last chunk
	// read is still written but not counted, and the loop stops early, leaving a partial file that
	// doUnzip deletes.
	private void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int size;
		ProgressCounter tracker = progressTracker;
		while ((size = in.read(buffer)) != -1) {
			out.write(buffer, 0, size);
			if (cancelled) {
				break;
			}
			tracker.addBytes(size);
		}
	}

	// Rejects entry names that resolve outside outputDir once getCanonicalPath has resolved '..'
	// and links. A separator is appended to the base so that, for base /out/a, the sibling
	// /out/a-b fails the prefix test; the base itself is allowed. The ZipException thrown here is
	// reported by doUnzip as a broken file, or as a wrong password or broken file when a password
	// is set.
	private File resolveEntryFile(ZipEntryInfo entry) throws IOException {
		File file = new File(outputDir, entry.getName());
		String basePath = new File(outputDir.getAbsolutePath()).getCanonicalPath();
		String targetPath = new File(file.getAbsolutePath()).getCanonicalPath();
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
			throw new ZipException("Entry is outside of the target dir: " + entry.getName());
		}
		return file;
	}

	// Catches every Throwable from close, so the finally block in doUnzip cannot replace the
	// task's result with an exception.
	private final static void closeZipFile(ZipArchive file) {
		if (file != null) {
			try {
				file.close();
			} catch (Throwable t) {
				if (Log.isLoggable(TAG, Log.WARN)) {
					Log.w(TAG, "FAILED TO CLOSE ZipFile", t);
				}
			}
		}
	}

	// Inflates the progress layout, keeps its views in fields for updateProgressViews, and gives
	// both bars a range of 0 to 100.
	private AlertDialog createProgressDialog() {
		LayoutInflater inflater = (LayoutInflater) activity
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(LayoutIds.dialog_unzip_progress,
		        (ViewGroup) activity.findViewById(ViewIds.layout_dialog_unzip_progress));

		directoryView = (TextView) layout.findViewById(ViewIds.dialog_unzip_progress_directory);
		targetView = (TextView) layout.findViewById(ViewIds.dialog_unzip_progress_target);
		fileSizeView = (TextView) layout.findViewById(ViewIds.dialog_unzip_progress_file_size);
		allPercentView = (TextView) layout.findViewById(ViewIds.dialog_unzip_progress_all_persent);
		allSizeView = (TextView) layout.findViewById(ViewIds.dialog_unzip_progress_all_size);
		fileProgressBar = (ProgressBar) layout.findViewById(ViewIds.dialog_unzip_progress_bar_file);
		fileProgressBar.setMax(100);
		allProgressBar = (ProgressBar) layout.findViewById(ViewIds.dialog_unzip_progress_bar_all);
		allProgressBar.setMax(100);

		return new AlertDialog.Builder(activity).
		        setIcon(DrawableIds.dialog_zip).
		        setTitle(ResourceIds.dialog_unzip).
		        setView(layout).
		        setPositiveButton(ResourceIds.button_background, new CancelClickListener(this)).
		        setNegativeButton(ResourceIds.button_cancel, new SetFlagClickListener(this)).
		        create();
	}

	// Builds the dialog shown after FAILURE_NEED_PASSWORD; the input field is kept in the
	// package-visible passwordView, and this task is passed to the OK button's listener.
	private AlertDialog createPasswordDialog() {
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(LayoutIds.dialog_unzip_password,
		        (ViewGroup) activity.findViewById(ViewIds.layout_dialog_unzip_password));
		passwordView = (TextView) layout.findViewById(ViewIds.unzip_password);

		return new AlertDialog.Builder(activity).
		        setIcon(DrawableIds.dialog_zip).
		        setTitle(ResourceIds.dialog_unzip_password).
		        setView(layout).
		        setPositiveButton(ResourceIds.button_ok, new RestartClickListener(this)).
		        setNegativeButton(ResourceIds.button_cancel, new SetFlagOnClickListener(this)).
		        create();
	}

	// Creates outputDir lazily, so a run that fails or is cancelled before any file entry is
	// written leaves no empty output directory.
	private boolean createOutputDir() {
		if (!outputDirCreated) {
			if (!outputDir.mkdirs()) {
				if (Log.isLoggable(TAG, Log.WARN)) {
					Log.w(TAG, "FAILED TO CREATE OUT DIR [" + outputDir.getCanonicalPath() + "]");
				}
				return false;
			} else {
				outputDirCreated = true;
			}
		}
		return true;
	}

	final void notifyProgress() {
		// Publishes before the dialog has ever been shown, which triggers its first show in
		// handleProgress, and afterwards only while it is still visible, so a dismissed dialog
		// gets no further UI updates.
		if (!dialogShown || dialog.isShowing()) {
			publishProgress(new FileItem[0]);
		}
	}

	// While the counter is still calculating, only the running total is shown; the file views are
	// filled only once a current file is set.
	private void updateProgressViews() {
		ProgressCounter tracker = this.progressTracker;
		if (tracker == null) {
			allSizeView.setText(FileUtils2.formatBigSize(BigDecimal.ZERO));
			return;
		} else if (tracker.calculating) {
			allSizeView.setText(FileUtils2.formatBigSize(tracker.totalSize));
			return;
		}

		File file = tracker.currentFile;
		if (file == null) {
			return;
		}

		directoryView.setText(tracker.displayPath);
		targetView.setText(file.getName());
		long step = tracker.stepSize;
		// The file bar runs from 0 to 100, so bytesDone is divided by stepSize; for example,
		// bytesDone 5000 with stepSize 100 gives 50.
		fileProgressBar.setProgress((int) (tracker.bytesDone / step));

		fileSizeView.setText(FileUtils2.formatSize(tracker.fileSize));
		fileProgressBar.setSecondaryProgress(100);

		// curTotalSize counts the current file in full and curDoneSize counts only its copied
		// bytes, both added to previousSize.
		BigDecimal curTotalSize = tracker.previousSize.add(new BigDecimal(tracker.fileSize));
		BigDecimal curDoneSize = tracker.previousSize.add(new BigDecimal(tracker.bytesDone));

		// divide with a rounding mode keeps the dividend's scale; for example, curDoneSize 2550
		// over sizeUnit 100 is 25.5, which rounds half down to 25. The cap keeps any overshoot at
		// 100%.
		int percent = curDoneSize.divide(tracker.sizeUnit, BigDecimal.ROUND_HALF_DOWN).intValue();
		percent = (percent > 100) ? 100 : percent;

		// The primary bar shows previousSize alone and the secondary bar includes the whole
		// current file, so the gap between them is the file in progress.
		allProgressBar.setProgress(tracker.previousSize.divide(tracker.sizeUnit,
		        BigDecimal.ROUND_HALF_DOWN).intValue());
		allProgressBar.setSecondaryProgress(curTotalSize.divide(tracker.sizeUnit,
		        BigDecimal.ROUND_HALF_DOWN).intValue());
		allPercentView.setText(new StringBuilder(String.valueOf(percent)).append("%").toString());
		allSizeView.setText(FileUtils2.formatSizeRatio(curDoneSize, tracker.totalSize));
	}

	// Runs on the background thread, and the String parameters are not read. An outputDir that
	// already exists is refused at once, so extraction never writes into a directory that was
	// there before the run.
	protected ArchiveResult doUnzip(String... params) {
		ZipArchive zipFile = null;
		File zipFileObj = outputDir;

		if (!zipFileObj.exists()) {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "UNZIP START!");
			}
			try {
				try {
					try {
						zipFile = new ZipArchive(sourceItem, zipParams.getEncoding());
						zipFile.setLenient(true);
					} catch (IOException e) {
						if (Log.isLoggable(TAG, Log.WARN)) {
							Log.w(TAG, "file may be broken!", e);
						}
						return ArchiveResult.FAILURE_BROKEN_FILE;
					}

					if (hasPassword) {
						zipFile.setPassword(password.getBytes("UTF-8"));
					}

					// First pass: it only adds up file sizes. An encrypted entry ends it with
					// FAILURE_NEED_PASSWORD when no password was given and the dialog has not yet
					// appeared.
					Enumeration entries = zipFile.entries();
					// カウント
					while (entries.hasMoreElements()) {
						ZipEntryInfo entry = (ZipEntryInfo) entries.nextElement();
						if (entry.isDirectory()) {
							continue;
						}

						if (!dialogShown && entry.isEncrypted()
						        && !hasPassword) {
							return ArchiveResult.FAILURE_NEED_PASSWORD;
						}

						progressTracker.addFileSize(entry);
						if (this.cancelled) {
							return ArchiveResult.FAILURE_CANCEL;
						}
					}

					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG, "UNZIP SIZE COUNT END!");
					}
					progressTracker.finishCalculation();

					if (this.cancelled) {
						return ArchiveResult.FAILURE_CANCEL;
					}

					// Second pass over a fresh enumeration; every entry, directories included, is
					// path-checked before anything is written for it.
					entries = zipFile.entries();
					List<ZipEntryInfo> dirList = new ArrayList<ZipEntryInfo>();
					while (entries.hasMoreElements()) {
						ZipEntryInfo entry = (ZipEntryInfo) entries.nextElement();
						File file = resolveEntryFile(entry);
						if (this.cancelled) {
							return ArchiveResult.FAILURE_CANCEL;
						}

						// directories are created after all files are extracted
						if (entry.isDirectory()) {
							dirList.add(entry);
							continue;
						}
						this.progressTracker.startFile(file, entry);

						InputStream in = null;
						OutputStream out = null;
						try {
							in = zipFile.getInputStream(entry);
							// Called after the entry stream has been opened, so outputDir is made
							// only once a file entry can actually be read.
							if (!createOutputDir()) {
								return ArchiveResult.FAILURE;
							}
							// Entry names can contain subfolders whose directory entries come
							// later or not at all, so the parent folders are created here.
							file.getParentFile().mkdirs();
							out = new FileOutputStream(file);
							copyStream(in, out);
						} finally {
							IOUtils.closeQuietly(in);
							IOUtils.closeQuietly(out);
						}

						// The finally block above has closed both streams before the partial file
						// is deleted; files finished earlier stay on disk.
						if (this.cancelled) {
							if (file.exists()) {
								file.delete();
							}
							return ArchiveResult.FAILURE_CANCEL;
						}

						file.setLastModified(entry.getTime());
					}

					// Repeated after the loop so that an archive holding only directory entries
					// still gets its output directory.
					if (!createOutputDir()) {
						return ArchiveResult.FAILURE;
					}

					// Directories are made last and stamped with their entry times, so files
					// written into them can no longer change those timestamps.
					for (ZipEntryInfo folder : dirList) {
						File dir = resolveEntryFile(folder);
						if (this.cancelled) {
							return ArchiveResult.FAILURE_CANCEL;
						}
						dir.mkdirs();
						dir.setLastModified(folder.getTime());
					}

					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG, "FINISH [" + progressTracker.totalSize + "] ["
						        + progressTracker.previousSize + "]");
					}

					// The output directory is queued on messageHelper, which showResult executes
					// for every result.
					messageHelper.addItem(outputDir);
					return ArchiveResult.SUCCESS;
				} catch (PasswordException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "Invalid zip password! [" + e.getMessage() + "]");
					}
					return ArchiveResult.FAILURE_INVALID_PASSWORD;
				} catch (CrcMismatchException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "Invalid zip password (crc)! [" + e.getMessage() + "]");
					}
					return ArchiveResult.FAILURE_BROKEN_FILE;
				} catch (ZipException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "Unzip error has occurred! may be broken file!", e);
					}

					if (hasPassword) {
						return ArchiveResult.FAILURE_INVALID_PASSWORD_OR_BROKEN_FILE;
					} else {
						return ArchiveResult.FAILURE_BROKEN_FILE;
					}
				} catch (EOFException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "Unexpected EOF!", e);
					}

					if (hasPassword) {
						return ArchiveResult.FAILURE_INVALID_PASSWORD_OR_BROKEN_FILE;
					} else {
						return ArchiveResult.FAILURE_BROKEN_FILE;
					}
				} catch (PathTooShortException t) {
					return ArchiveResult.FAILURE_FILE_NAME;
				} catch (IOException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "FAILED TO UNZIP FILE", e);
					}

					return ArchiveResult.FAILURE;
				} catch (RuntimeException e) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG, "FAILED TO UNZIP FILE", e);
					}

					return ArchiveResult.FAILURE_RUNTIME;
				}
			} finally {
				closeZipFile(zipFile);
			}
		} else {
			// directory exists error
			return ArchiveResult.FAILURE_DIRECTORY_EXISTS;
		}
	}

	// Runs on the UI thread with doUnzip's result. It marks the task cancelled and closes the
	// dialog if it is open. A success toast appears only when the dialog was no longer showing.
	// The listener learns only whether the result was SUCCESS, and only while the activity is not
	// destroyed.
	protected void showResult(ArchiveResult result) {
		cancelled = true;
		boolean dialogWasShown = dialog.isShowing();
		if (dialogWasShown) {
			dialog.cancel();
		}
		messageHelper.execute();
		ExplorerTaskRegistry.setCacheTask(null);

		switch (result) {
		case SUCCESS:
			if (!dialogWasShown) {
				// TOAST notify
				FileUtils2.showToast(appContext, ResourceIds.
				        toast_operation_unzip_end);
			}
			break;

		case FAILURE:
			FileUtils2.showToast(appContext, ResourceIds.toast_operation_unzip_failed);
			break;

		case FAILURE_RUNTIME:
			FileUtils2.showToast(appContext, ResourceIds.toast_operation_unzip_failed_runtime);
			break;
		case FAILURE_FILE_NAME:
			FileUtils2.showToast(appContext, ResourceIds.toast_operation_unzip_failed_file_name);
			break;
		case FAILURE_INVALID_PASSWORD:
			FileUtils2.showToast(appContext,
			        ResourceIds.toast_operation_unzip_failed_password_unmatch);
			break;
		// Besides the toast, this opens the password dialog so that a password can be entered.
		case FAILURE_NEED_PASSWORD:
			FileUtils2.showToast(appContext,
			        ResourceIds.toast_operation_unzip_failed_password_required);
			// ダイアログリスナの登録とパスワードエントリダイアログの表示
			createPasswordDialog().show();
			break;
		case FAILURE_INVALID_PASSWORD_OR_BROKEN_FILE:
			FileUtils2.showToast(appContext,
			        ResourceIds.toast_operation_unzip_failed_password_unmatch_or_broken);
			break;
		case FAILURE_BROKEN_FILE:
			FileUtils2.showToast(appContext, ResourceIds.toast_operation_unzip_failed_broken);
			break;
		// Cancellation gets no toast.
		case FAILURE_CANCEL:
			break;
		case FAILURE_DIRECTORY_EXISTS:
			FileUtils2.showToast(appContext,
			        ResourceIds.toast_operation_unzip_failed_directory_exists);
			break;

		default:
			if (Log.isLoggable(TAG, Log.WARN)) {
				Log.w(TAG, "UNKNOWN RETURN CODE [" + result + "]");
			}
			break;
		}

		if (!activity.isActivityDestroyed()) {
			callback.onItemCopied((FileItem) sourceItem, (FileItem) outputDir,
			        zipParams, (ArchiveResult.SUCCESS != result) ? false : true);
		}
	}

	// The first update shows the dialog that onPreExecute built; views are refreshed only while
	// the activity is alive and the dialog is visible.
	protected void handleProgress(FileItem... progress) {
		super.onProgressUpdate(progress);
		if (!dialogShown) {
			dialogShown = true;
			dialog.show();
		}

		if (!activity.isActivityDestroyed()) {
			if (dialog.isShowing()) {
				updateProgressViews();
			}
		}
	}

	// Moves the task to a new activity: if the task is neither cancelled nor finished and its
	// dialog is not showing, a fresh progress dialog is built for currentActivity, filled from the
	// tracker and shown. Otherwise it returns false.
	public boolean start(CommonActivity currentActivity) {
		if ((!isCancelled() && !AsyncTask.Status.FINISHED.equals(this.getStatus()))
		        && !dialog.isShowing()) {
			this.activity = currentActivity;
			dialog = createProgressDialog();
			updateProgressViews();
			dialog.show();
			return true;
		}
		return false;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return doUnzip((String[]) params);
	}

	@Override
	protected void onPostExecute(Object paramResult) {
		showResult((ArchiveResult) paramResult);
	}

	// Runs on the UI thread before doInBackground, so the tracker exists before the counting pass.
	// The dialog is created here but not shown; the first progress update shows it.
	@Override
	protected void onPreExecute() {
		progressTracker = new ProgressCounter(this);
		dialog = this.createProgressDialog();
		FileUtils2.addBackKeyListener(dialog);
		dialogShown = false;
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		handleProgress((FileItem[]) values);
	}
}
