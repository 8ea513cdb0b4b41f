/*
 * When clicked, builds a web address from a base string resource plus a language value that
 * LocaleUtils derives from the configured language. It opens the address with an ACTION_VIEW
 * intent started from the preference's own context.
 */
package jp.dortelor.filemanager.configuration.preference;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.Preference;
import android.util.AttributeSet;

import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.LocaleUtils;

/**
 * クリックされると翻訳支援ページを開くPreferenceです。
 */
public class TranslateLinkPreferense extends Preference {

    public TranslateLinkPreferense(Context context) {
        super(context);
    }

    public TranslateLinkPreferense(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TranslateLinkPreferense(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onClick() {
        Resources res = AppContext.getResources();
        String baseUrl = res.getString(ResourceIds.jumble_translate_url);
        String lang = LocaleUtils.getTranslateValue(Configuration2.getLanguage());
        StringBuilder sb = new StringBuilder();

        // The same language value fills both query parameters; for example, base B and language x
        // give B/3?hl=x&to=x.
        sb.append(baseUrl).append("/3?").append("hl=").append(lang);
        sb.append("&").append("to=").append(lang);

        Uri uri = Uri.parse(sb.toString());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);

        getContext().startActivity(intent);
    }
}
