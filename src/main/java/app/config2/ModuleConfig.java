/*
 * Plain holder of an Application and of class objects, each bound to a subtype of a logging,
 * event, flag or storage type; it has no logic or defaults, so every field starts null.
 */
package app.config2;

import android.app.Application;

import com.valdanor.pinduoduo.event.delegate.EventDelegateImpl;

import app.event.EventHandler;
import app.flags.FlagService;
import app.log.facade.LogImpl;
import event.publish.EventPublishListener;
import event.storage.EventStorageService;

public class ModuleConfig {
    public Application application;
    public Class<? extends LogImpl> pluginClass;
    public Class<? extends EventDelegateImpl> eventDelegateClass;
    public Class<? extends EventPublishListener> taskClass;
    public Class<? extends FlagService> callbackClass;
    public Class<? extends EventStorageService> listenerClass;
    public Class<? extends EventHandler> bridgeClass;
}
