/*
 * Supplies one display string through provideText.
 */
package wheelpicker;

public interface TextProvider {
    String provideText();
}
