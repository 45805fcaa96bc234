package image.monitor;

import androidx.annotation.NonNull;

/**
 * Supplies the report ids of the image monitor (BusinessClassRegistry.pluginClass may be one).
 */
public interface ReportIdProvider {
    @NonNull
    ReportIds getReportIds();

    /**
     * The group id of each image report; an id of 0 or less turns that report off.
     */
    class ReportIds {
        public int playReportId;
        public int mainReportId;
        public int resourceReportId;
        public int loadReportId;
        public int largeImageReportId;
        public int emptyUrlReportId;

        public int getPlayReportId() {
            return playReportId;
        }

        public int getMainReportId() {
            return mainReportId;
        }

        public int getResourceReportId() {
            return resourceReportId;
        }

        public int getLoadReportId() {
            return loadReportId;
        }

        public int getLargeImageReportId() {
            return largeImageReportId;
        }

        public int getEmptyUrlReportId() {
            return emptyUrlReportId;
        }
    }
}
