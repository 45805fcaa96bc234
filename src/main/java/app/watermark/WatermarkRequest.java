/*
 * Carries one parsed watermark spec from parseWatermarkRequest to the decode task and
 * drawWatermark: the load id, the gravity, the decoded watermark url, the raw spec and the source
 * image info.
 */
package app.watermark;

import app.imageinfo.ImageInfo2;

public class WatermarkRequest {
    public long loadId;

    /**
     * north:北,south:南
     */
    public String gravity;
    /**
     * wm的url
     */
    public String wmUrl;
    /**
     * 原始的watermark
     */
    public String base64Watermark;
    /**
     * 原始的图片链接信息
     */
    public ImageInfo2 imageInfo;

    @Override
    public String toString() {
        // imageInfo is left out of the text, which is logged when a decode task finishes.
        return "{" +
                "loadId=" + loadId +
                ", gravity='" + gravity + '\'' +
                ", wmUrl='" + wmUrl + '\'' +
                ", base64Watermark='" + base64Watermark + '\'' +
                '}';
    }
}
