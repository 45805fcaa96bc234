/*
 * Holds the small-icon resource id that NotificationUtils sets on the notifications it builds.
 */
package notify;

public final class NotificationIcons {

    public static final int defaultIcon;
    static {
        defaultIcon = 2131689494;
    }
}
