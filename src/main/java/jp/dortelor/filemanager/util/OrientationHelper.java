/*
 * Drives an activity's orientation in one of two ways, by API level: the platform's sensor mode,
 * or a ScreenOrientationListener fed by accelerometer and magnetic-field readings. Calls to start
 * and stop must come in pairs. Below API 11 they save and later restore the activity's requested
 * orientation; from 11 on, start applies an optional orientation from the intent extras and
 * registers a new listener, and stop unregisters it. release stops and drops the activity and the
 * sensor manager, and after it start does nothing.
 */
package jp.dortelor.filemanager.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

public class OrientationHelper {
	private static final String LOG_TAG = OrientationHelper.class
			.getSimpleName();

	private static int sdkVersion = Integer.parseInt(Build.VERSION.SDK);

	private ScreenOrientationListener orientationListener;
	/**
	 * Integer.MIN_VALUE means nothing is saved; it keeps the first saved value when start is
	 * called again.
	 */
	private int savedOrientation = Integer.MIN_VALUE;

	private CommonActivity activity;
	private SensorManager sensorManager;

	public OrientationHelper(CommonActivity activity) {
		this.activity = activity;
		this.sensorManager = (SensorManager) activity
				.getSystemService(Context.SENSOR_SERVICE);
	}

	/**
	 * 画面回転を設定します
	 */
	public void start() {
		CommonActivity act = this.activity;
		if (act == null) {
			return;
		}

		// Androidのバージョンが11未満はセンサーによる画面回転にする
		if (sdkVersion < 11) {
			if (Integer.MIN_VALUE == savedOrientation) {
				savedOrientation = act.getRequestedOrientation();
			}
			act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			return;
		}

		Bundle bundle = act.getIntent().getExtras();

		if (bundle != null) {
			// The extra holds an ActivityInfo orientation number as a string; a value that is not
			// a number is logged and otherwise ignored.
			String orientationStr = bundle.getString("KEY_ORIENTATION");
			if (orientationStr != null) {
				try {
					act
							.setRequestedOrientation(Integer
									.parseInt(orientationStr));
				} catch (NumberFormatException e) {
					if (Log.isLoggable(LOG_TAG, Log.WARN)) {
						Log.w(LOG_TAG, "FAILED TO GET ORIENTATION_KEY (NOT NUMBER)");
					}
				}
			}
		}

		// Each call makes a new listener, so stop must run before start is called again, or the
		// earlier listener stays registered.
		this.orientationListener = new ScreenOrientationListener(act);

		SensorManager manager = this.sensorManager;
		if (manager == null) {
			return;
		}

		// 加速度センサ
		List<Sensor> listSensors = manager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (listSensors.size() > 0) {
			manager.registerListener(orientationListener, manager
					.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
		// 地磁気センサ
		listSensors = manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if (listSensors.size() > 0) {
			manager.registerListener(orientationListener, manager
					.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
					SensorManager.SENSOR_DELAY_NORMAL);
		}
	}

	/**
	 * リスナーを解除します。
	 */
	public void stop() {
		CommonActivity act = this.activity;
		if (act != null && sdkVersion < 11) {
			if (Integer.MIN_VALUE != savedOrientation) {
				act.setRequestedOrientation(savedOrientation);
				// Reset so that the next start records the orientation again.
				savedOrientation = Integer.MIN_VALUE;
			}
			return;
		}

		if (orientationListener == null) {
			return;
		}

		SensorManager manager = this.sensorManager;
		if (manager == null) {
			return;
		}

		// 加速度センサ
		List<Sensor> listSensors = manager
				.getSensorList(Sensor.TYPE_ACCELEROMETER);
		if (listSensors.size() > 0) {
			manager.unregisterListener(orientationListener);
		}
		// 地磁気センサ
		listSensors = manager.getSensorList(Sensor.TYPE_MAGNETIC_FIELD);
		if (listSensors.size() > 0) {
			manager.unregisterListener(orientationListener);
		}
	}

	/**
	 * 全てのリソースを解放します。
	 */
	public void release() {
		this.stop();
		if (orientationListener != null) {
			// Detaching stops late sensor events from reaching the activity after release.
			orientationListener.detachActivity();
		}
		this.activity = null;
		this.sensorManager = null;
	}
}
