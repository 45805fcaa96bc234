package com.valdanor.kuaituantuan;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/** Before each test's application starts, forgets what earlier tests in this JVM stored (LaunchFlowTest.forgetEarlierTests). */
public final class FirstRunPlugin implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        LaunchFlowTest.forgetEarlierTests();
    }
}
