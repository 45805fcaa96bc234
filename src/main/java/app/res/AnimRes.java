package app.res;

/**
 * The fade the image loader shows a newly loaded image with.
 */
public final class AnimRes {
    public static final int FADE_IN = android.R.anim.fade_in;

    private AnimRes() {
    }
}
