/*
 * Base for push sources that hand their signals to an Observer on subscribe.
 */
package app.pipeline;

public abstract class Observable {

    // Стандартная подписка
    public abstract void subscribe(Observer observer);

}
