package com.valdanor.pinduoduo.arch.vita.dummy;

import androidx.annotation.NonNull;

import com.valdanor.pinduoduo.arch.vita.FileSeparatePatchManager;
import com.valdanor.pinduoduo.arch.vita.IFileSeparatePatch;

/**
 * Used while no host registered file-separate components: registrations are ignored, so no
 * component is file separate.
 */
public class DummyFileSeparatePatchManager extends FileSeparatePatchManager {
    @Override
    public void register(@NonNull String compId, @NonNull IFileSeparatePatch patch) {
    }
}
