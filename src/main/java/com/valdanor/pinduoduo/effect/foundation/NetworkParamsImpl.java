/*
 * Implements NetworkParams by returning a fixed string literal as the API domain.
 */
package com.valdanor.pinduoduo.effect.foundation;

import app.effect2.NetworkParams;

public class NetworkParamsImpl implements NetworkParams {
    @Override
    public String getApiDomain() {
        return "DomainUtils.getApiDomain(BaseApplication.getContext())";
    }
}
