/*
 * Empty EffectExtension implementation that adds no members of its own.
 */
package app.services;

import app.effect2.EffectExtension;

public class NoopAdapter implements EffectExtension {
}
