package factory;

/**
 * Creates a view of type V from an argument of type A (a context, usually).
 */
public interface ViewFactory<A, V> {
    V create(A arg);
}
