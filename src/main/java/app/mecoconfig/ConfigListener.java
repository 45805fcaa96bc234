package app.mecoconfig;

/**
 * Receives the new value of a web-engine config key.
 */
public interface ConfigListener {

    void onUpdate(String value);
}
