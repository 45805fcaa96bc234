/*
 * Supplies what Nova initialization needs from the host app: the application context, optional
 * setup config and default shard info, a library-loading hook, and a sink for profile reports
 * tagged by command id with string and long maps.
 */
package nova;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.basiccomponent.titan.jni.DataStructure.StNovaSetupConfig;
import com.valdanor.basiccomponent.titan.jni.DataStructure.StShardInfo;

import java.util.Map;

public interface NovaDelegate {

    @NonNull
    Context getApplicationContext();

    @Nullable
    StNovaSetupConfig getNovaConfig();

    @Nullable
    StShardInfo getCurrentDefaultStShardInfo();

    boolean loadSo(@NonNull String libName);

    void ReportNovaProfile(int cmdId, @Nullable Map<String, String> stringMap,
                           @Nullable Map<String, String> commonMap,
                           @Nullable Map<String, Long> longMap);
}
