/*
 * Holds two lazily created palettes and forwards each static getter to the right one: the current
 * palette serves list screens and colours, and the viewer palette serves only the viewer layout.
 * Names read from Configuration2 choose the palette class, and the setters hand the new palette to
 * Configuration2 and replace the cached instance. Every getter first ensures its palette is
 * loaded, so callers need no setup call.
 */
package jp.dortelor.filemanager.palette;

import jp.dortelor.filemanager.configuration.Configuration2;

/**
 * 現在のパレットに応じたリソースIDを取得する。
 */
public class PaletteLayouts {


    /**
     * Null until the first load; read by every getter except getViewerLayout.
     */
    private static Palette currentPalette = null;
    /**
     * Used only by getViewerLayout, and may hold a different palette than currentPalette.
     */
    private static Palette viewerPalette = null;

    /**
     * Synchronized so threads calling it together load only once. The inner null check repeats the
     * caller's check because another thread may have loaded while this one waited. When either
     * palette is missing, both are rebuilt from the names in Configuration2.
     */
    private static synchronized void loadPalettes() {
        if (currentPalette == null || viewerPalette == null) {
            currentPalette = createPalette(Configuration2.getCurrentPalette());
            viewerPalette = createPalette(Configuration2.getCurrentViewerPalette());
        }
    }

    public static int getExplorerLayout() {
        ensureLoaded();
        return currentPalette.getExplorerLayout();
    }

    /**
     * Example: "PaletteItemDark" sets the dark palette; any other string sets the default one.
     */
    public static void setPaletteByName(String paletteName) {
        setPalette(createPalette(paletteName));
    }

    /**
     * Hands the palette to Configuration2 before caching it; the viewer palette is left as it is.
     */
    public static void setPalette(Palette palette) {
        Configuration2.setCurrentPalette(palette);
        currentPalette = palette;
    }

    public static int getExplorerGridLayout() {
        ensureLoaded();
        return currentPalette.getExplorerGridLayout();
    }

    public static void setViewerPaletteByName(String paletteName) {
        setViewerPalette(createPalette(paletteName));
    }

    public static void setViewerPalette(Palette palette) {
        Configuration2.setCurrentViewerPalette(palette);
        viewerPalette = palette;
    }

    public static int getExplorerListLayout() {
        ensureLoaded();
        return currentPalette.getExplorerListLayout();
    }

    /**
     * Matching is by exact, case-sensitive simple class name, so null or any other name gives the
     * default palette, e.g. "paletteitemdark" in lower case.
     */
    private static Palette createPalette(String paletteName) {
        return PaletteItemDark.class.getSimpleName().equals(paletteName) ? new PaletteItemDark() : new PaletteItemDefault();
    }

    public static int getIconLayout() {
        ensureLoaded();
        return currentPalette.getIconLayout();
    }

    public static int getIconListLayout() {
        ensureLoaded();
        return currentPalette.getIconListLayout();
    }

    public static int getNewFileLayout() {
        ensureLoaded();
        return currentPalette.getNewFileLayout();
    }

    public static int getNewFileListLayout() {
        ensureLoaded();
        return currentPalette.getNewFileListLayout();
    }

    public static int getNetworkLayout() {
        ensureLoaded();
        return currentPalette.getNetworkLayout();
    }

    public static int getNetworkListLayout() {
        ensureLoaded();
        return currentPalette.getNetworkListLayout();
    }

    public static int getFavorLayout() {
        ensureLoaded();
        return currentPalette.getFavorLayout();
    }

    public static int getFavorListLayout() {
        ensureLoaded();
        return currentPalette.getFavorListLayout();
    }

    public static int getSearchResultLayout() {
        ensureLoaded();
        return currentPalette.getSearchResultLayout();
    }

    public static int getSearchResultListLayout() {
        ensureLoaded();
        return currentPalette.getSearchResultListLayout();
    }

    public static int getTrashLayout() {
        ensureLoaded();
        return currentPalette.getTrashLayout();
    }

    public static int getTrashListLayout() {
        ensureLoaded();
        return currentPalette.getTrashListLayout();
    }

    /**
     * The one getter that reads viewerPalette, so the viewer can be themed apart from the other
     * screens.
     */
    public static int getViewerLayout() {
        ensureViewerLoaded();
        return viewerPalette.getViewerLayout();
    }

    public static int getTosLayout() {
        ensureLoaded();
        return currentPalette.getTosLayout();
    }

    public static int getListOnSelectedDrawable() {
        ensureLoaded();
        return currentPalette.getListOnSelectedDrawable();
    }

    public static int getListOffSelectedDrawable() {
        ensureLoaded();
        return currentPalette.getListOffSelectedDrawable();
    }

    public static int getBackgroundSelected() {
        ensureLoaded();
        return currentPalette.getBackgroundSelected();
    }

    public static int getBackgroundSelectedOff() {
        ensureLoaded();
        return currentPalette.getBackgroundSelectedOff();
    }

    public static int getMainText() {
        ensureLoaded();
        return currentPalette.getMainText();
    }

    public static int getSubText() {
        ensureLoaded();
        return currentPalette.getSubText();
    }

    public static int getMaskDrawable() {
        ensureLoaded();
        return currentPalette.getMaskDrawable();
    }

    /**
     * currentPaletteが未初期化なら読み込む。
     */
    private static void ensureLoaded() {
        // The unsynchronized check keeps the already-loaded path free of locking; loadPalettes
        // checks again under its lock.
        if (currentPalette == null) {
            loadPalettes();
        }
    }

    /**
     * viewerPaletteが未初期化なら読み込む。
     */
    private static void ensureViewerLoaded() {
        // Loads both palettes too, since loadPalettes never loads one alone.
        if (viewerPalette == null) {
            loadPalettes();
        }
    }
}
