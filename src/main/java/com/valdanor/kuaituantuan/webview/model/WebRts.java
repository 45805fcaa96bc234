package com.valdanor.kuaituantuan.webview.model;

/**
 * Times (ms) the native side stamps while a web page loads: WebView made, url set, load started
 * and ended, first paint. 0 means not reached yet.
 */
public class WebRts {
    private long webviewInit;
    private long webviewSetUrl;
    private long webviewLoadStart;
    private long webviewLoadEnd;
    private long webviewFirstPaint;

    public WebRts() {
    }

    public WebRts(long webviewInit, long webviewSetUrl, long webviewLoadStart, long webviewLoadEnd, long webviewFirstPaint) {
        this.webviewInit = webviewInit;
        this.webviewSetUrl = webviewSetUrl;
        this.webviewLoadStart = webviewLoadStart;
        this.webviewLoadEnd = webviewLoadEnd;
        this.webviewFirstPaint = webviewFirstPaint;
    }

    public long getWebviewInit() {
        return webviewInit;
    }

    public void setWebviewInit(long webviewInit) {
        this.webviewInit = webviewInit;
    }

    public long getWebviewSetUrl() {
        return webviewSetUrl;
    }

    public void setWebviewSetUrl(long webviewSetUrl) {
        this.webviewSetUrl = webviewSetUrl;
    }

    public long getWebviewLoadStart() {
        return webviewLoadStart;
    }

    public void setWebviewLoadStart(long webviewLoadStart) {
        this.webviewLoadStart = webviewLoadStart;
    }

    public long getWebviewLoadEnd() {
        return webviewLoadEnd;
    }

    public void setWebviewLoadEnd(long webviewLoadEnd) {
        this.webviewLoadEnd = webviewLoadEnd;
    }

    public long getWebviewFirstPaint() {
        return webviewFirstPaint;
    }

    public void setWebviewFirstPaint(long webviewFirstPaint) {
        this.webviewFirstPaint = webviewFirstPaint;
    }
}
