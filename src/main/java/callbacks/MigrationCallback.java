/*
 * Single-method callback that receives a non-null BaseReportParams instance.
 */
package callbacks;

import androidx.annotation.NonNull;

import app.report4.BaseReportParams;

public interface MigrationCallback {
    void onComplete(@NonNull BaseReportParams params);
}
