/*
 * Adapts a list of path strings for an AbsListView and keeps the selection for one panel in the
 * shared BrowserSession. Paths are mapped to FileItems through a synchronized cache, and to row
 * views through viewsByPath, whose entries are checked against the view's tag. Every selection
 * method writes the session first, then recolours only the rows that are currently attached. Rows
 * bound later get their state from updateViewState. The first path added is treated as the list's
 * top row for view lookup, and clear resets it.
 */
package jp.dortelor.filemanager.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AnimationFactory;
import jp.dortelor.filemanager.util.FileIconManager;

/**
 * Class for manipulation of list of FileItem
 * 
 */
public abstract class FileListAdapter extends ArrayAdapter
{

    /**
     * first path added to the list
     */
    private String currentPath;

    /**
     * session settings
     */
    private BrowserSession settings;

    /**
     * internal cache of views
     */
    protected Map viewsByPath;

    /**
     * view of all tree
     */
    private AbsListView listView;

    /**
     * path to FileItem cache
     */
    private Map itemCache;

    /**
     * Key for this panel in every BrowserSession call.
     */
    private int listId;

    private int columns;

    /**
     * filtered ? flag
     * */
    private boolean filterEnabled;

    /**
     * filtered icons
     */
    private Drawable fileIcon;

    private Drawable dirIcon;

    /**
     * create listView structure. type, label directory filter icon
     * 
     * @param context
     * @param sessionId
     * @param listId
     * @param resource
     * @param viewLayoutId
     * @param layout
     * @param columns
     */
    public FileListAdapter(Context context, String sessionId, int listId, int resource, int viewLayoutId, AbsListView layout, int columns)
    {
        super(context, resource, viewLayoutId);
        this.listId = listId;
        this.settings = BrowserSession.getSession(sessionId);
        this.listView = layout;
        this.columns = columns;
        this.viewsByPath = new HashMap();
        this.itemCache = new HashMap();
        // Read once here, so a later change to the setting needs a new adapter.
        this.filterEnabled = Configuration2.isHideExtension();
        this.fileIcon = FileIconManager.getInstance().getDefaultFileIcon();
        // Despite the field name, this holds the dim default file icon; isFiltered compares it by
        // reference.
        this.dirIcon = FileIconManager.getInstance().getDimDefaultFileIcon();
    }

    /**
     * set highlight blockview
     * 
     * @param view
     */
    private void highlightView(View view)
    {
        // The fade at 0.5 is the highlight marker; the selection methods clear it with
        // clearAnimation.
        view.setBackgroundResource(PaletteLayouts.getBackgroundSelected());
        view.setAnimation(AnimationFactory.createFadeAnimation(0.5f));
    }

    /**
     * set Animation 'null' to view
     * 
     * @param view
     */
    private void clearViewAnimation(View view)
    {
        view.clearAnimation();
    }

    /**
     * clear FileItem Animation
     * 
     * @param item
     */
    private void clearItemAnimation(FileItem item)
    {
        View view = this.findView(item.getAbsolutePath());
        if (view != null)
        {
            clearViewAnimation(view);
        }
    }

    /**
     * create FileItem 
     * 
     * @param path
     * @return
     */
    private synchronized FileItem getOrCreateItem(String path)
    {
        FileItem item = (FileItem) this.itemCache.get(path);
        if (item == null)
        {
            item = FileItem.fromPath(path);
            this.itemCache.put(path, item);
        }
        return item;
    }

    /**
     *  Highlight new alloc item
     * 
     * @param path
     */
    public void highlightPath(String path)
    {
        View view = this.findView(path);
        if (view != null)
        {
            highlightView(view);
        }
    }

    private void resetAllViews()
    {
        // Only attached rows are reset; the rest are reset when updateViewState binds them again.
        int childCount = this.listView.getChildCount();
        for (int index = 0; index < childCount; index++)
        {
            View view = this.listView.getChildAt(index);
            if (view == null)
            {
                continue;
            }
            view.clearAnimation();
            view.setBackgroundResource(0);
        }
        this.listView.clearDisappearingChildren();
    }

    public Map getItemCache()
    {
        // Returns the live map, so changes made by a caller affect later lookups.
        return this.itemCache;
    }

    /**
     * get item at position
     * 
     * @see android.widget.Adapter#getItem(int)
     * @param position
     * @return FileItem
     */
    public FileItem getFileAt(int position)
    {
        // Needs getItem to return a path String.
        String path = (String) getItem(position);
        FileItem file = getFileFor(path);
        return file;
    }

    /**
     * file list filter icon
     * 
     * @param holder
     * @param icon
     */
    protected abstract void applyIcon(View holder, Drawable icon);

    protected void registerView(View view, String path)
    {
        // The tag lets findView tell when a recycled view has since been bound to another path.
        view.setTag(path);
        this.viewsByPath.put(path, view);
    }

    /**
     * The first path added becomes currentPath, which findView maps to the first row when the list
     * is scrolled to the top.
     */
    public void addPath(String path)
    {
        if (this.currentPath == null)
        {
            this.currentPath = path;
        }
        super.add(path);
    }

    public void addPathWithItem(String path, FileItem item)
    {
        if (this.currentPath == null)
        {
            this.currentPath = path;
        }
        super.add(path);
        // Seeding the cache makes getFileFor return this very instance instead of building a new
        // one from the path.
        this.itemCache.put(path, item);
    }

    public final void applyIcons(Map items)
    {
        Iterator<String> entries = items.keySet().iterator();
        while (entries.hasNext())
        {
            String path = entries.next();
            View view = findView(path);
            if (view != null)
            {
                // Paths without an attached view are skipped; their icon comes when the row is
                // bound again.
                applyIcon(view, (Drawable) items.get(path));
            }
        }
    }

    /**
     * select the items from source to target
     * 
     * @param source
     * @param target
     */
    public void moveHighlight(FileItem source, FileItem target)
    {
        clearItemAnimation(source);
        clearItemAnimation(target);
        // Selects every row from whichever of source and target comes first in the list through
        // the other, inclusive. For rows [a,b,c,d] with source c and target a, a is selected and c
        // becomes the stop item, then b, then c, where the loop ends. If neither is found, nothing
        // is selected.
        if (source.equals(target))
        {
            selectItem(source);
        }
        else
        {
            FileItem current = null;
            for (int i = 0, n = this.listView.getCount(); i < n; i++)
            {
                String path = (String) getItem(i);
                FileItem item = getFileFor(path);
                if (current == null)
                {
                    if (item.equals(source))
                    {
                        selectItem(source);
                        current = target;
                    }
                    else if (item.equals(target))
                    {
                        selectItem(target);
                        current = source;
                    }
                    continue;
                }
                selectItem(item);
                if (item.equals(current))
                {
                    break;
                }
            }
        }
    }

    /**
     * file extension or directory
     * 
     * @param item
     * @return boolean
     */
    public boolean isFiltered(FileItem item)
    { 
        if (!this.filterEnabled) 
        {
            return false;
        }
        else 
        {
            // Directories are never filtered. A file is not filtered when its icon is the very
            // same object as either default icon; any file with a type-specific icon is.
            if (!item.isDirectory())
            {
                if (this.fileIcon == item.getIcon() || this.dirIcon == item.getIcon()) 
                {
                    return false;
                }
                return true;
            }
        }
        return false;
    }

    public void add(Object path)
    {
        // Routes ArrayAdapter.add through addPath, so the first-path bookkeeping also runs for
        // this entry point.
        addPath((String) path);
    }

    /**
     * Create FileItem
     * 
     * @param path
     * @return FileItem
     */
    public FileItem getFileFor(String path)
    {
        // Looks up and, if needed, creates the item under the adapter's lock.
        return getOrCreateItem(path);
    }

    protected void updateViewState(View holder, String path)
    {
        // Outside selection mode a row is reset to plain. Otherwise the panel's current name gets
        // the fade highlight, and other rows get the on or off drawable by session membership.
        if (!isSelectionMode())
        {
            holder.clearAnimation();
            holder.setBackgroundResource(0);
            return;
        }
        else
        {
            if (path.equals(this.settings.getPanelName(this.listId)))
            {
                highlightView(holder);
                return;
            }
            holder.clearAnimation();
            if (this.settings.containsPath(this.listId, path))
            {
                holder.setBackgroundResource(PaletteLayouts.getListOnSelectedDrawable());
                return;
            }
            else
            {
                holder.setBackgroundResource(PaletteLayouts.getListOffSelectedDrawable());
                return;
            }
        }
    }

    protected void selectItem(FileItem item)
    {
        // The session is updated even if the row is not attached; only an attached view is
        // recoloured.
        this.settings.addSelected(this.listId, item);
        View view = findView(item.getAbsolutePath());
        if (view != null)
        {
            view.setBackgroundResource(PaletteLayouts.getBackgroundSelected());
        }
    }

    /**
     * @return boolean
     */
    protected boolean isSelectionMode()
    {
        return this.settings.isPanelFlagged(this.listId);
    }

    /**
     * file item view tree
     * 
     * @param path
     * @return View
     */
    protected View findView(String path)
    {
        View view;
        // The first path is taken as the first attached child when the list is scrolled to the top.
        if (path.equals(this.currentPath))
        {
            view = getListView().getFirstVisiblePosition() == 0 ? getListView().getChildAt(0) : null;
        }
        else
        {
            view = (View) this.viewsByPath.get(path);
            // A view found under a path whose tag now names another path was recycled, so it is
            // treated as missing.
            if (view != null && !path.equals(view.getTag()))
            {
                view = null;
            }
        }
        return view;
    }

    public AbsListView getListView()
    {
        return this.listView;
    }

    public void clear()
    {
        // Resetting currentPath lets the next added path become the top row for findView.
        this.currentPath = null;
        super.clear();
    }

    public int getFirstVisible()
    {
        return getListView().getFirstVisiblePosition();
    }

    /**
     * path selection
     * 
     * @param path
     */
    public void selectPath(String path)
    {
        // Outside selection mode the session panel is marked and every row is set to the off state
        // before the new path is highlighted.
        if (!this.settings.isPanelFlagged(this.listId))
        {
            clearSelection();
        }

        String name = this.settings.getPanelName(this.listId);
        if (name != null)
        {
            // The previous current path loses its fade and is shown as selected or not selected by
            // session membership.
            View view = findView(name);
            if (view != null)
            {
                if (this.settings.containsPath(this.listId, name))
                {
                    view.setBackgroundResource(PaletteLayouts.getBackgroundSelected());
                }
                else
                {
                    view.setBackgroundResource(PaletteLayouts.getBackgroundSelectedOff());
                }
                view.clearAnimation();
            }
        }
        // The new path is stored before highlighting, so updateViewState later highlights the same
        // row.
        this.settings.setPanelName(this.listId, path);
        highlightPath(path);
    }

    public int getLastVisible()
    {
        return getListView().getLastVisiblePosition();
    }

    /**
     * path toggle select
     * 
     * @param path
     */
    public void toggleSelection(String path)
    {
        boolean selected = false;
        // Removing works by path, while adding needs the FileItem, which comes from the cache.
        if (this.settings.containsPath(this.listId, path))
        {
            this.settings.removeSelected(this.listId, path);
        }
        else
        {
            FileItem item = getFileFor(path);
            this.settings.addSelected(this.listId, item);
            selected = true;
        }
        View view = findView(path);
        if (view != null)
        {
            if (selected)
            {
                view.setBackgroundResource(PaletteLayouts.getListOnSelectedDrawable());
            }
            else
            {
                view.setBackgroundResource(PaletteLayouts.getListOffSelectedDrawable());
            }
        }
    }

    public void clearSelection()
    {
        // markPanel runs before deselectAll, which clears the panel and sets each attached row to
        // off.
        this.settings.markPanel(this.listId);
        deselectAll();
    }

    public void resetSelection()
    {
        this.settings.resetPanel(this.listId);
        resetAllViews();
    }

    public void selectAll()
    {
        // Every row in the list is added to the session; only the attached rows are recoloured
        // now.
        int count = this.listView.getCount();
        String path;
        FileItem item;
        for (int i = 0; i < count; i++)
        {
            path = (String) getItem(i);
            item = getFileFor(path);
            this.settings.addSelected(this.listId, item);
        }
        for (int i = 0, c = this.listView.getChildCount(); i < c; i++)
        {
            View view = this.listView.getChildAt(i);
            if (view != null)
            {
                view.setBackgroundResource(PaletteLayouts.getListOnSelectedDrawable());
            }
        }
    }

    /**
     * panel deselect all
     */
    public void deselectAll()
    {
        this.settings.clearPanel(this.listId);
        for (int i = 0, n = this.listView.getChildCount(); i < n; i++)
        {
            View view = this.listView.getChildAt(i);
            if (view != null)
            {
                view.setBackgroundResource(PaletteLayouts.getListOffSelectedDrawable());
                view.clearAnimation();
            }
        }
    }

    /**
     * panel all select or not
     * 
     * @return boolean
     */
    public boolean isAllSelected()
    {
        // Gives true for an empty list, because no path fails the check.
        for (int i = 0, n = this.listView.getCount(); i < n; i++)
        {
            if (this.settings.containsPath(this.listId, (String) getItem(i)))
            {
                continue;
            }
            return false;
        }
        return true;
    }

    /**
     * panel select
     * 
     * @return boolean
     */
    public boolean hasSelection()
    {
        // Gives false for an empty list.
        for (int i = 0, n = this.listView.getCount(); i < n; i++)
        {
            String path = (String) getItem(i);
            if (this.settings.containsPath(this.listId, path))
            {
                return true;
            }
        }
        return false;
    }

    public List getSelectedItems()
    {
        // Items are returned in list order, and only paths still in the list are included, even if
        // the session holds others.
        List files = new ArrayList();
        for (int i = 0, n = this.listView.getCount(); i < n; i++)
        {
            String path = (String) getItem(i);
            if (this.settings.containsPath(this.listId, path))
            {
                FileItem file = getFileFor(path);
                files.add(file);
            }
        }
        return files;
    }

    public int getColumns()
    {
        return this.columns;
    }

}
