/*
 * Builds endless alpha animations that reverse direction on each repeat.
 */
package jp.dortelor.filemanager.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AnimationFactory {
    public static Animation createFadeAnimation(float alpha) {
        // Starts and ends at the same alpha. It repeats in reverse every 1500 ms without end.
        Animation anim = new AlphaAnimation(alpha, alpha);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(1500);

        return anim;
    }

    public static Animation createBlinkAnimation(int duration) {
        // Fades from full opacity to half and back. Each half cycle lasts the given number of
        // milliseconds.
        AlphaAnimation anim = new AlphaAnimation(1.0f, 0.5f);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        anim.setDuration(duration);
        return anim;
    }
}
