package appinfo;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.valdanor.kuaituantuan.common.base.AppContextHolder;

import app.info.KttAppInfo;
import app.info.LoginSession;

/**
 * Who is asking, for the headers of the map and security requests: the signed-in user's token, the
 * device's last known latitude and the device id.
 */
public final class AliyunIpChecker {

    private static final AliyunIpChecker INSTANCE = new AliyunIpChecker();

    private final UserInfo userInfo = new UserInfo();

    private AliyunIpChecker() {
    }

    public static AliyunIpChecker getInstance() {
        return INSTANCE;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public String getPddId() {
        return KttAppInfo.getPddId();
    }

    public static final class UserInfo {

        public String getAccessToken() {
            return LoginSession.getAccessToken();
        }

        /** Latitude of the last network location fix, or null without one (or without permission). */
        public String getLat() {
            Context context = AppContextHolder.getContext();
            LocationManager manager = context == null ? null
                    : (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (manager == null) {
                return null;
            }
            try {
                Location location = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                return location == null ? null : String.valueOf(location.getLatitude());
            } catch (SecurityException | IllegalArgumentException e) {
                return null;
            }
        }
    }
}
