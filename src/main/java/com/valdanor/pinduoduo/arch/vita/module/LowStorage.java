package com.valdanor.pinduoduo.arch.vita.module;

/**
 * Decides when free storage is too low for component downloads, and frees space then.
 */
public interface LowStorage {
    boolean checkStorageEnough();

    void invokeLowStorageClean();
}
