/*
 * Hands services fetched from ServiceLocator to a MainFrameActivity through its static setters,
 * then runs its initial state.
 */
package com.valdanor.kuaituantuan.home;

import app.registry.ServiceLocator;

public class MainFrameActivityInitializer {
   /**
    * Keep runInitState last so every service is assigned before it runs.
    */
   public static void initialize(MainFrameActivity activity) {
      // Each getter's result goes straight to its setter, with no null check in between.
      MainFrameActivity.setBindingHelper(activity, ServiceLocator.getNoticeService());
      MainFrameActivity.setMineService(activity, ServiceLocator.getHomeService());
      MainFrameActivity.setDialogService(activity, ServiceLocator.getHomeApi());
      MainFrameActivity.setAccountService(activity, ServiceLocator.getCaptureService());
      MainFrameActivity.setMobileBindingHelper(activity, ServiceLocator.getCloudStorage());
      MainFrameActivity.setChatService(activity, ServiceLocator.getUserInfoService());
      MainFrameActivity.setHomeService(activity, ServiceLocator.getCommonService());
      MainFrameActivity.runInitState(activity);
   }

}
