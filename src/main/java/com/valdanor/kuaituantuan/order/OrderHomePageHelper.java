/*
 * Injects the home API from ServiceLocator into the page, then calls onInjected once that field is
 * set.
 */
package com.valdanor.kuaituantuan.order;

import app.registry.ServiceLocator;

public class OrderHomePageHelper {
    public static void initHomePage(OrderHomePage page) {
        page.homeApi = ServiceLocator.getHomeApi();
        page.onInjected();
    }
}
