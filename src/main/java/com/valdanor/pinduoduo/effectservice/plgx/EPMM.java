/*
 * Sends a custom report with string, float and long maps to the foundation's PMM component, using
 * one of two overloads.
 */
package com.valdanor.pinduoduo.effectservice.plgx;

import androidx.annotation.NonNull;

import app.effect2.Foundations;

import java.util.Collections;
import java.util.Map;

public class EPMM {

    public void customReport(int eventId, @NonNull Map<String, String> strings,
                             @NonNull Map<String, String> stringStrings,
                             @NonNull Map<String, Float> floats){
         // Fills the long map with an empty immutable map, so the three maps from the caller are
         // sent with no long values.
         Foundations.foundation().PMM().report(eventId, strings, stringStrings, floats, Collections.<String, Long>emptyMap());
    }

        public void customReport(int eventId,
            @NonNull Map<String, String> strings,
            @NonNull Map<String, String> stringStrings,
            @NonNull Map<String, Float> floats, @NonNull Map<String, Long> longs){
        Foundations.foundation().PMM().report(eventId,strings,stringStrings,floats,longs);
    }

}
