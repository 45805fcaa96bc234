package account.session;

/**
 * Test hook of safe mode: a test marks the stored data dirty, and the next start's check fails on
 * it, as a crash at start-up would.
 */
public interface SafeModeTestApi {

    /**
     * Throws IllegalStateException when the data was marked dirty.
     */
    void checkDirtyData();

    void markDirty();

    /**
     * Runs the start-up check (checkDirtyData).
     */
    default void init() {
        checkDirtyData();
    }

    /**
     * Marks the data dirty (markDirty).
     */
    default void trigger() {
        markDirty();
    }
}
