package jp.dortelor.filemanager.util.common;

/**
 * Receives the steps of a drag in a SortableListView: pickUp when a row is lifted, moveItem each
 * time the finger crosses into another row, and drop when it is released.
 */
public abstract class DragListener {

    /**
     * Returns the position the lifted row now has; the first moveItem starts from it.
     */
    public abstract int pickUp(int position);

    /**
     * Returns the position the dragged row has after the move; the next moveItem starts from it.
     */
    public abstract int moveItem(int from, int to);

    /**
     * from is where the row was picked up, to where it was released. Returns true when the drop
     * was handled.
     */
    public boolean drop(int from, int to) {
        return true;
    }
}
