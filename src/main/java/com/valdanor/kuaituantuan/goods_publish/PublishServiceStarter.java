/*
 * Hands the locator's tiny share service to KttPublishService, then calls its init, in that order.
 */
package com.valdanor.kuaituantuan.goods_publish;

import app.registry.ServiceLocator;

public class PublishServiceStarter {

    public static void startPublishService() {
        KttPublishService.setService(ServiceLocator.getTinyShareService());
        KttPublishService.init();
    }
}
