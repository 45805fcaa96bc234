/*
 * Carries the outcome of a contact choice: a request id and the list of chosen users. Both values
 * can be replaced later through setters.
 */
package com.valdanor.im.contactapi.model;

import androidx.annotation.NonNull;

import com.valdanor.im.userapi.model.UserModel;

import java.io.Serializable;
import java.util.List;

public class ContactChooseResult implements Serializable {
    private static final String TAG = "ContactChooseResult";
    private static final long serialVersionUID = 3670923620421321842L;
    private long requestId;
    private List<UserModel> userList;

    public ContactChooseResult(long requestId, List<UserModel> users) {
        this.requestId = requestId;
        this.userList = users;
    }

    public long getRequestId() {
        return requestId;
    }

    @NonNull
    public List<UserModel> getUserList() {
        // Returns the stored list itself rather than a copy.
        return userList;
    }

    public void setRequestId(long val) {
        this.requestId = val;
    }

    public void setUsers(@NonNull List<UserModel> val) {
        this.userList = val;
    }


    @Override
    public String toString() {
        // The id is printed inside quotes, and the users are printed through the list's own
        // toString.
        return "ContactChooseResult{" +
                "requestId='" + requestId + '\'' +
                ", userList=" + userList +
                '}';
    }
}
