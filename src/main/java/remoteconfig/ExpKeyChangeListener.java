/*
 * Declares a single callback with no arguments, onExpKeyChange, for listeners to implement.
 */
package remoteconfig;

public interface ExpKeyChangeListener {

    void onExpKeyChange();

}
