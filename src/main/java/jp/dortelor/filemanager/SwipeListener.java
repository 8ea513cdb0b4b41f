/*
 * Receives swipe directions from ListTouchHandler; the default onSwipe ignores them.
 */
package jp.dortelor.filemanager;

import jp.dortelor.filemanager.util.SlideDirection;

public class SwipeListener {

    public void onSwipe(SlideDirection direction) {
    }
}
