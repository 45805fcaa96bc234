/*
 * Supplies the ModuleConfig that ServiceLocator stores, and is created through a no-argument
 * constructor.
 */
package event.tracking;

import androidx.annotation.NonNull;

import app.config2.ModuleConfig;

public interface ServiceProvider {

    @NonNull
    ModuleConfig getService();
}
