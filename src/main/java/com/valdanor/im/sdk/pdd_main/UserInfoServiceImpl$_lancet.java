/*
 * Sets the injected user service on a new UserInfoServiceImpl, then runs its real constructor body
 * with the given identifier.
 */
package com.valdanor.im.sdk.pdd_main;

import app.registry.ServiceLocator;

class UserInfoServiceImpl$_lancet {
    private UserInfoServiceImpl$_lancet() {}
    public static void __init__inject_field(UserInfoServiceImpl _this, String identifier) {
        _this.mUserService = ServiceLocator.getUserInfoService();
        _this.__init$___twin___(identifier);
    }
}
