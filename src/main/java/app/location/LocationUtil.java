/*
 * Gathers the device's radio surroundings (serving cell, neighbouring cells, the connected Wi-Fi
 * network and scanned Wi-Fi networks) and packs each into org.json objects or arrays. Every system
 * service, permission check and radio query goes through SensitiveApiGuard rather than the
 * framework directly. Permission checks decide whether location-backed fields are read at all.
 * getBaseStationInfo calls getNetworkType for its "type" field, while the other methods stand on
 * their own. Caught exceptions are logged, and callers then get null, an empty container or a
 * partly filled object.
 */
package app.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.CellIdentityNr;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.mars.xlog.PLog;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.pinduoduo.basekit.commonutil.NumberUtil2;

import java.util.List;

import util.InfoUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import apm.file.SensitiveApiGuard;

import app.info.WifiInfoHolder;

public class LocationUtil {

    private static final String TAG = "LocationUtil";

    /**
     * Returns null only when no TelephonyManager is available. Otherwise the object always has
     * "type" and adds other fields when they can be read. If an exception is thrown midway, the
     * fields already put are kept and returned.
     */
    @Nullable
    public static JSONObject getBaseStationInfo(Context context) {
        JSONObject baseStationInfo = new JSONObject();
        try {
            TelephonyManager tm = (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return null;
            }
            int type = getNetworkType(context);
            baseStationInfo.put("type", type);
            // getSignalStrength exists from API 28. getDbm is invoked by reflection, and failures
            // get their own catch so the operator and cell fields are still read. A null
            // SignalStrength also lands in that inner catch through ss.getClass().
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                SignalStrength ss = tm.getSignalStrength();
                try {
                    Integer dbm = (Integer) ss.getClass().getMethod("getDbm").invoke(ss);
                    if (dbm != null) {
                        baseStationInfo.put("dbm", dbm);
                    }
                } catch (Exception e) {
                    PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
                }
            }
            String networkOperatorName = SensitiveApiGuard.getNetworkOperatorName(tm);
            // The first three characters are read as MCC and the rest as MNC, so "310260" gives
            // mcc 310 and mnc 260. Strings shorter than six characters are skipped, so a
            // five-character value such as "46000" adds neither field.
            if (!TextUtils.isEmpty(networkOperatorName) && networkOperatorName.length() >= 6) {
                int mcc = NumberUtil2.parseInt(networkOperatorName.substring(0, 3));
                int mnc = NumberUtil2.parseInt(networkOperatorName.substring(3));
                baseStationInfo.put("mcc", mcc);
                baseStationInfo.put("mnc", mnc);
            }
            // Either location permission is enough here. Without one, the object carries only
            // type, dbm and the operator codes.
            if ((SensitiveApiGuard.checkPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) || (SensitiveApiGuard.checkPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED)) {
                CellLocation cellLocation = SensitiveApiGuard.getCellLocation(tm);
                // A missing cell location returns what was gathered so far instead of null.
                if (cellLocation == null) {
                    return baseStationInfo;
                }
                // For CDMA, the locals cid and lac hold the base station id and network id. They
                // are stored under their CDMA key names together with the system id.
                if (cellLocation instanceof CdmaCellLocation) {
                    CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
                    int cid = cdmaCellLocation.getBaseStationId();
                    int lac = cdmaCellLocation.getNetworkId();
                    int sid = cdmaCellLocation.getSystemId();
                    baseStationInfo.put("basestationId", cid);
                    baseStationInfo.put("networkId", lac);
                    baseStationInfo.put("systemId", sid);
                    baseStationInfo.put("strType", "cdma");
                } else if (cellLocation instanceof GsmCellLocation) {
                    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
                    int cid = gsmCellLocation.getCid();
                    int lac = gsmCellLocation.getLac();
                    baseStationInfo.put("cid", cid);
                    baseStationInfo.put("lac", lac);
                    baseStationInfo.put("strType", "gsm");
                }
            }
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        return baseStationInfo;
    }

    /**
     * Prefers the WifiInfo held by WifiInfoHolder and falls back to querying WifiManager. Returns
     * null when neither source yields a WifiInfo or when building the JSON throws JSONException.
     * "level" holds the RSSI reported by the guard.
     */
    @Nullable
    public static JSONObject getWifiConnectionInfo(Context context) {
        JSONObject wifiConnectionInfoJsonObject;
        try {
            WifiInfo wifiInfo = WifiInfoHolder.getInstance().getWifiInfo(context);
            if (wifiInfo == null) {
                // WIFI_SERVICE is fetched from the application context, which Android expects so
                // that the manager does not hold on to an Activity.
                WifiManager wifimanage = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context.getApplicationContext(), Context.WIFI_SERVICE);
                if (wifimanage == null) {
                    return null;
                }
                wifiInfo = SensitiveApiGuard.getConnectionInfo(wifimanage);
            }
            if (wifiInfo != null) {
                wifiConnectionInfoJsonObject = new JSONObject();
                wifiConnectionInfoJsonObject.put("ssid", SensitiveApiGuard.getSsid(wifiInfo));
                wifiConnectionInfoJsonObject.put("bssid", SensitiveApiGuard.getBssid(wifiInfo));
                wifiConnectionInfoJsonObject.put("level", SensitiveApiGuard.getRssi(wifiInfo));
            } else {
                return null;
            }
        } catch (JSONException e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
            return null;
        }
        return wifiConnectionInfoJsonObject;
    }

    /**
     * Synchronized on the class, so concurrent callers run one at a time. Returns an empty array
     * when coarse location is not granted or when any exception occurs.
     */
    public static synchronized JSONArray getCellInfoList(Context context) {
        JSONArray cellInfoListStr = new JSONArray();
        try {
            TelephonyManager tm = (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
            // Only coarse location is checked here. Without it, the empty array is returned before
            // any radio query.
            if (SensitiveApiGuard.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                return cellInfoListStr;
            }
            // Entries are built into a separate array that is assigned to the result only after
            // the loop. An exception midway therefore yields an empty array, not a partial list.
            JSONArray infoListStr2 = new JSONArray();
            List<CellInfo> cellInfos = SensitiveApiGuard.getAllCellInfo(tm);
            // A null list from getAllCellInfo makes size() throw, which ends in the catch with an
            // empty result.
            PLog.i("Mall.InfoAppend", "getCellInfoList size:%s", cellInfos.size());
            // Each CellInfo adds exactly one object. The type checks below are independent ifs, so
            // an unmatched subclass (or NR below API 29) still adds an empty object.
            for (CellInfo cellInfo : cellInfos) {
                JSONObject cellInfoJsonObject = new JSONObject();

                if (cellInfo instanceof CellInfoGsm) {
                    cellInfoJsonObject.put("strType", "gsm");
                    int cid = ((CellInfoGsm) cellInfo).getCellIdentity().getCid();
                    int lac = ((CellInfoGsm) cellInfo).getCellIdentity().getLac();
                    cellInfoJsonObject.put("cid", cid);
                    cellInfoJsonObject.put("lac", lac);
                    // API 28 offers string MCC/MNC getters. Older versions concatenate the int
                    // getters with "", so both branches store strings.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String mccCdma = ((CellInfoGsm) cellInfo).getCellIdentity().getMccString();
                        String mncCdma = ((CellInfoGsm) cellInfo).getCellIdentity().getMncString();
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    } else {
                        String mccCdma = ((CellInfoGsm) cellInfo).getCellIdentity().getMcc() + "";
                        String mncCdma = ((CellInfoGsm) cellInfo).getCellIdentity().getMnc() + "";
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    }
                    CellSignalStrengthGsm gsm = ((CellInfoGsm) cellInfo).getCellSignalStrength();
                    int dbm = gsm.getDbm();
                    int level = gsm.getLevel();
                    cellInfoJsonObject.put("dbm", dbm);
                    cellInfoJsonObject.put("level", level);
                }

                // CDMA identities carry the base station's latitude and longitude as raw ints,
                // which are stored without conversion.
                if (cellInfo instanceof CellInfoCdma) {
                    cellInfoJsonObject.put("strType", "cmda");
                    int latitude = ((CellInfoCdma) cellInfo).getCellIdentity().getLatitude();
                    int longitude = ((CellInfoCdma) cellInfo).getCellIdentity().getLongitude();
                    int basestationId = ((CellInfoCdma) cellInfo).getCellIdentity().getBasestationId();
                    int networkId = ((CellInfoCdma) cellInfo).getCellIdentity().getNetworkId();
                    int systemId = ((CellInfoCdma) cellInfo).getCellIdentity().getSystemId();
                    int dbm = ((CellInfoCdma) cellInfo).getCellSignalStrength().getDbm();
                    int level = ((CellInfoCdma) cellInfo).getCellSignalStrength().getLevel();
                    cellInfoJsonObject.put("latitude", latitude);
                    cellInfoJsonObject.put("longtitude", longitude);
                    cellInfoJsonObject.put("basestationId", basestationId);
                    cellInfoJsonObject.put("networkId", networkId);
                    cellInfoJsonObject.put("systemId", systemId);
                    cellInfoJsonObject.put("dbm", dbm);
                    cellInfoJsonObject.put("level", level);
                }

                if (cellInfo instanceof CellInfoWcdma) {
                    cellInfoJsonObject.put("strType", "wcdma");
                    int cid = ((CellInfoWcdma) cellInfo).getCellIdentity().getCid();
                    int lac = ((CellInfoWcdma) cellInfo).getCellIdentity().getLac();
                    cellInfoJsonObject.put("cid", cid);
                    cellInfoJsonObject.put("lac", lac);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String mccCdma = ((CellInfoWcdma) cellInfo).getCellIdentity().getMccString();
                        String mncCdma = ((CellInfoWcdma) cellInfo).getCellIdentity().getMncString();
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    } else {
                        String mccCdma = ((CellInfoWcdma) cellInfo).getCellIdentity().getMcc() + "";
                        String mncCdma = ((CellInfoWcdma) cellInfo).getCellIdentity().getMnc() + "";
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    }
                    // The primary scrambling code is read only for WCDMA cells.
                    int psc = ((CellInfoWcdma) cellInfo).getCellIdentity().getPsc();
                    cellInfoJsonObject.put("psc", psc);
                    int dbm = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getDbm();
                    int level = ((CellInfoWcdma) cellInfo).getCellSignalStrength().getLevel();
                    cellInfoJsonObject.put("dbm", dbm);
                    cellInfoJsonObject.put("level", level);
                }

                // LTE identities use ci and tac in place of the cid and lac used by GSM and WCDMA.
                if (cellInfo instanceof CellInfoLte) {
                    cellInfoJsonObject.put("strType", "lte");
                    int ci = ((CellInfoLte) cellInfo).getCellIdentity().getCi();
                    int tac = ((CellInfoLte) cellInfo).getCellIdentity().getTac();
                    cellInfoJsonObject.put("ci", ci);
                    cellInfoJsonObject.put("tac", tac);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        String mccCdma = ((CellInfoLte) cellInfo).getCellIdentity().getMccString();
                        String mncCdma = ((CellInfoLte) cellInfo).getCellIdentity().getMncString();
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    } else {
                        String mccCdma = ((CellInfoLte) cellInfo).getCellIdentity().getMcc() + "";
                        String mncCdma = ((CellInfoLte) cellInfo).getCellIdentity().getMnc() + "";
                        cellInfoJsonObject.put("mcc", mccCdma);
                        cellInfoJsonObject.put("mnc", mncCdma);
                    }
                    int dbm = ((CellInfoLte) cellInfo).getCellSignalStrength().getDbm();
                    int level = ((CellInfoLte) cellInfo).getCellSignalStrength().getLevel();
                    cellInfoJsonObject.put("dbm", dbm);
                    cellInfoJsonObject.put("level", level);
                }

                // CellInfoNr exists from API 29, so the instanceof check is guarded. Its identity
                // and signal are read through the base CellInfo getters, with the identity cast to
                // CellIdentityNr.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (cellInfo instanceof CellInfoNr) {
                        cellInfoJsonObject.put("strType", "nr");
                        int pci = ((CellIdentityNr) cellInfo.getCellIdentity()).getPci();
                        long nci = ((CellIdentityNr) cellInfo.getCellIdentity()).getNci();
                        int tac = ((CellIdentityNr) cellInfo.getCellIdentity()).getTac();
                        String mcc = ((CellIdentityNr) cellInfo.getCellIdentity()).getMccString();
                        String mnc = ((CellIdentityNr) cellInfo.getCellIdentity()).getMncString();
                        int dbm = cellInfo.getCellSignalStrength().getDbm();
                        int level = cellInfo.getCellSignalStrength().getLevel();
                        cellInfoJsonObject.put("pci", pci);
                        // getNci returns a long, and it is stored as a long.
                        cellInfoJsonObject.put("nci", nci);
                        cellInfoJsonObject.put("tac", tac);
                        cellInfoJsonObject.put("mcc", mcc);
                        cellInfoJsonObject.put("mnc", mnc);
                        cellInfoJsonObject.put("dbm", dbm);
                        cellInfoJsonObject.put("level", level);
                    }
                }
                infoListStr2.put(cellInfoJsonObject);
            }
            cellInfoListStr = infoListStr2;
        } catch (Exception e) {
            PLog.e(TAG, "getCellInfoList exception:%s", e.toString());
        }

        // Logs whichever array is returned, including the empty one from the permission check or
        // the catch.
        PLog.i(TAG, "getCellInfoList cellInfoListStr:%s", cellInfoListStr.toString());

        return cellInfoListStr;
    }

    /**
     * Unlike the other methods, this requires both coarse and fine location. It returns an empty
     * array without them, when scan results are null or empty, or on any exception.
     */
    public static JSONArray getWifiList(Context context) {
        JSONArray resultStr = new JSONArray();
        try {
            if (SensitiveApiGuard.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED && SensitiveApiGuard.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                WifiManager wifiManager = (WifiManager) SensitiveApiGuard.getSystemServiceByName(context, Context.WIFI_SERVICE);
                List<ScanResult> scanList = SensitiveApiGuard.getScanResults(wifiManager);
                if (scanList != null && !scanList.isEmpty()) {
                    JSONArray wifiListStr = new JSONArray();
                    for (ScanResult result : scanList) {
                        // Networks with an empty SSID are skipped, so the array can be shorter
                        // than the scan list. Each SSID passes through InfoUtils.formatSsid before
                        // it is stored.
                        if (!TextUtils.isEmpty(result.SSID)) {
                            JSONObject wifiJsonObject = new JSONObject();
                            wifiJsonObject.put("ssid", InfoUtils.formatSsid(result.SSID));
                            wifiJsonObject.put("bssid", result.BSSID);
                            wifiJsonObject.put("level", result.level);
                            wifiListStr.put(wifiJsonObject);
                        }
                    }
                    // As in getCellInfoList, the list is assigned only after the loop, so an
                    // exception midway leaves the result empty.
                    resultStr = wifiListStr;
                    PLog.i(TAG, "getWifiList :%s", resultStr.toString());
                }
            }
        } catch (Exception e) {
            PLog.e(TAG, "getWifiList exception:%s", e.toString());
        }
        return resultStr;
    }

    /***
     * 判断是否拥有粗略位置或精确位置权限
     */
    public static boolean hasAnyLocationPermission() {
        // Uses the context from AppContextHolder, so callers need no Context. The two permissions
        // are checked in the opposite order from getBaseStationInfo.
        return SensitiveApiGuard.checkPermission(AppContextHolder.getContext(), "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED || SensitiveApiGuard.checkPermission(AppContextHolder.getContext(), "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns 0, the value of TelephonyManager.NETWORK_TYPE_UNKNOWN, when no TelephonyManager
     * exists or the query throws. Otherwise it returns the guard's result unchanged.
     */
    @SuppressLint("MissingPermission")
    public static int getNetworkType(Context context) {
        int type = 0;
        try {
            TelephonyManager tm = (TelephonyManager) SensitiveApiGuard.getSystemServiceByName(context, Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return type;
            }
            return SensitiveApiGuard.getNetworkType(tm);
        } catch (Exception e) {
            PLog.e(TAG, e.getMessage() == null ? "" : e.getMessage());
        }
        return 0;
    }

    /**
     * 值是否在 num 的正范围内
     */
    public static boolean isInRange(float number, float num) {
        // Both bounds are exclusive. isInRange(5, 10) is true, while 0 and 10 are both false. Any
        // num of 0 or less always gives false.
        return number > 0 && number < num;
    }
}
