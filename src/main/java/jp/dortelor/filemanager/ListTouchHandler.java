/*
 * Handles taps, long taps and horizontal swipes on one panel's list. A consumed flag, cleared on
 * each ACTION_DOWN, lets only the first of swipe, long tap or tap act for one gesture. A tap in a
 * marked panel moves a highlight from the stored panel name or toggles selection; otherwise it
 * opens a directory or file. The session is fetched once, at construction.
 */
package jp.dortelor.filemanager;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import jp.co.dortelor.android.menu.FileMenu;
import jp.co.dortelor.android.menu.FileOpener;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.SlideDirection;

public class ListTouchHandler implements View.OnTouchListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    private AbsListView listView;

    /**
     * Cleared on ACTION_DOWN; set by whichever handler acts first for the gesture.
     */
    private boolean consumed;

    private CommonActivity activity;

    private BrowserSession session;

    private float startX;

    private int panelIndex;

    private SwipeListener swipeListener;

    public ListTouchHandler(CommonActivity activity, int panelIndex, AbsListView listView,
            SwipeListener swipeListener) {
        // Read once, so the handler keeps this session object even if the key's session is
        // replaced.
        this.session = BrowserSession.getSession(activity.getStatusKey());
        this.activity = activity;
        this.panelIndex = panelIndex;
        this.listView = listView;
        this.swipeListener = swipeListener;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long itemId) {
        if (!this.consumed) {
            this.consumed = true;
            FileListAdapter adapter = (FileListAdapter) this.listView.getAdapter();
            FileItem file = adapter.getFileAt(position);
            if (this.session.isPanelFlagged(this.panelIndex)) {
                String from = this.session.getPanelName(this.panelIndex);
                // A stored name is the item the highlight moves from; clearing it makes the next
                // tap toggle selection.
                if (from != null) {
                    adapter.moveHighlight(adapter.getFileFor(from), file);
                    this.session.setPanelName(this.panelIndex, null);
                    this.activity.onStateChanged(false);
                } else {
                    adapter.toggleSelection(file.getAbsolutePath());
                    this.activity.onAfterLoad();
                }
            } else if (file.isDirectory()) {
                // Directories open only in an ExplorerActivityBase; in other activities the tap
                // does nothing.
                if (this.activity instanceof ExplorerActivityBase) {
                    ((ExplorerActivityBase) this.activity).openItemAt(this.panelIndex, file, true, 0);
                }
            } else {
                FileOpener.openItem(this.activity, file);
            }
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView adapterView, View view, int position, long itemId) {
        if (!this.consumed) {
            this.consumed = true;
            // Returning false lets the list still deliver a click on release; the consumed flag
            // set here makes onItemClick ignore it.
            FileItem file = ((FileListAdapter) this.listView.getAdapter()).getFileAt(position);
            new FileMenu(new ListActionCallback(this.activity)).showMenu(new OperationStrings(
                    this.activity), this.panelIndex, file);
        }
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Raw coordinates are screen-based, so list scrolling does not shift them.
        int x = (int) event.getRawX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.consumed = false;
                this.startX = event.getRawX();
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal move beyond the threshold counts as a swipe.
                if (!this.consumed) {
                    float offsetX = x - this.startX;
                    // Example: threshold 300 px, start 500, release at 150 gives offset -350; 350
                    // > 300, so a LEFT swipe is sent.
                    if (Math.abs(offsetX) > FileUtils2.getMaxDialogSize(this.activity)) {
                        this.consumed = true;
                        SlideDirection dir = offsetX < 0 ? SlideDirection.LEFT
                                : SlideDirection.RIGHT;
                        this.swipeListener.onSwipe(dir);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false leaves scrolling and item clicks to the list; a swipe has already set
        // consumed by then, so the tap that follows is ignored.
        return false;
    }
}
