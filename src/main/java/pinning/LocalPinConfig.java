package pinning;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The certificate pins that the remote configuration gave last time, kept on the device so a
 * start without remote configuration still pins them.
 */
public final class LocalPinConfig {
    private static final LocalPinConfig INSTANCE = new LocalPinConfig();
    private static final String PREFS = "trust_config";
    private static final String KEY_PINS = "certificate_pin_list";

    private LocalPinConfig() {
    }

    public static LocalPinConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Empty when no pins were kept.
     */
    @NonNull
    public List<String> getPinList() {
        String pins = prefs().getString(KEY_PINS, "");
        if (pins == null || pins.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(pins.split("\n")));
    }

    public void savePinList(@NonNull List<String> pins) {
        prefs().edit().putString(KEY_PINS, String.join("\n", pins)).apply();
    }

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
