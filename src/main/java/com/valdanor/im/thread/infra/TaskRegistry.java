/*
 * Contract for storing tasks, checking and removing them, and looking them up by key or all at
 * once.
 */
package com.valdanor.im.thread.infra;

import java.util.Collection;

public interface TaskRegistry {
    Task register(Task task);

    boolean registered(Task task);

    /**
     * remove task from registry.
     */
    Task unregister(Task task);

    Task query(String key);

    Collection<Task> queryAll();

    int count();
}
