/*
 * Runs a copy or cut paste on an AsyncTask. onPreExecute builds the progress tracker and dialog,
 * pasteAll on the worker thread scans (for copies), validates and processes each TransferNode into
 * a FileOperationQueue, and onPostExecute runs the queue and reports through toasts, an alert and
 * the FileOperationListener. The worker talks to the UI thread only through publishProgress: an
 * empty exception array refreshes the dialog, and a non-empty one shows the dialog or a conflict
 * prompt. The package-private constructor continues a paste with a tracker, flags and dialog
 * carried from an earlier task, while the public one starts fresh.
 */
package jp.co.dortelor.android.operation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.co.dortelor.android.menu.FileOperationListener;
import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ExplorerTaskRegistry;
import jp.dortelor.filemanager.Lifecycle;
import jp.dortelor.filemanager.LayoutIds;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.trash.TrashEntry;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileManagerErrors;
import jp.dortelor.filemanager.util.FileOperationQueue;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * 貼り付け処理を実行するタスクです。
 * 実処理は{@link #doInBackground(Object[])}で行われます。
 */
public class PasteTask extends AsyncTask implements Lifecycle {

	static final String TAG = PasteTask.class.getSimpleName();

	CommonActivity activity;
	private BrowserSession toastHost;
	FileItem sourceItem;
	FileItem[] sourceItems;
	/**
	 * Holds TransferNode entries, cast back when iterated: one per selected source, or a single
	 * one for a trash restore.
	 */
	List pasteItems;
	/**
	 * Non-null only for a trash restore; then the trashed file is the source, and prepareFiles and
	 * onPasteFinished both tolerate a null sourceItems.
	 */
	TrashEntry trashBackup;
	FileItem destination;
	FileOperationListener callback;
	boolean cut;

	/**
	 * Set by validatePaste or by the ERROR path of pasteAll. onPasteFinished shows a toast when
	 * only the message is set, and an alert when a title is also set and the activity is alive.
	 */
	private String errorTitle;
	private String errorMessage;
	/**
	 * Passed to every TransferNode.process call. Fresh tasks start with NO_RULE, and validatePaste
	 * switches both to RENAME when copying into a source's own parent.
	 */
	PasteOperationType fileRule;
	PasteOperationType dirRule;

	/**
	 * Volatile because UI-thread listeners, onCancelled and showProgress set it while the worker
	 * thread reads it in its scan loops and through PasteProgressListener.isCancelled.
	 */
	volatile boolean cancelled = false; 

	CopyProgressTracker progress;
	/**
	 * Once true, prepareFiles does nothing, so a task carried over with this flag set does not
	 * rescan or double-count entries.
	 */
	boolean scanned;
	/**
	 * When true, onPreExecute shows the progress dialog at once; PasteProgressListener.finish acts
	 * only while it is false.
	 */
	boolean background;

	/**
	 * A new queue is built per task in initialize; node processing fills it and onPasteFinished
	 * executes it.
	 */
	private FileOperationQueue operation;

	/**
	 * True only for the carrying constructor: pasteAll then skips validatePaste and onPreExecute
	 * skips the start toast.
	 */
	private boolean skipValidation;

	/**
	 * Continues a paste with an earlier task's nodes, rules, tracker and flags, and adopts its
	 * dialog and views, so onPreExecute creates neither a tracker nor a dialog.
	 */
	PasteTask(CommonActivity activity, FileItem sourceItem, FileItem[] sourceItems, List pasteItems,
			TrashEntry trashBackup, FileItem destination, 
			FileOperationListener callback, boolean cut, 
			PasteOperationType fileRule, PasteOperationType dirRule, CopyProgressTracker progress, boolean scanned, boolean background,
			AlertDialog progressDialog, TextView directoryText, TextView targetText,
			TextView fileSizeText, TextView percentText, TextView allSizeText,
			ProgressBar fileProgressBar, ProgressBar allProgressBar) {
		
		// 状態依存パラメータ
		this.initialize(activity, sourceItem, sourceItems, pasteItems, trashBackup,
				destination, callback, cut, 
				fileRule, dirRule, true);

		// 設定引き継ぎパラメータ(全ダイアログ表示状態)
		this.progress = progress;
		this.scanned = scanned;
		this.background = background;
		
		// 状態表示用パラメータ
		this.progressDialog = progressDialog;
		this.directoryText = directoryText;
		this.targetText = targetText;
		this.fileSizeText = fileSizeText;
		this.percentText = percentText;
		this.allSizeText = allSizeText;
		this.fileProgressBar = fileProgressBar;
		this.allProgressBar = allProgressBar;
		// The carried dialog's buttons still act on the task that built it; they now act on this one.
		progressDialog.setButton(android.content.DialogInterface.BUTTON_POSITIVE,
				activity.getString(ResourceIds.button_background), new PasteBackgroundListener(this));
		progressDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE,
				activity.getString(ResourceIds.button_cancel), new PasteCancelListener(this));
	}
	
	/**
	 * 貼り付け処理を実行するタスクを作成します。
	 */
	public PasteTask(CommonActivity activity, FileItem sourceItem, FileItem[] sourceItems,
			TrashEntry trashBackup, FileItem destination, 
			FileOperationListener callback, boolean cut) {
		
		// Each node targets destination.itemFor with the source's own name. When trashBackup is
		// null, sourceItems must be non-null or the loop fails.
		List pasteItems;
		if (trashBackup != null) {
			pasteItems = new ArrayList(1);
			FileItem srcFile = trashBackup.getTrashFile();
			pasteItems.add(new TransferNode(srcFile, destination.itemFor(srcFile.getName()),
					cut));
		} else {
			pasteItems = new ArrayList(sourceItems.length);
			for (FileItem srcFile : sourceItems) {
				pasteItems.add(new TransferNode(srcFile, destination
						.itemFor(srcFile.getName()), cut));
			}
		}

		// 状態依存パラメータ
		this.initialize(activity, sourceItem, sourceItems, pasteItems, trashBackup,
				destination, callback, cut, 
				PasteOperationType.NO_RULE, PasteOperationType.NO_RULE, false);

		// 設定引き継ぎパラメータ(非表示)
		this.scanned = false;
		// A copy starts with background true, so the dialog shows as soon as the task starts; a
		// cut starts false, so the dialog stays hidden until PasteProgressListener.finish
		// publishes NO_CUT_OPERATION.
		this.background = (cut ? false : true);
	}

	/**
	 * 貼り付け対象のファイルを列挙します。
	 * 
	 * @param sourceFile 列挙するディレクトリー
	 * @param deep 階層の深さ
	 * @throws FileManagerErrors.CancelledException
	 * @throws FileManagerErrors.TooDeepException
	 */
	private void collectFiles(FileItem sourceFile, int deep)
			throws FileManagerErrors.CancelledException, FileManagerErrors.TooDeepException
	{
		// Checked once per directory visited, so a cancel takes effect at the next directory
		// rather than mid-listing.
		if (this.cancelled) {
			throw new FileManagerErrors.CancelledException();
		}
		// Selected directories enter at depth 0, so the throw happens only on a subdirectory
		// nested 101 levels below a selection.
		if (deep > 100) {
			// ペーストの深さ制限を行う
			throw new FileManagerErrors.TooDeepException();
		}
		FileItem[] files = sourceFile.listChildItems();
		// An empty or unlistable directory is added as an entry itself; a non-empty directory is
		// not, only its files and its empty subdirectories.
		if (files == null || files.length == 0) {
			this.progress.addEntry(sourceFile);
		} else {
			for (FileItem file : files) {
				if (file.isDirectory()) {
					collectFiles(file, deep + 1);
				} else {
					this.progress.addEntry(file);
				}
			}
			// Refreshes the running total after each non-empty directory; reportProgress does
			// nothing while the dialog is hidden.
			reportProgress();
		}
	}

	/**
	 * 初期化
	 */
	private void initialize(CommonActivity activity, FileItem sourceItem,
			FileItem[] sourceItems, List pasteItems,
			TrashEntry trashBackup, FileItem destination,
			FileOperationListener callback,
			boolean cut, PasteOperationType fileRule,
			PasteOperationType dirRule, boolean skipValidation) {

		this.activity = activity;
		// The toast host is taken from the activity here, so a later show call with a new activity
		// does not change where toasts go.
		this.toastHost = activity.getFileManagerState();
		this.sourceItem = sourceItem;
		this.sourceItems = sourceItems;
		this.pasteItems = pasteItems;
		this.trashBackup = trashBackup;
		this.destination = destination;
		this.callback = callback;
		this.cut = cut;

		this.errorTitle = null;
		this.errorMessage = null;
		this.fileRule = fileRule;
		this.dirRule = dirRule;

		this.skipValidation = skipValidation;

		// Each task gets its own queue, so a carried-over task does not inherit the queued work of
		// the task it continues.
		operation = new FileOperationQueue(activity);
	}
	
	/**
	 * 進歩表示の表示形式
	 */
	private AlertDialog createProgressDialog() {
		// Inflating stores every view in the fields below, so updateProgressUi always writes to
		// the newest dialog. Both bars use a maximum of 100, so their values are percentages.
		LayoutInflater factory = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View progressLayout = factory.inflate(LayoutIds.dialog_paste_progress, (ViewGroup)activity.findViewById(ViewIds.layout_dialog_paste_progress));
		directoryText = (TextView)progressLayout.findViewById(ViewIds.dialog_paste_progress_directory);
		targetText = (TextView)progressLayout.findViewById(ViewIds.dialog_paste_progress_target);
		fileSizeText = (TextView)progressLayout.findViewById(ViewIds.dialog_paste_progress_file_size);
		percentText = (TextView)progressLayout.findViewById(ViewIds.dialog_paste_progress_all_persent);
		allSizeText = (TextView)progressLayout.findViewById(ViewIds.dialog_paste_progress_all_size);
		fileProgressBar = (ProgressBar)progressLayout.findViewById(ViewIds.dialog_paste_progress_bar_file);
		fileProgressBar.setMax(100);
		allProgressBar = (ProgressBar)progressLayout.findViewById(ViewIds.dialog_paste_progress_bar_all);
		allProgressBar.setMax(100);

		// The buttons are bound to this task, so background and cancel flip this task's flags.
		AlertDialog progressDialog = new AlertDialog.Builder(activity)
		.setIcon(DrawableIds.dialog_paste)
		.setTitle(ResourceIds.dialog_paste)
		.setView(progressLayout)
		.setPositiveButton(ResourceIds.button_background, new PasteBackgroundListener(this))
		.setNegativeButton(ResourceIds.button_cancel, new PasteCancelListener(this)).create();
		
		return progressDialog;
	}
	
	/**
	 * Replaced together by createProgressDialog or passed in together by the carrying constructor;
	 * updateProgressUi reads them without null checks once a tracker exists.
	 */
	AlertDialog progressDialog;
	TextView directoryText;
	TextView targetText;
	TextView fileSizeText;
	TextView percentText;
	TextView allSizeText;
	ProgressBar fileProgressBar;
	ProgressBar allProgressBar;

	/**
	 * 貼り付け対象のファイルを列挙し、進捗情報を準備します。
	 * 
	 * @return 処理を中断する場合はその結果、継続する場合はnull
	 */
	final TransferResult prepareFiles() {
		// Reached from pasteAll for copies and from PasteProgressListener.finish; the scanned flag
		// makes a second call return null at once.
		if (!this.scanned) {
			// A trash restore has no sourceItems; its one source is the trashed file.
			for (FileItem selectedFile : this.sourceItems != null ? this.sourceItems
					: new FileItem[] { this.trashBackup.getTrashFile() }) {
				if (this.cancelled) {
					return TransferResult.FAILURE_CANCEL;
				} else {
					if (selectedFile.isDirectory()) {
						try {
							collectFiles(selectedFile, 0);
						} catch (FileManagerErrors.CancelledException e) {
							return TransferResult.FAILURE_CANCEL;
						} catch (FileManagerErrors.TooDeepException e) {
							if (Log.isLoggable(TAG, Log.WARN)) {
								Log.w(TAG, "Directory ["
										+ selectedFile.getCanonicalPath()
										+ "] IS TOO MUTCH DEEP.");
							}
							return TransferResult.FAILURE_TOO_MUCH_DEEP;
						}
					} else {
						this.progress.addEntry(selectedFile);
					}
				}
			}
			// Only a pass over every source sets scanned; the early returns inside the loop leave
			// it false.
			this.scanned = true;
			reportProgress();
			if (this.cancelled) {
				return TransferResult.FAILURE_CANCEL;
			}
			// finishScan runs only when the scan was not cancelled, so the tracker stays in
			// scanning mode after a cancel.
			this.progress.finishScan();
		}
		return null;
	}

	/**
	 * 貼り付け処理の実施可否を確認します。
	 * 
	 * @return True:実施可 / False:実施不可
	 */
	private boolean validatePaste() {
		// The checks run in order, and the first failure sets errorMessage and returns false.
		// errorTitle stays null, so onPasteFinished shows the message as a toast.
		if (this.pasteItems.size() == 0) {
			this.errorMessage = AppContext.getResources().getString(
					ResourceIds.err_operation_copy_not_selected);
			return false;
		} else if (this.trashBackup != null && !this.destination.isReadable()) {
			this.errorMessage = AppContext.getResources().getString(
					ResourceIds.toast_operation_trash_error_network);
			return false;
		} else if (!this.destination.isDirectory()) {
			this.errorMessage = AppContext.getResources().getString(
					ResourceIds.err_operation_copy_not_directory,
					this.destination.getName());
			return false;
		} else if (!this.destination.canWrite()) {
			this.errorMessage = AppContext.getResources().getString(
					ResourceIds.err_operation_not_writable,
					this.destination.getName());
			return false;
		}
		// A trash restore refuses any name clash outright instead of reaching the conflict prompt
		// in showProgress.
		if (this.trashBackup != null) {
			for (TransferNode entry : (List<TransferNode>) this.pasteItems) {
				String targetName = entry.getSource().getName();
				if (this.destination.itemFor(targetName).exists()) {
					this.errorMessage = AppContext
							.getResources()
							.getString(
									ResourceIds.toast_operation_trash_error_same_name_file_exists);
					return false;
				}
			}
		}

		FileItem source;
		// If any source already sits in the destination, a cut fails, while a copy switches both
		// rules to RENAME and returns true at once, so the nesting checks below are not run.
		for (TransferNode entry : (List<TransferNode>) this.pasteItems) {
			source = entry.getSource();
			FileItem parent = source.parentItem();
			if (parent != null && parent.equals(this.destination)) {
				if (this.cut) {
					// 同一ディレクトリーへの移動は許可しない
					this.errorMessage = AppContext.getResources().getString(
							ResourceIds.err_operation_cut_same);
					return false;
				} else {
					this.fileRule = PasteOperationType.RENAME;
					this.dirRule = PasteOperationType.RENAME;
					return true;
				}
			}
		}

		// Rejects copying a directory into itself or into its own subtree by walking the
		// destination's ancestors. For example, a source /a with destination /a/b/c checks /a/b,
		// then /a, and fails there.
		for (TransferNode entry : (List<TransferNode>) this.pasteItems) {
			source = entry.getSource();

			if (!source.isFile()) {
				if (source.equals(this.destination)) {
					this.errorMessage = AppContext.getResources().getString(
							ResourceIds.err_operation_copy_same_directory,
							source.getName());
					return false;
				}

				FileItem parent = this.destination.parentItem();
				while (parent != null) {
					if (source.equals(parent)) {
						this.errorMessage = AppContext.getResources()
								.getString(
										ResourceIds.err_operation_copy_sub_directory,
										source.getName());
						return false;
					}
					parent = parent.parentItem();
				}
			}
		}

		return true;
	}

	/**
	 * 進捗ダイアログ表示中であれば進捗表示の更新を要求します。
	 */
	final void reportProgress() {
		// An empty array is the refresh signal that showProgress tells apart from a prompt
		// request; nothing is published while the dialog is hidden.
		if (this.progressDialog.isShowing()) {
			publishProgress(new FileManagerErrors.FileOperationException[0]);
		}
	}

	/**
	 * 同一パッケージのクラスから進捗を通知します。
	 */
	final void publishError(FileManagerErrors.FileOperationException... errors) {
		// publishProgress is protected in AsyncTask, so same-package classes such as
		// PasteProgressListener reach it through this method.
		publishProgress(errors);
	}

	/**
	 * 進捗状態を表示
	 */
	private void updateProgressUi() {
		// Three states are shown: with no tracker, a zero total; while scanning, only the running
		// total; after the scan, the per-file details once a current file is set.
		if (this.progress == null) {
			this.allSizeText.setText(FileUtils2
					.formatBigSize(BigDecimal.ZERO));
		} else if (this.progress.scanning) {
			this.allSizeText.setText(FileUtils2
					.formatBigSize(this.progress.totalSize));
		} else {
			FileItem targetFile = this.progress.currentFile;
			if (targetFile != null) {
				this.directoryText
						.setText(this.progress.parentPath);
				this.targetText.setText(targetFile
						.getName());
				this.fileProgressBar
						.setProgress((int) (this.progress.progressBytes / this.progress.reportStep));
				this.fileSizeText.setText(FileUtils2
						.formatSize(this.progress.currentFileSize));
				// The secondary file bar always stays full, so the primary bar shows the copied
				// part against the whole file.
				this.fileProgressBar.setSecondaryProgress(100);

				final int percentNum;
				// The main bar shows finished files; its secondary bar shows finished files plus
				// the whole current file. Division rounds half-down at the
				// dividend's scale. For example, completedSize 1000, writtenSize 500, fileSize 800
				// and divisor 20 give 75%, bar 50 and secondary 90.
				BigDecimal allFileSizeTotal = this.progress.copiedSize
						.add(new BigDecimal(this.progress.currentFileSize));
				BigDecimal totalWritedSize = this.progress.copiedSize
						.add(new BigDecimal(this.progress.progressBytes));
				int total = totalWritedSize.divide(this.progress.unitSize, BigDecimal.ROUND_HALF_DOWN).intValue();
				// Only the text percentage is capped at 100; the bar values are passed through
				// unclamped.
				percentNum = total <= 100 ? total : 100;

				this.allProgressBar.setProgress(this.progress.copiedSize.divide(
						this.progress.unitSize, 5).intValue());
				this.allProgressBar.setSecondaryProgress(allFileSizeTotal.divide(
						this.progress.unitSize, 5).intValue());
				this.percentText.setText(new StringBuilder().append(percentNum).append('%').toString());
				this.allSizeText.setText(FileUtils2.formatSizeRatio(totalWritedSize, this.progress.totalSize));
			}
		}
	}

	/**
	 * 貼り付け処理を実行します。
	 */
	protected TransferResult pasteAll(String... params) {
		// Fails before any scanning or copying when the trash backup has disappeared.
		if (this.trashBackup != null && !this.trashBackup.backupExists()) {
			// バックアップが存在しない場合
			return TransferResult.FAILURE_TRASH_BACKUP_FILE_DELETED;
		}

		// Only copies scan up front; a cut leaves the scan to PasteProgressListener.finish, which
		// runs it when it acts.
		if (!this.cut) {
			// コピー対象ファイル一覧を作成
			TransferResult result = prepareFiles();
			if (result != null) {
				return result;
			}
		}

		// The same listener instance is passed for both callback parameters of process.
		PasteProgressListener progressListener = new PasteProgressListener(this);

		// A carried-over task skips validation and keeps the rules it was given.
		if (this.skipValidation || this.validatePaste()) {
			for (TransferNode entry : (List<TransferNode>) this.pasteItems) {
				try {
					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG,
								new StringBuilder().append("paste start file [")
										.append(entry.getSource().getCanonicalPath()).append(']').toString());
					}

					// Entries are processed in list order, and any exception ends the loop, so
					// later entries are not processed by this task.
					entry.process(this.operation, this.fileRule, this.dirRule,
							progressListener, progressListener);

					if (Log.isLoggable(TAG, Log.INFO)) {
						Log.i(TAG,
								new StringBuilder().append("paste complete file [")
										.append(entry.getSource().getCanonicalPath()).append(']').toString());
					}
				} catch (FileManagerErrors.FileOperationException ex) {
					if (Log.isLoggable(TAG, Log.WARN)) {
						Log.w(TAG,
								new StringBuilder().append("paste error file [")
										.append(entry.getSource().getCanonicalPath()).append(']').toString(), ex);
					}

					// ERROR sets both title and message, so the failure appears as an alert naming
					// the source and target paths.
					if (FileManagerErrors.ErrorType.ERROR.equals(ex.getType())) {
						this.errorTitle = AppContext.getResources().getString(
								ResourceIds.err_operation_copy_failed_title);
						TransferNode target = ex.getNode();
						this.errorMessage = AppContext
								.getResources()
								.getString(
										ResourceIds.err_operation_copy_failed,
										target.getSource().getCanonicalPath(),
										target.getDestParent().itemFor(target.getDestName())
												.getCanonicalPath());
						return TransferResult.FAILURE;
					} else if (FileManagerErrors.ErrorType.HAS_ERROR_RESULT.equals(ex
							.getType())) {
						// HAS_ERROR_RESULT carries a result from PasteProgressListener.finish,
						// such as a cancelled or too-deep scan.
						return ex.getResult();
					} else {
						// Other types go to the UI thread as a prompt request. CONTINUE then keeps
						// onPasteFinished from closing the dialog, clearing the main task or
						// calling the callback.
						publishProgress(new FileManagerErrors.FileOperationException[] { ex });
						return TransferResult.CONTINUE;
					}
				} catch (FileManagerErrors.AuthException e) {
					return TransferResult.FAILURE_NO_AUTH;
				} catch (FileManagerErrors.OperationCancelledException e) {
					return TransferResult.FAILURE_CANCEL;
				}
			}

			// The trash entry is deleted only after every node was processed without an exception.
			if (this.trashBackup != null) {
				SettingStore.deleteTrashEntry(this.trashBackup);
			}
			return TransferResult.SUCCESS;
		} else {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, "PASTE VALIDATION ERROR!");
			}
			// The message set by validatePaste is shown as a toast by onPasteFinished.
			return TransferResult.FAILURE;
		}
	}

	/**
	 * 貼り付け処理が完了した時に呼び出されます。
	 * 
	 * @param result 処理結果
	 */
	protected void onPasteFinished(TransferResult result) {
		// Executes the queue before any reporting, whatever the result is.
		this.operation.execute();
		// In the cancelled branch the callback always runs, but the main task registration is not
		// cleared here, and the dialog is closed only for SIMPLE_CANCEL.
		if (this.cancelled) {
			FileUtils2.showToast(this.toastHost,
							ResourceIds.toast_operation_paste_canceled);
			List<FileItem> targets = new ArrayList<FileItem>();
			if (this.sourceItems != null) {
				Collections.addAll(targets, this.sourceItems);
			}
			this.callback
					.onItemOperation(targets, this.destination, this.cut,
							TransferResult.SUCCESS.equals(result));
			if (TransferResult.SIMPLE_CANCEL.equals(result)) {
				if (progressDialog != null
						&& progressDialog.isShowing()) {
					progressDialog.cancel();
				}
			}
		} else {
			if (this.errorMessage != null) {
				// Falls back to a toast when the activity is gone, since an alert needs a live
				// activity, and also when validation left the title null.
				if (this.activity.isActivityDestroyed() || this.errorTitle == null) {
					FileUtils2.showToast(this.toastHost,
							this.errorMessage);
				} else {
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
							this.activity);
					alertBuilder.setIcon(DrawableIds.dialog_alert);
					alertBuilder.setTitle(this.errorTitle);
					alertBuilder.setMessage(this.errorMessage);
					alertBuilder.setPositiveButton(AppContext.getResources()
							.getString(ResourceIds.button_ok), null);
					alertBuilder.show();
				}
			} else {
				if (TransferResult.FAILURE_NO_AUTH.equals(result)) {
					FileUtils2.showToast(this.toastHost,
							ResourceIds.toast_operation_paste_no_auth);
				} else if (TransferResult.FAILURE_TOO_MUCH_DEEP.equals(result)) {
					FileUtils2.showToast(this.toastHost,
							ResourceIds.toast_operation_paste_too_deep);
				} else if (TransferResult.FAILURE_TRASH_BACKUP_FILE_DELETED
						.equals(result)) {
					FileUtils2
							.showToast(this.toastHost,
									ResourceIds.toast_operation_trash_backup_file_deleted);
				} else if (TransferResult.FAILURE_CANCEL.equals(result)) {
					FileUtils2.showToast(this.toastHost,
							ResourceIds.toast_operation_paste_canceled);
				} else if (!TransferResult.CONTINUE.equals(result)) {
					FileUtils2.showToast(this.toastHost,
							ResourceIds.toast_operation_paste_end);
				}
			}
			// Every other result ends the paste: the dialog is closed, the registry's main task is
			// cleared and the callback reports success or failure.
			if (!TransferResult.CONTINUE.equals(result)) {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.cancel();
				}
				ExplorerTaskRegistry.setMainTask((PasteTask) null);

				List<FileItem> targets = new ArrayList<FileItem>();
				if (this.sourceItems != null && this.sourceItems.length > 0) {
					Collections.addAll(targets, this.sourceItems);
				}

				// After a cut, the host's selection is cleared before the callback runs.
				if (this.cut) {
					this.toastHost.clearSelection();
				}					

				this.callback.onItemOperation(targets, this.destination, this.cut,
						TransferResult.SUCCESS.equals(result));
			}
		}
	}

	/**
	 * 進歩表示を行います。
	 * 
	 * @param error 入力を要求している時に渡される例外
	 */
	protected void showProgress(FileManagerErrors.FileOperationException... error) {
		// Once the activity is destroyed no UI is touched; setting cancelled makes the worker stop
		// at its next check.
		if (this.activity.isActivityDestroyed()) {
			// 処理及び表示を中止
			this.cancelled = true;
		} else if (error == null || error.length == 0) {
			if (this.progressDialog.isShowing()) {
				updateProgressUi();
			}
		} else {
			FileManagerErrors.FileOperationException e = error[0];
			TransferNode entry = e.getNode();
			Resources resources = AppContext.getResources();
			switch (e.getType()) {
			// Sent by PasteProgressListener.finish to bring up the dialog that stayed hidden at
			// the start of a cut.
			case NO_CUT_OPERATION:
				this.progressDialog.show();
				updateProgressUi();
				break;
			// Builds a prompt whose text and checkbox label depend on whether the source is a
			// directory. The OK listener gets the layout, error array, node and checkbox to act on
			// the choice, and cancelling goes to PasteConfirmCancelListener.
			case FILE_EXISTS: {
				LayoutInflater factory = (LayoutInflater) this.activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View selectLayout = factory
						.inflate(
								LayoutIds.dialog_select_paste_operation,
								(ViewGroup) this.activity
										.findViewById(ViewIds.layout_select_paste_operation));
				TextView paste_file_operation_text = (TextView) selectLayout
						.findViewById(ViewIds.select_paste_operation_text);
				CheckBox checkBox = (CheckBox) selectLayout
						.findViewById(ViewIds.select_paste_operation_check);

				boolean isDirectory = entry.getSource().isDirectory();
				String targetFileName = entry.getDestName();
				if (isDirectory) {
					paste_file_operation_text.setText(resources.getString(
							ResourceIds.confirm_operation_paste_directory_exists_content,
							targetFileName));
					checkBox.setText(ResourceIds.confirm_operation_paste_directory_exists_check);
				} else {
					paste_file_operation_text.setText(resources.getString(
							ResourceIds.confirm_operation_paste_file_exists_content,
							targetFileName));
					checkBox.setText(ResourceIds.confirm_operation_paste_file_exists_check);
				}

				// Skipping is disabled for a trash restore in both prompts.
				if (this.trashBackup != null) {
					((RadioButton) selectLayout
							.findViewById(ViewIds.select_paste_operation_radio_skip))
							.setEnabled(false);
				}

				AlertDialog.Builder selectBuilder = new AlertDialog.Builder(
						this.activity);
				selectBuilder.setIcon(DrawableIds.dialog_alert);
				selectBuilder
						.setTitle(ResourceIds.confirm_operation_paste_exists_title);
				selectBuilder.setView(selectLayout);
				selectBuilder.setPositiveButton(
						resources.getString(ResourceIds.button_ok),
						new PasteConfirmClickListener(this, selectLayout, error,
								entry, checkBox, isDirectory));
				selectBuilder.setNegativeButton(
						resources.getString(ResourceIds.button_cancel), null);
				selectBuilder.setOnCancelListener(new PasteConfirmCancelListener(
						this, this));
				AlertDialog selectAlertDialog = selectBuilder.create();
				FileUtils2.addBackKeyListener(selectAlertDialog);
				selectAlertDialog.show();
			}
				break;
			// Same prompt pattern without a checkbox, with PasteRenameSkipClickListener handling
			// OK and PasteRenameSkipCancelListener handling cancel.
			case FILE_TYPE_MISMATCH:
				LayoutInflater factory = (LayoutInflater) activity
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View selectLayout = factory
						.inflate(
								LayoutIds.dialog_select_paste_operation_type_mismatch,
								(ViewGroup) activity
										.findViewById(ViewIds.layout_select_paste_operation));
				TextView paste_file_operation_text = (TextView) selectLayout
						.findViewById(ViewIds.select_paste_operation_text);
				String targetFileName = entry.getDestName();
				paste_file_operation_text.setText(resources.getString(
						ResourceIds.confirm_operation_paste_type_mismatch,
						targetFileName));

				if (this.trashBackup != null) {
					((RadioButton) selectLayout
							.findViewById(ViewIds.select_paste_operation_radio_skip))
							.setEnabled(false);
				}

				AlertDialog.Builder selectBuilder = new AlertDialog.Builder(
						this.activity);
				selectBuilder.setIcon(DrawableIds.dialog_alert);
				selectBuilder
						.setTitle(ResourceIds.confirm_operation_paste_exists_title);
				selectBuilder.setView(selectLayout);
				selectBuilder.setPositiveButton(
						resources.getString(ResourceIds.button_ok),
						new PasteRenameSkipClickListener(this, selectLayout,
								error, entry));
				selectBuilder.setNegativeButton(
						resources.getString(ResourceIds.button_cancel), null);
				selectBuilder.setOnCancelListener(new PasteRenameSkipCancelListener(this, this));

				AlertDialog selectAlertDialog = selectBuilder.create();
				FileUtils2.addBackKeyListener(selectAlertDialog);
				selectAlertDialog.show();
				break;
			}
		}
	}

	/**
	 * Reattaches a running task to a new activity: only when it is neither cancelled through
	 * AsyncTask nor finished, and its dialog is hidden, does it rebuild and show the dialog
	 * against that activity. It returns whether it did.
	 */
	public boolean show(CommonActivity activity) {
		if (!this.isCancelled() && !AsyncTask.Status.FINISHED.equals(this.getStatus()) && !this.progressDialog.isShowing()) {
			this.activity = activity;
			progressDialog = createProgressDialog();
			updateProgressUi();
			this.progressDialog.show();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * AsyncTaskのオーバーライド メソッド
	 */
	@Override
	protected Object doInBackground(Object... params) {
		// The params array is cast to String[], and pasteAll does not read it.
		return pasteAll((String[]) params);
	}

	/**
	 * AsyncTaskのオーバーライド メソッド
	 */
	@Override
	protected void onCancelled() {
		// AsyncTask cancellation also sets the task's own flag, so the scan and copy loops see it
		// too.
		super.onCancelled();
		this.cancelled = true;
	}

	/**
	 * AsyncTaskのオーバーライド メソッド
	 */
	@Override
	protected void onPostExecute(Object result) {
		// Runs on the UI thread with the TransferResult returned by pasteAll.
		this.onPasteFinished((TransferResult) result);
	}

	/**
	 * AsyncTaskのオーバーライド メソッド
	 */
	@Override
	protected void onPreExecute() {
		// The start toast appears only for fresh tasks, since carried tasks have skipValidation
		// set.
		if (!this.skipValidation) {
			FileUtils2.showToast(this.activity.getStatusKey(),
					ResourceIds.toast_operation_paste_start);
		}
		// A carried-over tracker and dialog are kept, so progress and totals continue where the
		// earlier task left off.
		if (this.progress == null) {
			this.progress = new CopyProgressTracker(this);
		}
		if (this.progressDialog == null) {
			this.progressDialog = createProgressDialog();
		}
		FileUtils2.addBackKeyListener(this.progressDialog);
		// Only tasks with background set show the dialog at start; others wait for
		// NO_CUT_OPERATION or a show call.
		if (this.background) {
			this.progressDialog.show();
		}
	}

	/**
	 * AsyncTaskのオーバーライド メソッド
	 */
	@Override
	protected void onProgressUpdate(Object... values) {
		// Every publishProgress call in this code passes a FileOperationException array, so the
		// cast holds.
		this.showProgress((FileManagerErrors.FileOperationException[]) values);
	}

}
