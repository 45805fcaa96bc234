package enhance;

/**
 * Stand-in for the image-enhance processor type of the native effect engine (not rebuilt here):
 * the type the render engine hands out for image enhancement; it declares no operations.
 */
public interface EffectImageProcessor {
}
