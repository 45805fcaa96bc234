package com.valdanor.im.sdk.model.msg_body;

import androidx.annotation.Nullable;

import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.model.contact.Contact;
import com.valdanor.im.sdk.pdd_main.submsg.FileMessage;

import java.io.File;
import java.util.List;

/**
 * 文件消息体: a local file while it is sent, or a remote one with its download address.
 */
public class FileBody implements VisibleBody {

    private static final long serialVersionUID = 4170377622862331418L;

    /**
     * 文件下载地址
     */
    protected String url = "";
    protected String fileName = "";
    protected long fileSize;
    /**
     * 文件扩展名
     */
    protected String fileType = "";
    protected String iconUrl = "";
    protected String attach = "";
    /**
     * 本地文件
     */
    protected File file;
    /**
     * 上传或下载进度, 0-100
     */
    protected transient int percent;

    public FileBody() {
    }

    public FileBody(File file, String fileName, long fileSize, String fileType) {
        this.file = file;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fileType = fileType;
    }

    /**
     * A remote file as the server describes it; info must not be null.
     */
    public static FileBody from(FileMessage.FileInfo info) {
        FileBody body = new FileBody();
        body.setUrl(info.downloadUrl);
        body.setFileName(info.fileName);
        body.setIconUrl(info.iconUrl);
        body.setFileSize(info.size);
        return body;
    }

    @Nullable
    @Override
    public List<Contact> getAtContacts() {
        return MsgBodyUtils.atContactsOf(this);
    }

    @Override
    public String getContent() {
        return ResourceUtils.getString(R.string.chat_file_message_summary) + fileName;
    }

    @Override
    public boolean hasAt() {
        return MsgBodyUtils.hasAtOf(this);
    }

    @Override
    public boolean isAtAll() {
        return MsgBodyUtils.isAtAllOf(this);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    @Override
    public String toString() {
        return "FileBody{" +
                "url='" + url + '\'' +
                ", fileName='" + fileName + '\'' +
                ", fileSize=" + fileSize +
                ", fileType='" + fileType + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", attach='" + attach + '\'' +
                ", file=" + file +
                '}';
    }
}
