/*
 * Holds the provider class that CdnManager instantiates reflectively. It stays null until
 * something assigns it.
 */
package app.cdn;

public class CdnImplRegistry {
  public static Class<? extends CdnProvider> implClass;
}
