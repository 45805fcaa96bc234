/*
 * Contract for a provider: it takes a CompConfig through setConfig and then hands out a
 * FileLoader.
 */
package app.fenvano;

import app.soltara.FileLoader;

public abstract class ComponentProviderBase {

    public abstract FileLoader getComponentProvider();

    public abstract void setConfig(CompConfig compConfig);

}
