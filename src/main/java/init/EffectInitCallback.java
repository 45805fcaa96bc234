package init;

/**
 * Handed to the render engine's init calls (GlProcessorJniService.initEffectEngine...); the engine
 * reports the end of its initialisation through it. The engine is not rebuilt here, so no member
 * of it is called from Java.
 */
public interface EffectInitCallback {
}
