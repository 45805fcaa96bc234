/*
 * This class has no body, only annotations. They declare a home-idle init task named
 * LoadSoInitTask that runs on the main process and a background thread, and mark the class
 * ApiSingle.
 */
package com.valdanor.pinduoduo.dynamic_so;

import com.valdanor.pinduoduo.appinit.annotations.HomeIdleInit;
import com.valdanor.pinduoduo.appinit.annotations.PROCESS;
import com.valdanor.pinduoduo.appinit.annotations.THREAD;

import xmg.mobilebase.core.base_annotation.ApiSingle;

@HomeIdleInit(name = "LoadSoInitTask", process = PROCESS.MAIN, thread = THREAD.BACKGROUND)
@ApiSingle
public class LoadSoInitTask {
}
