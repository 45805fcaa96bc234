/*
 * Static slots for implementation classes. BusinessFacade reads businessClass to create its
 * provider by reflection.
 */
package image.business;

import effect.defaults.InfoProvider;

import image.monitor.ConnectivityMonitorFactory;

public class BusinessClassRegistry {
    public static Class<? extends BusinessProvider> businessClass;
    public static Class<? extends InfoProvider> extraClass;
    public static Class<? extends ConnectivityMonitorFactory> pluginClass;
}
