package app.effect2;

/**
 * Marks an adapter that plugs the host app into the effect engine.
 */
public interface EffectAdapter {
}
