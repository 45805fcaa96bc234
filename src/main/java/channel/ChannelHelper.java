package channel;

import android.text.TextUtils;

import app.info.KttAppInfo;

/**
 * The install channel of this build (channel name, else the Android channel).
 */
public final class ChannelHelper {

    private static final ChannelHelper INSTANCE = new ChannelHelper();

    private ChannelHelper() {
    }

    public static ChannelHelper getInstance() {
        return INSTANCE;
    }

    public String getChannel() {
        String name = KttAppInfo.getChannelName();
        return TextUtils.isEmpty(name) ? KttAppInfo.getAndroidChannel() : name;
    }
}
