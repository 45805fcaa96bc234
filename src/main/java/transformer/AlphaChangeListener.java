package transformer;

/**
 * A pager page that fades with its distance from the centre: 1 when centred, 0 one page away.
 */
public interface AlphaChangeListener {
    void setAlphaFraction(float fraction);
}
