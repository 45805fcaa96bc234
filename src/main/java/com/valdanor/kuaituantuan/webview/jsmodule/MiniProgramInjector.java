/*
 * Gives a JsMiniProgramModule the tiny share service from ServiceLocator as its launcher, then
 * runs the module's onInjected hook.
 */
package com.valdanor.kuaituantuan.webview.jsmodule;

import app.registry.ServiceLocator;

public class MiniProgramInjector {
    public static void injectMiniProgram(JsMiniProgramModule target) {
        JsMiniProgramModule.setLauncher(target, ServiceLocator.getTinyShareService());
        JsMiniProgramModule.callOnInjected(target);
    }
}
