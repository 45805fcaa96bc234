package com.valdanor.kuaituantuan.home;

import app.registry.ServiceLocator;

public class MainFrameActivityInitializer {
   /**
    * Keep initStateFromInject last so every service is assigned before it runs.
    */
   public static void inject(MainFrameActivity activity) {
      MainFrameActivity.setBindingHelper(activity, ServiceLocator.getNoticeService());
      MainFrameActivity.setMineService(activity, ServiceLocator.getHomeService());
      MainFrameActivity.setAccountService(activity, ServiceLocator.getHomeApi());
      MainFrameActivity.setCaptureService(activity, ServiceLocator.getCaptureService());
      MainFrameActivity.setMobileBindingHelper(activity, ServiceLocator.getCloudStorage());
      MainFrameActivity.setChatService(activity, ServiceLocator.getUserInfoService());
      MainFrameActivity.setHomeService(activity, ServiceLocator.getCommonService());
      MainFrameActivity.initStateFromInject(activity);
   }

}
