/*
 * Exposes a name and a value as a pair of strings.
 */
package meta;

public interface NamedValues {

    String getName();

    String getValue();

}
