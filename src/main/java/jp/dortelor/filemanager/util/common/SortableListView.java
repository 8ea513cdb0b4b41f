package jp.dortelor.filemanager.util.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

import jp.dortelor.filemanager.item.FileHolder;
import jp.dortelor.filemanager.item.SortableFileListAdapter;

/**
 * ListView whose rows can be reordered by dragging. While sortable and a DragListener is set, a
 * vertical drag from a row calls pickUp, then moveItem each time the finger enters another row,
 * and drop on release; a tap still reaches the item click listener.
 */
public class SortableListView extends ListView {

    private DragListener dragListener;

    private boolean sortable;

    private boolean dragging;

    private int downPosition = INVALID_POSITION;

    private float downY;

    private int startPosition;

    private int currentPosition;

    private final int touchSlop;

    public SortableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * null stops drag handling.
     */
    public void setOnDragListener(DragListener listener) {
        this.dragListener = listener;
    }

    public void setSortable(boolean sortable) {
        this.sortable = sortable;
    }

    /**
     * The holder at the position, from the SortableFileListAdapter set on this list.
     */
    public FileHolder getItemAt(int position) {
        return ((SortableFileListAdapter) getAdapter()).getItemInfo(position);
    }

    private void touchDown(MotionEvent ev) {
        dragging = false;
        downY = ev.getY();
        downPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
    }

    private boolean isDragStart(MotionEvent ev) {
        return downPosition != INVALID_POSITION && Math.abs(ev.getY() - downY) > touchSlop;
    }

    /**
     * Takes the gesture from the rows once it has moved far enough to be a drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (sortable && dragListener != null) {
            int action = ev.getAction() & MotionEvent.ACTION_MASK;
            if (action == MotionEvent.ACTION_DOWN) {
                touchDown(ev);
            } else if (action == MotionEvent.ACTION_MOVE && isDragStart(ev)) {
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!sortable || dragListener == null) {
            dragging = false;
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    if (!isDragStart(ev)) {
                        break;
                    }
                    dragging = true;
                    startPosition = downPosition;
                    currentPosition = dragListener.pickUp(downPosition);
                    // The list itself neither scrolls nor clicks once a drag has started.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != currentPosition) {
                    currentPosition = dragListener.moveItem(currentPosition, position);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    dragListener.drop(startPosition, currentPosition);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
