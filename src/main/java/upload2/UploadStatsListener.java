/*
 * Declares a sink for upload statistics. reportStats takes tag, extra, long and float maps, any of
 * which may be null, and reportError adds an int event and a kind string ahead of the same kinds
 * of maps.
 */
package upload2;

import androidx.annotation.Nullable;

import java.util.Map;

import xmg.mobilebase.core.base_annotation.ApiAllPublic;

@ApiAllPublic
public abstract interface UploadStatsListener {

    void reportStats(@Nullable Map<String, String> tags,
                     @Nullable Map<String, String> extras,
                     @Nullable Map<String, Long> longs,
                     @Nullable Map<String, Float> floats);

    void reportError(int event, String kind,
                     @Nullable Map<String, String> extras,
                     @Nullable Map<String, Long> longs,
                     @Nullable Map<String, Float> floats);
}
