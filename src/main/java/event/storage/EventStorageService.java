/*
 * Contract for persisting, querying, counting and trimming event messages, grouped by an apm name
 * and a priority. The EventStorage facade forwards every call to one implementation of it.
 */
package event.storage;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import eventmodel.EventMessage;

import com.valdanor.pinduoduo.event.annotation.PriorityDef;

import java.util.List;
import java.util.Set;

public interface EventStorageService {

    void saveEvent(@NonNull EventMessage event);

    void deleteByKeys(@NonNull List<String> keys);

    void deleteByKey(@NonNull String key);

    void deleteByName(@NonNull String apmName);

    @Nullable
    List<? extends EventMessage> queryEvents(@NonNull String apmName, @PriorityDef int priority, int offset, int limit);

    int getCount();

    @Nullable
    Set<Pair<String, Integer>> getEntries();

    void removeEvent(@NonNull EventMessage event);

    /**
     * EventTrimmer passes the number of records by which the count exceeds the disk cache limit.
     */
    void removeOldest(int needTrim);
}
