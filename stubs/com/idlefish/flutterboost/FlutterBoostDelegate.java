// Stand-in for FlutterBoost's com.idlefish.flutterboost.FlutterBoostDelegate (no Flutter engine in
// this build: the FlutterBoost stand-ins route pages but render no Flutter content).
package com.idlefish.flutterboost;

/**
 * The app's side of the routing between Flutter pages and native pages.
 */
public interface FlutterBoostDelegate {

    void pushNativeRoute(FlutterBoostRouteOptions options);

    void pushFlutterRoute(FlutterBoostRouteOptions options);

    default boolean popRoute(FlutterBoostRouteOptions options) {
        return false;
    }
}
