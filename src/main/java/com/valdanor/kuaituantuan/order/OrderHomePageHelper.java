package com.valdanor.kuaituantuan.order;

import app.registry.ServiceLocator;

public class OrderHomePageHelper {
    /**
     * The home API is set before the init notification, so code run on init can use it.
     */
    public static void initHomePage(OrderHomePage page) {
        OrderHomePage.setHomeApi(page, ServiceLocator.getHomeApi());
        OrderHomePage.notifyPageInit(page);
    }
}
