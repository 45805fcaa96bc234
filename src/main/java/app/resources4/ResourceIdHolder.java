/*
 * Exposes one integer constant, resId, assigned once in a static initializer.
 */
package app.resources4;

public final class ResourceIdHolder {
    public static final int resId;

    static {
        resId = 2131364684;
    }
}
