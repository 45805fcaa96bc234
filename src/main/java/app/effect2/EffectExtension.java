package app.effect2;

/**
 * Marks an optional extension of the effect engine that the host app supplies.
 */
public interface EffectExtension {
}
