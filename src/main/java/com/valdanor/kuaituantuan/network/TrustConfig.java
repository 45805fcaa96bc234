/*
 * Builds the OkHttp certificate pinner for the app's domains. getCertificatePinList takes pins
 * from the remote pin config, then from the local one, and then from the built-in hashes with the
 * sha256/ prefix added. It then removes every pin named in the certificate_black_pin_list remote
 * setting. buildCertificatePinner pairs each remaining pin with each pinned domain pattern.
 */
package com.valdanor.kuaituantuan.network;

import androidx.annotation.NonNull;

import app.info.KttAppInfo;
import com.google.gson.reflect.TypeToken;
import com.tencent.mars.xlog.PLog;
import com.valdanor.im.logger.Log;
import com.valdanor.kuaituantuan.common.utils.CollectionUtils2;
import com.valdanor.pinduoduo.arch.config.RemoteConfig;
import com.valdanor.pinduoduo.arch.config.internal.util.GsonUtil2;
import pinning.LocalPinConfig;
import pinning.RemotePinConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.CertificatePinner;

public class TrustConfig {

  @NonNull
  public static List<String> getBlackPinList() {
    String config = RemoteConfig.getInstance().getString("certificate_black_pin_list", "");
    // The setting is parsed as a JSON string array; a null or empty result is replaced by a new
    // empty list, so the method never returns null.
    List<String> pinList = GsonUtil2.fromJsonType(config, new TypeToken<List<String>>() {
    }.getType());
    if (CollectionUtils2.isEmpty(pinList)) {
      pinList = new ArrayList<>();
    }
    Log.i("TrustConfig", "getBlackPinList config:%s, pinList.size:%s", config, pinList.size());
    return pinList;
  }

  public static List<String> getCertificatePinList() {
    List<String> pinList = RemotePinConfig.getInstance().getPinList();
    if (CollectionUtils2.isEmpty(pinList)) {
      pinList = LocalPinConfig.getInstance().getPinList();
    } else {
      Log.i("TrustConfig", "getCertificatePinList pinList-1.size:%s", pinList.size());
    }
    // When both configs are empty, each built-in hash gets the sha256/ prefix that OkHttp pins
    // carry, so "abc" would become "sha256/abc".
    if (CollectionUtils2.isEmpty(pinList)) {
      Log.i("TrustConfig", "getCertificatePinList pinList is empty, use old list");
      pinList = new ArrayList<>();
      for (String pin : getDefaultPinList()) {
        pinList.add("sha256/" + pin);
      }
    } else {
      Log.i("TrustConfig", "getCertificatePinList pinList-2.size:%s", pinList.size());
    }
    // List.remove compares by equals, so a blacklist entry must match the full pin string
    // including its sha256/ prefix; only the first copy of a duplicated pin is removed, and each
    // result is logged.
    List<String> blackPinList = getBlackPinList();
    if (!CollectionUtils2.isEmpty(blackPinList)) {
      for (String pin : blackPinList) {
        Log.i("TrustConfig", "getCertificatePinList black:%s, res:%s", pin, pinList.remove(pin));
      }
    }
    Log.i("TrustConfig", "getCertificatePinList pinList-3.size:%s", pinList.size());
    return pinList;
  }

  /**
   * 仅当 isForceHttp 与 isDebugBuild 均为 false 时，为各域名添加证书锁定
   */
  public static CertificatePinner buildCertificatePinner() {
    CertificatePinner.Builder builder = new CertificatePinner.Builder();
    if (!KttAppInfo.isForceHttp() && !KttAppInfo.isDebugBuild()) {
      List<String> pinnedDomains = getPinnedDomains();
      List<String> pinList = getCertificatePinList();
      // Adds one entry per domain and pin pair, so 2 domains with the 13 built-in pins give 26
      // entries; an empty pin list pins nothing.
      for (String domain : pinnedDomains) {
        for (String pin : pinList) {
          builder.add(domain, pin);
        }
      }
    } else {
      PLog.i("TrustConfig", "getCertificatePinner return empty");
    }
    return builder.build();
  }

  public static List<String> getPinnedDomains() {
    // CertificatePinner reads * as exactly one subdomain level under each domain.
    return Arrays.asList(
        "*.shop.example",
        "*.test.example");
  }

  public static List<String> getDefaultPinList() {
    // A new list is built on each call.
    return new ArrayList<String>() {{
      add("3e9099b5015e8f486c00bcea9d111ee721faba355a89bcf1df69561e3dc6325c");
      add("7d05ebb682339f8c9451ee094eebfefa7953a114edb2f44949452fab7d2fc185");
      add("7e37cb8b4c47090cab36551ba6f45db840680fba166a952db100717f43053fc2");
      add("4348a0e9444c78cb265e058d5e8944b4d84f9662bd26db257f8934a443c70161");
      add("cb3ccbb76031e5e0138f8dd39a23f9de47ffc35e43c1144cea27d46a5ab1cb5f");
      add("31ad6648f8104138c738f39ea4320133393e3a18cc02296ef97c2ac9ef6731d0");
      add("7431e5f4c3c1ce4690774f0b61e05440883ba9a01ed00ba6abd7806ed3b118cf");
      add("552f7bdcf1a7af9e6ce672017f4f12abf77240c78e761ac203d1d9d20ac89988");
      add("cbb522d7b7f127ad6a0113865bdf1cd4102e7d0759af635a7cf4720dc963c53b");
      add("bec94911c2955676db6c0a550986d76e3ba005667c442c9762b4fbb773de228c");
      add("179fbc148a3dd00fd24ea13458cc43bfa7f59c8182d783a513f6ebec100c8924");
      add("ca42dd41745fd0b81eb902362cf9d8bf719da1bd1b1efc946f5b4c99f42c1b9e");
      add("ebd41040e4bb3ec742c9e381d31ef2a41a48b6685c96e7cef3c1df6cd4331c99");
    }};
  }
}
