/*
 * Describes one part of a split upload: the upload signature, the total number of parts, the part
 * number partNum1 and the File holding that part. Values come from the four-argument constructor
 * or from chainable setters.
 */
package com.valdanor.kuaituantuan.xlog.model;

import java.io.File;
import java.io.Serializable;

/**
 * 上传指定分片请求
 **/
public class UploadPartRequest implements Serializable {
    /**
     * No SerializedName annotations appear here, so any Gson output would use these field names as
     * they are.
     */
    private String uploadSign;
    private int totalPartNum;
    private int partNum1;
    private File file;

    public UploadPartRequest() {
    }

    /**
     * The argument order is signature, total count, part number, file. Both ints can be swapped
     * without a compile error.
     */
    public UploadPartRequest(String uploadSign, int totalPartNum, int partNum1, File file) {
        this.uploadSign = uploadSign;
        this.totalPartNum = totalPartNum;
        this.partNum1 = partNum1;
        this.file = file;
    }

    public File getFile() {
        return this.file;
    }

    public int getPartNum1() {
        return this.partNum1;
    }

    public int getTotalPartNum() {
        return this.totalPartNum;
    }

    public String getUploadSign() {
        return this.uploadSign;
    }

    public UploadPartRequest setFile(File file) {
        this.file = file;
        return this;
    }

    public UploadPartRequest setPartNum1(int partNum1) {
        this.partNum1 = partNum1;
        return this;
    }

    public UploadPartRequest setTotalPartNum(int totalPartNum) {
        this.totalPartNum = totalPartNum;
        return this;
    }

    public UploadPartRequest setUploadSign(String uploadSign) {
        this.uploadSign = uploadSign;
        return this;
    }

    @Override
    public String toString() {
        return "UploadPartRequest{" +
                "uploadSign='" + uploadSign + '\'' +
                ", totalPartNum=" + totalPartNum +
                ", partNum1=" + partNum1 +
                ", file=" + file +
                '}';
    }
}
