/*
 * Declares an abstract EffectAdapter base that adds no members of its own.
 */
package app.services;

import app.effect2.EffectAdapter;

public abstract class BaseAdapter2 implements EffectAdapter {
}
