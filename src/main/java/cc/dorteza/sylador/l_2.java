package cc.dorteza.sylador;

/**
 * Receives the result of an IPC task.
 */
public interface l_2<R> {
    void b(R result);
}
