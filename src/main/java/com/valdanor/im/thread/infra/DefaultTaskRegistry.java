/*
 * Stores tasks in a map keyed by each task's key() and guards every access with the map's own
 * lock. Registration keeps the first task stored for a key.
 */
package com.valdanor.im.thread.infra;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * 默认任务注册器。
 */
public class DefaultTaskRegistry implements TaskRegistry {
    /**
     * Code that reads or writes this map directly must lock on it, as the methods here do.
     */
    public HashMap<String, Task> tasks = new HashMap<>();

    public int count() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    public Task query(String key) {
        synchronized (tasks) {
            return tasks.get(key);
        }
    }

    public Collection<Task> queryAll() {
        synchronized (tasks) {
            // Returns a copy, so callers can iterate it without holding the lock.
            return new ArrayList<>(tasks.values());
        }
    }

    /**
     * If the key is already present, the stored task is returned and the argument is not stored;
     * compare the result with the argument to tell which happened.
     */
    public Task register(Task task) {
        final String key = task.key();
        synchronized (tasks) {
            Task prev = tasks.get(key);
            if (prev == null) {
                tasks.put(key, task);
                return task;
            } else {
                return prev;
            }
        }
    }

    public boolean registered(Task task) {
        final String key = task.key();
        synchronized (tasks) {
            return tasks.containsKey(key);
        }
    }

    public Task unregister(Task task) {
        final String key = task.key();
        synchronized (tasks) {
            return tasks.remove(key);
        }
    }
}
