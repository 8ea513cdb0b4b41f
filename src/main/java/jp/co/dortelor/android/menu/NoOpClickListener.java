/*
 * Dialog click listener that ignores every click; onClick has an empty body.
 */
package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
  @Override
  public void onClick(DialogInterface dialog, int which) {
  }

  NoOpClickListener() {
  }
}
