/*
 * Holds four boolean capability flags for a characteristic: read, write, notify and indicate. Each
 * flag starts false and changes only through its setter, and toString prints all four.
 */
package com.valdanor.kuaituantuan.webview.jsmodule.bluetooth;

import androidx.annotation.Keep;

@Keep
public class PropertiesInfo {

    private boolean read;
    private boolean write;
    private boolean notify;
    private boolean indicate;


    public boolean isIndicate() {
        return indicate;
    }

    public boolean isNotify() {
        return notify;
    }

    public boolean isRead() {
        return read;
    }

    public boolean isWrite() {
        return write;
    }

    public void setIndicate(boolean indicate) {
        this.indicate = indicate;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setWrite(boolean write) {
        this.write = write;
    }


    @Override
    public String toString() {
        return "PropertiesInfo{" +
                "read=" + read +
                ", write=" + write +
                ", notify=" + notify +
                ", indicate=" + indicate +
                '}';
    }
}
