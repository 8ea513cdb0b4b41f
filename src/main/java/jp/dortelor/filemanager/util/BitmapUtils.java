/*
 * Decodes image files into Bitmaps fitted to the screen, to a configured size or to square
 * thumbnails, and offers Drawable helpers for scaling, overlaying and fading icons. Decode calls
 * funnel into decodeImageWithConfig. It reads the image bounds in a first pass, picks a sample
 * size with computeSampleSize and decodes in a second pass. Unless the result is for a cache,
 * rotateAndScale then rotates it by EXIF and user settings and scales it. decodeWithMemoryRetry
 * and decodeWithRetry fall back from ARGB_8888 to RGB_565, and then to coarser sampling, when
 * decoding throws BitmapException; the first keeps static counters that persist between calls.
 * Display sizes, the three icon sizes and the dialog icon width are computed lazily and cached in
 * static fields, and the first computation of the icon sizes also resets stored size settings that
 * no longer match them.
 */
package jp.dortelor.filemanager.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import reflection.ReflectionUtil;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import jp.co.dortelor.core.common.util.DateParser;
import jp.co.dortelor.android.thumbnail.ThumbnailDecoder;
import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.DrawableIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.item.FileItem;
import jp.dortelor.filemanager.item.ThumbnailCache;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

import org.apache.commons.io.IOUtils;

public class BitmapUtils {
    private static final String TAG = BitmapUtils.class.getSimpleName();

    /**
     * Reflection handles for ExifInterface, filled once by the static block; a null constructor
     * makes getExifAttribute and readExifDate return null.
     */
    private static Class             exifClass       = null;
    private static Constructor       exifConstructor = null;
    /**
     * Display sizes in pixels after density scaling; -1 means not yet computed, and
     * initDisplaySize fills both together.
     */
    private static int               maxDisplaySize  = -1;
    private static int               minDisplaySize  = -1;
    /**
     * Three icon sizes built from the folder icon width, null until first use; index 0 is the
     * base, 1 is 1.25x and 2 is 1.5x, which getPlayIcon and applyConfiguredSizes rely on.
     */
    private static int[]             folderIconSizes = null;

    /**
     * Lazily computed largest and smallest entries of folderIconSizes, plus the dialog icon width;
     * -1 marks a value not yet computed.
     */
    private static int               cachedMaxSize   = -1;
    private static int               cachedMinSize   = -1;
    private static int               dialogIconWidth = -1;

    /**
     * Retry state shared by every call of decodeWithMemoryRetry and not cleared between files:
     * oomRetryCount counts full-colour decode failures, liteRetryCount counts RGB_565 failures,
     * and sizeDownFactor is the extra sample multiplier that computeSampleSize applies when a
     * size-down decode is requested.
     */
    private static int               oomRetryCount   = 0;
    private static int               liteRetryCount  = 0;
    private static double            scaleRatio      = 0.8;                             //表示エリアに対して80%調整
    private static int               sizeDownFactor  = 2;

    static {
        // Looks up ExifInterface and its String-path constructor by reflection once at class load;
        // if a lookup throws, the handle stays null and EXIF reads return null instead of failing.
        try {
            exifClass = Class.forName("android.media.ExifInterface");
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "Failed to create ExifInterface class!", e);
            }
            exifClass = null;
        }

        if (exifClass == null) {
            exifConstructor = null;
        } else {
            try {
                exifConstructor = exifClass.getConstructor(String.class);
            } catch (Exception e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Failed to create ExifInterface constructor!", e);
                }
                exifConstructor = null;
            }
        }
    }

    /** 表示の最大サイズをDisplayから取得 */
    public static int getMaxDisplaySize() {
        // Lazy: the first call reads the default display, and later calls return the cached value.
        if (maxDisplaySize == -1) {
            initDisplaySize();
        }

        return maxDisplaySize;
    }

    /**
     * 次のサイズを取得.
     * */
    public static int getNextSize(int currentSize) {
        // Returns the entry after currentSize in the icon size list, wrapping to the first entry
        // when currentSize is the last one or is not in the list; with sizes {48, 60, 72}, 48
        // gives 60, 72 gives 48 and 50 gives 48.
        int[] folderSizes = getFolderIconSizes();
        int ret = 0;
        boolean isfound = false;
        for (int size : folderSizes) {
            if (isfound) {
                ret = size;
                break;
            }

            if (size == currentSize) {
                isfound = true;
                continue;
            }
        }
        if (ret == 0) {
            ret = folderSizes[0];
        }

        return ret;
    }

    /**
     * 画像をスケール値を計算.
     * */
    private static int computeSampleSize(int realWidth, int realHeight, int displayWidth, int displayHeight, boolean isLowerSize) {

        //widthは横(width > height)
        if (realWidth <= realHeight) {
            // Swaps so that realWidth holds the longer image side and realHeight the shorter, so
            // the code below compares long side with long side whatever the image orientation.
            int temp = realHeight;
            realHeight = realWidth;
            realWidth = temp;
        }

        int scale = 1;

        //サイズ条件：表示スクリーンに対し調整（端末のスクリーンによって変える）
        if (displayWidth <= 750 && displayHeight <= 750) { //条件サイズ以下の表示エリアは表示サイズの80%で補正

            // When both display sides are at most 750, each image side is divided by the matching
            // display side reduced by scaleRatio, and the larger quotient, truncated, becomes the
            // scale. For a 4000x3000 image on a 480x720 area: 3000/(480*0.8)=7.8 and
            // 4000/(720*0.8)=6.9, so scale is 7.
            if (displayWidth > displayHeight) {
                double calcHdHeightScale = (double) realHeight / (displayHeight * scaleRatio);
                double calcHdWidthScale = (double) realWidth / (displayWidth * scaleRatio);
                scale = (int) Math.max(calcHdHeightScale, calcHdWidthScale);
            } else {
                // When the display is not wider than tall, its width is the short side, so the
                // short image side is still paired with the short display side.
                double calcHdHeightScale = (double) realHeight / (displayWidth * scaleRatio);
                double calcHdWidthScale = (double) realWidth / (displayHeight * scaleRatio);
                scale = (int) Math.max(calcHdHeightScale, calcHdWidthScale);
            }
        } else { //条件サイズ超画像はHDサイズ決め打ちで補正
            // Larger displays use a fixed 1200x750 target instead of the display size; a 4000x3000
            // image gives max(3000/750, 4000/1200) = max(4, 3.33), so scale is 4.
            double calcHdHeightScale = (double) realHeight / 750;
            double calcHdWidthScale = (double) realWidth / 1200;
            scale = (int) Math.max(calcHdHeightScale, calcHdWidthScale);
        }
        // Truncation gives 0 whenever the image is smaller than the target on both sides; 0 is
        // raised to 1 so that such an image decodes at full resolution.
        if (scale == 0) {
            scale = 1; //取得できない場合は最大表示
        }
        // Size-down decodes multiply by the current sizeDownFactor, so the 4 above becomes 8 with
        // the starting factor of 2, and 16 after one doubling in decodeWithMemoryRetry.
        if (isLowerSize) {
            scale = scale * sizeDownFactor;
        }
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "image [" + realHeight + "," + realWidth + "], display [" + displayWidth + "," + displayHeight + "] scale [" + scale
                    + "] oneSizeDown [" + isLowerSize + "]");
        }
        return scale;
    }

    /** 画面密度に合わせたサムネイルを作成. */
    public static Bitmap scaleToDensity(Bitmap bitmap, final int width, final int height) throws BitmapException {
        // Multiplies the requested size by scaledDensity and truncates, so 48x48 at density 1.5
        // asks ThumbnailDecoder for 72x72.
        final DisplayMetrics metrics = AppEnvironment.getMetrics2();
        final int newWidth = (int) (width * metrics.scaledDensity);
        final int newHeight = (int) (height * metrics.scaledDensity);
        return ThumbnailDecoder.createThumbnail(bitmap, newWidth, newHeight);
    }

    /** 2つのBitmapを重ねる. */
    public static Bitmap overlayBitmaps(Bitmap overlayed, Bitmap overlay) throws BitmapException {
        final int width = overlayed.getWidth();
        final int height = overlayed.getHeight();
        // The result size is the first bitmap's size times density, and both inputs are scaled to
        // that same size and drawn at the origin, the second on top; a 48x48 base at density 2
        // gives a 96x96 result.
        final Bitmap newBitmap = Bitmap.createBitmap(BitmapUtils.toPixels(width), BitmapUtils.toPixels(height), Config.ARGB_8888);

        final Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(scaleToDensity(overlayed, width, height), 0f, 0f, null);
        canvas.drawBitmap(scaleToDensity(overlay, width, height), 0f, 0f, null);
        return newBitmap;
    }

    /**　ファイルからBitmapを作成.*/
    public static Bitmap decodeImage(final FileItem file, int showWidth, int showHeight, final boolean isAdjustOrientation, final boolean isNeedBestFit,
            final boolean isCache) throws BitmapException {
        // Full-colour ARGB_8888 decode without the extra size-down factor.
        return decodeImageWithConfig(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache, Config.ARGB_8888, false);
    }

    /** 指定Configでファイルを読み込み、必要に応じて回転とサイズを調整. */
    private static Bitmap decodeImageWithConfig(final FileItem file, int showWidth, int showHeight, final boolean isAdjustOrientation,
            final boolean isNeedBestFit, final boolean isCache, Config config, boolean isSizeDownNeed) throws BitmapException {
        Bitmap bm = null;
        // Non-positive target sizes return null without opening the file.
        if (showWidth <= 0 || showHeight <= 0) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "INVALID SIZE [" + showWidth + "," + showHeight + "]");
            }
            return bm;
        }

        // The bounds come from a first pass over the file, and the same Options object is reused
        // for the real decode, so inJustDecodeBounds must be switched off or BitmapFactory would
        // return no pixels.
        final BitmapFactory.Options options = readBitmapOptions(file);
        options.inPreferredConfig = config; //ARGB_8888,RGB_565,ARGB_4444,ALPHA_8

        options.inJustDecodeBounds = false;
        // outWidth and outHeight still hold the image size from the bounds pass, so the sample
        // size is derived from the true dimensions.
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, showWidth, showHeight, isSizeDownNeed);
        InputStream is = null;
        try {
            // The file is opened a second time because the bounds pass closed its own stream; a
            // read error is logged and leaves bm null, which returns null below.
            try {
                is = file.openInput();
                bm = BitmapUtils2.decodeBitmap(is, null, options);

            } catch (IOException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO READ FILE[" + file.getCanonicalPath() + "]", e);
                }
            }
        } finally {
            IOUtils.closeQuietly(is);
        }

        if (bm == null) {
            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "Bitmap is blank. [" + file.getCanonicalPath() + "]");
            }

            return null;
        }

        // Cached decodes return the sampled bitmap as decoded, skipping rotation and scaling.
        if (isCache) {
            return bm;
        }

        //オリエンテーションと画像サイズ調整
        bm = rotateAndScale(file, bm, showWidth, showHeight, isAdjustOrientation, isNeedBestFit);

        return bm;
    }

    /** 正方形のサムネイルを作成. */
    public static Bitmap decodeSquareThumbnail(final FileItem file, int size, boolean useCache) throws BitmapException {
        // Decodes with rotation and best fit to size on both sides, then lets ThumbnailDecoder
        // produce the size x size result; a null decode returns null.
        final Bitmap bm = decodeImage(file, size, size, true, true, useCache);
        if (bm == null) {
            return null;
        }

        return ThumbnailDecoder.createThumbnail(bm, size, size);
    }

    /** 画像のサイズと回転のコントロール.  */
    private static Bitmap rotateAndScale(final FileItem file, Bitmap bm, int showWidth, int showHeight, final boolean isAdjustOrientation,
            final boolean isNeedBestFit) throws BitmapException {
        final Matrix matrix;
        // Rotation from EXIF plus the user's saved rotation is applied only when requested;
        // otherwise the matrix starts as identity.
        if (isAdjustOrientation) {
            matrix = getRotationMatrix(file);
        } else {
            matrix = new Matrix();
        }

        // Two candidate scale factors: short target side over short bitmap side, and long over
        // long. For a 1000x750 bitmap and a 720x1280 target they are 0.96 and 1.28.
        final float adjustSizeRateMin = (float) Math.min(showWidth, showHeight) / (float) Math.min(bm.getWidth(), bm.getHeight());
        final float adjustSizeRateMax = (float) Math.max(showWidth, showHeight) / (float) Math.max(bm.getWidth(), bm.getHeight());
        final float adjustSizeRate;
        // Best fit takes the larger factor and fills the target (1.28 above); otherwise the
        // smaller factor fits the bitmap inside it (0.96). Either way the factor is capped at
        // scaledDensity, so upscaling never exceeds the screen density.
        if (isNeedBestFit) {
            adjustSizeRate = Math.min(Math.max(adjustSizeRateMin, adjustSizeRateMax), AppEnvironment.getMetrics2().scaledDensity);
        } else {
            adjustSizeRate = Math.min(Math.min(adjustSizeRateMin, adjustSizeRateMax), AppEnvironment.getMetrics2().scaledDensity);
        }

        // The scale is posted after the rotation, and because it is equal on both axes the output
        // size does not depend on that order.
        matrix.postScale(adjustSizeRate, adjustSizeRate);
        if (Log.isLoggable(TAG, Log.INFO)) {
            Log.i(TAG, "RATE [" + adjustSizeRate + "] original bitmap wh [" + bm.getWidth() + "," + bm.getHeight() + "] PATH ["
                    + file.getCanonicalPath() + "]");
        }

        // If the transform throws IllegalArgumentException, bm keeps the untransformed bitmap and
        // that bitmap is returned.
        try {
            bm = BitmapUtils2.createTransformedBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (IllegalArgumentException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO ADJUST DIRECTION [" + file.getCanonicalPath() + "]", e);
            }
        }
        return bm;
    }

    /** 表示サイズに合わせて読み込み. */
    public static Bitmap decodeScaled(final FileItem file, boolean isCache) throws BitmapException {
        // Targets the screen's short and long sides after density scaling, always applies
        // rotation, and has no memory retry.
        return decodeImage(file, getMinDisplaySize(), getMaxDisplaySize(), true, false, isCache);
    }

    /** 表示サイズに合わせ、メモリ不足時はリトライして読み込み. */
    public static Bitmap decodeFitScreen(final FileItem file, boolean isAdjustOrientation, boolean isCache) throws BitmapException {
        // Same targets as decodeScaled, but routed through the fallback stages of
        // decodeWithMemoryRetry.
        return decodeWithMemoryRetry(file, getMinDisplaySize(), getMaxDisplaySize(), isAdjustOrientation, false, isCache);
    }

    /**  @param file ファイル*/
    public static Options readBitmapOptions(FileItem file) {
        // Bounds-only decode: with inJustDecodeBounds set, BitmapFactory fills the out fields
        // without allocating pixels. A read error is logged, and the options come back without the
        // size filled in instead of throwing.
        final Options result = new Options();
        result.inJustDecodeBounds = true;

        InputStream is = null;
        try {
            is = file.openInput();
            BitmapFactory.decodeStream(is, null, result);
        } catch (IOException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO READ FILE[" + file.getCanonicalPath() + "]", e);
            }
        } finally {
            IOUtils.closeQuietly(is);
        }

        return result;
    }

    /**  @param bitmap ビットマップ*/
    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    /** サイズ一覧の最小値に縮小. */
    public static Drawable shrinkDrawable(Drawable base) throws BitmapException {
        // Scales to the smallest icon size times scaledDensity; for example, 48 at density 2 gives
        // 96x96.
        return BitmapUtils.toDrawable(BitmapUtils.scaleToDensity(BitmapUtils.drawableToBitmap(base), getMinSize(), getMinSize()));
    }

    /** コピーしたDrawableに透過度を設定. */
    public static Drawable setDrawableAlpha(Drawable base, int alpha) throws BitmapException {
        // Works on a copy of the bitmap, so setting alpha does not alter the drawable passed in or
        // anything else sharing its bitmap.
        Drawable ret = BitmapUtils.toDrawable(copyBitmap(BitmapUtils.drawableToBitmap(base)));

        if (ret == null) {
            ret = base;
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO MAKE ALPHA TO DRAWABLE! RETURN ORIGINAL FILE.");
            }
        } else {
            ret.setAlpha(alpha);
        }
        return ret;
    }

    /**　2つのDrawableを重畳.*/
    public static Drawable combineDrawables(Drawable base, Drawable overlayed) {
        // When building the overlay throws BitmapException, base is returned unchanged.
        Drawable ret = base;
        try {
            ret = BitmapUtils.toDrawable(BitmapUtils.overlayBitmaps(BitmapUtils.drawableToBitmap(base), BitmapUtils.drawableToBitmap(overlayed)));
        } catch (BitmapException e1) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "OUT OF MEMORY!", e1);
            }
        }

        return ret;
    }

    /** Exifから付加情報取得.*/
    public static String getExifAttribute(String path, String colName) {
        // Builds a new ExifInterface for path by reflection on every call and reads colName. Any
        // exception is logged and null is returned, as it is when the constructor lookup failed at
        // class load; the local orientation holds whichever attribute was asked for.
        String orientation = null;
        if (exifConstructor == null) {
            return null;
        }

        try {
            final Object exifInstance = exifConstructor.newInstance(path);
            final Method getAttributeMethod = exifClass.getDeclaredMethod("getAttribute", String.class);
            orientation = (String) ReflectionUtil.invokeMethod(getAttributeMethod, exifInstance, new Object[] { colName });
        } catch (Exception e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO GET Orientation FOR FILE[" + path + "]", e);
            }
        }

        return orientation;
    }

    /**  @param path パス*/
    public static Date readExifDate(String path) {
        if (exifConstructor == null) {
            return null;
        }

        Date ret = null;
        // Reads the EXIF DateTime tag, whose standard form is colon-separated as in the pattern
        // below; a missing tag or a parse failure yields null.
        final String orientation = getExifAttribute(path, "DateTime");
        if (orientation != null) {
            try {
                //2008:12:27 08:12:57
                ret = DateParser.parse(orientation, "yyyy:MM:dd HH:mm:ss");
            } catch (CoreException cExcept) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO PARSE PICT TIME[" + orientation + "]");
                }
            }
        }

        return ret;
    }

    /**
     * 指定サイズに更新.
     * 動的にサイズを増減させるのため、一部のサイズが変更された場合、
     * すべてのサイズリストが更新されます。
     * @param sizes サイズ一覧
     */
    private static void applyConfiguredSizes(int[] sizes) {
        // Each stored default size that is not one of the current icon sizes is reset: list,
        // favourite and search sizes to sizes[0], and grid to sizes[2]. With a folder icon 48 wide
        // the list is {48, 60, 72}, so a stored grid size of 64 becomes 72. sizes needs at least
        // three entries.
        if (!containsInt(sizes, Configuration2.getDefaultImageSizeList())) {
            Configuration2.setDefaultImageSizeList(sizes[0]);
        }

        if (!containsInt(sizes, Configuration2.getDefaultImageSizeGrid())) {
            Configuration2.setDefaultImageSizeGrid(sizes[2]);
        }

        if (!containsInt(sizes, Configuration2.getFavoriteImageSize())) {
            Configuration2.setFavoriteImageSize(sizes[0]);
        }

        if (!containsInt(sizes, Configuration2.getSearchResultImageSize())) {
            Configuration2.setSearchResultImageSize(sizes[0]);
        }

        // Per-path grid sizes are rebuilt into a new map, keeping valid entries and replacing null
        // or unknown ones with sizes[2]; the whole map is then saved back.
        Map balancedGridSizes = new HashMap();
        Map gridSizes = SettingStore.getGridSizes();
        Set gridEntries = gridSizes.keySet();
        Iterator gridIterator = gridEntries.iterator();
        while (gridIterator.hasNext()) {
            String path = (String) gridIterator.next();
            Integer savedSize = (Integer) gridSizes.get(path);
            if (savedSize != null && containsInt(sizes, savedSize.intValue())) {
                balancedGridSizes.put(path, savedSize);
            } else {
                balancedGridSizes.put(path, new Integer(sizes[2])); //メディアモードサイズに更新
            }
        }
        SettingStore.saveGridSizes(balancedGridSizes);

        // Same rebuild for per-path list sizes, with sizes[0] as the replacement.
        Map balancedListSizes = new HashMap();
        Map listSizes = SettingStore.getImageSizeList();
        Set listEntries = listSizes.keySet();
        Iterator listIterator = listEntries.iterator();
        while (listIterator.hasNext()) {
            String path = (String) listIterator.next();
            Integer savedListSize = (Integer) listSizes.get(path);
            if (savedListSize != null && containsInt(sizes, savedListSize.intValue())) {
                balancedListSizes.put(path, savedListSize);
            } else {
                balancedListSizes.put(path, new Integer(sizes[0]));//リストモードサイズに更新
            }
        }
        SettingStore.saveImageSizeList(balancedListSizes);
    }

    /** BitmapをFileに書き出し.  */
    public static synchronized boolean saveBitmap(FileItem file, Bitmap bm, int quality, CompressFormat fmt) {
        // Synchronized on the class, so two saves run one at a time. Returns true only when the
        // file was prepared and compress reported success; null arguments or a failed recreateFile
        // return false without writing.
        boolean ret = false;
        if (file != null && bm != null) {
            BufferedOutputStream out = null;
            try {
                if (!FileUtils2.recreateFile(file)) {
                    if (Log.isLoggable(TAG, Log.WARN)) {
                        Log.w(TAG, "FAILED TO PREPARE FILE[" + file.getAbsolutePath() + "]");
                    }

                    return false;
                }

                out = new BufferedOutputStream(new FileOutputStream(file));
                // Set from the result of compress.
                ret = bm.compress(fmt, quality, out);
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "SAVE FILE[" + file.getAbsolutePath() + "]");
                }
            } catch (IOException e) {
                // On an IOException the partly written file is deleted so no truncated image is
                // left behind, and the result stays false.
                if (Log.isLoggable(TAG, Log.ERROR)) {
                    Log.e(TAG, "FAILED TO SAVE FILE [" + file.getCanonicalPath() + "]");
                }

                if (file.exists()) {
                    if (!file.delete() && Log.isLoggable(TAG, Log.ERROR)) {
                        Log.e(TAG, "FAILED TO DELETE FILE [" + file.getCanonicalPath() + "]");
                    }
                }

            } finally {
                // Closing also flushes the buffered stream; closeQuietly accepts the null left by
                // the early return.
                IOUtils.closeQuietly(out);
            }
        } else {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "file [" + file + "] or bitmap [" + bm + "] is null!");
            }
        }

        return ret;
    }

    /** 配列に指定値が含まれるか. */
    private static boolean containsInt(int[] sizes, int target) {
        boolean ret = false;
        for (int size : sizes) {
            if (size == target) {
                ret = true;
                break;
            }
        }

        return ret;
    }

    /** 画像表示の回転情報を取得. */
    public static float getOrientationOffset(FileItem file) {
        // Adds the user's saved rotation to the EXIF rotation, so the sum can pass 360 (270 + 180
        // = 450); Matrix.postRotate accepts any angle, and no wrap is applied.
        float result = getExifRotation(file);

        final Integer rotateAngle = SettingStore.getRotate(file);
        if (rotateAngle != null) {
            result += rotateAngle.floatValue();
        }

        return result;
    }

    /** Bitmapのコピーを作成. */
    public static Bitmap copyBitmap(final Bitmap bm) throws BitmapException {
        return BitmapUtils2.createBitmapRegion(bm, 0, 0, bm.getWidth(), bm.getHeight());
    }

    /** Dialogのアイコンサイズに変換. */
    public static Drawable scaleToDialogIcon(Drawable base) throws BitmapException {
        // The dialog icon's intrinsic width is used for both sides and then multiplied by
        // scaledDensity in scaleToDensity.
        return toDrawable(scaleToDensity(drawableToBitmap(base), getDialogIconWidth(), getDialogIconWidth()));
    }

    /**  @param base Drawable*/
    public static Drawable setAlphaSafe(Drawable base, int alpha) {
        // Falls back to the unmodified base when setDrawableAlpha throws BitmapException.
        Drawable ret = base;
        try {
            ret = setDrawableAlpha(base, alpha);
        } catch (BitmapException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "OUT OF MEMORY!", e);
            }
        }
        return ret;
    }

    /** 設定サイズで読み込み、失敗した場合はRGB_565で再読み込み */
    public static Bitmap decodeWithRetry(FileItem file, boolean isCache) throws BitmapException {
        // The first attempt is a full-colour decode to the configured resize size on both sides,
        // rotating only when the configuration enables it.
        Bitmap bitmap = null;
        try {
            bitmap = decodeImage(file, Configuration2.getResizeSize(), Configuration2.getResizeSize(), Configuration2.isResizeDirection(), false,
                    isCache);
        } catch (BitmapException bExcept) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO RESIZE TO CONFIGURED SIZE! RETRY!", bExcept);
            }

            // Before the RGB_565 retry the thumbnail cache is cleared and a GC is requested to
            // free memory; a BitmapException from the retry is not caught and reaches the caller.
            ThumbnailCache.clearCache();
            System.gc();

            bitmap = decodeLiteImage(file, Configuration2.getResizeSize(), Configuration2.getResizeSize(), Configuration2.isResizeDirection(),
                    false, isCache);
        }

        return bitmap;
    }

    /**
     * RGB_565で読み込み画像
     * （ブランク画像が表示される場合の対策、又はメモリ上を優先する場合の対策）.
     * */
    public static Bitmap decodeLiteImage(FileItem currentImage, int showWidth, int showHeight, boolean isAdjustOrientation, boolean isBestFit,
            boolean isCache) throws BitmapException {
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, halving the
        // bitmap's memory.
        return decodeImageWithConfig(currentImage, showWidth, showHeight, isAdjustOrientation, isBestFit, isCache, Config.RGB_565, false);
    }

    /**  @return play*/
    public static Drawable getPlayIcon(int size) {
        // Picks a play icon by the size's position in the icon size list: the 1.5x entry, the
        // 1.25x entry, and any other size, the base included, gets the 1.0 icon.
        if (folderIconSizes == null) {
            initFolderIconSizes();
        }

        Drawable ret = null;
        if (folderIconSizes[2] == size) {
            ret = AppContext.getResources().getDrawable(DrawableIds.file_play_1_5);
        } else if (folderIconSizes[1] == size) {
            ret = AppContext.getResources().getDrawable(DrawableIds.file_play_1_25);
        } else {
            ret = AppContext.getResources().getDrawable(DrawableIds.file_play_1_0);
        }

        return ret;
    }

    /**  @param base Drawable*/
    public static Drawable scaleDrawableSafe(Drawable base) {
        // Returns base unchanged when scaling to the dialog icon size throws BitmapException.
        Drawable ret = base;
        try {
            ret = scaleToDialogIcon(base);
        } catch (BitmapException e) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "OUT OF MEMORY!", e);
            }
        }

        return ret;
    }

    /** スクリーンの幅. */
    public static int getScreenWidth() {
        // Queried from the default display on every call, unlike getMaxDisplaySize, which caches a
        // density-scaled value.
        final WindowManager wm = (WindowManager) (AppContext.getContext().getSystemService(Context.WINDOW_SERVICE));
        final Display display = wm.getDefaultDisplay();
        return display.getWidth();
    }

    /** 画面密度を掛けたピクセル値. */
    public static int toPixels(int orgDimension) {
        // Truncates toward zero: 33 at density 1.5 gives 49.
        return (int) (orgDimension * AppEnvironment.getMetrics2().scaledDensity);
    }

    /** ファイルをそのまま読み込み. */
    public static Bitmap decodeFile(FileItem file) {
        // Decodes the whole file at full resolution with no sampling, rotation or retry;
        // BitmapFactory returns null for a file it cannot decode.
        return BitmapFactory.decodeFile(file.getCanonicalPath());
    }

    /** サンプリングスケール画像を読込.  */
    public static Bitmap decodeImageSampled(FileItem file, int showWidth, int showHeight, boolean isAdjustOrientation, boolean isNeedBestFit,
            boolean isCache) throws BitmapException {
        // RGB_565 with the size-down flag set, so computeSampleSize multiplies its scale by
        // sizeDownFactor; this is the final stage of decodeWithMemoryRetry.
        return decodeImageWithConfig(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache, Config.RGB_565, true);
    }

    /** スクリーンの高さ. */
    public static int getScreenHeight() {
        final WindowManager wm = (WindowManager) (AppContext.getContext().getSystemService(Context.WINDOW_SERVICE));
        final Display display = wm.getDefaultDisplay();
        return display.getHeight();
    }

    /**  @param drawable Drawable*/
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap ret = null;
        // A BitmapDrawable yields its own backing bitmap, so a caller that modifies the result
        // must copy it first, as setDrawableAlpha does.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            ret = bd.getBitmap();
        } else {
            // Other drawables are rendered into a new ARGB_8888 bitmap of their intrinsic size,
            // which must be positive for createBitmap to succeed.
            int w = drawable.getIntrinsicWidth();
            int h = drawable.getIntrinsicHeight();
            ret = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(ret);

            // The canvas is scaled up by scaledDensity and the bounds are scaled down by the same
            // amount, so the drawing still fills the bitmap: 96 px at density 2 gives bounds of 48
            // drawn at 2x.
            final float targetDensity = AppEnvironment.getMetrics2().scaledDensity;
            if (targetDensity != 1.0f) {
                canvas.scale(targetDensity, targetDensity);
            }

            drawable.setBounds(0, 0, Math.round(w / targetDensity), Math.round(h / targetDensity));
            drawable.draw(canvas);
        }

        return ret;
    }

    /** 画像作成のリトライ.  */
    public static Bitmap decodeWithMemoryRetry(FileItem file, int showWidth, int showHeight, boolean isAdjustOrientation, boolean isNeedBestFit,
            boolean isCache) throws BitmapException {
        // Staged fallback driven by the shared counters: full ARGB_8888, then RGB_565, then
        // RGB_565 with a growing sample factor. Because the counters persist across calls,
        // failures on one image change how the next image is decoded.
        Bitmap bitmap = null;

        // The colour-depth stages run while liteRetryCount is 0 or 1 and afterwards on every tenth
        // count; otherwise control goes straight to the size-down stage.
        if (liteRetryCount <= 1 || liteRetryCount % 10 == 0) {
            try {
                //Retry to Lite Configが10回に一回はConfigを変えずにトライ
                if (oomRetryCount > 1 && oomRetryCount % 10 != 0) {
                    oomRetryCount++;
                    ThumbnailCache.clearCache();
                    System.gc();

                    bitmap = decodeLiteImage(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache);
                    liteRetryCount = 0;
                    sizeDownFactor = 2;
                    return bitmap;
                }

                try {
                    // Full-colour success resets all three counters, returning the next call to
                    // the first stage.
                    bitmap = decodeImage(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache);
                    oomRetryCount = 0;
                    liteRetryCount = 0;
                    sizeDownFactor = 2;
                    return bitmap;
                } catch (BitmapException bExcpt) {
                    if (Log.isLoggable(TAG, Log.INFO)) {
                        Log.i(TAG, "OutOfMemoryOccurred! Retry with lite version.", bExcpt);
                    }

                    // A full-colour failure counts toward the skip rule above and falls back to
                    // RGB_565 after freeing cache memory.
                    oomRetryCount++;
                    ThumbnailCache.clearCache();
                    System.gc();

                    bitmap = decodeLiteImage(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache);
                    liteRetryCount = 0;
                    sizeDownFactor = 2;
                    return bitmap;
                }
            } catch (BitmapException bExceptLite) {
                // Reached when an RGB_565 attempt fails; liteRetryCount is raised and control
                // falls through to the size-down stage.
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO CREATE LITE SCALE IMAGE!", bExceptLite);
                }

                ThumbnailCache.clearCache();
                System.gc();

                liteRetryCount++;
            }
        }

        try {
            // Size-down decode at the current sizeDownFactor; success resets no counter, so the
            // factor stays raised until a later full-colour or RGB_565 success.
            bitmap = decodeImageSampled(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache);
        } catch (BitmapException bExcpt) {
            if (Log.isLoggable(TAG, Log.WARN)) {
                Log.w(TAG, "FAILED TO CREATE SIZE DOWN SCALE IMAGE! CURRENT SIZE[" + sizeDownFactor + "]", bExcpt);
            }

            // Across failures the factor doubles through 2, 4, 8 and 16, and a failure at 16
            // rethrows, which ends the recursion.
            if (sizeDownFactor > 8 || sizeDownFactor < 1) {
                throw bExcpt;
            }

            ThumbnailCache.clearCache();
            System.gc();

            sizeDownFactor = sizeDownFactor * 2;
            // The recursive call rechecks the colour-depth stages: with liteRetryCount at 1 they
            // run once more before the larger factor is tried.
            bitmap = decodeWithMemoryRetry(file, showWidth, showHeight, isAdjustOrientation, isNeedBestFit, isCache);
        }

        return bitmap;
    }

    /**  @param file fileパス*/
    private static Matrix getRotationMatrix(FileItem file) {
        // Returns a fresh Matrix either way, holding the combined EXIF and user rotation when it
        // is nonzero, so rotateAndScale can post its scale onto it.
        final float rotation = getOrientationOffset(file);
        final Matrix result;
        if (rotation != 0f) {
            result = new Matrix();
            result.postRotate(rotation);
        } else {
            result = new Matrix();
        }

        return result;
    }

    /**  @param file filオブジェクト*/
    private static float getExifRotation(FileItem file) {
        float exifRotation = 0f;

        // Maps the EXIF Orientation tag's rotate-90, 180 and 270 codes to degrees. Any other code,
        // including the mirrored ones, as well as a missing tag or a non-numeric value, gives 0.
        final String orientation = BitmapUtils.getExifAttribute(file.getCanonicalPath(), "Orientation");
        if (orientation != null) {
            try {
                switch (Integer.parseInt(orientation)) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        exifRotation = 90f;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        exifRotation = 180f;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        exifRotation = 270f;
                        break;

                    default:
                        exifRotation = 0f;
                        break;
                }
            } catch (NumberFormatException e) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "FAILED TO CONVERT TO NUMBER [" + orientation + "]");
                }
            }
        }

        return exifRotation;
    }

    /** サイズ一覧の最大値. */
    public static int getMaxSize() {
        // Computed once from the icon size list and cached; with {48, 60, 72} this is 72.
        if (cachedMaxSize == -1) {
            int maxSize = -1;
            for (int tempSize : getFolderIconSizes()) {
                maxSize = (maxSize >= tempSize) ? maxSize : tempSize;
            }
            cachedMaxSize = maxSize;
        }
        return cachedMaxSize;
    }

    /** サイズ一覧の最小値. */
    public static int getMinSize() {
        if (cachedMinSize == -1) {
            // Starts at Integer.MAX_VALUE so that any entry replaces it; cached after the first
            // call, giving 48 for {48, 60, 72}.
            int minSize = Integer.MAX_VALUE;
            for (int tempSize : getFolderIconSizes()) {
                minSize = (minSize <= tempSize) ? minSize : tempSize;
            }
            cachedMinSize = minSize;
        }

        return cachedMinSize;
    }

    /** サムネールサイズ一覧.  */
    public static int[] getFolderIconSizes() {
        // Returns the shared array itself, so callers must not modify it; the first call triggers
        // initFolderIconSizes.
        if (folderIconSizes == null) {
            initFolderIconSizes();
        }
        return folderIconSizes;
    }

    /** Dialogのアイコンサイズ.  */
    public static int getDialogIconWidth() {
        if (dialogIconWidth == -1) {
            // Intrinsic width of the dialog icon resource, read on first use and cached.
            Drawable dialogIcon = AppContext.getResources().getDrawable(DrawableIds.dialog_icon);
            dialogIconWidth = dialogIcon.getIntrinsicWidth();
        }
        return dialogIconWidth;
    }

    /** 表示の最大と最小サイズをDisplayから取得 */
    private static synchronized void initDisplaySize() {
        // Rechecks the sentinel inside the synchronized method. Display dimensions are multiplied
        // by scaledDensity: a 720x1280 display at density 2 gives a max of 2560 and a min of 1440.
        if (maxDisplaySize == -1) {
            final WindowManager wm = (WindowManager) (AppContext.getContext().getSystemService(Context.WINDOW_SERVICE));
            final Display display = wm.getDefaultDisplay();

            int width = display.getWidth();
            int height = display.getHeight();
            maxDisplaySize = toPixels(Math.max(width, height));
            minDisplaySize = toPixels(Math.min(width, height));

            if (Log.isLoggable(TAG, Log.INFO)) {
                Log.i(TAG, "DISPLAY SIZE MAX [" + maxDisplaySize + "] MIN [" + minDisplaySize + "]");
            }
        }
    }

    /** 表示の最小サイズをDisplayから取得 */
    public static int getMinDisplaySize() {
        if (minDisplaySize == -1) {
            initDisplaySize();
        }

        return minDisplaySize;
    }

    /**  サムネールサイズ一覧の初期化*/
    private static synchronized void initFolderIconSizes() {
        // The folder icon's intrinsic width sets the base, and the other entries are 1.25x and
        // 1.5x, truncated: 48 gives {48, 60, 72}. The array is assigned before
        // applyConfiguredSizes runs, and that call rewrites stored sizes not in the new list once
        // per class load.
        if (folderIconSizes == null) {
            Drawable fileFolder = AppContext.getResources().getDrawable(DrawableIds.file_folder); //ノーマルのフォルダーアイコンを基準にする
            int baseSize = fileFolder.getIntrinsicWidth();
            folderIconSizes = new int[] { baseSize, (int) (baseSize * 1.25), (int) (baseSize * 1.5) };

            applyConfiguredSizes(folderIconSizes);
        }
    }

}
