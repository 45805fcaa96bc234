package notify;

/**
 * The vendor push client, as far as notifications need it.
 */
public interface PushService {
    /**
     * Removes the notifications the vendor push has shown.
     */
    void clearNotifications();
}
