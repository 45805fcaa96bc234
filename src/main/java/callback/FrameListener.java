package callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.apm.caton.FpsAndDropFrameInfo;

import java.util.Map;

/**
 * Receives each frame-rate sample of the frame recorder.
 */
public interface FrameListener {

    void onFrameInfo(@NonNull FpsAndDropFrameInfo frameInfo);

    /**
     * Extra values added to the frame report; null for none.
     */
    @Nullable
    default Map<String, String> extraInfo() {
        return null;
    }
}
