package app.exp.provider;

import com.valdanor.core.ab.api.IAbTest;

import app.exp.callback.ExpValueProvider;

/**
 * Builds what AbTest answers experiment lookups with: the value reader and the IAbTest.
 */
public interface AbTestProvider {

    ExpValueProvider createExpProvider();

    IAbTest createAbTest();
}
