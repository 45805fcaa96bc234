/*
 * Contract for reading a string value by key, passing a fallback string.
 */
package app.exp.callback;

public interface ExpValueProvider {
    String getExpValue(String key, String fallback);
}
