package request;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectDownloadListener;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;

/**
 * Reports the url-based download events of one effect to a listener that works with the effect.
 */
public class OnEffectServiceDownloadListenerWrapper implements OnEffectServiceDownloadListener {

    @NonNull
    private final VideoEffectData effectData;
    @NonNull
    private final OnEffectDownloadListener listener;

    public OnEffectServiceDownloadListenerWrapper(@NonNull VideoEffectData effectData,
                                                  @NonNull OnEffectDownloadListener listener) {
        this.effectData = effectData;
        this.listener = listener;
    }

    @Override
    public void onProgress(@NonNull String url, int progress) {
        listener.onProgress(effectData, progress);
    }

    @Override
    public void onDownLoadSucc(@NonNull String url, @NonNull String filePath) {
        listener.onDownLoadSucc(effectData);
    }

    @Override
    public void onDownLoadFailed(@NonNull String url, int errorCode) {
        listener.onDownLoadFailed(effectData, errorCode);
    }

    @Override
    public void onHitCache() {
    }
}
