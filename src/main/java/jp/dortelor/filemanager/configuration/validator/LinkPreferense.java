/*
 * Adds nothing to Preference beyond passing constructor arguments through; it provides only the
 * two constructors that take an AttributeSet.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

public class LinkPreferense extends Preference {

    public LinkPreferense(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinkPreferense(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
