/*
 * Restarts an unzip from a dialog button. It builds a new UnzipTask from the old task's activity,
 * source, output directory, parameters, callback and created flag, passing true and the password
 * typed into passwordView, then registers it as the registry's cache task and runs it.
 */
package jp.co.dortelor.android.operation;

import android.content.DialogInterface;

import jp.dortelor.filemanager.ExplorerTaskRegistry;

class RestartClickListener implements DialogInterface.OnClickListener {
	final UnzipTask task;

	RestartClickListener(final UnzipTask new_task) {
		super();
		task = new_task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
        final UnzipTask newTask = new UnzipTask(task.activity, task.sourceItem, task.outputDir, task.zipParams,
                task.callback, task.outputDirCreated, true, task.passwordView.getText().toString());
        dialog.cancel();
        ExplorerTaskRegistry.setCacheTask(newTask);
	    newTask.execute(new String[0]);
	}

}
