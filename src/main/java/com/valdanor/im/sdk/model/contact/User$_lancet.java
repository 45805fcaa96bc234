/*
 * Sets User.sUserService from ServiceLocator.getUserInfoService, then runs the rest of User's
 * static initialization.
 */
package com.valdanor.im.sdk.model.contact;

import app.registry.ServiceLocator;

class User$_lancet {
    private User$_lancet() {
    }

    public static void __clinit__inject_field() {
        User.sUserService = ServiceLocator.getUserInfoService();
        com.valdanor.im.sdk.model.contact.User.__clinit$___twin___();
    }
}
