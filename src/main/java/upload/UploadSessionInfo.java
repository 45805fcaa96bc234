/*
 * Records resume state for one upload session: whether it is split into parts, file size,
 * last-modified time, a sign id and sign time, the upload host, the total part count, and the part
 * numbers recorded so far. A new instance starts with zeros, false and empty strings, and callers
 * fill it through the setters. toString joins every field into one semicolon-separated line.
 */
package upload;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UploadSessionInfo {
    /**
     * 是否分块上传
     */
    public boolean parallel;
    /**
     * 文件大小
     */
    public long fileSize;
    public long lastModified;
    public String signId;
    public long signTime;
    /**
     * 上传域名
     */
    public String uploadHost;
    /**
     * Part numbers can be added from several threads while another thread iterates. Each add
     * copies the backing array, and a duplicate part number is stored only once.
     */
    public Set<Integer> partSet = new CopyOnWriteArraySet<>();

    /**
     * 分块总数
     */
    public int partNum;

    /**
     * Strings start as "" rather than null, so toString prints empty values instead of "null".
     * partSet is already created where it is declared.
     */
    public UploadSessionInfo() {
        parallel = false;
        fileSize = 0;
        lastModified = 0;
        signTime = 0;
        signId = "";
        uploadHost = "";
        partNum = 0;
    }

    public boolean isParallel() {
        return parallel;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getLastModified() {
        return lastModified;
    }

    public Set<Integer> getPartSet() {
        return partSet;
    }

    public int getPartNum() {
        return partNum;
    }

    public String getSignId() {
        return signId;
    }

    public long getSignTime() {
        return signTime;
    }

    public String getUploadHost() {
        return uploadHost;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setParallel(boolean parallel) {
        this.parallel = parallel;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    /**
     * Replaces the set outright with whatever Set type is passed. A null here makes toString throw
     * NullPointerException.
     */
    public void setPartSet(Set<Integer> partSet) {
        this.partSet = partSet;
    }

    public void setSignId(String signId) {
        this.signId = signId;
    }

    public void setSignTime(long signTime) {
        this.signTime = signTime;
    }

    public void setUploadHost(String uploadHost) {
        this.uploadHost = uploadHost;
    }

    @Override
    public String toString() {
        return "isParallel:" + parallel + ";partSet:" + partSet.toString() + ";partNum:" + partNum + ";signId:" +
                signId + ";uploadHost:" + uploadHost + ";fileSize:" + fileSize + ";lastModified:" + lastModified +
                ";signTime:" + signTime;
    }
}
