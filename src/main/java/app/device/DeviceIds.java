/*
 * Routes identifier lookups through a provider chosen at call time: each static getter calls
 * getProvider and forwards its arguments. When providerClass is set, a fresh instance is created
 * reflectively on every call; if that fails or no class is set, DefaultDeviceIdProvider is used.
 * The default provider reaches telephony and settings values only through SensitiveApiGuard and
 * catches failures from the telephony calls.
 */
package app.device;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import apm.file.SensitiveApiGuard;

import com.valdanor.pinduoduo.sensitive_annotations.SensitiveApiMethod;

/**
* 设备ID工具类
*/
public class DeviceIds {
    /**
     * Needs an accessible no-argument constructor, since getProvider builds it with newInstance.
     */
    public static Class<DeviceIdProvider> providerClass = null;

    /**
     * 获取设备ID提供者实例，未设置或实例化失败时使用默认实现
     * @return 设备ID提供者
     */
    public static DeviceIdProvider getProvider() {
        if (providerClass != null) {
            try {
                // No instance is cached; an instantiation failure is printed and control falls
                // through to the default provider.
                return providerClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return new DefaultDeviceIdProvider();
    }

    @NonNull
    public static String getMeid(@NonNull Context context, @NonNull String defaultValue) {
        return getProvider().getMeid(context, defaultValue);
    }

    @NonNull
    public static String getImei(@NonNull Context context, @NonNull String defaultValue) {
        return getProvider().getImei(context, defaultValue);
    }

    @Nullable
    @SensitiveApiMethod
    public static String getAndroidId(@NonNull Context context, @NonNull String defaultValue) {
        return getProvider().getAndroidId(context, defaultValue);
    }


    public static class DefaultDeviceIdProvider implements DeviceIdProvider {
        @NonNull
        @Override
        public String getImei(@NonNull Context context, @NonNull String defaultVal) {
            TelephonyManager tm = getTelephonyManager(context);

            if (tm != null) {
                try {
                    // Reads the network operator through SensitiveApiGuard; a missing manager or
                    // an exception ends in an empty string.
                    return SensitiveApiGuard.getNetworkOperator(tm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        @NonNull
        @Override
        public String getMeid(@NonNull Context context, @NonNull String defaultVal) {
            TelephonyManager tm = getTelephonyManager(context);

            if (tm != null) {
                try {
                    // Same pattern as getImei, reading the network operator name instead.
                    return SensitiveApiGuard.getNetworkOperatorName(tm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            return "";
        }

        /**
         * 获取TelephonyManager实例
         *
         * @param context Android上下文
         */
        public final TelephonyManager getTelephonyManager(Context context) {
            if (context == null) {
                return null;
            }

            try {
                // Catches Throwable, so errors from the lookup or the cast also end in null, which
                // both telephony getters turn into an empty string.
                return (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            return null;
        }

        @Nullable
        @Override
        public String getAndroidId(@NonNull Context context, @NonNull String defaultVal) {
            return SensitiveApiGuard.getAndroidIdGuarded(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

}
