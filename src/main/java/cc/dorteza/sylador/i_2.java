package cc.dorteza.sylador;

/**
 * A task that another process asks this one to run: it gets the caller's data and answers
 * through the callback.
 */
public interface i_2<P, R> {
    void invoke(P data, l_2<R> callback);
}
