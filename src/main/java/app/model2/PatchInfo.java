/*
 * Gson model for patch data: a version number and a list of reported action records, read from the
 * "patchVersion" and "reportActionRecord" keys.
 */
package app.model2;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PatchInfo {
    @SerializedName("patchVersion")
    private long patchVersion;

    @SerializedName("reportActionRecord")
    @NonNull
    private List<Integer> reportActionRecords = new ArrayList<>();

    public long getPatchVersion() {
        return patchVersion;
    }

    @NonNull
    public List<Integer> getReportActionRecords() {
        return reportActionRecords;
    }

    public void setPatchVersion(long patchVersion) {
        this.patchVersion = patchVersion;
    }
}
