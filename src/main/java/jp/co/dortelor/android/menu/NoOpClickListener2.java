package jp.co.dortelor.android.menu;

import android.content.DialogInterface;

/**
 * <code>NoOpClickListener2</code> はダイアログ用にクリックされたときのリスナーです。
 * ボタンをクリックされても何もしません。
 */
class NoOpClickListener2 implements DialogInterface.OnClickListener
{
    /**
     * 何もしません。
     */
    public void onClick(DialogInterface dialog, int which){}
}
