/*
 * Supplies the default theme's resource IDs, one fixed constant per method, with the same methods
 * as the dark palette so PaletteLayouts can swap the two behind the Palette interface. Layouts
 * come from LayoutIds, selection and text colours from ColorResources, and the mask from
 * DrawableIds.
 */
package jp.dortelor.filemanager.palette;

import jp.dortelor.filemanager.ColorResources;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.LayoutIds;

/**
 * Fallback of PaletteLayouts.createPalette: any palette name other than the dark palette's simple
 * name, including null or a misspelled name, produces this class.
 */
public class PaletteItemDefault implements Palette {

    @Override
    public int getExplorerLayout() {
        return LayoutIds.type_default_layout_explorer;
    }

    @Override
    public int getExplorerGridLayout() {
        return LayoutIds.type_default_layout_explorer_grid;
    }

    @Override
    public int getExplorerListLayout() {
        return LayoutIds.type_default_layout_explorer_list;
    }

    @Override
    public int getIconLayout() {
        return LayoutIds.type_default_layout_icon;
    }

    @Override
    public int getIconListLayout() {
    	return LayoutIds.type_default_layout_icon_list;
    }

    @Override
    public int getNewFileLayout() {
        return LayoutIds.type_default_layout_new_file;
    }

    @Override
    public int getNewFileListLayout() {
    	return LayoutIds.type_default_layout_new_file_list;
    }

    @Override
    public int getNetworkLayout() {
        return LayoutIds.type_default_layout_network;
    }

    @Override
    public int getNetworkListLayout() {
    	return LayoutIds.type_default_layout_network_list;
    }

    @Override
    public int getFavorLayout() {
        return LayoutIds.type_default_layout_favor;
    }

    @Override
    public int getFavorListLayout() {
    	return LayoutIds.type_default_layout_favor_list;
    }

    @Override
    public int getSearchResultLayout() {
        return LayoutIds.type_default_layout_search_result;
    }

    /**
     * Row layout for search results: SearchResultAdapter passes it to its superclass for each row,
     * while getSearchResultLayout is the whole screen set by setContentView.
     */
    @Override
    public int getSearchResultListLayout() {
    	return LayoutIds.type_default_layout_search_result_list;
    }

    @Override
    public int getTrashLayout() {
    	return LayoutIds.type_default_layout_trash;
    }

    @Override
    public int getTrashListLayout() {
    	return LayoutIds.type_default_layout_trash_list;
    }

    /**
     * Only the viewer palette's value is used, via PaletteLayouts.getViewerLayout.
     */
    @Override
    public int getViewerLayout() {
        return LayoutIds.type_default_layout_viwer;
    }

    @Override
    public int getTosLayout(){
    	return LayoutIds.type_default_layout_tos;
    }

    @Override
    public int getListOnSelectedDrawable() {
    	return ColorResources.type_default_list_on_selected;
    }

    @Override
    public int getListOffSelectedDrawable() {
    	return ColorResources.type_default_list_off_selected;
    }

    /**
     * This pair and the two text colours below are reached through PaletteLayouts, which reads
     * them from the current palette, never from the viewer palette.
     */
    @Override
    public int getBackgroundSelected() {
    	return ColorResources.DEFAULT_backgroundSelected;
    }

    @Override
    public int getBackgroundSelectedOff(){
    	return ColorResources.DEFAULT_backgroundSelectedOff;
    }

    @Override
    public int getMainText(){
    	return ColorResources.DEFAULT_mainText;
    }

    @Override
    public int getSubText() {
    	return ColorResources.DEFAULT_subText;
    }
    @Override
    public int getMaskDrawable() {
    	return DrawableIds.mask_default;
    }
}
