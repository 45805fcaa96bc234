package remoteconfig;

/**
 * Takes no arguments, so listeners must read any new values themselves.
 */
public interface AbChangeListener {

    /**
     * Invoked when any ab change.
     */
    void onAbChanged();
}
