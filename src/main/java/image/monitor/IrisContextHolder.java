package image.monitor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.imageinfo.ImageInfo2;

import java.util.HashMap;
import java.util.Map;

/**
 * The tags, strings and numbers of one image load report, read from the load's ImageInfo2. A
 * load without a url (or an ignored one) has nothing to report.
 */
public class IrisContextHolder {
    @NonNull
    private final ImageInfo2 info;
    private String loadResult = "";
    private int screenWidth;

    public IrisContextHolder(@NonNull ImageInfo2 info) {
        this.info = info;
    }

    public boolean isValid() {
        return !info.ignored && !TextUtils.isEmpty(info.url);
    }

    public void setLoadResult(String loadResult) {
        this.loadResult = loadResult != null ? loadResult : "";
    }

    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }

    @NonNull
    public Map<String, String> getTags() {
        Map<String, String> tags = new HashMap<>();
        tags.put("load_result", loadResult);
        tags.put("business_type", nonNull(info.businessType));
        tags.put("resource_type", nonNull(info.resourceType));
        tags.put("image_format", nonNull(info.imageFormat));
        tags.put("data_source", nonNull(info.dataSource));
        tags.put("network_type", nonNull(info.networkType));
        tags.put("host", nonNull(info.host));
        tags.put("protocol", nonNull(info.protocol));
        tags.put("from_network", String.valueOf(info.networkRequested));
        return tags;
    }

    @NonNull
    public Map<String, String> getStringData() {
        Map<String, String> data = new HashMap<>();
        data.put("url", nonNull(info.url));
        data.put("page_sn", nonNull(info.pageSn));
        data.put("ip", nonNull(info.ip));
        data.put("cdn_vendor", nonNull(info.cdnVendor));
        data.put("failed_exception", nonNull(info.failedException));
        return data;
    }

    @NonNull
    public Map<String, Long> getLongData() {
        Map<String, Long> data = new HashMap<>();
        data.put("total_cost", info.totalCost);
        data.put("decode_cost", info.decodeCost);
        data.put("dns_cost", info.dnsCost);
        data.put("connect_cost", info.connectCost);
        data.put("cdn_cost", info.cdnCost);
        data.put("wait_time", info.waitTime);
        data.put("file_size", info.fileSize);
        data.put("view_width", (long) info.viewWidth);
        data.put("view_height", (long) info.viewHeight);
        data.put("decode_width", (long) info.decodeWidth);
        data.put("decode_height", (long) info.decodeHeight);
        data.put("screen_width", (long) screenWidth);
        return data;
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }
}
