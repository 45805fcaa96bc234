package vitainfo;

import androidx.annotation.NonNull;

/**
 * The app facts that the component service (vita) sends with its requests.
 */
public interface AppInfoProvider {

    long getInternalNo();

    @NonNull
    String getSubType();

    @NonNull
    String getVersionName();

    @NonNull
    String getOperator();

    @NonNull
    String getPddId();

    @NonNull
    String getChannel();

    @NonNull
    String getVersionCode();

    @NonNull
    String getNetworkName();
}
