// Stand-in for the maker's base library (com.dzm.liblibrary): an app-wide event bus on RxJava 2.
package com.dzm.liblibrary.http.rx;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {

    private static final RxBus DEFAULT = new RxBus();

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getDefault() {
        return DEFAULT;
    }

    /** Delivers event to the current subscribers of its type; safe from any thread. */
    public void post(Object event) {
        bus.onNext(event);
    }

    /** The posted events of the given type. */
    <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }
}
