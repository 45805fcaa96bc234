/*
 * Holds one event exchanged with the render engine: name and type strings, integer id and trigger,
 * plus an optional data string. Outside this package only data can be written directly; the other
 * fields come from the four-argument constructor and are read through getters.
 */
package com.valdanor.effect.render_engine_sdk.event;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 功能：和effect_render引擎交互的event结构体
 */
@Keep
public class EffectEvent {
    @NonNull
    String name;
    @NonNull
    String type;
    int id;
    int trigger;
    @Nullable
    public String data;

    @SuppressWarnings("unused")
    public EffectEvent() {
    }


    @SuppressWarnings("unused")
    public EffectEvent(@NonNull String name, @NonNull String type, int id, int trigger) {
        this.name = name;
        this.type = type;
        this.id = id;
        this.trigger = trigger;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTrigger() {
        return trigger;
    }

    public String getType() {
        return type;
    }
}
