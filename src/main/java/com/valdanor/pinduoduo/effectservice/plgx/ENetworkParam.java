/*
 * Returns the API domain from the foundation's network parameters.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import app.effect2.Foundations;

public class ENetworkParam {

    public String getApiDomain() {
        return Foundations.foundation().NETWORK_PARAMS().getApiDomain();
    }
}
