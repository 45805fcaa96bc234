package cdn2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.cdn2.CdnUrlFilter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The detect filter of each business: it tells whether a banned domain answers again.
 */
public class DomainFilterRegistry {

    private final Map<String, CdnUrlFilter> filters = new ConcurrentHashMap<>();

    public static class InstanceHolder {
        public static final DomainFilterRegistry instance = new DomainFilterRegistry();
    }

    public static DomainFilterRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public void register(@NonNull String businessType, @NonNull CdnUrlFilter filter) {
        filters.put(businessType, filter);
    }

    @Nullable
    public CdnUrlFilter get(@NonNull String businessType) {
        return filters.get(businessType);
    }

    @NonNull
    public List<CdnUrlFilter> getAll() {
        return new ArrayList<>(filters.values());
    }
}
