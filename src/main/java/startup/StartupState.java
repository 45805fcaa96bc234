package startup;

import com.valdanor.pinduoduo.glide.GlideUtils;

/**
 * Whether start-up work has got far enough for pdic images: until the pdic decoder has been set
 * up, image requests ask for webp instead.
 */
public final class StartupState {

    private static volatile boolean ready;

    private StartupState() {
    }

    public static void refresh() {
        if (!ready) {
            ready = GlideUtils.pdicDecoderInited;
        }
    }

    public static boolean isReady() {
        return ready;
    }
}
