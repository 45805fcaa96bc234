/*
 * Supplies the API domain as a string.
 */
package app.effect2;

public interface NetworkParams {
    String getApiDomain();
}
