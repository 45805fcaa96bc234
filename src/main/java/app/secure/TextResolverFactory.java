/*
 * Lazily creates one TextResolver on the first get() and caches it in the public instance field;
 * the default built here returns an empty string for every key.
 */
package app.secure;

public class TextResolverFactory {
    public static TextResolver instance;

    public static TextResolver get() {
        if (TextResolverFactory.instance == null) {
            TextResolverFactory.instance = create();
        }
        return TextResolverFactory.instance;
    }

    public static TextResolver create() {
        return new EmptyTextResolver();
    }

    public static class EmptyTextResolver implements TextResolver {
        @Override
        public String lookup(int i) {
            return "";
        }
    }
}
