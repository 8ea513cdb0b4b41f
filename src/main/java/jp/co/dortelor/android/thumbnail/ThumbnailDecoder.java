package jp.co.dortelor.android.thumbnail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.Log;

import jp.dortelor.filemanager.util.BitmapUtils2;
import jp.dortelor.filemanager.util.FileManagerErrors.BitmapException;

/**
 * 画像からサムネイルを生成するクラスです。
 */
public class ThumbnailDecoder {

	/** ロガー */
	private static final String TAG = ThumbnailDecoder.class.getSimpleName();

	/**
	 * 指定したBitmapからサムネイルを生成します。
	 * @param source 元になるBitmap
	 * @param width 出力する幅
	 * @param height 出力する高さ
	 * @return サムネイルのBitmap。取得できない場合null
	 * @throws BitmapException Bitmapの操作でエラーが発生した場合
	 */
	public static Bitmap createThumbnail(Bitmap source, int width, int height) throws BitmapException {
		// Passes no flags, so the source bitmap stays with the caller and is never recycled here.
		return createThumbnailWithFlags(source, width, height, 0);
	}

	/**
	 * Bitmapからサムネイルを生成します
	 * @param source 元になるBitmap
	 * @param width 出力する幅
	 * @param height 出力する高さ
	 * @param options サムネイルの生成オプション
	 * @return サムネイルのBitmap。取得できない場合null
	 * @throws BitmapException Bitmapの操作でエラーが発生した場合
	 */
	public static Bitmap createThumbnailWithFlags(Bitmap source, int width, int height, int options) throws BitmapException {

		// check parameters
		if (source == null) {
			return null;
		}

	    // Scale is taken from the shorter side. For a 200x400 source and a 96x96 target it is 96 /
	    // 200 = 0.48.
	    float scale;
	    if (source.getWidth() < source.getHeight()) {
	        scale = width / (float) source.getWidth();
	    } else {
	        scale = height / (float) source.getHeight();
	    }

	    Matrix matrix = new Matrix();
	    matrix.setScale(scale, scale);
	    // The scale-up flag is always added, so scaleAndCrop always scales and crops and never
	    // pads a small source.
	    Bitmap thumbnail = scaleAndCrop(matrix, source, width, height, options | OPTIONS_SCALE_UP);
	    return thumbnail;
	}

	/** 出力サムネイルのサイズに合わせて拡大／縮小する場合 */
	private static final int OPTIONS_SCALE_UP = 0x1;
	/** 入力Bitmapを出力サムネイルの生成後リサイクルする場合 */
	private static final int OPTIONS_RECYCLE_INPUT = 0x2;

	/**
	 * 指定したBitmapを変換します。
	 * @param scaler 変換に適用するMatrix
	 * @param source 変換元ととるBitmap
	 * @param width 出力する幅
	 * @param height 出力する高さ
	 * @param options 変換オプション
	 * @return 変換後のBitmap。取得できない場合null
	 * @throws BitmapException Bitmapの操作でエラーが発生した場合
	 */
	private static Bitmap scaleAndCrop(Matrix scaler, Bitmap source, int width, int height, int options) throws BitmapException {

		try {
			boolean scaleUp = (options & OPTIONS_SCALE_UP) != 0;
			boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;

			Bitmap b1;
			int dx1 = source.getWidth() - width;
			int dy1 = source.getHeight() - height;
			// Padding path. It is taken only without the scale-up flag, when the source is
			// narrower or shorter than the target.
			if (!scaleUp && (dx1 < 0 || dy1 < 0)) {
				// force source to be at least 'width' x 'height'
				b1 = BitmapUtils2.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				Canvas c = new Canvas(b1);

				// Worked: a 60x120 source into 96x96 gives dx1 = -36, dy1 = 24, src (0,12,60,108)
				// and dst (18,0,78,96). The middle 96 rows are drawn centered horizontally.
				int dx2 = Math.max(0, dx1 / 2);
				int dy2 = Math.max(0, dy1 / 2);

				Rect src = new Rect(
						dx2,
						dy2,
						dx2 + Math.min(width, source.getWidth()),
						dy2 + Math.min(height, source.getHeight()));

				int dx = (width - src.width()) / 2;
				int dy = (height - src.height()) / 2;

				// Center the source image in the destination
				Rect dst = new Rect(
						dx,
						dy,
						width - dx,
						height - dy);

				c.drawBitmap(source, src, dst, null);

				// The source pixels are already drawn into b1, so the source can be recycled here.
				if (recycle) {
					source.recycle();
				}
			} else {
				float bitmapWidthF = source.getWidth();
				float bitmapHeightF = source.getHeight();

				float bitmapAspect = bitmapWidthF / bitmapHeightF;
				float viewAspect   = (float) width / height;

				// Fitting the side that matches the target aspect makes the scaled bitmap cover
				// the target in both directions before cropping.
				if (bitmapAspect > viewAspect) {
					float scale = height / bitmapHeightF;
					// Scales from 0.9 to 1.0 inclusive are skipped, and the source is used
					// unscaled.
					if (scale < .9F || scale > 1F) {
						scaler.setScale(scale, scale);
					} else {
						scaler = null;
					}
				} else {
					float scale = width / bitmapWidthF;
					if (scale < .9F || scale > 1F) {
						scaler.setScale(scale, scale);
					} else {
						scaler = null;
					}
				}

				// Create a bitmap that is optimized for size...
				if (scaler != null) {
					b1 = BitmapUtils2.createTransformedBitmap(source, 0, 0, source.getWidth(), source.getHeight(), scaler, true);
				} else {
					b1 = source;
				}

				// The source is recycled here only when a scaled copy has replaced it.
				if (recycle && b1 != source) {
					source.recycle();
				}

				// Crop offsets are half the overflow, which centers the cut. A 96x192 scaled
				// bitmap cropped to 96x96 starts at (0, 48).
				int dx1a = Math.max(0, b1.getWidth() - width);
				int dy1a = Math.max(0, b1.getHeight() - height);

				// Scale by cutting off an amount from each side
				Bitmap b2 = Bitmap.createBitmap(b1,
						dx1a / 2,
						dy1a / 2,
						width,
						height);

				// createBitmap can return b1 itself. Otherwise b1 is recycled when it is an
				// intermediate copy or when the caller asked for recycling.
				if (b2 != b1) {
					if (recycle || b1 != source) {
						b1.recycle();
					}
				}

				return b2;
			}
			return b1;
		} catch (RuntimeException e) {
			// Any runtime failure yields null rather than an exception.
			if (Log.isLoggable(TAG, Log.ERROR)) {
				Log.e(TAG, "failed to create bitmap!", e);
			}
			return null;
		}
	}

	/**
	 * 指定したパスにあるMedia又はAudioファイルに埋め込まれているカバー画像をBitmapで取得します。
	 * @param path Media又はAudioファイルへのパス
	 * @return 取得したカバー画像
	 */
	public static Bitmap extractEmbeddedPicture(String path) {

		byte[] picture =  null;
		JumbleMediaMetadataRetriever metadata = new JumbleMediaMetadataRetriever();

		try {
			 // Any failure while reading leaves picture null, and the method then returns null.
			 metadata.setSource(path);
			 picture = metadata.getAlbumArt();
		} catch (IllegalArgumentException e) {
			// ignore
		} catch (RuntimeException e) {
			// ignore
		} finally {
			// Release runs in every case. Its own failure is swallowed so it cannot replace the
			// result.
			try {
				metadata.releaseRetriever();
			} catch (RuntimeException e) {
				// ignore
			}
		}

		// decodeByteArray also returns null for bytes it cannot decode.
		return picture != null ? BitmapFactory.decodeByteArray(picture, 0, picture.length) : null;
	}

	/**
	 * MediaStore.Video.Thumbnails.MICRO_KIND
	 * @see android.provider.MediaStore.Video.Thumbnails
	 */
	private static final int MICRO_KIND = 3;

	/**
	 * 指定した動画ファイルからサムネイルを生成します。
	 * @param file ファイルへのフルパス
	 * @param kind MICRO_KINDの場合96x96に縮小します
	 * @return Bitmap。 取得できない場合null
	 * @see android.provider.MediaStore.Video.Thumbnails
	 */
	public static Bitmap createVideoThumbnail(String file, int kind) throws BitmapException {

		Bitmap bitmap = null;
		JumbleMediaMetadataRetriever retriever = new JumbleMediaMetadataRetriever();
		try {
			// A failure here leaves bitmap null, and null is returned.
			retriever.setSource(file);
			bitmap = retriever.getFrame();
		} catch (IllegalArgumentException e) {
			// ignore
		} catch (RuntimeException e) {
			// ignore
		} finally {
			try {
				retriever.releaseRetriever();
			} catch (RuntimeException e) {
				// ignore
			}
		}

		// Only MICRO_KIND is reduced, to 96x96; other kinds return the full frame. The frame is
		// passed with the recycle flag, so it must not be used afterwards.
		if (kind == MICRO_KIND && bitmap != null) {
	        bitmap = ThumbnailDecoder.createThumbnailWithFlags(bitmap, 96, 96, ThumbnailDecoder.OPTIONS_RECYCLE_INPUT);
	    }

		return bitmap;
	}
}
