/*
 * Exposes one integer constant, resType, assigned once in a static initializer.
 */
package app.resources4;

public final class ResourceTypeHolder {
    public static final int resType;

    static {
        resType = 2131888397;
    }
}
