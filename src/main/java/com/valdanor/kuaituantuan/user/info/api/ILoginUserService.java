/*
 * Router module service contract with getter and setter pairs for three user strings: the current
 * uin, the ktt user number and the user id.
 */
package com.valdanor.kuaituantuan.user.info.api;

import com.valdanor.router.ModuleService;

public interface ILoginUserService extends ModuleService {
    public static final String service_path = "service_user_info";

    String getCurrUin();

    String getKttUserNo();

    String getUserId();

    void setCurrUin(String str);

    void setKttUserNo(String str);

    void setUserId(String str);
}
