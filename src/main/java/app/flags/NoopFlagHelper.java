/*
 * Reports every service as not disabled, because isDisabled ignores its argument and returns
 * false.
 */
package app.flags;

public final class NoopFlagHelper {
    public static boolean isDisabled(FlagService service) {
        return false;
    }
}
