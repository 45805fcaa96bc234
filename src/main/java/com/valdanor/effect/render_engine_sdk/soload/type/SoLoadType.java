package com.valdanor.effect.render_engine_sdk.soload.type;

/**
 * When the native libraries of an effect type are loaded: while the engine preloads, or as soon
 * as the base libraries are there.
 */
public enum SoLoadType {
    INIT_PRELOAD,
    IMMEDIATELY
}
