/*
 * Passes a subscription to its source after wrapping the observer. Kind 0 requires a
 * FlatMapObservable source and a CallManager wrapper; any other kind requires a TimeoutObservable
 * source and a FileUploader of type 4.
 */
package app.pipeline;

import app.call.CallManager;
import app.call.FileUploader;

public final class MapObservable extends Observable {
    public final int kind;
    public final Observable source;

    public MapObservable(Observable observable, int kind) {
        super();
        this.kind = kind;
        this.source = observable;
    }

    // Стандартная реализация вызова источника подписчику
    @Override
    public final void subscribe(Observer observer) {
        switch (this.kind) {
            case 0: // Обработка первого типа обработчика
                FlatMapObservable flatMap = (FlatMapObservable) source;
                flatMap.subscribe(new CallManager(observer, this));
                break;

            default: // Обработка любого другого типа
                // A source of the other type fails here with ClassCastException, so kind and
                // source must be chosen together.
                TimeoutObservable timeout = (TimeoutObservable) source;
                timeout.subscribe(new FileUploader(4, observer, this));
                break;
        }
    }
}
