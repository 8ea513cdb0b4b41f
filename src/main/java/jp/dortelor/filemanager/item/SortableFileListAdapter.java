package jp.dortelor.filemanager.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.List;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.util.AnimationFactory;

/**
 * FileItem list automatic highlight
 */
public abstract class SortableFileListAdapter extends FileListAdapter 
{

    /*
     * item holders in list order
     */
    private List items = new ArrayList();

    // highlighted position
    private int highlightedPosition = -1;

    public SortableFileListAdapter(Context context, String sessionId, int listId, int resource, int viewGroupId, AbsListView layoutId, int columns)
    {
        super(context, sessionId, listId, resource, viewGroupId, layoutId, columns);
    }

    /**
     * Replaces only the holder. The path in the base adapter stays the same.
     */
    public void setItemInfo(int position, FileHolder hoolder)
    {
        this.items.set(position, hoolder);
    }

    /**
     * Can't override addPath, please use addItem.
     */
    @Override
    @Deprecated
    public final void addPath(String path)
    {
        // Adding a bare path would leave no holder at that position, so these entry points throw.
        throw new CoreException("SortableListAdapter#add(String) is deleted!");
    }

    /**
     * Can't override insertPath, please use addItem.
     */
    @Deprecated
    public final void insertPath(String path, int index)
    {
        throw new CoreException("SortableListAdapter#insert(String, int) is deleted!");
    }

    /**
     * Add new item and register to keep its sorting later.
     * 
     * @param holder
     */
    public void addItem(FileHolder holder)
    {
        FileItem item = holder.getFile();
        items.add(holder);
        // addPathWithItem calls ArrayAdapter.add directly, so the throwing addPath is not reached.
        super.addPathWithItem(item.getAbsolutePath(), item);
    }

    /**
     * get fileholder at position.
     * 
     * @param position
     * @return FileHolder
     */
    public FileHolder getItemInfo(int position)
    {
        return (FileHolder) items.get(position);
    }

    /**
     * select item position, get absolute path.
     * 
     * @param position
     * @return String abs path
     */
    public String getPathAt(int position)
    {
        FileItem item = ((FileHolder) items.get(position)).getFile();
        return item.getAbsolutePath();
    }

    public void setHighlightedPosition(int position)
    {
        this.highlightedPosition = position;
    }

    /**
     * find the position of the item with the given absolute or canonical path.
     * 
     * @param path
     * @return position, -1 if not found
     */
    public int indexOfPath(String path)
    {
        // Matches by absolute path first, then by canonical path. Otherwise gives -1.
        for (int i = 0, n = this.items.size(); i < n; i++)
        {
            if (((FileHolder) this.items.get(i)).getFile().getAbsolutePath().equals(path))
            {
                return i;
            }
        }
        for (int i = 0, n = this.items.size(); i < n; i++)
        {
            FileHolder hoolder = (FileHolder) this.items.get(i);
            FileItem item = hoolder.getFile();
            if (item.getCanonicalPath().equals(path))
            {
                return i;
            }
        }
        return -1;
    }

    public void removePath(String path)
    {
        int position = indexOfPath(path);
        if (position != -1)
        {
            // The holder is removed only if found; the base adapter is always asked to remove the
            // path.
            this.items.remove(position);
        }
        super.remove(path);
    }

    public int getCount()
    {
        return this.items.size();
    }

    /**
     * Returns the absolute path, which getPosition and removePath also match.
     */
    public Object getItem(int position)
    {
        return getPathAt(position);
    }

    public long getItemId(int position)
    {
        return (long) position;
    }

    /**
     * position of the given path.
     * 
     * @param item
     * @return position
     */
    public int getPosition(Object item)
    {
        return indexOfPath((String) item);
    }

    /**
     * apply list view and put highlight animation.
     * 
     * @param position
     * @param holder
     *            view
     * @param parent
     * @return view(highlight)
     */
    public View getView(int position, View holder, ViewGroup parent)
    {
        View view = super.getView(position, holder, parent);
        // Passing null to the rows that are not highlighted clears a fade left on a recycled view.
        view.setAnimation(position == this.highlightedPosition ? AnimationFactory.createFadeAnimation(0.5f) : null);
        return view;
    }

    public void insert(Object item, int position)
    {
        // Always throws, because insertPath does.
        insertPath((String) item, position);
    }

    /**
     * item holders in list order
     * 
     * @return List
     */
    public List getHolders()
    {
        return this.items;
    }

    public void remove(Object item)
    {
        removePath((String) item);
    }
}
