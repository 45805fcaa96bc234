package com.valdanor.kuaituantuan.webview.model;

/**
 * Times (ms) the page itself marks: start, paints, first screen, DOM ready, load, and its style
 * and script loading.
 */
public class CustomRts {
    private long pageStart;
    private long firstPaint;
    private long firstScreen;
    private long DOMReady;
    private long load;
    private long firstScreenNoImage;
    private long firstPaintEntry;
    private long firstContentfulPanit;
    private long styleLoadStart;
    private long styleLoadEnd;
    private long scriptLoadStart;
    private long scriptLoadEnd;
    private long requestAnimationFrame;

    public long getPageStart() {
        return pageStart;
    }

    public void setPageStart(long pageStart) {
        this.pageStart = pageStart;
    }

    public long getFirstPaint() {
        return firstPaint;
    }

    public void setFirstPaint(long firstPaint) {
        this.firstPaint = firstPaint;
    }

    public long getFirstScreen() {
        return firstScreen;
    }

    public void setFirstScreen(long firstScreen) {
        this.firstScreen = firstScreen;
    }

    public long getDOMReady() {
        return DOMReady;
    }

    public void setDOMReady(long DOMReady) {
        this.DOMReady = DOMReady;
    }

    public long getLoad() {
        return load;
    }

    public void setLoad(long load) {
        this.load = load;
    }

    public long getFirstScreenNoImage() {
        return firstScreenNoImage;
    }

    public void setFirstScreenNoImage(long firstScreenNoImage) {
        this.firstScreenNoImage = firstScreenNoImage;
    }

    public long getFirstPaintEntry() {
        return firstPaintEntry;
    }

    public void setFirstPaintEntry(long firstPaintEntry) {
        this.firstPaintEntry = firstPaintEntry;
    }

    public long getFirstContentfulPanit() {
        return firstContentfulPanit;
    }

    public void setFirstContentfulPanit(long firstContentfulPanit) {
        this.firstContentfulPanit = firstContentfulPanit;
    }

    public long getStyleLoadStart() {
        return styleLoadStart;
    }

    public void setStyleLoadStart(long styleLoadStart) {
        this.styleLoadStart = styleLoadStart;
    }

    public long getStyleLoadEnd() {
        return styleLoadEnd;
    }

    public void setStyleLoadEnd(long styleLoadEnd) {
        this.styleLoadEnd = styleLoadEnd;
    }

    public long getScriptLoadStart() {
        return scriptLoadStart;
    }

    public void setScriptLoadStart(long scriptLoadStart) {
        this.scriptLoadStart = scriptLoadStart;
    }

    public long getScriptLoadEnd() {
        return scriptLoadEnd;
    }

    public void setScriptLoadEnd(long scriptLoadEnd) {
        this.scriptLoadEnd = scriptLoadEnd;
    }

    public long getRequestAnimationFrame() {
        return requestAnimationFrame;
    }

    public void setRequestAnimationFrame(long requestAnimationFrame) {
        this.requestAnimationFrame = requestAnimationFrame;
    }
}
