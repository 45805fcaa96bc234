/*
 * Holds the options for a contact-picker request, created only through its Builder. The Builder
 * writes directly into one instance that it owns. build() fills in defaults and returns that same
 * instance, so setter calls made after build() still change it. A non-empty allUidList or groupId
 * also switches allUidMode on. toString serialises the request to JSON and falls back to the
 * request id if that fails.
 */
package com.valdanor.im.contactapi.model;

import android.os.SystemClock;
import android.text.TextUtils;

import com.valdanor.im.common.utils.CollectionUtils;
import com.valdanor.im.common.utils.JsonUtils;
import com.valdanor.im.logger.Log;

import java.io.Serializable;
import java.util.List;

/**
 * 好友选择请求
 */
public final class ContactChooseRequest implements Serializable {
    private static final String TAG = "ContactChooseResult";
    private static final long serialVersionUID = 3616965009704430410L;
    /**
     * Used by build(), where half of this value, 100, becomes the default limit.
     */
    private static final int CREATE_GROUP_LIMIT = 200;
    List<String> allUidList;
    boolean allUidMode;
    boolean atAll;
    List<String> disabledUidList;
    String groupId;
    /**
     * Both includeMe and multiChoose default to true unless the Builder changes them.
     */
    boolean includeMe = true;
    int limit;
    boolean multiChoose = true;
    long requestId;
    String subTitle;
    String title;

    @Override
    public String toString() {
        try {
            return JsonUtils.toJson(this);
        } catch (Throwable th) {
            Log.printErrorStackTrace(TAG, "toString", th);
            // If JSON conversion throws, the string is just the numeric request id.
            return String.valueOf(requestId);
        }
    }

    /**
     * The private constructor forces every instance through the Builder.
     */
    private ContactChooseRequest() {

    }

    public List<String> getAllUidList() {
        return allUidList;
    }

    public List<String> getDisabledUidList() {
        return disabledUidList;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getLimit() {
        return limit;
    }

    public long getRequestId() {
        return requestId;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAllUidMode() {
        return allUidMode;
    }

    public boolean isAtAll() {
        return atAll;
    }

    public boolean isIncludeMe() {
        return includeMe;
    }

    public boolean isMultiChoose() {
        return multiChoose;
    }

    public static class Builder {
        ContactChooseRequest request = new ContactChooseRequest();

        public Builder() {
        }

        /**
         * allUidMode is only ever set to true; passing an empty or null list later does not clear
         * a mode that an earlier call switched on.
         */
        public Builder allUidList(List<String> val) {
            request.allUidList = val;
            if (!CollectionUtils.isEmpty(val)) {
                request.allUidMode = true;
            }
            return this;
        }

        public ContactChooseRequest build() {
            // A request id of 0, given or left unset, is replaced with milliseconds since boot
            // from SystemClock.elapsedRealtime.
            if (request.requestId == 0) {
                request.requestId = SystemClock.elapsedRealtime();
            }
            // Any limit below 1, such as 0 or -5, becomes 200 / 2 = 100.
            if (request.limit < 1) {
                request.limit = CREATE_GROUP_LIMIT / 2;
            }
            if (request.limit < 1) {
                request.limit = CREATE_GROUP_LIMIT;
            }
            return request;
        }

        public Builder groupId(String val) {
            request.groupId = val;
            // A non-empty group id switches on allUidMode, just as allUidList does.
            if (!TextUtils.isEmpty(val)) {
                request.allUidMode = true;
            }
            return this;
        }

        public Builder atAll(boolean val) {
            request.atAll = val;
            return this;
        }

        public Builder disabledUidList(List<String> val) {
            request.disabledUidList = val;
            return this;
        }

        public Builder includeMe(boolean val) {
            request.includeMe = val;
            return this;
        }

        public Builder limit(int val) {
            request.limit = val;
            return this;
        }

        public Builder multiChoose(boolean val) {
            request.multiChoose = val;
            return this;
        }

        public Builder requestId(long val) {
            request.requestId = val;
            return this;
        }

        public Builder subTitle(String val) {
            request.subTitle = val;
            return this;
        }

        public Builder title(String val) {
            request.title = val;
            return this;
        }
    }
}
