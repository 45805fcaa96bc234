/*
 * Models a chat participant as uid, hostId and userType, and converts between that object and a
 * unique-id string laid out as uid|hostId|userType. decodeToUser and isForwardAssistConv split on
 * a literal pipe and only trust input that yields exactly three parts. encodeToUniqueId rebuilds
 * the string with one of two layouts, chosen by whether the SDK instance for the given id treats
 * it as an identifier conversation.
 */
package com.valdanor.pinduoduo.datasdk.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.valdanor.pinduoduo.datasdk.MsgSDK;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

@Keep
public class User {

    /**
     * Middle-segment value that isForwardAssistConv compares against.
     */
    private static final String HOST_ID_FORWARD_ASSIST = "2";
    /**
     * Public and non-final, so reassigning it changes what the encode methods emit, while decoding
     * still splits on a literal pipe.
     */
    public static String SPLIT_SYMBOL = "|";

    /**
     * Gson accepts either the camel-case or the snake_case key when parsing this field.
     */
    @SerializedName(value = "hostId", alternate = "host_id")
    private String hostId;
    private String uid;
    @SerializedName(value = "userType", alternate = "user_type")
    private String userType;

    public static String decodeToUid(String uniqueId) {
        return decodeToUser(uniqueId).getUid();
    }

    /**
     * Empty input is logged and yields a User with all fields null; input that doesn't split into
     * exactly three parts returns the same empty User without logging. Because String.split drops
     * trailing empty strings, "123||5" decodes to uid "123", hostId "", type "5", but "123||"
     * yields one part and decodes to an empty User.
     */
    public static User decodeToUser(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            SDKLog.e("User", "decodeToUser uniqueId empty");
            return new User();
        }
        User user = new User();
        String[] strings = uniqueId.split("\\|");
        if (strings.length != 3) {
            return user;
        }
        user.setUid(strings[0]);
        user.setHostId(strings[1]);
        user.setUserType(strings[2]);
        return user;
    }

    /**
     * For identifier conversations all three fields are kept, with nulls turned into empty
     * strings. Otherwise a non-empty hostId wins and the uid slot is left empty, or else uid is
     * written and the hostId slot is empty; userType is appended as is, so a null type becomes the
     * text "null". Example: uid "7", hostId "", type "1" gives "7||1".
     */
    public static String encodeToUniqueId(String uniqueId, User user) {
        if (user == null) {
            SDKLog.e("User", "encodeToUniqueId user empty");
            return "";
        }
        if (!TextUtils.isEmpty(uniqueId) && MsgSDK.getInstance(uniqueId).getMsgOpenPoint().isIdentifierConvId(uniqueId)) {
            return "" + (user.getUid() == null ? "" : user.getUid()) + SPLIT_SYMBOL + (user.getHostId() == null ? "" : user.getHostId()) + SPLIT_SYMBOL + (user.getUserType() == null? "" : user.getUserType());
        }
        String hostId = "";
        String uid = "";
        if(!TextUtils.isEmpty(user.getHostId())) {
            hostId = user.getHostId();
        } else {
            uid = user.getUid() == null ? "" : user.getUid();
        }
        return uid + SPLIT_SYMBOL + hostId + SPLIT_SYMBOL + user.getUserType();
    }

    public static boolean isForwardAssistConv(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            return false;
        }
        String[] strings = uniqueId.split("\\|");
        if (strings.length != 3) {
            return false;
        }
        return TextUtils.equals(strings[1], HOST_ID_FORWARD_ASSIST);
    }

    /**
     * Leaves the hostId slot empty, matching encodeToUniqueId's output when hostId is empty.
     */
    public static String encodeUidToUniqueId(long uid, String userType) {
        return uid + SPLIT_SYMBOL + SPLIT_SYMBOL + userType;
    }

    public static String encodeUinToUniqueId(String uin, String userType) {
        return uin + SPLIT_SYMBOL + SPLIT_SYMBOL + userType;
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

    @Override
    public String toString() {
        return "User{" +
                "uid='" + uid + '\'' +
                ", hostId='" + hostId + '\'' +
                ", userType='" + userType + '\'' +
                '}';
    }
}
