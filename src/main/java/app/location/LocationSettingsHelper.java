package app.location;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system page where location services are switched on.
 */
public final class LocationSettingsHelper {

    private LocationSettingsHelper() {
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
