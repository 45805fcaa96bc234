/*
 * Prefixes a key with the effect core API namespace; buildKey("foo") gives "effect.core_api.foo".
 */
package app.effect;

public class EffectApiKeys {


  public static String buildKey(String key) {
    return "effect.core_api." + key;
  }
}
