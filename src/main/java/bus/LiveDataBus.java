package bus;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide events as LiveData: one MutableLiveData per key; posting to it reaches every
 * observer of the key.
 */
public final class LiveDataBus {

    private final Map<String, MutableLiveData<Object>> channels = new ConcurrentHashMap<>();

    private static final class Holder {
        static final LiveDataBus instance = new LiveDataBus();
    }

    @NonNull
    public static LiveDataBus get() {
        return Holder.instance;
    }

    @NonNull
    public MutableLiveData<Object> with(@Nullable String key) {
        String name = key != null ? key : "";
        MutableLiveData<Object> liveData = channels.get(name);
        if (liveData == null) {
            MutableLiveData<Object> created = new MutableLiveData<>();
            liveData = channels.putIfAbsent(name, created);
            if (liveData == null) {
                liveData = created;
            }
        }
        return liveData;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public <T> MutableLiveData<T> with(@Nullable String key, @NonNull Class<T> type) {
        return (MutableLiveData<T>) (MutableLiveData<?>) with(key);
    }
}
