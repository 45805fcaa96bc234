/*
 * Runs a batch of remote component updates past the server's CDN check before download.
 * checkComponents expands each component into request entries, posts them as the form field
 * components, and on a usable response keeps each component that an allowed result matches by
 * build number and id. Results refused with code 5 then deprecate the matching br variant on the
 * kept components. When the URL cannot be built, the request fails or the response is unusable,
 * the callback gets a negative code and only the components with release status 2.
 */
package com.valdanor.pinduoduo.arch.vita.client.pushpull.cdn;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.core.log.Logger;
import com.valdanor.pinduoduo.arch.quickcall.HttpResponse;
import com.valdanor.pinduoduo.arch.quickcall.QuickCall;
import com.valdanor.pinduoduo.arch.vita.client.RemoteComponentInfo;
import com.valdanor.pinduoduo.arch.vita.client.pushpull.report.CdnCheckReporter;
import com.valdanor.pinduoduo.arch.vita.context.VitaContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.util2.EmptyChecks;
import form.FormRequest;
import okhttp3.HttpUrl;
import okhttp3.RequestBody;
import ts.StringUtils2;

public class CDNCheckHelper {
  private static final String TAG = "Vita.PullPush.CDNCheckHelper";
  /**
   * checkComponents reports 0 on success and a negative code when the check could not run or the
   * response could not be used.
   */
  public static final int RESULT_SUCCESS = 0;
  public static final int RESULT_EMPTY_URL = -1;
  public static final int RESULT_NETWORK_FAILURE = -2;
  public static final int RESULT_EMPTY_URL_ERROR = -3;
  public static final int RESULT_CODE_1 = 1;
  public static final int RESULT_CODE_2 = 2;
  public static final int RESULT_CODE_3 = 3;
  public static final int RESULT_CODE_4 = 4;
  public static final int RESULT_CODE_5 = 5;
  public static final int RESULT_CODE_6 = 6;
  public static final int RESULT_CODE_7 = 7;

  // Keeps only the components whose release status is 2
  private static List<RemoteComponentInfo> collectReleased(List<RemoteComponentInfo> updateInfos) {
    List<RemoteComponentInfo> releasedList = new ArrayList<>();
    for (RemoteComponentInfo item : updateInfos) {
      if (item.releaseStatus != 2) continue;
      releasedList.add(item);
    }
    return releasedList;
  }

  /**
   * Raw-typed entry to collectReleased, used on every fallback path of checkComponents; it builds
   * a new list and leaves the input as it was.
   */
  public static List filterReleased(List updateInfos) {
    List<RemoteComponentInfo> result = collectReleased((List<RemoteComponentInfo>) updateInfos);
    return result;
  }

  /**
   * HttpUrl.parse returns null when the joined string is not a valid http or https URL, and
   * checkComponents answers that with RESULT_EMPTY_URL.
   */
  @Nullable
  private static HttpUrl buildCheckUrl() {
    String url = VitaContext.getVitaProvider().providerHost();
    String fullUrl = url + "/api/one-gateway-client/zone/v1/component/cdn/check";
    return HttpUrl.parse(fullUrl);
  }

  public static boolean isMatchingComponent(CDNCheckResp.CDNCheckCompResult item,
                                            RemoteComponentInfo updateInfo) {
    return matchesBuildAndUniqueName(item, updateInfo);
  }

  /**
   * The result's diff and compressType are ignored here, so a diff-br result and a full-7z result
   * for the same build both match the same component.
   */
  private static boolean matchesBuildAndUniqueName(@NonNull CDNCheckResp.CDNCheckCompResult item,
                                                   @NonNull RemoteComponentInfo updateInfo) {
    return StringUtils2.isEqual(updateInfo.buildNumber, item.buildNo)
      && StringUtils2.isEqual(updateInfo.uniqueName, item.compId);
  }

  public static void checkComponents(List<RemoteComponentInfo> updateInfos,
                                     boolean isManual,
                                     OnCheckCallback checkCallback) {
    // An empty list reports success at once, without a request, and passes the same list back.
    if (EmptyChecks.isCollectionEmpty(updateInfos)) {
      checkCallback.onCallback(RESULT_SUCCESS, updateInfos);
      return;
    }


    HttpUrl httpUrl = buildCheckUrl();
    if (httpUrl == null) {
      Logger.e(TAG, "empty url");
      checkCallback.onCallback(RESULT_EMPTY_URL, filterReleased(updateInfos));
      return;
    }

    // A manual check sends upgrade level 0 and an automatic one sends 1, on every entry.
    List<CDNCheckCompInfo> checkCompInfoList = buildCheckInfos(updateInfos, isManual ? 0 : 1);
    RequestBody formBody = FormRequest.FormFactory.create().put("components", checkCompInfoList).build();
    QuickCall.newWebBuilder(httpUrl.toString())
      .headers(VitaContext.getVitaProvider().assembleRequestHeader())
      .callbackOnMain(false)
      .post(formBody)
      .build().enqueue(new QuickCall.Callback2<CDNCheckResp>() {
        @Override
        public void onFailure(@Nullable IOException exception) {
          Logger.e(TAG, "onFailure, exception : ", exception);
          checkCallback.onCallback(RESULT_NETWORK_FAILURE, filterReleased(updateInfos));
        }

        @Override
        public void onResponse(@Nullable HttpResponse<CDNCheckResp> httpResponse) {
          if (httpResponse == null || !httpResponse.isSuccessful()) {
            Logger.i(TAG, "response error");
            checkCallback.onCallback(RESULT_EMPTY_URL_ERROR, filterReleased(updateInfos));
            return;
          }

          CDNCheckResp result = httpResponse.body();
          if (result == null) {
            Logger.i(TAG, "empty check response");
            checkCallback.onCallback(RESULT_EMPTY_URL_ERROR, filterReleased(updateInfos));
            return;
          }

          List<RemoteComponentInfo> downloadComps = new ArrayList<>();
          List<CDNCheckResp.CDNCheckCompResult> blacks = new ArrayList<>();
          // Every allowed result adds its first matching candidate. A component checked as diff
          // br, full br and full 7z still appears only once in downloadComps.
          // Candidates the response never mentions are dropped.
          for (CDNCheckResp.CDNCheckCompResult item : result.objectList) {
            if (item.allowDownload) {
              for (RemoteComponentInfo updateInfo : updateInfos) {
                if (isMatchingComponent(item, updateInfo)) {
                  if (!downloadComps.contains(updateInfo)) {
                    downloadComps.add(updateInfo);
                  }
                  break;
                }
              }
            } else {
              // Code 5 refusals are kept for the second pass below; refusals with any other code
              // are only logged.
              if (item.code == 5) {
                blacks.add(item);
              }
              Logger.i(TAG, "comp : %s, buildNo : %s, is not allowed download, errorCode = %s", item.compId, item.buildNo, item.code);
            }
          }

          // Results rejected with code 5 mark the matching br package (diff or full) as deprecated
          for (CDNCheckResp.CDNCheckCompResult cdnItem : blacks) {
            String cdnKey = cdnItem.compId;
            // Only components already kept for download are touched, so a code 5 result for a
            // component that no allowed result matched changes nothing.
            for (RemoteComponentInfo comp : downloadComps) {
              if (StringUtils2.isEqual(comp.uniqueName, cdnKey) && StringUtils2.isEqual(comp.buildNumber, cdnItem.buildNo)) {
                // Refused 7z results (compressType 2) deprecate nothing. Example: if component A
                // at build 5 has its diff br refused with code 5 and its full br allowed, A is
                // kept and deprecateBrDiff is called on it.
                if (cdnItem.compressType == 0) {
                  if (cdnItem.diff) {
                    comp.deprecateBrDiff();
                  } else {
                    comp.deprecateBrDFull();
                  }
                }
              }
            }
          }

          Logger.i(TAG, "cdn check success, download info size : %s", updateInfos.size());
          // The report is sent before the callback, and it covers every result in the response,
          // not only the allowed ones.
          CdnCheckReporter.reportCheckResults(result, isManual);

          // If every result was refused, this is an empty list that still carries RESULT_SUCCESS.
          checkCallback.onCallback(RESULT_SUCCESS, downloadComps);
        }
      });
  }

  public interface OnCheckCallback {
    void onCallback(int result, @NonNull List<RemoteComponentInfo> canUpdateComps);
  }

  /**
   * Emits up to three entries for each non-null component, in this order: diff br (only when
   * supportDiff is set), full br, then full 7z. For example, two components where only one
   * supports diff give five entries. Null or empty input gives an empty list, and null elements
   * are skipped.
   */
  public static List<CDNCheckCompInfo> buildCheckInfos(
    Collection<RemoteComponentInfo> updateInfos, int upgradeLevel) {
    if (updateInfos == null || updateInfos.size() <= 0) {
      return new ArrayList<>();
    }

    List<CDNCheckCompInfo> compInfoList = new ArrayList<>();
    for (RemoteComponentInfo item : updateInfos) {
      if (item == null) {
        continue;
      }

      if (item.supportDiff) {
        CDNCheckCompInfo cdnCheckCompInfo = CDNCheckCompInfo.buildDiffBr(item, upgradeLevel);
        compInfoList.add(cdnCheckCompInfo);
      }

      CDNCheckCompInfo cdnCheckCompInfo = CDNCheckCompInfo.buildFullBr(item, upgradeLevel);
      compInfoList.add(cdnCheckCompInfo);

      CDNCheckCompInfo cdnCheckCompInfo7Zip = CDNCheckCompInfo.buildFull7z(item, upgradeLevel);
      compInfoList.add(cdnCheckCompInfo7Zip);
    }
    return compInfoList;
  }
}
