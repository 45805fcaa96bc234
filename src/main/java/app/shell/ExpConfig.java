package app.shell;

/**
 * Source of string experiment values by key, with a default supplied by the caller; ExpConfigShell
 * delegates to it.
 */
public interface ExpConfig {

    String getExpValue(String key, String defaultValue);

}
