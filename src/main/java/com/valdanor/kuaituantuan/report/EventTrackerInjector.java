/*
 * Supplies the event-tracking module's setup as the ServiceProvider that @PddInjectClass
 * registers. Each getService() call builds a new ModuleConfig. That config carries the application
 * from AppContextHolder and the six classes the module uses for its delegate, task, plugin,
 * bridge, listener and callback roles.
 */
package com.valdanor.kuaituantuan.report;

import androidx.annotation.NonNull;

import com.quadafen.kuaituantuan.platform.route.PddInjectClass;
import com.valdanor.kuaituantuan.common.base.AppContextHolder;
import com.valdanor.kuaituantuan.report.eventtracker.EmptyEventCallback;
import com.valdanor.kuaituantuan.report.eventtracker.EmptyEventStore;
import com.valdanor.kuaituantuan.report.eventtracker.EventLogger;
import com.valdanor.kuaituantuan.report.eventtracker.EventProcessChecker;
import com.valdanor.kuaituantuan.report.eventtracker.EventRequestHandler;
import com.valdanor.kuaituantuan.report.eventtracker.KttEventDelegate;

import app.config2.ModuleConfig;
import event.tracking.ServiceProvider;

@PddInjectClass(ServiceProvider.class)
public class EventTrackerInjector implements ServiceProvider {
    @Override
    @NonNull
    public ModuleConfig getService() {
        // Nothing is cached; every call returns a separate config object.
        ModuleConfig moduleConfig = new ModuleConfig();
        moduleConfig.application = AppContextHolder.getApplication();
        moduleConfig.eventDelegateClass = KttEventDelegate.class;
        moduleConfig.taskClass = EmptyEventCallback.class;
        moduleConfig.pluginClass = EventLogger.class;
        moduleConfig.bridgeClass = EventRequestHandler.class;
        moduleConfig.listenerClass = EmptyEventStore.class;
        moduleConfig.callbackClass = EventProcessChecker.class;
        return moduleConfig;
    }
}
