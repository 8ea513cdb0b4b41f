/*
 * Supplies the dark theme's resource IDs, with each method returning one fixed constant. Screen
 * and row layouts come from LayoutIds, list selection and text colours from ColorResources, and
 * the mask from DrawableIds. PaletteLayouts creates it when the stored palette name equals this
 * class's simple name, then forwards its static getters to it.
 */
package jp.dortelor.filemanager.palette;

import jp.dortelor.filemanager.ColorResources;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;

/**
 * PaletteLayouts.createPalette matches the stored name against this class's simple name, so
 * renaming the class makes saved dark settings fall back to the default palette.
 */
public class PaletteItemDark implements Palette {

    @Override
    public int getExplorerLayout() {
        return LayoutIds.type_dark_layout_explorer;
    }

    @Override
    public int getExplorerGridLayout() {
        return LayoutIds.type_dark_layout_explorer_grid;
    }

    @Override
    public int getExplorerListLayout() {
        return LayoutIds.type_dark_layout_explorer_list;
    }

    @Override
    public int getIconLayout() {
        return LayoutIds.type_dark_layout_icon;
    }

    @Override
    public int getIconListLayout() {
        return LayoutIds.type_dark_layout_icon_list;
    }

    @Override
    public int getNewFileLayout() {
        return LayoutIds.type_dark_layout_new_file;
    }

    @Override
    public int getNewFileListLayout() {
        return LayoutIds.type_dark_layout_new_file_list;
    }

    @Override
    public int getNetworkLayout() {
        return LayoutIds.type_dark_layout_network;
    }

    @Override
    public int getNetworkListLayout() {
        return LayoutIds.type_dark_layout_network_list;
    }

    @Override
    public int getFavorLayout() {
        return LayoutIds.type_dark_layout_favor;
    }

    @Override
    public int getFavorListLayout() {
        return LayoutIds.type_dark_layout_favor_list;
    }

    /**
     * The search result activity passes this to setContentView, while the List variant below is
     * handed to SearchResultAdapter as the layout for each row.
     */
    @Override
    public int getSearchResultLayout() {
        return LayoutIds.type_dark_layout_search_result;
    }

    @Override
    public int getSearchResultListLayout() {
        return LayoutIds.type_dark_layout_search_result_list;
    }

    @Override
    public int getTrashLayout() {
    	return LayoutIds.type_dark_layout_trash;
    }

    @Override
    public int getTrashListLayout() {
    	return LayoutIds.type_dark_layout_trash_list;
    }

    /**
     * Read only through PaletteLayouts.getViewerLayout, which asks the viewer palette, so this is
     * used when dark is the viewer palette even if the list screens use another palette.
     */
    @Override
    public int getViewerLayout() {
        return LayoutIds.type_dark_layout_viwer;
    }

    @Override
    public int getTosLayout(){
    	return LayoutIds.type_dark_layout_tos;
    }

    @Override
    public int getListOnSelectedDrawable() {
    	return ColorResources.type_dark_list_on_selected;
    }

    @Override
    public int getListOffSelectedDrawable() {
    	return ColorResources.type_dark_list_off_selected;
    }

    @Override
    public int getBackgroundSelected() {
    	return ColorResources.DARK_backgroundSelected;
    }

    @Override
    public int getBackgroundSelectedOff(){
    	return ColorResources.DARK_backgroundSelectedOff;
    }

    @Override
    public int getMainText(){
    	return ColorResources.DARK_mainText;
    }

    @Override
    public int getSubText() {
    	return ColorResources.DARK_subText;
    }
    @Override
    public int getMaskDrawable() {
    	return DrawableIds.mask_dark;
    }

}
