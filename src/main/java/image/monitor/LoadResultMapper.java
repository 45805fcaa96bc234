package image.monitor;

import java.util.ArrayList;
import java.util.List;

import app.cdn.monitor.CdnMonitorParams;
import app.cdn.monitor.FetchDetail;
import app.imageinfo.ImageInfo2;

public class LoadResultMapper {
    /**
     * Copies CDN results onto imageInfo, and does nothing if either argument is null. The summary
     * fields are always copied. Per-fetch details are copied only when the list size equals
     * fetchCount, e.g. fetchCount 3 with 2 details skips them all.
     */
    public static void fillLoadInfo(CdnMonitorParams params, ImageInfo2 imageInfo) {
        if (params == null || imageInfo == null) {
            return;
        }
        imageInfo.fetchCount = params.getFetchCount();
        imageInfo.requestUrl = params.getRequestUrl();
        imageInfo.cdnVendor = params.getCdnVendor();
        imageInfo.cdnMonitorCodes = params.getCdnMonitorCodes();
        imageInfo.cdnTotalCost = params.getCdnTotalCost();
        imageInfo.cdnSuccess = params.getCdnSuccess();
        List<FetchDetail> detailList = params.getFetchDetails();
        if (detailList == null) {
            return;
        }
        if (detailList.size() != imageInfo.fetchCount) {
            return;
        }
        // The last fetch is taken as the final attempt, and it supplies the single-value
        // connection fields.
        FetchDetail fetchDetail = detailList.get(detailList.size() - 1);
        if (fetchDetail == null) {
            return;
        }
        imageInfo.ip = fetchDetail.getIp();
        imageInfo.host = fetchDetail.getHost();
        imageInfo.protocol = fetchDetail.getProtocol();
        imageInfo.contentLength = fetchDetail.getContentLength();
        imageInfo.fetchStartTime = fetchDetail.getFetchStartTime();
        imageInfo.dnsTime = fetchDetail.getDnsTime();
        imageInfo.connectTime = fetchDetail.getConnectTime();
        imageInfo.tlsTime = fetchDetail.getTlsTime();
        imageInfo.waitTime = fetchDetail.getWaitTime();
        imageInfo.sendTime = fetchDetail.getSendTime();
        imageInfo.redirectCount = fetchDetail.getRedirectCount();
        imageInfo.retryCount = fetchDetail.getRetryCount();
        imageInfo.totalTime = fetchDetail.getTotalTime();

        imageInfo.networkType = fetchDetail.getNetworkType();
        imageInfo.serverTiming = fetchDetail.getServerTiming();

        // One entry per non-null detail, in fetch order. Null details are skipped, so this list
        // can be shorter than the code list, and reportStaticResources rejects a size mismatch.
        List<ImageInfo2.StaticResInfo> staticReportParamsList = new ArrayList<>();
        for (FetchDetail detail : detailList) {
            if (detail != null) {
                ImageInfo2.StaticResInfo staticReportParams = new ImageInfo2.StaticResInfo();
                staticReportParams.url = detail.getUrl();
                staticReportParams.dnsTime = detail.getDnsTime();
                staticReportParams.connectTime = detail.getConnectTime();
                staticReportParams.sendTime = detail.getSendTime();
                staticReportParams.receiveTime = detail.getReceiveTime();
                staticReportParams.totalTime = detail.getTotalTime();
                staticReportParams.protocol = detail.getProtocol();
                staticReportParams.ip = detail.getIp();
                staticReportParamsList.add(staticReportParams);
            }
        }
        imageInfo.staticResInfoList = staticReportParamsList;
    }
}
