package cc.dorteza.sylador;

import android.content.ComponentName;
import android.content.ServiceConnection;

import java.util.HashMap;
import java.util.Map;

import cc.dorteza.sylador.annotation.Singleton;

/**
 * Runs IPC tasks. The app runs as one process here, so a task named for any process runs in this
 * one, and connecting to a process succeeds at once.
 */
public final class q_2 {
    private static final Map<Class<?>, i_2<?, ?>> SINGLETONS = new HashMap<>();

    private q_2() {
    }

    /**
     * Runs taskClass with data and hands its result to callback (which may be null).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <P, R> void a(String process, P data, Class<? extends i_2> taskClass, l_2<R> callback) {
        i_2 task = task(taskClass);
        task.invoke(data, callback != null ? callback : (l_2<R>) result -> {
        });
    }

    /**
     * Connects to process; the connection reports itself connected right away.
     */
    public static void c(String process, ServiceConnection connection) {
        connection.onServiceConnected(new ComponentName(q_2.class.getPackage().getName(), process), null);
    }

    @SuppressWarnings("rawtypes")
    static i_2 task(Class<? extends i_2> taskClass) {
        try {
            if (taskClass.isAnnotationPresent(Singleton.class)) {
                synchronized (SINGLETONS) {
                    i_2 task = SINGLETONS.get(taskClass);
                    if (task == null) {
                        task = taskClass.getDeclaredConstructor().newInstance();
                        SINGLETONS.put(taskClass, task);
                    }
                    return task;
                }
            }
            return taskClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot create IPC task " + taskClass, e);
        }
    }
}
