/*
 * Serializable holder for three string fields, uid, uin and token, which are all empty after
 * construction.
 */
package com.melvetor.android.common.auth;

import java.io.Serializable;

public class CoreUserInfo implements Serializable{
    private static final long serialVersionUID = 7140987064076542L;
    private String uid;
    private String uin;
    private String token;

    public CoreUserInfo() {
        uid = "";
        uin = "";
        token = "";
    }

    /**
     * The setters accept null, so each getter turns a null field into an empty string when it is
     * read and callers never get null; toString prints the raw fields and can still show null.
     */
    public String getToken() {
        if (token == null) {
            token = "";
        }
        return token;
    }

    public String getUid() {
        if (uid == null) {
            uid = "";
        }
        return uid;
    }

    public String getUin() {
        if (uin == null) {
            uin = "";
        }
        return uin;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("{uid:'").append(uid).append("', uin:'").append(uin).append("', token:'").append(token).append("'}").toString();
    }
}
