/*
 * Carries the state for showing @-mentions: which uids have read the mention, which uids get no
 * badge, whether @all is clickable, a visibility flag, the current user's uid and a
 * ClickAtNameListener. It is a plain holder filled through constructors and setters.
 */
package com.valdanor.im.uikit.event;

import com.valdanor.im.uikit.listener.ClickAtNameListener;

import java.util.List;

public class AtReadStateInfo {

    private List<String> readAtedUids;//已读
    private List<String> hideBubbleUids;//不显示badge的成员uid
    private boolean canClickAtAll;//是否可以点击@all
    private boolean configVisible;
    private String selfUid;
    private ClickAtNameListener listener;

    /**
     * Every field stays at its default here: null lists, null uid and listener, and both flags
     * false.
     */
    public AtReadStateInfo(){
    }
    public AtReadStateInfo(String selfUid){
        this.selfUid = selfUid;
    }
    /**
     * This constructor leaves canClickAtAll false and listener null; set them afterwards if they
     * are needed.
     */
    public AtReadStateInfo(List<String> readAtedUids,List<String> hideBubbleUids,boolean configVisible,String selfUid){
        // The lists are stored by reference, so later changes the caller makes to them are seen
        // through the getters.
        this.readAtedUids = readAtedUids;
        this.hideBubbleUids = hideBubbleUids;
        this.configVisible = configVisible;
        this.selfUid = selfUid;
    }

    public boolean isConfigVisible() {
        return configVisible;
    }

    public String getSelfUid() {
        return selfUid;
    }

    public ClickAtNameListener getListener() {
        return listener;
    }

    public List<String> getHideBubbleUids() {
        return hideBubbleUids;
    }

    public List<String> getReadAtedUids() {
        return readAtedUids;
    }

    public boolean canClickAtAll() {
        return canClickAtAll;
    }
    public void setCanClickAtAll(boolean canClickAtAll) {
        this.canClickAtAll = canClickAtAll;
    }

    public void setConfigVisible(boolean configVisible) {
        this.configVisible = configVisible;
    }

    public void setHideBubbleUids(List<String> hideBubbleUids) {
        this.hideBubbleUids = hideBubbleUids;
    }

    public void setListener(ClickAtNameListener listener) {
        this.listener = listener;
    }

    public void setReadAtedUids(List<String> readAtedUids) {
        this.readAtedUids = readAtedUids;
    }

    public void setSelfUid(String selfUid) {
        this.selfUid = selfUid;
    }
}
