/*
 * Logs a named duration at info level under a fixed tag, at most once per name for each logger
 * instance.
 */
package com.valdanor.pinduoduo.effect.e_component.utils;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import com.valdanor.pinduoduo.effect.e_component.domain.Domain;

import java.util.ArrayList;
import java.util.List;

@Domain(author = "dev_two")
public class CostLogger {
    public final List<String> loggedNames = new ArrayList<>();
    @NonNull
    public final String tag;

    public CostLogger(@NonNull String tag) {
        // A null tag fails here with NullPointerException, so the tag is never null afterwards.
        this.tag = NullChecks.requireNonNull(tag);
    }

    /**
     * Names seen before are skipped silently: logCost("load", 5) then logCost("load", 9) prints
     * only the 5 ms line, and the name list grows by one entry for each distinct name.
     */
    public void logCost(@NonNull String name, long cost) {
        if (!loggedNames.contains(name)) {
            loggedNames.add(name);
            Foundations.foundation().LOG().i(tag, "[%s] cost %d ms", name, cost);
        }
    }
}
