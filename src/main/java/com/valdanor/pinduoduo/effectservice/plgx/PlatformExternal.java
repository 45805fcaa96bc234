/*
 * Holds the HTTP call service in a Supplier and returns its get() value from httpCall(). External
 * extends this class, so External.instance serves httpCall() too.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import com.valdanor.pinduoduo.effect.e_component.utils.Suppliers;
import com.valdanor.pinduoduo.effect.e_component.utils.Supplier;

public class PlatformExternal {
    public static class PlatformServices {
        public final Supplier<EHttpCall> httpCall = Suppliers.memoize(EHttpCall::new);
    }

    public final PlatformServices services = new PlatformServices();

    public EHttpCall httpCall() {
        return services.httpCall.get();
    }

}
