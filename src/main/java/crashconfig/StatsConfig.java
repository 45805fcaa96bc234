package crashconfig;

/**
 * What the crash plugin records besides the crash itself.
 */
public interface StatsConfig {

    /**
     * Whether the process's memory maps are saved with a native crash.
     */
    boolean isSaveMapsEnabled();
}
