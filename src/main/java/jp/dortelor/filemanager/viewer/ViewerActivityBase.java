/*
 * Full-screen image viewer that shows one file and lets the user page through the other images
 * beside it. onSetup resolves the opened file from the intent, starts a FileListTask that fills
 * images and index, and binds the ViewFlipper and its two ImageViews. Each load then goes through
 * an ImageLoadTask into one of these views. navigate alternates between the two views and starts
 * the next load only after the previous one finished, so the flipper can move from the old image
 * to the new one. Pausing and destruction blank the views so decoded images can be released.
 */
package jp.dortelor.filemanager.viewer;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import jp.co.dortelor.android.menu.FileMenu;
import jp.dortelor.filemanager.AnimationResources;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.ListActionCallback;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.ViewIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.FileListAdapter;
import jp.dortelor.filemanager.item.ThumbnailCache;
import jp.dortelor.filemanager.palette.PaletteLayouts;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.FileUtils2;
import jp.dortelor.filemanager.util.IntentFileImporter;

public abstract class ViewerActivityBase extends CommonActivity {
    static final String TAG3 = ViewerActivityBase.class.getSimpleName();
    /**
     * 1 or 2: which of the two ImageViews holds the current image; navigate toggles it before each
     * load.
     */
    private int visibleSlot = 1;
    private String currentPath;
    private ImageLoadTask loadTask;
    private ImageView firstImage;
    private ImageView secondImage;
    private ViewFlipper flipper;
    /**
     * Set by FileListTask; null until that task has listed the directory.
     */
    String[] images;
    ViewerTouchListener gestureListener;
    /**
     * Position of currentPath within images, written by FileListTask and by navigate.
     */
    int index;
    ZoomController zoomController;
    /**
     * Null until the first onSetup resolves the intent, so later setups skip resolving and listing
     * again.
     */
    private String startPath = null;

    /**
     * Before the list is ready, the opened file goes into the first view. Afterwards the image at
     * index reloads into the current slot with direction 0, so nothing flips.
     */
    private void startImageLoad() {
        if (images == null) {
            currentPath = startPath;
            loadTask = new ImageLoadTask(this, firstImage, 0, startPath);
            loadTask.execute(new String[0]);
        } else {
            if (Log.isLoggable(TAG3, Log.INFO)) {
                Log.i(TAG3, "REWRITE SETTING");
            }

            currentPath = images[index];
            if (visibleSlot == 1) {
                loadTask = new ImageLoadTask(this, firstImage, 0, images[index]);
                loadTask.execute(new String[0]);
            } else {
                loadTask = new ImageLoadTask(this, secondImage, 0, images[index]);
                loadTask.execute(new String[0]);
            }
        }
    }

    /**
     * Direction 1 uses the in-from-right animations and showPrevious; any other value uses
     * in-from-left and showNext. Does nothing once onDestroy has cleared the flipper.
     */
    final void flip(final int direction) {
        Context context = getApplicationContext();
        ViewFlipper flipper = this.flipper;
        if (flipper == null) {
            return;
        }

        if (direction == 1) {
            flipper.setInAnimation(
                    AnimationUtils.loadAnimation(context, AnimationResources.move_in_right));
            flipper.setOutAnimation(
                    AnimationUtils.loadAnimation(context, AnimationResources.move_out_left));
            flipper.showPrevious();
        } else {
            flipper.setInAnimation(
                    AnimationUtils.loadAnimation(context, AnimationResources.move_in_left));
            flipper.setOutAnimation(
                    AnimationUtils.loadAnimation(context, AnimationResources.move_out_right));
            flipper.showNext();
        }
    }

    public String getCurrentPath() {
        return currentPath;
    }

    /**
     * Ignored until images exists, and while a load is still running. The index wraps: with 5
     * images, index 0 and offset -1 give 4, and index 4 and offset 1 give 0.
     */
    protected void navigate(final int offset) {
        FileUtils2.logMemory();
        if (images != null && (loadTask == null || loadTask.isFinished())) {
            int i = index + offset;
            if (i < 0) {
                index = images.length - 1;
            } else if (i >= images.length) {
                index = 0;
            } else {
                index = i;
            }

            currentPath = images[index];
            if (visibleSlot == 1) {
                visibleSlot = 2;
            } else {
                visibleSlot = 1;
            }

            // The new image goes into the view just switched to, so the other view still shows the
            // old image while this one loads.
            ImageView image = visibleSlot == 1 ? firstImage : secondImage;
            loadTask = new ImageLoadTask(this, image, offset, images[index]);
            loadTask.execute(new String[0]);
        } else {
            if (Log.isLoggable(TAG3, Log.WARN)) {
                Log.w(TAG3, "IMAGES IS NULL!");
            }
        }
    }

    @Override
    protected void onSetup(final Bundle savedInstanceState) {
        // Cached thumbnails are dropped before the viewer takes memory for full images.
        ThumbnailCache.clearCache();
        System.gc();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        gestureListener = new ViewerTouchListener(this);

        if (startPath == null) {
            FileItem fileItem = IntentFileImporter.resolveIntentFile(this, getIntent());
            // Finishes at once when the intent names no file.
            if (fileItem == null) {
                finish();
                return;
            }
            startPath = fileItem.getCanonicalPath();

            FileItem parent = fileItem.parentItem();
            // The listing runs only on this first setup. Its result arrives in images and index
            // later, possibly after the first load has started.
            FileListTask fileListTask = new FileListTask(this, this, parent);
            fileListTask.execute(new String[] { startPath });
        }

        visibleSlot = 1;
        setContentView(PaletteLayouts.getViewerLayout());
        flipper = (ViewFlipper) findViewById(ViewIds.layout_viewer_flipper);
        firstImage = (ImageView) findViewById(ViewIds.layout_viewer_image_1);
        secondImage = (ImageView) findViewById(ViewIds.layout_viewer_image_2);
    }

    @Override
    protected void reloadContent() {
        if (Log.isLoggable(TAG3, Log.INFO)) {
            Log.i(TAG3, "refreshAll()");
        }
        startImageLoad();
    }

    @Override
    public void onReturnFromSettings() {
        reloadContent();
    }

    @Override
    public FileListAdapter getItemAt(final int position) {
        return null;
    }

    @Override
    protected void onResumeComplete() {
        showProgress(Configuration2.isImageViewerUseOrientationSensor());
        // Every resume reloads the current image, since onPauseComplete blanked both views.
        startImageLoad();
    }

    @Override
    protected void onPauseComplete() {
        // With both images replaced by the spacer, the views no longer hold the decoded drawables
        // while paused.
        Drawable spacer = AppContext.getResources().getDrawable(DrawableIds.spacer);
        firstImage.setImageDrawable(spacer);
        secondImage.setImageDrawable(spacer);
    }

    public void showFileMenu() {
        ListActionCallback callback = new ListActionCallback(this);
        int menuType = getFileManagerState().getActivePanel();
        FileMenu.showItemMenu(callback, this, menuType, FileItem.fromPath(getCurrentPath()));
    }

    public ViewFlipper getFlipper() {
        return flipper;
    }

    @Override
    protected int getWindowFeature() {
        return Window.FEATURE_NO_TITLE;
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // zoomController is set only by a successful load, so it may still be null here.
        if (zoomController != null) {
            zoomController.onScreenChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Item ids 5, 6 and 7 are added before the superclass call.
        menu.add(0, 5, 0, getString(ResourceIds.menu_jumble))
                .setIcon(DrawableIds.menu_jumble);
        menu.add(0, 6, 0, getString(ResourceIds.menu_configure))
                .setIcon(DrawableIds.menu_config);
        menu.add(0, 7, 0, getString(ResourceIds.menu_quit))
                .setIcon(DrawableIds.menu_turn_off);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        if (Log.isLoggable(TAG3, Log.INFO)) {
            Log.i(TAG3, "destroyed!");
        }

        // The superclass runs first. Then the listener, zoom controller, both views and the
        // flipper are released and their fields cleared, so flip finds a null flipper afterwards.
        super.onDestroy();

        ViewerTouchListener ge = this.gestureListener;
        if (ge != null) {
            ge.destroy();
            this.gestureListener = null;
        }

        ZoomController ze = this.zoomController;
        if (ze != null) {
            ze.release();
            this.zoomController = null;
        }

        ImageView iv = this.firstImage;
        if (iv != null) {
            Drawable d = AppContext.getResources().getDrawable(DrawableIds.spacer);
            iv.setImageDrawable(d);
            this.firstImage = null;
        }

        iv = this.secondImage;
        if (iv != null) {
            Drawable d = AppContext.getResources().getDrawable(DrawableIds.spacer);
            iv.setImageDrawable(d);
            this.secondImage = null;
        }

        ViewFlipper vf = this.flipper;
        if (vf != null) {
            vf.destroyDrawingCache();
            vf.invalidate();
            this.flipper = null;
        }

        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    public int getIndex() {
        return index;
    }
}
