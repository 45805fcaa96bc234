/*
 * Sends monitoring data to the event tracker: reportMetrics as custom reports, reportError as
 * error reports, and reportStaticResources as one resource report per network attempt. Ids of zero
 * or below are dropped, and isReportAllowed applies sampling unless debug mode is on.
 */
package image.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.core.log.Logger;
import com.valdanor.core.track.api.pmm.params.ErrorReportParams;
import com.valdanor.core.track.api.pmm.params.ResourceReportParams;
import com.valdanor.core.track.api.pmm.params.value.IPType;
import com.valdanor.pinduoduo.glide.config.ImageFlowControl;

import java.util.Map;

import app.cdn3.SamplingUtil;
import app.report4.CustomReport;
import app.tracker.TrackerHolder;
import cdn2.CdnRules;
import iputil.IpAddressUtils;
import app.imageinfo.ImageInfo2;

public class ReportUtil {
    @NonNull
    public static IPType getIpType(String ip) {
        if (ip == null) {
            return IPType.UNKNOWN;
        } else if (IpAddressUtils.isIpv4(ip)) {
            return IPType.IPV4;
        } else {
            return IPType.IPV6;
        }
    }

    public static boolean isValidReportId(int reportId) {
        return reportId > 0;
    }

    @NonNull
    public static String normalizeProtocol(String ipProtocol) {
        if (TextUtils.isEmpty(ipProtocol)) {
            return "unknown";
        }
        if ("http/1.1".equals(ipProtocol)) {
            return "http1.1";
        }
        if ("h2".equals(ipProtocol)) {
            return "http2";
        }
        return ipProtocol;
    }

    /**
     * Always true in debug mode. Otherwise reportId selects the sample rate: isComplex uses the
     * per-ten-thousand sampler, and the percent sampler is used when it is false.
     */
    public static boolean isReportAllowed(int reportId, boolean isComplex) {
        if (ImageFlowControl.getInstance().isDebugEnabled()) {
            return true;
        }
        return isComplex ? SamplingUtil.isSampledTenThousand(reportId) : SamplingUtil.isSampledPercent(reportId);
    }

    /**
     * Each null map is left off the builder, and nothing is sent for an invalid id.
     */
    public static void reportMetrics(int reportId, Map<String, String> tagMap,
                                     Map<String, String> customMap, Map<String, Long> customMetricsMap) {
        if (!isValidReportId(reportId)) {
            return;
        }
        CustomReport.Builder builder = new CustomReport.Builder().withReportId(reportId);
        if (tagMap != null) {
            builder.withTags(tagMap);
        }
        if (customMap != null) {
            builder.withExtras(customMap);
        }
        if (customMetricsMap != null) {
            builder.withTimings(customMetricsMap);
        }
        TrackerHolder.getEventTracker().reportCommon(builder.build());
    }

    /**
     * customId becomes the module and reportId the error code; callers pass, for example, the main
     * report id with -7.
     */
    public static void reportError(int customId, int reportId, Map<String, String> customInfoMap) {
        if (!isValidReportId(customId)) {
            return;
        }
        ErrorReportParams errorRpParams = new ErrorReportParams.ErrorReportParamsBuilder()
                .setModule(customId)
                .setErrorCode(reportId)
                .setCustomParams(customInfoMap)
                .build();
        TrackerHolder.getEventTracker().reportError(errorRpParams);
    }

    /**
     * Entry i of the per-attempt list is paired with code i of the comma-separated codes. An
     * attempt is skipped when its entry is null, when onlySuccessCode is set and the code is not
     * 200, or when CdnRules rejects the code. A non-numeric code makes parseInt throw. The catch
     * then logs once, and the remaining attempts are not sent.
     */
    public static void reportStaticResources(ImageInfo2 imageInfo) {
        try {
            if (imageInfo.staticResInfoList == null || TextUtils.isEmpty(imageInfo.cdnMonitorCodes)) {
                return;
            }
            //此处校验总数是否相同，少一个可能导致对应错误
            String[] cdnCodesArray = imageInfo.cdnMonitorCodes.split(",");
            if (cdnCodesArray.length != imageInfo.staticResInfoList.size()) {
                Logger.i("Image.ReportUtil", "cdnMonitorCodes:%s, staticReportParamsList:%s, return",
                        imageInfo.cdnMonitorCodes, imageInfo.staticResInfoList);
                return;
            }
            for (int i = 0; i < imageInfo.staticResInfoList.size(); i++) {
                ImageInfo2.StaticResInfo staticReportParams = imageInfo.staticResInfoList.get(i);
                int cdnCode = Integer.parseInt(cdnCodesArray[i]);
                if ((imageInfo.onlySuccessCode && cdnCode != 200)
                        || staticReportParams == null
                        || !CdnRules.isReportableCode(cdnCode)) {
                    continue;
                }
                ResourceReportParams resourceReportParams = new ResourceReportParams.ResourceReportParamsBuilder()
                        .setResourceUrl(staticReportParams.url)
                        .setCode(cdnCode)
                        .setResponseTime(staticReportParams.totalTime)
                        .setDnsTime(staticReportParams.dnsTime)
                        .setConnectTime(staticReportParams.connectTime)
                        .setLatencyTime(staticReportParams.sendTime)
                        //协议统一
                        .setProtocol(normalizeProtocol(staticReportParams.protocol))
                        .setIpType(getIpType(staticReportParams.ip))
                        .setServerIp(staticReportParams.ip)
                        .build();
                //http/1.1 -> http1.1 h2->http2
                TrackerHolder.getEventTracker().reportResource(resourceReportParams);
            }
        } catch (Throwable e) {
            Logger.e("Image.ReportUtil", "pmmStaticResReport throw:" + e.getMessage());
        }
    }
}
