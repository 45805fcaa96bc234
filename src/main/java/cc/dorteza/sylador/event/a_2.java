package cc.dorteza.sylador.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands an event that arrived from another process to the observers registered here.
 */
public class a_2<T> {

    /**
     * Receives the events of one dispatcher.
     */
    public interface Observer<T> {
        void onEvent(T event);
    }

    private final List<Observer<T>> observers = new CopyOnWriteArrayList<>();

    public void addObserver(Observer<T> observer) {
        observers.add(observer);
    }

    public void removeObserver(Observer<T> observer) {
        observers.remove(observer);
    }

    public void a(T event) {
        for (Observer<T> observer : observers) {
            observer.onEvent(event);
        }
    }
}
