/*
 * Lets an object expose an EffectInfo view of itself.
 */
package effect.defaults;

import info.EffectInfo;

public interface InfoProvider {
    EffectInfo asBase();
}
