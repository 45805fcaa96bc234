/*
 * Picks one concrete BaseOaidSupplier for the running device by testing ROM and brand in a fixed
 * order, and returns null when nothing matches. The first matching branch wins, so an EMUI or
 * Huawei-branded device never reaches the later checks. The ONEPLUS, SAMSUNG and LENOVO/MOTOLORA
 * name branches create a supplier only on Android Q or newer, and only when the build is debug or
 * the named flow-control switch is on. Otherwise they also yield null.
 */
package oaid2;

import android.os.Build;
import android.text.TextUtils;

import com.valdanor.pinduoduo.oaid.proxy.AppBuildInfo;
import com.valdanor.pinduoduo.oaid.proxy.DeprecatedAb;
import com.valdanor.pinduoduo.oaid.proxy.RomOsUtil;
import com.valdanor.pinduoduo.supplier.meizu.MeizuSupplier;

import app.oaid.OnePlusOaidProvider;
import device.oaid.SamsungOaidProvider;
import huawei.HuaweiSupplier;
import oaid3.DeviceIdServiceProvider;
import oaid4.OaidIdentifier;
import xiaomi.XiaomiSupplier;

public class OaidSupplierFactory {
    /**
     * Callers must handle a null result, which comes back for unmatched devices and for gated
     * branches whose conditions fail.
     */
    public static BaseOaidSupplier createSupplier() {
        BaseOaidSupplier result = null;
        if (RomOsUtil.instance().isEmui() || isHuawei()) {
            result = new HuaweiSupplier();
        } else if (RomOsUtil.instance().isMiui()) {
            result = new XiaomiSupplier();
        } else if (RomOsUtil.instance().isOppo()) {
            // The OPPO ROM branch uses the same provider class as the ONEPLUS name branch, but
            // without the SDK or flag gate.
            result = new OnePlusOaidProvider();
        } else if (RomOsUtil.instance().isVivo()) {
            result = new OaidIdentifier();
        } else if (RomOsUtil.instance().isFlyme()) {
            result = new MeizuSupplier();
        } else if ("ONEPLUS".equals(RomOsUtil.instance().getName())) {
            // A debug build short-circuits the flow-control lookup, so the flag is read only in
            // non-debug builds.
            boolean enable = AppBuildInfo.instance().isDEBUG() || DeprecatedAb.instance().isFlowControl("ab_enable_oneplus_oaid_5190", true);
            if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = new OnePlusOaidProvider();
            }
        } else if ("SAMSUNG".equals(RomOsUtil.instance().getName())) {
            boolean enable = AppBuildInfo.instance().isDEBUG() || DeprecatedAb.instance().isFlowControl("ab_enable_samsung_oaid_5190", true);
            if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = new SamsungOaidProvider();
            }
        } else if ("LENOVO".equals(RomOsUtil.instance().getName()) || "MOTOLORA".equals(RomOsUtil.instance().getName())) {
            boolean enable = AppBuildInfo.instance().isDEBUG() || DeprecatedAb.instance().isFlowControl("ab_enable_lenovo_oaid_5190", true);
            if (enable && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = new DeviceIdServiceProvider();
            }
        }

        return result;
    }

    /**
     * True when BRAND, or failing that MANUFACTURER, starts with "huawei" ignoring case. For
     * example, BRAND "HUAWEI" gives true, and BRAND "honor" with MANUFACTURER "Huawei" also gives
     * true. Any Throwable thrown during the check leaves the result false.
     */
    public static boolean isHuawei() {
        boolean result = false;
        try {
            String brand = Build.BRAND;

            if (TextUtils.isEmpty(brand) || !brand.toLowerCase().startsWith("huawei")) {
                String manufacturer = Build.MANUFACTURER;
                if (!TextUtils.isEmpty(manufacturer) && manufacturer.toLowerCase().startsWith("huawei")) {
                    result = true;
                }
            } else {
                result = true;
            }
        } catch (Throwable ignore) {
        }

        return result;
    }
}
