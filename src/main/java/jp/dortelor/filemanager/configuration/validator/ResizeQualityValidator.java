/*
 * Handles a numeric resize-quality setting. Input is trimmed and parsed with the inherited
 * parseInteger, and a null result skips everything else. A value from 1 to 100 is stored in
 * Configuration2, the summary is rebuilt and the text field is rewritten; any other value only
 * shows a toast. False is returned on every path, so storage happens only through these explicit
 * calls.
 */
package jp.dortelor.filemanager.configuration.validator;

import android.content.res.Resources;
import android.preference.EditTextPreference;
import android.preference.Preference;

import jp.dortelor.filemanager.BrowserSession;
import jp.dortelor.filemanager.ResourceIds;
import jp.dortelor.filemanager.configuration.ConfigPreference;
import jp.dortelor.filemanager.configuration.Configuration2;
import jp.dortelor.filemanager.util.AppContext;
import jp.dortelor.filemanager.util.FileUtils2;

public class ResizeQualityValidator extends ConfigPreference {
  public ResizeQualityValidator(BrowserSession hostLabel) {
      super(hostLabel);
  }

  /**
   * Picks the summary by band: below 30 is low, 30 to 59 is normal, 60 and up is high. For
   * example, 45 fails quality < 30 but passes quality < 60, so the normal text is formatted with
   * 45.
   */
  private String qualitySummary(int quality) {
      int textId = ResourceIds.configure_resize_quality_summary_high;

      if (quality < 30) {
          textId = ResourceIds.configure_resize_quality_summary_low;
      } else if (quality < 60) {
          textId = ResourceIds.configure_resize_quality_summary_normal;
      }

      return AppContext.getResources().getString(textId, quality);
  }

  @Override
  public void applyPreference(Preference pref) {
      pref.setSummary(qualitySummary(Configuration2.getResizeQuality()));
  }

  @Override
  public boolean onPreferenceChange(Preference pref, Object newValue) {
      String qualityStr = newValue.toString().trim();
      Resources res = AppContext.getResources();
      String what = res.getString(ResourceIds.configure_resize_quality);
      Integer quality = parseInteger(qualityStr, what);

      if (quality != null) {
          int quality0 = quality;

          if (quality0 < 1
                  || quality0 > 100) {
              FileUtils2.showToast(getHostLabel(), res.getString(ResourceIds.toast_configure_resize_quality));
          } else {
              Configuration2.setResizeQuality(quality0);
              applyPreference(pref);
              ((EditTextPreference) pref).setText(String.valueOf(quality));
          }
      }

      return false;
  }
}
