/*
 * Holds two integer identifier constants whose values differ by one.
 */
package app.resources3;

public final class ResourceIds {
    public static final int resourceIdOne = 2131820544;
    public static final int resourceIdTwo = 2131820545;
}
