/*
 * Builds the config, then the provider, in that order, because initProvider passes config to
 * setConfig, which schedules the first fetch. getComponentProvider returns a new FileLoader on
 * each call.
 */
package app.fenvano;

import app.soltara.FileLoader;

public class MecoBootstrap {
    public CompConfig config;
    public ComponentProviderBase provider;

    public MecoBootstrap() {
        initConfig();
        initProvider();
    }

    public final void initProvider() {
        provider = new ReleaseProvider();
        provider.setConfig(config);
    }

    public FileLoader getComponentProvider() {
        return provider.getComponentProvider();
    }

    public final void initConfig() {
        config = new FlatCompLoader();
    }

}
