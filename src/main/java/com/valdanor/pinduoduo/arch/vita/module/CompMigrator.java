package com.valdanor.pinduoduo.arch.vita.module;

/**
 * Moves installed components from the old component root (.components) to the new one (.vita):
 * prepare() at launch, migrate() later in the background.
 */
public interface CompMigrator {
    void prepare();

    void migrate();
}
