/*
 * Read-only reporting settings: four boolean switches and three integer values.
 */
package risk.report;

public interface ReportConfig {
    boolean isEnabled();

    boolean isCompressed();

    int getLevel();

    boolean isDebug();

    boolean isUploadOnWifi();

    int getSampleCount();

    int getIntervalMs();
}
