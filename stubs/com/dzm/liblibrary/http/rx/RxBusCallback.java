// Stand-in for the maker's base library (com.dzm.liblibrary): receives RxBus events.
package com.dzm.liblibrary.http.rx;

public interface RxBusCallback<T> {
    /** Called on the main thread for each posted event of the subscribed type. */
    void onEvent(T t);
}
