package jp.dortelor.filemanager.tos;

import jp.dortelor.filemanager.util.CommonActivity;
import jp.dortelor.filemanager.util.SettingStore;

/**
 * The terms count as agreed once the marker file of the current terms version exists.
 */
public class TosAgreement {

    public static boolean isAgreed(CommonActivity activity) {
        return SettingStore.getTosFile(activity).exists();
    }
}
