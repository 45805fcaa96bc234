package transform;

/**
 * How a rect is placed into a container: translation, uniform scale and rotation (degrees).
 */
public class FitTransform {
    public float translateX;
    public float translateY;
    public float scale;
    public float rotate;

    public FitTransform(float translateX, float translateY, float scale, float rotate) {
        this.translateX = translateX;
        this.translateY = translateY;
        this.scale = scale;
        this.rotate = rotate;
    }
}
