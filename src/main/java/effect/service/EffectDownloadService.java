package effect.service;

import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.effectservice.entity.VideoEffectData;
import com.valdanor.pinduoduo.effectservice.interfaces.OnEffectServiceDownloadListener;

import java.util.List;

/**
 * Download entry points for effect resources.
 */
public interface EffectDownloadService {
    /**
     * Built once, when the interface is initialized, through the factory.
     */
    EffectDownloadService DEFAULT = EffectServiceFactory2.create();

    /**
     * 下载特效
     *
     * @param url               资源地址
     * @param tabId             tabId
     * @param id                id
     * @param downloadListener  结果回调
     */
    void download(String url, long tabId, int id, OnEffectServiceDownloadListener downloadListener);

    /**
     * 下载资源地址
     *
     * @param videoEffectData   VideoEffectData
     * @param downloadListener  结果回调
     */
    void downloadVideoEffect(VideoEffectData videoEffectData, OnEffectServiceDownloadListener downloadListener);

    /**
     * load cache files from disk
     */
    void loadCache();

    /**
     * Null when the url is unknown or its file fails validation.
     */
    @Nullable
    String getEffectLocalPath(String url);

    /**
     * Drops queued downloads; running ones still complete.
     */
    void shutDown();

    void removeListeners(List<OnEffectServiceDownloadListener> listeners);

    /**
     * fetch remote resource files
     *
     * @param url url
     */
    void fetchRemoteResource2(String url, OnEffectServiceDownloadListener downloadListener);

    /**
     * Callbacks run on the calling thread when isCallbackInCurrentThread is true.
     */
    void downloadBiz(int OmsBizType, boolean isCallbackInCurrentThread,
                     VideoEffectData videoEffectData,
                     OnEffectServiceDownloadListener downloadListener);

    /**
     * Uses no specific biz type.
     */
    void downloadInThread(String url, long tabId, int id, boolean isCallbackInCurrentThread, OnEffectServiceDownloadListener downloadListener);

    /**
     * 下载特效，可指定业务
     *
     * @param omsBiz                {@link OMSBizType}
     * @param videoEffectData
     * @param downloadListener
     */
    void downloadEffect(int omsBiz, VideoEffectData videoEffectData,
                        OnEffectServiceDownloadListener downloadListener);
}
