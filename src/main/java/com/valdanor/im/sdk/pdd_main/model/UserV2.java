/*
 * Extends the data SDK's User with helpers that turn unique-id strings back into users and build
 * unique ids for single or group chats. The chat kind is read from the userType string: "18"
 * counts as single chat, "20" as group chat, and "10" or "9" as customer single chat.
 */
package com.valdanor.im.sdk.pdd_main.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.service.helper.SDKLog;

import java.util.ArrayList;
import java.util.List;

public class UserV2 extends User {

    private static final String SINGLE = "single";
    private static final String GROUP = "group";

    /**
     * Keeps input order and size, decoding each entry through the inherited decodeToUid; the list
     * itself must be non-null.
     */
    public static List<String> decodeToUidList(@NonNull List<String> uniqueIdList) {
        List<String> uidList = new ArrayList<>(uniqueIdList.size());
        for (String uniqueId : uniqueIdList) {
            uidList.add(decodeToUid(uniqueId));
        }
        return uidList;
    }

    /**
     * 解unique
     */
    public static UserV2 decodeToUser(String uniqueId) {
        if (TextUtils.isEmpty(uniqueId)) {
            SDKLog.e("User", "decodeToUser uniqueId empty");
            return new UserV2();
        }
        // split takes a regex, so the pipe is escaped; "u1|h2|18" gives uid u1, hostId h2 and
        // userType 18, while any other part count returns an empty user rather than null.
        String[] split = uniqueId.split("\\|");
        if (split.length != 3) {
            return new UserV2();
        }

        UserV2 user = new UserV2();
        user.setUid(split[0]);
        user.setHostId(split[1]);
        user.setUserType(split[2]);
        return user;
    }


    public static String getGroupUniqueId(String userNo) {
        return getUniqueId(userNo, GROUP);
    }

    public static String getSingleUniqueId(String userNo) {
        return getUniqueId(userNo, SINGLE);
    }

    /**
     * Any type other than exactly SINGLE, null included, is encoded with the group code "20".
     */
    public static String getUniqueId(String userNo, String user_type) {
        if(SINGLE.equals(user_type)){
            return encodeUinToUniqueId(userNo, "18");
        }else {
            return encodeUinToUniqueId(userNo, "20");
        }
    }

    public UserV2() {
    }

    public UserV2(String hostId, String userType) {
        setHostId(hostId);
        setUserType(userType);
    }

    public static boolean isGroupChat(User user) {
        return TextUtils.equals(user.getUserType(), "20");
    }

    public static boolean isSingleChat(User user) {
        return TextUtils.equals(user.getUserType(), "18");
    }

    public UserV2(String userType) {
        setUserType(userType);
    }

    public boolean isGroupChat() {
        return TextUtils.equals(getUserType(), "20");
    }

    public boolean isSingleChat() {
        return TextUtils.equals(getUserType(), "18");
    }

    public boolean isCustomerSingleChat() {
        return TextUtils.equals(getUserType(), "10") ||
                TextUtils.equals(getUserType(), "9");
    }

    public boolean hasHostId(){
        // The literal text "null" counts as absent, just like null or empty.
        return !TextUtils.isEmpty(getHostId()) && !TextUtils.equals(getHostId(),"null");
    }
}
