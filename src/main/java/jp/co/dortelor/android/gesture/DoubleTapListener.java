/*
 * Detects a double tap from raw touch events and passes it to the abstract onDoubleTap callback.
 * onTouch drives a TapState machine whose shared state is the time of the last down or first up
 * and the last down point. Each down, and each first up, restarts the 500 ms window. An up only
 * counts if it lands within 50 pixels of the preceding down. The method returns false except when
 * a double tap completes, when it returns the callback's result.
 */
package jp.co.dortelor.android.gesture;

import android.graphics.PointF;
import android.util.FloatMath;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public abstract class DoubleTapListener implements View.OnTouchListener {
  private static final String TAG = DoubleTapListener.class.getSimpleName();

  private TapState tapState = TapState.NONE;
  private long lastTapTime = 0;
  private PointF lastDownPoint = new PointF();

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction() & MotionEvent.ACTION_MASK) {
    case MotionEvent.ACTION_DOWN: {
      if (TapState.FIRST_UP == tapState) {
        // The second down must come within 500 ms of the first up; a later down starts over as a
        // first tap.
        if (System.currentTimeMillis() - lastTapTime < 500) {
          lastTapTime = System.currentTimeMillis();
          tapState = TapState.SECOND_DOWN;
          lastDownPoint.set(event.getX(), event.getY());
        } else {
          lastTapTime = System.currentTimeMillis();
          tapState = TapState.FIRST_DOWN;
          lastDownPoint.set(event.getX(), event.getY());
        }
        Log.d(TAG, "SECOND DOWN");
      }
      // FIRST DOWN
      else {
        lastTapTime = System.currentTimeMillis();
        tapState = TapState.FIRST_DOWN;
        lastDownPoint.set(event.getX(), event.getY());
        Log.d(TAG, "FIRST DOWN");
      }
      break;
    }

    case MotionEvent.ACTION_UP: {
      long now = System.currentTimeMillis();
      // Both elapsed time and movement are checked; for example, a down at t=0 and an up at t=200
      // after moving 10 px becomes FIRST_UP.
      if (now - lastTapTime < 500 && distanceMoved(event) < 50f) {
        if (TapState.SECOND_DOWN == tapState) {
          tapState = TapState.NONE;
          Log.i(TAG, "DOUBLE TAP!");
          return onDoubleTap(v, event);
        } else {
          lastTapTime = System.currentTimeMillis();
          tapState = TapState.FIRST_UP;
          Log.d(TAG, "FIRST UP");
        }
      } else {
        tapState = TapState.NONE;
        Log.d(TAG, "CANCEL UP");
      }
      break;
    }

    default:
      break;
    }

    return false;
  }

  /**
   * ダブルタップが発生した時点でコールバック。
   * 
   * @return 以降のタッチ処理を続行したい場合にはtrueを返す必要がある。
   */
  public abstract boolean onDoubleTap(View v, MotionEvent event);

  /**
   * Euclidean distance from the last down point; dx=30 and dy=40 give 50, which fails the strict <
   * 50 test in onTouch.
   */
  private float distanceMoved(MotionEvent currentEvent) {
    float x = currentEvent.getX() - lastDownPoint.x;
    float y = currentEvent.getY() - lastDownPoint.y;
    if (Log.isLoggable(TAG, Log.INFO)) {
      Log.i(TAG, "x=" + x + ",y=" + y);
    }
    return FloatMath.sqrt(x * x + y * y);
  }

}
