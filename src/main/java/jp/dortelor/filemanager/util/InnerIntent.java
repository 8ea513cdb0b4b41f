/*
 * An explicit intent to a class in this app that carries the caller's status key, so the started
 * activity joins its session, plus its requested orientation.
 */
package jp.dortelor.filemanager.util;

import android.content.Intent;

public class InnerIntent extends Intent {
	
    public InnerIntent(final CommonActivity act, Class className) {
        super(act.getApplicationContext(), className);
        putExtra("KEY_STATUS_KEY", act.getStatusKey());
        putExtra("KEY_ORIENTATION", String.valueOf(act.getRequestedOrientation()));
    }

}
