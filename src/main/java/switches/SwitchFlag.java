package switches;

/**
 * A value that is filled once loading has finished.
 */
public interface SwitchFlag {
    boolean isLoaded();
}
