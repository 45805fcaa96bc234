/*
 * Resolves the provider of report ids used by all monitoring reports. A class registered in
 * BusinessClassRegistry is instantiated and cached, and DefaultReportIdProvider is the fallback.
 * Each static getter asks the provider's getReportIds for one id.
 */
package image.monitor;

import com.valdanor.core.log.Logger;

import image.business.BusinessClassRegistry;

public class MonitorReporterHolder {
    public ReportIdProvider reporter;
    public static volatile MonitorReporterHolder instance;

    public static synchronized MonitorReporterHolder getInstance() {
        if (instance == null) {
            instance = new MonitorReporterHolder();
        }
        return instance;
    }

    /**
     * When no class is registered or instantiation fails, a new fallback is built on each call and
     * never cached, so createReporter is tried again next time.
     */
    public static ReportIdProvider getReporter() {
        ReportIdProvider reporter = getInstance().reporter;
        if (reporter == null) {
            reporter = createReporter();
            getInstance().reporter = reporter;
        }
        if (reporter == null) {
            // default report
            reporter = new DefaultReportIdProvider();
        }
        return reporter;
    }

    public static ReportIdProvider createReporter() {
        Class implCls = BusinessClassRegistry.pluginClass;
        if (implCls == null) {
            return null;
        }
        try {
            // newInstance needs an accessible no-argument constructor. On failure the error is
            // logged and the stored reporter is left unchanged.
            getInstance().reporter = (ReportIdProvider) implCls.newInstance();
        } catch (Exception e) {
            Logger.e("Image.ReportId", "implCls: %s, newInstance occur e: %s", implCls.toString(), e.toString());
        }
        return getInstance().reporter;
    }

    public static int getPlayReportId() {
        return getReporter().getReportIds().getPlayReportId();
    }

    public static int getMainReportId() {
        return getReporter().getReportIds().getMainReportId();
    }

    public static int getResourceReportId() {
        return getReporter().getReportIds().getResourceReportId();
    }

    public static int getLoadReportId() {
        return getReporter().getReportIds().getLoadReportId();
    }

    public static int getLargeImageReportId() {
        return getReporter().getReportIds().getLargeImageReportId();
    }

    public static int getEmptyUrlReportId() {
        return getReporter().getReportIds().getEmptyUrlReportId();
    }
}
