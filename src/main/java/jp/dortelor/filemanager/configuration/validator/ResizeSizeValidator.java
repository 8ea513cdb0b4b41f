/*
 * Handles a numeric resize-size setting bounded above by BitmapUtils.getMaxDisplaySize. The
 * trimmed input goes through the inherited parseInteger, and a null result skips all further
 * steps. Values from 1 to the maximum are stored, the summary is rebuilt from Configuration2 and
 * the field text is rewritten. Other values raise a toast that includes the maximum. False is
 * returned on every path.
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
import jp.dortelor.filemanager.util.BitmapUtils;
import jp.dortelor.filemanager.util.FileUtils2;

public class ResizeSizeValidator extends ConfigPreference {
  public ResizeSizeValidator(BrowserSession hostLabel) {
      super(hostLabel);
  }

  private String sizeSummary(int size) {
      return AppContext.getResources().getString(ResourceIds.configure_resize_size_summary, size);
  }

  @Override
  public void applyPreference(Preference pref) {
      pref.setSummary(sizeSummary(Configuration2.getResizeSize()));
  }

  @SuppressWarnings("boxing")
@Override
  public boolean onPreferenceChange(Preference pref, Object newValue) {
      String sizeStr = newValue.toString().trim();
      Resources res = AppContext.getResources();
      String what = res.getString(ResourceIds.configure_resize_size);
      Integer size = parseInteger(sizeStr, what);

      if (size != null) {
          // The bound is read on each change. For example, with a maximum of 2048, an entry of
          // 4096 gets the toast and 2048 is stored.
          int maxSize = BitmapUtils.getMaxDisplaySize();

          if (size < 1
                  || size > maxSize) {
              FileUtils2.showToast(getHostLabel(), res.getString(ResourceIds.toast_configure_resize_size, new Integer(maxSize)));
          } else {
              Configuration2.setResizeSize(size);
              applyPreference(pref);
              ((EditTextPreference) pref).setText(String.valueOf(size));
          }
      }

      return false;
  }
}
