/*
 * Reads the coordinates of the first two pointers of a MotionEvent through MotionEvent's getX(int)
 * and getY(int), which are looked up by reflection once, when the class loads. reflectionReady
 * records whether both lookups succeeded. Each instance invokes the two methods for pointer
 * indices 0 and 1 through ReflectionUtil and stores the four values. isValid tells callers whether
 * those values can be used.
 */
package jp.co.dortelor.android.gesture;

import android.util.Log;
import android.view.MotionEvent;

import reflection.ReflectionUtil;

import java.lang.reflect.Method;

/**
 * ２点のタッチ情報を算出するユーティリティクラス
 * 
 * @see MotionEvent
 */
public class PinchCalculator {
  private static final String TAG = PinchCalculator.class.getSimpleName();

  public static Method getXMethod;
  public static Method getYMethod;
  public static boolean reflectionReady;

  /** タッチ値が算出されたかどうか */
  private boolean valid;
  /** タッチ１のX値 */
  private float x1;
  /** タッチ２のX値 */
  private float x2;
  /** タッチ１のY値 */
  private float y1;
  /** タッチ２のY値 */
  private float y2;

  static {
    // A failed lookup leaves its Method null instead of stopping class loading.
    try {
      getXMethod = MotionEvent.class.getDeclaredMethod("getX", new Class[] {Integer.TYPE});
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "FAILED TO GET GET X METHOD", e);
      }
      getXMethod = null;
    }
    try {
      getYMethod = MotionEvent.class.getDeclaredMethod("getY", new Class[] {Integer.TYPE});
    } catch (Exception e) {
      if (Log.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "FAILED TO GET GET Y METHOD", e);
      }
      getYMethod = null;
    }
    reflectionReady = (getXMethod != null && getYMethod != null);
  }

  /**
   * ２点のMotionEventからタッチ値を算出するコンストラクタ
   */
  public PinchCalculator(MotionEvent me) {
    // Any exception here, including one from a Float cast, marks the instance invalid. Coordinates
    // assigned before the failure keep their values, so check isValid before reading them.
    try {
      x1 = (Float) ReflectionUtil.invoke(getXMethod, me, new Object[] {index0});
      x2 = (Float) ReflectionUtil.invoke(getXMethod, me, new Object[] {index1});
      y1 = (Float) ReflectionUtil.invoke(getYMethod, me, new Object[] {index0});
      y2 = (Float) ReflectionUtil.invoke(getYMethod, me, new Object[] {index1});
      valid = true;
    } catch (Exception e) {
      valid = false;
      if (Log.isLoggable(TAG, Log.ERROR)) {
        Log.e(TAG, "FAILED TO CALC PINCH POSITION!");
      }
      reflectionReady = (getXMethod != null && getYMethod != null);
    }
  }

  /**
   * Boxed pointer indices passed as reflection arguments. Static initialization finishes before
   * any constructor runs, so they are set in time.
   */
  public static Integer index0 = new Integer(0);
  public static Integer index1 = new Integer(1);

  /**
   * the valid タッチが算出できたかどうかを取得
   * 
   * @return the valid
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * the x1 タッチ１のX値を取得
   * 
   * @return the x1
   */
  public float getX1() {
    return x1;
  }

  /**
   * the x2 タッチ２のX値を取得
   * 
   * @return the x2
   */
  public float getX2() {
    return x2;
  }

  /**
   * the y1 タッチ１のY値を取得
   * 
   * @return the y1
   */
  public float getY1() {
    return y1;
  }

  /**
   * the y2 タッチ２のY値を取得
   * 
   * @return the y2
   */
  public float getY2() {
    return y2;
  }

}
