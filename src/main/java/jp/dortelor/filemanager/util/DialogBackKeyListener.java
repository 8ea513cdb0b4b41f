/*
 * Consumes the search and back keys, so a dialog using this listener ignores them; every other key
 * passes through.
 */
package jp.dortelor.filemanager.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

class DialogBackKeyListener implements DialogInterface.OnKeyListener {

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (KeyEvent.KEYCODE_SEARCH == keyCode) {
			return true;
		}
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			return true;
		}
		return false;
	}
}
