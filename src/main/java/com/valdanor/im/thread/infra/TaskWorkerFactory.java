/*
 * Builds TaskWorker instances, each backed by a new TaskExecutor named after the caller. The
 * executor's Config is chosen by WorkerType from four shared presets. Every call creates a
 * separate executor, so workers never share threads.
 */
package com.valdanor.im.thread.infra;

public class TaskWorkerFactory {

    /**
     * The presets are public, static and non-final. Assigning a new Config here changes what later
     * generateWorker calls use, but executors already built keep the object they were given.
     */
    public static TaskExecutor.Config singleConfig = new TaskExecutor.Config(1, 1, 30 * 1000, false);
    public static TaskExecutor.Config multiConfig0 = new TaskExecutor.Config(3, 8, 30 * 1000, true);
    public static TaskExecutor.Config multiConfig1 = new TaskExecutor.Config(0, 3, 30 * 1000, true);
    public static TaskExecutor.Config multiConfig2 = new TaskExecutor.Config(3, 8, 30 * 1000, false);

    /**
     * thread pool size range : 3 ~ 8
     */
    public static TaskWorker generateWorker() {
        // The no-argument form gives an executor named TW#Default with multiConfig0.
        return generateWorker("Default", WorkerType.Multi0);
    }

    public static TaskWorker generateWorker(String name, WorkerType workerType) {
        TaskExecutor.Config config;

        switch (workerType) {
            case Multi0:
                config = multiConfig0;
                break;

            case Multi1:
                config = multiConfig1;
                break;

            case Multi2:
                config = multiConfig2;
                break;

            case Single:
                config = singleConfig;
                break;

            // Each of the four constants has its own case, so this branch is reached only if the
            // enum gains a constant. A null workerType throws NullPointerException at the switch.
            default:
                config = multiConfig0;
        }

        // The name gets a TW# prefix. For example, "Upload" gives an executor named "TW#Upload".
        return new TaskWorker(new TaskExecutor("TW#" + name, config));
    }

    public enum WorkerType {
        Single, Multi0, Multi1, Multi2
    }
}
