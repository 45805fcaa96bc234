/*
 * Takes a snapshot of the ViewModels held by an owner's ViewModelStore when constructed, by
 * reading the store's field named a through reflection. When this ViewModel is itself cleared, it
 * hands each captured ViewModel to LeakDetector to be watched. If the field read fails, the
 * exception is logged and the snapshot stays empty, so onCleared watches nothing.
 */
package com.valdanor.pinduoduo.apm.leak;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.ViewModelStoreOwner;

import apm.core.PapmLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ViewModelLeakWatcher extends ViewModel {

    @NonNull
    public final Map<String, ViewModel> viewModels = new HashMap<>();

    public ViewModelLeakWatcher(@NonNull ViewModelStoreOwner viewModelStore) {
        Map<String, ViewModel> map;
        try {
            Field field = ViewModelStore.class.getDeclaredField("a");
            field.setAccessible(true);
            map = (Map<String, ViewModel>) field.get(viewModelStore.getViewModelStore());
            PapmLog.logVerbose("Leak.ViewModelWatcher", "mMap == " + map);
            if (map != null) {
                // The copy is taken once, so ViewModels added to the store later are not watched.
                viewModels.clear();
                viewModels.putAll(map);
            }
        } catch (Exception e) {
            PapmLog.logVerbose("Leak.ViewModelWatcher", "" + e);
        }
    }

    @Override
    public void onCleared() {
        super.onCleared();
        PapmLog.logVerbose("Leak.ViewModelWatcher", "will watch viewModel == " + viewModels);
        // super.onCleared runs first; each captured ViewModel is then passed to watchObject once.
        for (ViewModel viewModel : viewModels.values()) {
            LeakDetector.getInstance().watchObject(viewModel);
        }
    }

}
