package jp.dortelor.filemanager;

/**
 * The resource IDs of one explorer pane, filled and read by LayoutResourceTable. All are view IDs
 * except mainButtonRes and subButtonRes, which are layout IDs.
 */
class LayoutResourceEntry {
	int headerIcon;
	int headerPath;
	int explorerFiles;
	int emptyFiles;
	int emptyText;
	int emptyLoading;
	int mainButtonRes;
	int subButtonRes;
	int explorerButton;
	int buttonMainRes;
	int homeButton;
	int upButton;
	int multiButton;
	int prevButton;
	int nextButton;
	int starButton;
	int pasteButton;
	int newFolderButton;
	int newFileButton;
	int sortButton;
	int searchButton;
	int gridButton;
	int resizeButton;
	int refreshButton;
	int trashButton;
	int networkButton;
	int buttonSub;
	int checkAllButton;
	int uncheckAllButton;
	int multiCancelButton;
	int cutButton;
	int copyButton;
	int deleteButton;
	int zipButton;
	int sendToButton;
}
