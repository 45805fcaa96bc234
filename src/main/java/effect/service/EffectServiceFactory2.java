package effect.service;

public final class EffectServiceFactory2 {

    static {
        // touches the default instance so that the interface is initialized with this class
        EffectDownloadService service = EffectDownloadService.DEFAULT;
    }

    /**
     * Each call returns a new, independent manager.
     */
    public static EffectDownloadService create() {
        return new DownloadTaskManager();
    }
}
