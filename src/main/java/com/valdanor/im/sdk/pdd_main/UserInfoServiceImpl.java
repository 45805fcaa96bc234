/*
 * Answers user-info lookups for one identifier by turning unique ids into uids and querying the
 * injected NoticeDataSource. Local lookups read its cache synchronously, while remote lookups
 * fetch asynchronously and hand the converted list to the caller's callback. The local-then-remote
 * path reuses the cached result only when its count matches the number of requested ids.
 */
package com.valdanor.im.sdk.pdd_main;

import com.valdanor.im.logger.Log;
import com.valdanor.im.sdk.utils.CollectionUtils;
import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.User;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;
import com.valdanor.pinduoduo.datasdk.service.IUserInfoService;

import notice.NoticeDataSource;

import java.util.ArrayList;
import java.util.List;

import me.ele.lancet.base.annotations.Inject;

public class UserInfoServiceImpl implements IUserInfoService {
    private static final String TAG = "UserInfoServiceImpl";

    String identifier;

    @Inject
    NoticeDataSource mUserService;

    // The lancet helper injects mUserService, then runs the original constructor body.
    public UserInfoServiceImpl(String identifier) {
        UserInfoServiceImpl$_lancet.__init__inject_field(this, identifier);
    }

    /**
     * Holds the constructor body. The lancet helper calls it after setting mUserService, so the
     * service is in place before identifier is stored.
     */
    final void __init$___twin___(String identifier) {
        this.identifier = identifier;
    }

    /**
     * Returns a fresh empty list when the input is empty. Otherwise it returns one uid per unique
     * id, in input order.
     */
    private List<String> decode(List<String> uniqueIdList) {
        List<String> uidList = new ArrayList<>();
        if (CollectionUtils.isEmpty(uniqueIdList)) {
            return uidList;
        }
        for (String uniqueId : uniqueIdList) {
            uidList.add(User.decodeToUid(uniqueId));
        }
        return uidList;
    }

    @Override
    public List<UserInfo> getUserInfoFromLocal(List<String> list) {
        List<String> uidList = decode(list);
        List<UserInfo> userInfoList = UserInfoConvert.simpleUsrList2UserInfoList(mUserService.getCachedUsers(uidList));
        Log.i(TAG, "getUserInfoFromLocal, list:%s, res:%s", list, userInfoList);
        return userInfoList;
    }

    @Override
    public void getUserInfoFromLocalRemote(List<String> list, ICallBack<List<UserInfo>> callBack) {
        Log.i(TAG, "getUserInfoFromLocalRemote, list:%s", list);
        List<UserInfo> userInfoFromLocal = getUserInfoFromLocal(list);
        // Falls back to a remote fetch when the cache returned nothing or a different count than
        // requested. For example, 3 ids with 2 cached users refetches all 3, not just the missing
        // one.
        if (CollectionUtils.isEmpty(userInfoFromLocal) || userInfoFromLocal.size() != list.size()) {
            mUserService.fetchUsersAsync(decode(list), users -> callBack.onSuccess(UserInfoConvert.simpleUsrList2UserInfoList(users)));
        } else {
            callBack.onSuccess(userInfoFromLocal);
        }
    }

    @Override
    public void getUserInfoFromRemote(List<String> list, ICallBack<List<UserInfo>> callBack) {
        List<String> uidList = decode(list);
        Log.i(TAG, "getUserInfoFromRemote, list:%s", list);
        // Applies the same conversion as the local path to the fetched users before they reach the
        // caller.
        mUserService.fetchUsersAsync(uidList, users -> {
            callBack.onSuccess(UserInfoConvert.simpleUsrList2UserInfoList(users));
        });
    }
}
