/*
 * Turns accelerometer and magnetometer readings into one of four screen orientations and requests
 * it from the activity whenever the choice changes. Pitch and roll decide a raw orientation, which
 * mapOrientation then turns by a calibration offset of 0, 90, 180 or 270 degrees. The offset is
 * static, shared by all instances and computed once: it is taken from Configuration2 when saved
 * there, and otherwise worked out from the activity's requested orientation and the display
 * rotation, then saved. Display.getRotation is looked up by reflection when the class loads;
 * without it, every rotation reads as 0.
 */
package jp.dortelor.filemanager.util;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.util.Log;
import android.view.Display;
import android.view.Surface;

import java.lang.reflect.Method;

import jp.co.dortelor.core.exception.CoreException;
import jp.dortelor.filemanager.configuration.Configuration2;

public class ScreenOrientationListener implements SensorEventListener {
	private static final String LOG_TAG = ScreenOrientationListener.class
			.getSimpleName();

	private static Method rotationMethod = null;

	static {
		try {
			rotationMethod = Display.class.getDeclaredMethod("getRotation");
		} catch (SecurityException e) {
			if (Log.isLoggable(LOG_TAG, Log.WARN)) {
				Log.w(LOG_TAG, "THERE IS NO METHOD TO GET ROTATION!", e);
			}
		} catch (NoSuchMethodException e) {
			if (Log.isLoggable(LOG_TAG, Log.WARN)) {
				Log.w(LOG_TAG, "THERE IS NO METHOD TO GET ROTATION!", e);
			}
		}
	}

	/**
	 * -1 means not yet calibrated; any other value is the degree offset that mapOrientation uses.
	 */
	private static int adjustRotation = -1;
	/**
	 * Integer.MIN_VALUE makes sure the first orientation decided is always applied.
	 */
	private int lastOrientation = Integer.MIN_VALUE;

	private CommonActivity activity = null;
	private float[] accelerometerValues = null;
	private float[] magnetometerValues = null;

	public ScreenOrientationListener(CommonActivity activity) {
		this.activity = activity;
	}

	/**
	 * The orientation argument is not used. With no activity and no calibration yet, the result is
	 * 0, which means no adjustment.
	 */
	private int resolveRotation(int orientation) {
		int ret = 0;
		if (adjustRotation != -1) {
			ret = adjustRotation;
		} else if (activity != null) {
			calibrate(activity);
			ret = adjustRotation;
		}

		return ret;
	}

	/**
	 * Synchronized and checked again because adjustRotation is static and shared, so the first
	 * path that succeeds stores the result. A requested orientation other than the four fixed ones
	 * falls through to the forced portrait test below.
	 */
	private static synchronized void calibrate(CommonActivity activity) {
		// 一度キャリブレーションが済んでいる場合
		if (adjustRotation != -1) {
			return;
		}

		// 設定からキャリブレーション結果を取得する
		int rotation = Configuration2.getRotationDegree();
		if (rotation != -1) {
			adjustRotation = rotation;
			return;
		}

		// 現在の画面の状況を記憶する
		int oriOrientation = activity.getRequestedOrientation();
		int oriRotation = getDisplayRotation(activity);
		if (Log.isLoggable(LOG_TAG, Log.INFO)) {
			Log.i(LOG_TAG, "original orientation [" + oriOrientation
					+ "], rotation [" + oriRotation + "]");
		}

		// Each table below computes (base - rotation) mod 360, with base 0 for portrait, 90 for
		// landscape, 180 for reverse portrait and 270 for reverse landscape; for example,
		// landscape at ROTATION_270 gives (90 - 270) mod 360 = 180.
		if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == oriOrientation) {
			if (oriRotation == Surface.ROTATION_0) {
				saveAdjustRotation(0);
				return;
			} else if (oriRotation == Surface.ROTATION_90) {
				saveAdjustRotation(270);
				return;
			} else if (oriRotation == Surface.ROTATION_180) {
				saveAdjustRotation(180);
				return;
			} else if (oriRotation == Surface.ROTATION_270) {
				saveAdjustRotation(90);
				return;
			}
		}

		if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == oriOrientation) {
			if (oriRotation == Surface.ROTATION_0) {
				saveAdjustRotation(90);
				return;
			} else if (oriRotation == Surface.ROTATION_90) {
				saveAdjustRotation(0);
				return;
			} else if (oriRotation == Surface.ROTATION_180) {
				saveAdjustRotation(270);
				return;
			} else if (oriRotation == Surface.ROTATION_270) {
				saveAdjustRotation(180);
				return;
			}
		}

		if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == oriOrientation) {
			if (oriRotation == Surface.ROTATION_0) {
				saveAdjustRotation(180);
				return;
			} else if (oriRotation == Surface.ROTATION_90) {
				saveAdjustRotation(90);
				return;
			} else if (oriRotation == Surface.ROTATION_180) {
				saveAdjustRotation(0);
				return;
			} else if (oriRotation == Surface.ROTATION_270) {
				saveAdjustRotation(270);
				return;
			}
		}

		if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == oriOrientation) {
			if (oriRotation == Surface.ROTATION_0) {
				saveAdjustRotation(270);
				return;
			} else if (oriRotation == Surface.ROTATION_90) {
				saveAdjustRotation(180);
				return;
			} else if (oriRotation == Surface.ROTATION_180) {
				saveAdjustRotation(90);
				return;
			} else if (oriRotation == Surface.ROTATION_270) {
				saveAdjustRotation(0);
				return;
			}
		}

		// 画面を縦にしてみて回転角度を取得する
		activity
				.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// The rotation is read right after portrait is requested, and the requested orientation is
		// left at portrait afterwards.
		int portraitRotation = getDisplayRotation(activity);
		if (Log.isLoggable(LOG_TAG, Log.INFO)) {
			Log.i(LOG_TAG, "portrait orientation ["
					+ ActivityInfo.SCREEN_ORIENTATION_PORTRAIT + "], rotation ["
					+ portraitRotation + "]");
		}

		if (portraitRotation == Surface.ROTATION_0) {
			saveAdjustRotation(0);
		} else if (portraitRotation == Surface.ROTATION_90) {
			saveAdjustRotation(270);
		} else if (portraitRotation == Surface.ROTATION_180) {
			saveAdjustRotation(180);
		} else if (portraitRotation == Surface.ROTATION_270) {
			saveAdjustRotation(90);
		} else {
			if (Log.isLoggable(LOG_TAG, Log.WARN)) {
				Log.w(LOG_TAG, "unknown orientation[" + oriOrientation
						+ "], rotation[" + portraitRotation + "]");
			}
			// Set without saving, so this process will not calibrate again, but the value is not
			// saved for later processes.
			adjustRotation = 0;
		}
	}

	/**
	 * Any failure of the reflective call is logged and reported as 0, the same as ROTATION_0.
	 */
	private static int getDisplayRotation(CommonActivity activity) {
		int ret = 0;

		if (rotationMethod != null && activity != null) {
			Display display = activity.getWindowManager().getDefaultDisplay();
			try {
				ret = (Integer) rotationMethod.invoke(display);
			} catch (Throwable e) {
				if (Log.isLoggable(LOG_TAG, Log.ERROR)) {
					Log.e(LOG_TAG, "FAILED TO GET ROTATION!", e);
				}
			}
		}

		return ret;
	}

	/**
	 * Saves first, then caches; later processes read the value back through
	 * Configuration2.getRotationDegree.
	 */
	private static void saveAdjustRotation(int degree) {
		if (Log.isLoggable(LOG_TAG, Log.INFO)) {
			Log.i(LOG_TAG, "SAVE ADJUST ROTATION DEGREE [" + degree + "]");
		}

		Configuration2.setRotationDegree(degree);
		adjustRotation = degree;
	}

	/**
	 * Moves the raw orientation forward by the offset around the cycle portrait, landscape,
	 * reverse portrait, reverse landscape, so landscape with 270 gives portrait. A degree of 0
	 * returns the input unchanged; any other degree or orientation outside the tables throws
	 * CoreException.
	 */
	private int mapOrientation(int orientation) {
		int degree = resolveRotation(orientation);

		if (degree != 0) {
			if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT == orientation) {
				if (90 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else if (180 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else if (270 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				}
			}

			if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE == orientation) {
				if (90 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				} else if (180 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				} else if (270 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				}
			}

			if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT == orientation) {
				if (90 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				} else if (180 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if (270 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				}
			}

			if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE == orientation) {
				if (90 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				} else if (180 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				} else if (270 == degree) {
					return ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				}
			}

			throw new CoreException("there is no orientation[" + orientation
					+ "] and degree [" + degree + "]");
		}

		return orientation;
	}

	/**
	 * After detaching, sensor events are ignored and calibration cannot start.
	 */
	public void detachActivity() {
		this.activity = null;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		switch (event.sensor.getType()) {
		case Sensor.TYPE_MAGNETIC_FIELD:
			// Copied because the framework may reuse the event's array for later readings.
			magnetometerValues = event.values.clone();
			break;
		case Sensor.TYPE_ACCELEROMETER:
			accelerometerValues = event.values.clone();
			break;
		default:
			return;
		}

		// Nothing is decided until both sensors have reported at least once.
		if (magnetometerValues != null && accelerometerValues != null) {
			float[] R = new float[9];
			float[] I = null;
			float[] values = new float[3];

			// the rotation matrix
			SensorManager.getRotationMatrix(R, I, accelerometerValues,
					magnetometerValues);

			// get the orientation of the device
			SensorManager.getOrientation(R, values);

			// getOrientation fills azimuth, pitch and roll in radians; only pitch and roll are
			// used here.
			double pitch = Math.toDegrees(values[1]);
			double roll = Math.toDegrees(values[2]);
			double absPitch = Math.abs(pitch);
			double absRoll = Math.abs(roll);

			// Dead zone: both tilts under 30 degrees (lying flat), both over 30 (tilted
			// diagonally) or equal tilts give no clear axis, so the current orientation is kept.
			if ((absPitch < 30 && absRoll < 30)
					|| (absPitch > 30 && absRoll > 30) || absPitch == absRoll) {
				return;
			}

			CommonActivity act = this.activity;

			if (act != null) {
				int orientation;
				// The larger tilt picks the axis and its sign picks the side, so pitch -50 with
				// roll 10 gives portrait before the offset is applied.
				if (absPitch > absRoll) {
					if (pitch < 0) {
						orientation = mapOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						orientation = mapOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
					}
				} else {
					if (roll < 0) {
						orientation = mapOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						orientation = mapOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}

				// Requests only on a change, so steady readings do not call
				// setRequestedOrientation on every event.
				if (orientation != lastOrientation) {
					if (Log.isLoggable(LOG_TAG, Log.INFO)) {
						Log.i(LOG_TAG, "SET " + orientation);
					}
					lastOrientation = orientation;
					act.setRequestedOrientation(orientation);
				}
			}
		}
	}
}
