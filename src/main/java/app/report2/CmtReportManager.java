package app.report2;

/**
 * The native cmt collector that sends monitoring messages. Its native library is not part of
 * this build, so it never becomes ready and the reporter sends nothing through it.
 */
public final class CmtReportManager {

    private static final CmtReportManager INSTANCE = new CmtReportManager();

    private CmtReportManager() {
    }

    public static CmtReportManager getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the collector is loaded and ready.
     */
    public boolean tryInit() {
        return false;
    }
}
