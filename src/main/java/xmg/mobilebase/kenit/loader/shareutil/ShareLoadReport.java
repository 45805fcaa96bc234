package xmg.mobilebase.kenit.loader.shareutil;

import android.content.Context;

import java.util.Map;

/**
 * Load events of the patch framework. Each is logged and counted in KenitSpUtils' preferences
 * under "load_report_" and the event name.
 */
public final class ShareLoadReport {

    private ShareLoadReport() {
    }

    public static void loadReport(Context context, String event, int patchVersion, Map<String, String> extra) {
        ShareKenitLog.i("Kenit.LoadReport", "event: %s, patchVersion: %d, extra: %s", event, patchVersion, extra);
        if (context != null) {
            String key = "load_report_" + event;
            KenitSpUtils.putInt(context, key, KenitSpUtils.getInt(context, key, 0) + 1);
        }
    }
}
