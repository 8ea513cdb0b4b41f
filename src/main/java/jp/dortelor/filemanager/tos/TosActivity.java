/*
 * Shows the terms-of-service layout of the current palette, with no file list and nothing to
 * reload.
 */
package jp.dortelor.filemanager.tos;

import android.os.Bundle;

import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.CommonActivity;

/**
 * Shows the terms of service.
 */
public class TosActivity extends CommonActivity {

    /**
     * Opts out of the terms check the base activity asks about.
     */
    @Override
    protected boolean requiresTosCheck() {
        return false;
    }

    @Override
    protected void onSetup(Bundle savedInstanceState) {
        setContentView(PaletteLayouts.getTosLayout());
    }

    @Override
    protected void reloadContent() {
        // nothing
    }

    @Override
    public void onReturnFromSettings() {
        // nothing
    }

    /**
     * The screen has no file list, so any position gives null.
     */
    @Override
    public FileListAdapter getItemAt(int position) {
        return null;
    }
}
