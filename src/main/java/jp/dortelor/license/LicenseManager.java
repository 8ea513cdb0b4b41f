/*
 * Wraps a license checker built in the constructor from the activity, its package name, the device
 * id and a key constant. checkLicense hands a callback to the checker. Failure callbacks reach
 * showLicenseError, which posts the error dialog to a handler, and retry from that dialog calls
 * checkLicense again. destroy must be called once the manager is no longer needed.
 */
package jp.dortelor.license;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.android.vending.licensing.a_2;
import com.android.vending.licensing.h;
import com.android.vending.licensing.u;

import jp.dortelor.filemanager.util.CommonActivity;

/**
 * LicenseCheckerを使用して、PlayStoreにてライセンスが取得されているかをチェックする実装クラスです。
 * コンストラクタでライセンスキー等を渡しライセンスチェックを行うためのオブジェクトをセットし、
 * checkLicense()でLVLサーバに問い合わせを行います。
 * インスタンスは必要無くなった時点でdestroy()を呼び出し、リソースを解放する必要があります。
 */
public class LicenseManager {

	/** ロガー */
	final static String TAG = LicenseManager.class.getSimpleName();

	/** PlayStoreより取得する公開鍵 */
	private final static String licenseKey = "YOUR_BASE64_PUBLIC_KEY";

	/** 難読化用のソルト */
    private static final byte[] obfuscationSalt = new byte[]{
        0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

	/** アクティビティコンテキスト */
	CommonActivity activity;

    /**
     * The handler is bound to the thread that constructed the manager, so the dialog is shown
     * there whichever thread calls showLicenseError.
     */
    private Handler handler;

	/** ライセンスチェッカーオブジェクト */
	private h checker;

	/**
	 * コンストラクタ
	 * @param activity アクティビティコンテキスト
	 */
	public LicenseManager(CommonActivity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();
		this.activity = activity;
		this.checker = new h(
		        activity,
		        new u(
		                activity,
		                new a_2(obfuscationSalt, activity.getPackageName(), deviceId)
	            ),
		        licenseKey);

		this.handler = new Handler();
	}

	final void showLicenseError(Bundle extras) {
	    handler.post(new LicenseErrorDialog(this, extras));
	}

	/**
	 * PlayStoreとの接続を解除します。
	 */
	public void destroy() {
		checker.a();
	}

	/**
	 * Playストアに接続して購入済みの状態か確認します。
	 * ライセンスが取れなかった場合、
	 * 再度ライセンスを取り直すかPlayストアに飛ぶ/もしくはアプリを閉じるかの選択肢を持つダイアログを表示します。
	 * @param extras Bundle
	 */
	public void checkLicense(Bundle extras) {
		checker.a(new LicenseCallback(this, extras));
	}
}
