/*
 * Declares a fluent event builder: each setter returns an EventBuilder so calls chain, and track()
 * ends the chain, returning nothing.
 */
package app.report3;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

public interface EventBuilder {
    @NonNull EventBuilder setEnabled(boolean funded);
    @NonNull EventBuilder setCode(int eventCode);
    @NonNull EventBuilder putExtras(@NonNull Map<String, String> pageObj);
    @NonNull EventBuilder withContext(@NonNull Context context);
    @NonNull EventBuilder setPageName(@NonNull String pageSn);
    @NonNull EventBuilder setEventName(@NonNull String eventId);
    @NonNull EventBuilder addParam(@NonNull String key, @NonNull String value);
    @NonNull EventBuilder setType(int type);
    @NonNull EventBuilder setTag(@NonNull String tag);
    /**
     * The only method that returns nothing, so it is the last call in a chain.
     */
    void track();
}
