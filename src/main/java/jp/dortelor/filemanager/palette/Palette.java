package jp.dortelor.filemanager.palette;

/**
 * Resource IDs of one colour scheme: the layouts of each screen and its list rows, then the
 * colours and the mask drawable. PaletteLayouts holds the current one.
 */
public interface Palette {

    int getExplorerLayout();

    int getExplorerGridLayout();

    int getExplorerListLayout();

    int getIconLayout();

    int getIconListLayout();

    int getNewFileLayout();

    int getNewFileListLayout();

    int getNetworkLayout();

    int getNetworkListLayout();

    int getFavorLayout();

    int getFavorListLayout();

    int getSearchResultLayout();

    int getSearchResultListLayout();

    int getTrashLayout();

    int getTrashListLayout();

    int getViewerLayout();

    int getTosLayout();

    int getListOnSelectedDrawable();

    int getListOffSelectedDrawable();

    int getBackgroundSelected();

    int getBackgroundSelectedOff();

    int getMainText();

    int getSubText();

    int getMaskDrawable();
}
