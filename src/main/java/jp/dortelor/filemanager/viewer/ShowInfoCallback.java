/*
 * Ready callback that opens the file menu for the path currently shown by the load task's
 * activity.
 */
package jp.dortelor.filemanager.viewer;

class ShowInfoCallback implements ReadyCallback {
    final ImageLoadTask loadTask;

    ShowInfoCallback(ImageLoadTask loadTask) {
        this.loadTask = loadTask;
    }

    @Override
    public void onReady() {
        loadTask.activity.showFileMenu();
    }
}
