/*
 * Declares the contract for a registry of local component records keyed by component id. It covers
 * listener registration, and ComponentListener defines callbacks for add, remove, update, move,
 * replace and disable events, each carrying an isDisposedUpDate flag. Only signatures are given
 * here, so lookups, batch adds, verification and the collection returned by getAllLocalComps all
 * depend on the implementing class.
 */
package com.valdanor.pinduoduo.arch.vita.fs.component;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valdanor.pinduoduo.arch.vita.model.LocalComponentInfo;

import java.util.Collection;

public interface LocalComponentRegistry {

    interface ComponentListener {
        void onComponentAdded(@NonNull LocalComponentInfo localCompInfo, boolean isDisposedUpDate);

        void onComponentRemoved(@NonNull LocalComponentInfo localCompInfo, boolean isDisposedUpDate);

        void onComponentUpdated(@NonNull LocalComponentInfo oldInfo, @NonNull LocalComponentInfo newInfo, boolean isDisposedUpDate);

        void onComponentMoved(@NonNull LocalComponentInfo oldInfo, @NonNull LocalComponentInfo newInfo, boolean isDisposedUpDate);

        void onComponentReplaced(@NonNull LocalComponentInfo removedComp, @NonNull LocalComponentInfo addedComp, boolean isDisposedUpDate);

        void onComponentDisabled(@NonNull LocalComponentInfo localCompInfo, boolean isDisposedUpDate);
    }

    void addListener(@NonNull final ComponentListener l);

    void removeListener(@NonNull final ComponentListener l);

    /**
     * getComponent and findComponent have the same signature and may both return null; how their
     * lookups differ is decided by the implementing class, not here.
     */
    @Nullable
    LocalComponentInfo getComponent(@NonNull String componentId);

    @Nullable
    LocalComponentInfo findComponent(@NonNull String componentId);

    boolean addComponent(@NonNull LocalComponentInfo info);

    @Deprecated
    void updateComponent(String componentId, String signature);

    boolean removeComponent(@NonNull LocalComponentInfo info);

    boolean addComponents(@NonNull Collection<LocalComponentInfo> infos);

    boolean verifyComponent(@NonNull String componentId, String componentPath, String signature);

    @NonNull
    Collection<LocalComponentInfo> getAllLocalComps();
}
