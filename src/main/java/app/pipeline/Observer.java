/*
 * Receiver of values, errors and the subscription's Disposable from an Observable.
 */
package app.pipeline;

import ru.rustore.sdk.reactive.core.Disposable;

public interface Observer {

    // Потоковое значение
    void onNext(Object data);

    // Ошибка
    void onError(Throwable e);

    // Подписка
    void onSubscribe(Disposable subscription);

}
