package pinning;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The certificate pins of the remote configuration ("certificate_pin_list", a JSON list of
 * "sha256/..." pins). A non-empty list is also kept in LocalPinConfig.
 */
public final class RemotePinConfig {
    private static final RemotePinConfig INSTANCE = new RemotePinConfig();

    private RemotePinConfig() {
    }

    public static RemotePinConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Empty when the configuration has no pins or cannot be parsed.
     */
    @NonNull
    public List<String> getPinList() {
        String config = RemoteConfig.getInstance().getString("certificate_pin_list", "");
        List<String> pins = GsonUtil2.fromJsonType(config, new TypeToken<List<String>>() {
        }.getType());
        if (pins == null || pins.isEmpty()) {
            return new ArrayList<>();
        }
        LocalPinConfig.getInstance().savePinList(pins);
        return new ArrayList<>(pins);
    }
}
