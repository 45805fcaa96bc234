/*
 * Represents a person in chat as a Contact whose cid is the uid, adding announcement, department,
 * email, pinyin and dimission fields. A family of from factories copies the id, avatar and name
 * out of profile, conversation, follower and member records. The syncGet methods fetch profiles
 * through the static sUserService, which the class initializer assigns before any call, and fall
 * back to bare Users that carry only the uid. syncGetV2 first decodes an encoded contact string,
 * then sends customer single chats to the conversation service.
 */
package com.valdanor.im.sdk.model.contact;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.info.LoginSession;
import com.valdanor.im.chatapi.R;
import com.valdanor.im.common.utils.ResourceUtils;
import com.valdanor.im.sdk.ImServices;
import com.valdanor.im.sdk.model.GroupMember;
import com.valdanor.im.sdk.pdd_main.model.MergeUser;
import com.valdanor.im.sdk.pdd_main.model.UserV2;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.kuaituantuan.data.bean.OwnerAccountItemInfo;
import com.valdanor.kuaituantuan.data.service.ConvInfo;
import com.valdanor.kuaituantuan.data.service.UserFollowerInfo;

import notice.NoticeDataSource;
import notice.UserProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import me.ele.lancet.base.annotations.Inject;

public class User extends Contact {

    private static final long serialVersionUID = 5799368476845239311L;

    public User() {
    }

    public User(String cid) {
        this.cid = cid;
    }

    public static User mock(String tag) {
        // Builds a sample user under the given id with a placeholder avatar and the logged-in
        // user's nickname.
        User mock = new User(tag);
        mock.avatarUrl = "https://testimg.example/a/mock-avatar?imageMogr2/thumbnail/100x";
        mock.name = LoginSession.getNickname();
        return mock;
    }

    /**
     * Keeps the input order, mapping each profile one-to-one through from(UserProfile).
     */
    public static List<User> from(@NonNull List<UserProfile> list) {
        List<User> ret = new ArrayList<>();
        for (UserProfile userProfile : list) {
            ret.add(User.from(userProfile));
        }
        return ret;
    }

    public static User from(@NonNull UserProfile profile) {
        User user = new User(profile.getUin());
        user.setAvatarUrl(profile.getAvatar());
        user.setName(profile.getNickname());
        return user;
    }

    public static User from(@NonNull MergeUser mergeUser) {
        User user = new User(mergeUser.getUid());
        user.setAvatarUrl(mergeUser.getAvatar());
        user.setName(mergeUser.getNickname());
        return user;
    }

    /**
     * When convInfo is null only the cid is set, leaving avatar and name null; the two follower
     * overloads below behave the same way.
     */
    public static User from(String cid, @NonNull ConvInfo convInfo) {
        User user = new User(cid);
        if (convInfo != null) {
            user.setAvatarUrl(convInfo.getAvatar());
            user.setName(convInfo.getName());
        }
        return user;
    }

    public static User from(@NonNull GroupMember member) {
        // Reads the member's contact fields directly, so getContact must return non-null.
        User user = new User(member.getContact().cid);
        user.setAvatarUrl(member.getContact().avatarUrl);
        user.setName(member.getContact().name);
        return user;
    }


    public static User from(String cid, @NonNull OwnerAccountItemInfo userFollowerInfo) {
        User user = new User(cid);
        if (userFollowerInfo != null) {
            user.setAvatarUrl(userFollowerInfo.avatar);
            user.setName(userFollowerInfo.nickname);
        }
        return user;
    }

    public static User from(String cid, @NonNull UserFollowerInfo userFollowerInfo) {
        User user = new User(cid);
        if (userFollowerInfo != null) {
            user.setAvatarUrl(userFollowerInfo.getAvatar());
            user.setName(userFollowerInfo.getBestName());
        }
        return user;
    }

    //获取@全体的contact
    public static User getAtAll() {
        // Uses "*" as the cid and an empty avatar, and takes the name from a string resource.
        User ret = new User("*");
        ret.setAvatarUrl("");
        ret.setName(ResourceUtils.getString(R.string.chat_at_all_tip));
        return ret;
    }

    // Assigned by User$_lancet when the class is initialized.
    @Inject
    static NoticeDataSource sUserService;

    static {
        // Delegates to User$_lancet, which assigns sUserService before any syncGet can run, so the
        // user info service must be available when User is first loaded.
        User$_lancet.__clinit__inject_field();
    }

    // Original static initializer body, called by User$_lancet after injection.
    static void __clinit$___twin___() {
    }

    public static User syncGet(@NonNull String uid) {
        // Only the first returned profile is used; an empty result yields a User carrying the uid
        // alone rather than null.
        List<UserProfile> userProfiles = sUserService.fetchUsers(Collections.singletonList(uid));
        if (CollectionUtils.isEmpty(userProfiles)) {
            return new User(uid);
        }
        return User.from(userProfiles.get(0));
    }


    @NonNull
    public static List<User> syncGet(@NonNull List<String> uids) {
        if (CollectionUtils.isEmpty(uids)) {
            return new ArrayList<>();
        }
        List<UserProfile> userProfiles = sUserService.fetchUsers(uids);
        if (CollectionUtils.isEmpty(userProfiles)) {
            return new ArrayList<>();
        }
        return User.from(userProfiles);
    }

    public static User syncGetV2(@NonNull String contactStr) {
        // Unlike syncGet, returns null for a null or empty string.
        if (TextUtils.isEmpty(contactStr)) {
            return null;
        }
        UserV2 userV2 = UserV2.decodeToUser(contactStr);
        if (userV2.isCustomerSingleChat()) {
            //客态
            String uidForUseC;
            // When a host id is present, it takes priority over the uid for the lookup.
            if (userV2.hasHostId()) {
                uidForUseC = userV2.getHostId();
            } else {
                uidForUseC = userV2.getUid();
            }
            User user = ImServices.getConvService().getCustomerUserInfo(uidForUseC);
            if (user != null) {
                // Copies the decoded host id onto the fetched user so that later hasHostId checks
                // see it; the fallback user built below keeps only the id.
                if (userV2.hasHostId()) {
                    user.setHostId(userV2.getHostId());
                }
            } else {
                user = new User(uidForUseC);
            }

            return user;
        } else {
            //内态
            return syncGet(userV2.getUid());
        }
    }


    protected String announcement = "";
    protected Integer deptId;
    protected String email = "";
    protected String pinyin;

    protected Boolean dimission = false;

    public String getUid() {
        return cid;
    }

    public User setUid(String cid) {
        this.cid = cid;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // super.equals already compares class and cid, so the cid comparison that follows cannot
        // change the result.
        if (!super.equals(o)) {
            return false;
        }

        User contact = (User) o;

        return Objects.equals(cid, contact.cid);
    }


    public String getAnnouncement() {
        return announcement;
    }


    public Integer getDeptId() {
        return deptId;
    }


    public Boolean getDimission() {
        return dimission;
    }


    public String getEmail() {
        return email;
    }

    public String getPinyin() {
        return pinyin;
    }


    @Override
    public Long getUpdateTime() {
        return updateTime;
    }


    @Override
    public int hashCode() {
        // Delegates to Contact's cid hash, which keeps hashing consistent with equals.
        return super.hashCode();
    }


    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }


    public void setDeptId(Integer deptId) {
        this.deptId = deptId;
    }


    public void setDimission(Boolean dimission) {
        // Null is stored as false, so after this setter getDimission returns false rather than
        // null.
        this.dimission = (dimission != null) ? dimission : false;
    }


    public void setEmail(String email) {
        this.email = email;
    }


    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }


    @Override
    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }


    @Override
    public String toString() {
        return "User{" +
                "deptId=" + deptId +
                ", cid='" + cid + '\'' +
                ", name='" + name + '\'' +
                ", pinyin='" + pinyin + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", indexPinyin='" + indexPinyin + '\'' +
                ", updateTime=" + updateTime +
                ", email=" + email +
                ", announcement=" + announcement +
                '}';
    }
}
