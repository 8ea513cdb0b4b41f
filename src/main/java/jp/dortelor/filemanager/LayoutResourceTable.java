/*
 * Maps a pane index, 0 or 1, to the view and layout resource ids used by that pane. The static
 * initializer fills a two-slot array with one LayoutResourceEntry per pane when the class is
 * loaded, so every entry exists before any getter runs. Each getter returns one field of the entry
 * at the given index. There is no bounds check, so an index other than 0 or 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package jp.dortelor.filemanager;

/**
 * ペインごとのレイアウト資源IDテーブル
 */
public class LayoutResourceTable {
	/**
	 * The array index is the pane number, and every getter reads this array directly.
	 */
	private static LayoutResourceEntry[] entries =
		new LayoutResourceEntry[2];

	static {
		// The slot order decides which pane gets which ids: slot 0 has to receive the builder that
		// uses the _0 ids.
		entries[0] = ld_ht03a();
		entries[1] = ld_p06c();
	}
	
	
	// ペイン 0
	private static LayoutResourceEntry ld_ht03a() {
		// Builds the entry for pane 0. Every id it assigns ends in _0, so mixing in a _1 id would
		// make pane 0 look up a view in the other pane.
		LayoutResourceEntry res = new LayoutResourceEntry();
		res.headerIcon                = ViewIds.header_explorer_icon_0;
		res.headerPath                = ViewIds.header_explorer_path_0;
		res.explorerFiles             = ViewIds.explorer_files_0;
		res.emptyFiles                = ViewIds.explorer_files_empty_0;
		res.emptyText                 = ViewIds.explorer_files_empty_txt_0;
		res.emptyLoading              = ViewIds.explorer_files_empty_loading_0;
		// mainButtonRes and subButtonRes hold layout ids from LayoutIds and can be inflated. The
		// similarly named buttonMainRes and buttonSub further down hold view ids from ViewIds.
		res.mainButtonRes             = LayoutIds.button_main_0;
		res.subButtonRes              = LayoutIds.button_sub_0;
		res.explorerButton            = ViewIds.explorer_button_0;
		res.buttonMainRes             = ViewIds.button_main_0;
		res.homeButton                = ViewIds.button_home_0;
		res.upButton                  = ViewIds.button_up_0;
		res.multiButton                  = ViewIds.button_multi_0;
		res.prevButton                = ViewIds.button_prev_0;
		res.nextButton                = ViewIds.button_next_0;
		res.starButton                = ViewIds.button_star_0;
		res.pasteButton               = ViewIds.button_paste_0;
		res.newFolderButton           = ViewIds.button_new_folder_0;
		res.newFileButton             = ViewIds.button_new_file_0;
		res.sortButton                = ViewIds.button_sort_0;
		res.searchButton              = ViewIds.button_search_0;
		res.gridButton                = ViewIds.button_grid_0;
		res.resizeButton              = ViewIds.button_resize_0;
		res.refreshButton             = ViewIds.button_refresh_0;
		res.trashButton               = ViewIds.button_trash_0;
		res.networkButton             = ViewIds.button_network_0;
		// buttonSub is a view id; it is returned by getButtonSubRes, whose name differs from the
		// field's.
		res.buttonSub                 = ViewIds.button_sub_0;
	    res.checkAllButton             = ViewIds.button_check_all_0;
	    res.uncheckAllButton             = ViewIds.button_uncheck_all_0;
	    res.multiCancelButton             = ViewIds.button_multi_cancel_0;
		res.cutButton                 = ViewIds.button_cut_0;
		res.copyButton                = ViewIds.button_copy_0;
		res.deleteButton                = ViewIds.button_delete_0;
		res.zipButton                    = ViewIds.button_zip_0;
		res.sendToButton                = ViewIds.button_send_to_0;
		return res;
	}

	// ペイン 1
	private static LayoutResourceEntry ld_p06c() {
		// Builds the entry for pane 1 with the matching _1 ids. A field assigned in only one
		// builder leaves the other pane's entry with whatever value LayoutResourceEntry gives it
		// by default.
		LayoutResourceEntry res = new LayoutResourceEntry();
		res.headerIcon                = ViewIds.header_explorer_icon_1;
		res.headerPath                = ViewIds.header_explorer_path_1;
		res.explorerFiles             = ViewIds.explorer_files_1;
		res.emptyFiles                = ViewIds.explorer_files_empty_1;
		res.emptyText                 = ViewIds.explorer_files_empty_txt_1;
		res.emptyLoading              = ViewIds.explorer_files_empty_loading_1;
		res.mainButtonRes             = LayoutIds.button_main_1;
		res.subButtonRes              = LayoutIds.button_sub_1;
		res.explorerButton            = ViewIds.explorer_button_1;
		res.buttonMainRes             = ViewIds.button_main_1;
		res.homeButton                = ViewIds.button_home_1;
		res.upButton                  = ViewIds.button_up_1;
		res.multiButton                  = ViewIds.button_multi_1;
		res.prevButton                = ViewIds.button_prev_1;
		res.nextButton                = ViewIds.button_next_1;
		res.starButton                = ViewIds.button_star_1;
		res.pasteButton               = ViewIds.button_paste_1;
		res.newFolderButton           = ViewIds.button_new_folder_1;
		res.newFileButton             = ViewIds.button_new_file_1;
		res.sortButton                = ViewIds.button_sort_1;
		res.searchButton              = ViewIds.button_search_1;
		res.gridButton                = ViewIds.button_grid_1;
		res.resizeButton              = ViewIds.button_resize_1;
		res.refreshButton              = ViewIds.button_refresh_1;
	    res.trashButton             = ViewIds.button_trash_1;
	    res.networkButton             = ViewIds.button_network_1;
		res.buttonSub                 = ViewIds.button_sub_1;
	    res.checkAllButton             = ViewIds.button_check_all_1;
	    res.uncheckAllButton             = ViewIds.button_uncheck_all_1;
	    res.multiCancelButton             = ViewIds.button_multi_cancel_1;
		res.cutButton                 = ViewIds.button_cut_1;
		res.copyButton                = ViewIds.button_copy_1;
		res.deleteButton                = ViewIds.button_delete_1;
		res.zipButton                    = ViewIds.button_zip_1;
		res.sendToButton                = ViewIds.button_send_to_1;
		return res;
	}

	
	/**
	 * Each getter takes the pane index as lenum and returns the id for that pane; the copy,
	 * delete, zip and send-to ids are the multi-select action buttons set up in both builders.
	 */
	public static int getCopyButton(int lenum) {
		return entries[lenum].copyButton;
	}
	
	public static int getDeleteButton(int lenum) {
		return entries[lenum].deleteButton;
	}
	
	public static int getZipButton(int lenum) {
		return entries[lenum].zipButton;
	}
	
	public static int getSendToButton(int lenum) {
		return entries[lenum].sendToButton;
	}
	
	/**
	 * Header ids let callers update the icon and path of one pane's header without affecting the
	 * other pane.
	 */
	public static int getHeaderIcon(int lenum){
		return entries[lenum].headerIcon;
	}
	public static int getHeaderPath(int lenum){
		return entries[lenum].headerPath;
	}
	/**
	 * The file list view and the views shown when the list is empty or still loading.
	 */
	public static int getExplorerFiles(int lenum){
		return entries[lenum].explorerFiles;
	}
	public static int getEmptyFiles(int lenum){
		return entries[lenum].emptyFiles;
	}
	public static int getEmptyLoading(int lenum){
		return entries[lenum].emptyLoading;
	}
	
	public static int getEmptyText(int lenum){
		return entries[lenum].emptyText;
	}

	
	/**
	 * Returns a layout id from LayoutIds that can be inflated, unlike getButtonMainRes, which
	 * returns a view id.
	 */
	public static int getMainButtonRes(int lenum){
	    return entries[lenum].mainButtonRes;
	}
	public static int getSubButtonRes(int lenum){
	    return entries[lenum].subButtonRes;
	}
	public static int getExplorerButton(int lenum){
	    return entries[lenum].explorerButton;
	}
	/**
	 * Returns the view id of the main button area, not its layout.
	 */
	public static int getButtonMainRes(int lenum){
	    return entries[lenum].buttonMainRes;
	}
	public static int getHomeButton(int lenum){
	    return entries[lenum].homeButton;
	}
	public static int getUpButton(int lenum){
	    return entries[lenum].upButton;
	}

	/**
	 * Navigation and action button view ids, one set per pane, read from the same entry.
	 */
	public static int getPrevButton(int lenum){
	    return entries[lenum].prevButton;
	}
	public static int getNextButton(int lenum){
	    return entries[lenum].nextButton;
	}
	public static int getStarButton(int lenum){
	    return entries[lenum].starButton;
	}
	public static int getPasteButton(int lenum){
	    return entries[lenum].pasteButton;
	}
	public static int getNewFolderButton(int lenum){
	    return entries[lenum].newFolderButton;
	}
	public static int getNewFileButton(int lenum){
	    return entries[lenum].newFileButton;
	}

	public static int getSortButton(int lenum){
	    return entries[lenum].sortButton;
	}
	public static int getSearchButton(int lenum){
	    return entries[lenum].searchButton;
	}
	public static int getGridButton(int lenum){
	    return entries[lenum].gridButton;
	}
	
	/**
	 * Returns the buttonSub view id, while getSubButtonRes returns the sub button layout id.
	 */
	public static int getButtonSubRes(int lenum){
	    return entries[lenum].buttonSub;
	}

	
	/**
	 * Select-all, deselect-all and cancel ids for multi-select mode, set for both panes in the
	 * builders above.
	 */
	public static int getCheckAllButton(int lenum){
        return entries[lenum].checkAllButton;
    }
    public static int getUncheckAllButton(int lenum){
        return entries[lenum].uncheckAllButton;
    }
    public static int getMultiCancelButton(int lenum){
        return entries[lenum].multiCancelButton;
    }

    /**
     * The cut button id for the given pane, set in both builders.
     */
    public static int getCutButton(int lenum){
        return entries[lenum].cutButton;
    }
	
	
}
