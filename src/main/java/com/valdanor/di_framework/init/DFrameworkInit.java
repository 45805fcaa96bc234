/*
 * Empty marker class whose annotation registers a home-idle init task, run on a background thread
 * in the TITAN process.
 */
package com.valdanor.di_framework.init;

import com.valdanor.pinduoduo.appinit.annotations.HomeIdleInit;
import com.valdanor.pinduoduo.appinit.annotations.PROCESS;
import com.valdanor.pinduoduo.appinit.annotations.THREAD;

@HomeIdleInit(name = "d_framework_task", process = PROCESS.TITAN, thread = THREAD.BACKGROUND, priority = Integer.MAX_VALUE)
public class DFrameworkInit {
}
