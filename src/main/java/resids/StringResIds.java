/*
 * A single fixed integer resource id constant for a default string.
 */
package resids;

public final class StringResIds {
    public static final int stringDefaultId = 2131951923;
}
