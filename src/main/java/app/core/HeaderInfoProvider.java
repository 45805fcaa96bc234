/*
 * Collects device, network and app facts for one request header pair, implementing the DeviceInfo
 * getters over Android system services and Build fields. The constructor reads the AppTools
 * supplier at once and fixes the appId. The header is rebuilt each time headerSupplier is asked,
 * so network type, operator and screen reflect that moment. Where failures are caught, getters
 * return fallbacks such as "UNKNOWN" or "none" instead of throwing.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import app.foundation.AppTools;
import app.foundation.DeviceInfo;
import app.foundation.Foundation;

import apm.file.SensitiveApiGuard;
import com.valdanor.pinduoduo.basekit.util.RomOsUtil;
import apm.functional.Supplier;

public class HeaderInfoProvider implements DeviceInfo {
  public final AppTools environment;
  public final Supplier<Pair<String, String>> headerSupplier;
  public final Foundation.ConfigBase config;

  public HeaderInfoProvider(Supplier<AppTools> environment, Foundation.ConfigBase config) {
    // The supplier is read once; anything it would return later is not seen.
    this.environment = environment.get();
    this.config = config;

    // Falls back to the package name when the configured name is null or empty, since
    // TextUtils.isEmpty treats both alike.
    final String appId = TextUtils.isEmpty(config.getName()) ? this.environment.getPackageName()
        : config.getName();

    headerSupplier = new Supplier<Pair<String, String>>() {
      @Override
      public Pair<String, String> get() {
        return buildHeaderInfo(appId);
      }
    };
  }

  public static String encodeUrl(String value) {
    try {
      // Form encoding turns spaces into "+" and "&" or "=" into percent escapes, so a value cannot
      // break the key=value list.
      return URLEncoder.encode(value, "utf-8");
    } catch (UnsupportedEncodingException e) {
      return value;
    }
  }

  @Override
  @SuppressLint("MissingPermission")
  public String getOperator() {
    String operator = null;
    try {
      // A SecurityException is swallowed here and ends as "UNKNOWN" below.
      operator = SensitiveApiGuard.getSimOperator(((TelephonyManager) environment.getService(Context.TELEPHONY_SERVICE)));
    } catch (SecurityException e) {
    }

    if (operator == null) {
      return "UNKNOWN";
    } else {
      return operator;
    }
  }

  @Override
  public String getScreenSize() {
    WindowManager wm = (WindowManager) environment.getService(Context.WINDOW_SERVICE);
    Display display = wm.getDefaultDisplay();
    // Without a default display the size falls back to "UNKNOWN".
    if (display != null) {
      DisplayMetrics metrics = new DisplayMetrics();
      display.getMetrics(metrics);
      // Width then height in pixels, e.g. 1080 and 2340 give "1080x2340".
      return metrics.widthPixels + "x" + metrics.heightPixels;
    }
    return "UNKNOWN";
  }

  @Override
  public String getNetworkType() {
    try {
      ConnectivityManager nm = (ConnectivityManager) environment.getService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo networkInfo = nm.getActiveNetworkInfo();
      if (networkInfo != null) {
        switch (networkInfo.getType()) {
          case ConnectivityManager.TYPE_MOBILE:
            return "cellular";
          case ConnectivityManager.TYPE_WIFI:
            return "wifi";
          default:
            // Other types use the platform type name lower-cased, e.g. "ETHERNET" becomes
            // "ethernet"; String.valueOf turns a null name into "null".
            return String.valueOf(networkInfo.getTypeName()).toLowerCase();
        }
      }
    } catch (Exception e) {
    }
    // Reached when there is no active network or any lookup throws.
    return "none";
  }

  @Override
  public String getBrand() {
    return Build.BRAND;
  }

  @Override
  public String getPlatform() {
    return "Android";
  }

  @Override
  public String getOsVersion() {
    return Build.VERSION.RELEASE;
  }

  @Override
  public String getModel() {
    return Build.MODEL;
  }

  @Override
  public String getRomVersion() {
    return RomOsUtil.getRomVersion();
  }

  private Pair buildHeaderInfo(String appId) {
	  // Keys are sent as written: deviceId carries getVersionName(), version carries getUid() and
	  // internalNo carries getInternalNo(). platform, network and screen are appended unencoded.
	  return Pair.create("PDD-X-INFO", "deviceId=" + encodeUrl(this.environment.getVersionName())
			  + "&appId=" + appId
			  + "&model=" + encodeUrl(getModel())
			  + "&brand=" + encodeUrl(getBrand())
			  + "&platform=" + getPlatform()
			  + "&osVersion=" + encodeUrl(getOsVersion())
			  + "&osVersionCode=" + Build.VERSION.SDK_INT
			  + "&channel=" + encodeUrl(this.environment.getChannel())
			  + "&network=" + getNetworkType()
			  + "&operator=" + encodeUrl(getOperator())
			  + "&buildNo=" + this.environment.getVersionCode()
			  + "&version=" + encodeUrl(this.environment.getUid())
			  + "&subType=" + encodeUrl(this.environment.getAppName())
			  + "&internalNo=" + Long.toString(this.environment.getInternalNo())
			  + "&screen=" + getScreenSize());
  }
}
