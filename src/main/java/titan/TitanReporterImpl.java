/*
 * Receives Titan scene and error reports and discards them, since both methods have empty bodies.
 */
package titan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.ITitanReporter;

import java.util.Map;

public class TitanReporterImpl implements ITitanReporter {

    @Override
    public void titanSceneReport(int sceneIndex, int sceneStatus, Map<String, String> infos, Map<String, String> infoTypeList, Map<String, Float> speedList, Map<String, Long> sizeList) {
    }
    /**
     * The error code and results are ignored as well, and nothing is logged.
     */
    @Override
    public void errorReport(int tag, int sceneIndex, @NonNull String errorCode, @Nullable Map<String, String> results) {
    }

}
