/*
 * Handles each app-upgrade event by logging the event code and the info's version, display and
 * mode fields. For event code 1 it also stores the info's buildNo through WifiInfoHolder. It never
 * claims the event.
 */
package app.upgrade.kit;

import com.tencent.mars.xlog.PLog;
import com.valdanor.app_upgrade.UpgradeHandler;
import com.valdanor.app_upgrade.bean.AppUpgradeInfo;

import java.util.Map;

import app.info.WifiInfoHolder;

public class VolantisUiListener implements UpgradeHandler {
    @Override
    public boolean handleUpgrade(int event, AppUpgradeInfo appUpgradeInfo, Map<String, String> extMap) {
        if (appUpgradeInfo != null) {
            PLog.i("Acme.VolantisUIListener", "onAppUpgradeEvent event:%d, version:%s, showType:%s, silence:%s, isManual:%s", event, appUpgradeInfo.version, appUpgradeInfo.showType, appUpgradeInfo.silence, appUpgradeInfo.isManual());
            // Only event code 1 with non-null info writes buildNo, through setLinkSpeed; every
            // other code just logs.
            if (event == 1)
                WifiInfoHolder.getInstance().setLinkSpeed(appUpgradeInfo.buildNo);
        } else {
            PLog.i("Acme.VolantisUIListener", "onAppUpgradeEvent event:%d, info is null", event);
        }
        // Returns false for every input, null info included.
        return false;
    }
}
