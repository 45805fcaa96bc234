/*
 * Called from LoginActivity's constructor: sets its presenter from
 * ServiceLocator.getHomeService(), then builds its receiver through resetActivity.
 */
package com.valdanor.kuaituantuan.login;

import app.registry.ServiceLocator;

public class LoginActivityInjector {
  public static void inject(LoginActivity target) {
    LoginActivity.setPresenter(target, ServiceLocator.getHomeService());
    LoginActivity.resetActivity(target);
  }
}
