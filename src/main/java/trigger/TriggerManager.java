package trigger;

/**
 * The trigger that the current patch was delivered with (the patch config's "trigger" value),
 * which decides when a downloaded patch is applied.
 */
public final class TriggerManager {
    private static final TriggerManager INSTANCE = new TriggerManager();

    private volatile int trigger;

    private TriggerManager() {
    }

    public static TriggerManager getInstance() {
        return INSTANCE;
    }

    public void setTrigger(int trigger) {
        this.trigger = trigger;
    }

    public int getTrigger() {
        return trigger;
    }
}
