/*
 * Hands the given AbTestProvider implementation class to the shared AbTest instance, which then
 * uses it.
 */
package app.abtest2;

import com.valdanor.core.ab.AbTest;

import app.exp.provider.AbTestProvider;

public class AbTestRegistry {
    public static void setAbTestImpl(Class<? extends AbTestProvider> impl) {
        AbTest.getInstance().setImplClass(impl);
    }
}
