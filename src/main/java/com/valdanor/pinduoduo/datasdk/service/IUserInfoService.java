/*
 * Looks up user info by a list of unique ids in three ways: a direct local read, and remote and
 * local-plus-remote reads that answer through callbacks.
 */
package com.valdanor.pinduoduo.datasdk.service;

import com.valdanor.pinduoduo.datasdk.base.ICallBack;
import com.valdanor.pinduoduo.datasdk.model.UserInfo;

import java.util.List;

public interface IUserInfoService {
    List<UserInfo> getUserInfoFromLocal(List<String> uniqueIdList);

    void getUserInfoFromRemote(List<String> uniqueIdList, ICallBack<List<UserInfo>> callback);

    void getUserInfoFromLocalRemote(List<String> uniqueIdList, ICallBack<List<UserInfo>> callback);
}
