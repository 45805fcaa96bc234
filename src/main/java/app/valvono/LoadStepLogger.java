/*
 * Appends load-timing text to an ImageInfo2's costTimeLog or stepLog, catching any exception and
 * logging it with the load id so a failed append does not propagate to the load.
 */
package app.valvono;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;

import app.imageload.ImageConfig;
import app.imageinfo.ImageInfo2;
import app.imageutil.TimeUtils;

public class LoadStepLogger {

    public static void appendLog(@NonNull ImageInfo2 imageInfo2, String coreStepWithTime) {
        try {
            imageInfo2.costTimeLog.append(coreStepWithTime);
        } catch (Exception e) {
            Logger.e("Image.LoadSteps", "appendCostTimeLog loadId:" + imageInfo2.loadId + ", coreStepWithTime:" + coreStepWithTime + ", occur e:" + e);
        }
    }

    /**
     * Writes step and cost back to back with no separator, so "decode" and 35 give "decode35".
     */
    public static void appendTimedLog(@NonNull ImageInfo2 imageInfo2, String coreStep, long costTime) {
        try {
            imageInfo2.costTimeLog.append(coreStep).append(costTime);
        } catch (Exception e) {
            Logger.e("Image.LoadSteps", "appendCostTimeLog loadId:" + imageInfo2.loadId + ", coreStep:" + coreStep + ", occur e:" + e);
        }
    }

    /**
     * Skipped on null info or when ImageConfig reports the memory cache disabled; otherwise each
     * step becomes "name*ms,", such as "fetch*120," if elapsedSince reports 120 since startTime.
     */
    public static void appendStep(ImageInfo2 imageInfo2, String coreStep) {
        if (imageInfo2 == null || !ImageConfig.getInstance().isMemoryCacheEnabled()) {
            return;
        }
        try {
            long costTimeMs = TimeUtils.elapsedSince(imageInfo2.startTime);
            imageInfo2.stepLog.append(coreStep).append("*").append(costTimeMs).append(",");
        } catch (Exception e) {
            Logger.e("Image.LoadSteps", "appendStep loadId:" + imageInfo2.loadId + ", step:" + coreStep + ", occur e:" + e);
        }
    }

}
