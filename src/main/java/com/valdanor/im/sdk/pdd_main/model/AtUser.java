/*
 * Holds the three identity fields of a mentioned user, mapped to JSON by Gson so that the host_id
 * and user_type keys land in hostId and userType while uid keeps its own name.
 */
package com.valdanor.im.sdk.pdd_main.model;

import com.google.gson.annotations.SerializedName;

public class AtUser {

    @SerializedName("host_id")
    private String hostId;
    private String uid;
    @SerializedName("user_type")
    private String userType;

    public AtUser(){

    }

    /**
     * The argument order is uid first, then hostId, then userType.
     */
    public AtUser(String uid, String hostId, String userType) {
        this.uid = uid;
        this.hostId = hostId;
        this.userType = userType;
    }

    public String getHostId() {
        return hostId;
    }

    public String getUid() {
        return uid;
    }

    public String getUserType() {
        return userType;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }
}
