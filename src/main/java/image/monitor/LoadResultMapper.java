/*
 * Copies a network fetch result from CdnMonitorParams onto an ImageInfo2. Summary counters are
 * copied first, then the details of the last attempt and a per-attempt list that
 * ReportUtil.reportStaticResources reads.
 */
package image.monitor;

import java.util.ArrayList;
import java.util.List;

import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.FetchDetail;
import app.imageinfo.ImageInfo2;

public class LoadResultMapper {
    /**
     * Does nothing if either argument is null. Details are copied only when the detail list size
     * equals the request counter, so the last entry is the final attempt; for example, 3 requests
     * with 3 details. If the last detail is null, neither the details nor the list is filled, but
     * the summary fields are already set.
     */
    public static void fillLoadInfo(CdnMonitorParams params, ImageInfo2 imageInfo) {
        if (params == null || imageInfo == null) {
            return;
        }
        imageInfo.fetchCount = params.getRequestCounter();
        imageInfo.requestUrl = params.getFinishedUrl();
        imageInfo.cdnVendor = params.getFinishedDomain();
        imageInfo.cdnMonitorCodes = params.getFetchCodes();
        imageInfo.cdnTotalCost = params.getTotalCostTime();
        imageInfo.cdnSuccess = "success".equals(params.getFinishedType());
        List<FetchDetail> detailList = params.getNetDetails();
        if (detailList == null) {
            return;
        }
        if (detailList.size() != imageInfo.fetchCount) {
            return;
        }
        FetchDetail fetchDetail = detailList.get(detailList.size() - 1);
        if (fetchDetail == null) {
            return;
        }
        imageInfo.ip = fetchDetail.lastRemoteIp;
        imageInfo.host = fetchDetail.host;
        imageInfo.protocol = fetchDetail.protocol;
        imageInfo.contentLength = fetchDetail.size;
        imageInfo.fetchStartTime = fetchDetail.callStart;
        imageInfo.dnsTime = fetchDetail.dns;
        imageInfo.connectTime = fetchDetail.connect;
        imageInfo.tlsTime = fetchDetail.secureConnect;
        imageInfo.waitTime = fetchDetail.latency;
        imageInfo.sendTime = fetchDetail.dispatch;
        imageInfo.totalTime = fetchDetail.call;


        List<ImageInfo2.StaticResInfo> staticReportParamsList = new ArrayList<>();
        // Null entries are skipped, so the list can be shorter than the code list.
        // reportStaticResources then drops the whole report because the counts differ.
        for (FetchDetail detail : detailList) {
            if (detail != null) {
                ImageInfo2.StaticResInfo staticReportParams = new ImageInfo2.StaticResInfo();
                // The url is host joined directly to path, with nothing inserted between them.
                staticReportParams.url = detail.host + detail.path;
                staticReportParams.dnsTime = detail.dns;
                staticReportParams.connectTime = detail.connect;
                staticReportParams.sendTime = detail.dispatch;
                staticReportParams.receiveTime = detail.receive;
                staticReportParams.totalTime = detail.call;
                staticReportParams.protocol = detail.protocol;
                staticReportParams.ip = detail.lastRemoteIp;
                staticReportParamsList.add(staticReportParams);
            }
        }
        imageInfo.staticResInfoList = staticReportParamsList;
    }
}
