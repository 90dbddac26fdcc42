// Stand-in for the maker's base library (com.dzm.liblibrary): subscribes an owner to RxBus events
// of one type, delivered on the main thread.
package com.dzm.liblibrary.http.rx;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executor;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

/**
 * Subscribes on construction. The subscription ends at the first event that finds the owner gone
 * (garbage-collected, a destroyed Activity, or a Fragment no longer attached); that event is
 * dropped.
 */
public class RxBusInit<T> {

    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    });

    private Disposable disposable;

    public RxBusInit(Class<T> type, Object owner, final RxBusCallback<T> callback) {
        final WeakReference<Object> ownerRef = new WeakReference<Object>(owner);
        disposable = RxBus.getDefault().toObservable(type)
                .observeOn(MAIN_THREAD)
                .subscribe(new Consumer<T>() {
                    @Override
                    public void accept(T t) throws Exception {
                        if (isGone(ownerRef.get())) {
                            if (disposable != null) {
                                disposable.dispose();
                            }
                            return;
                        }
                        callback.onEvent(t);
                    }
                });
    }

    private static boolean isGone(Object owner) {
        if (owner == null) {
            return true;
        }
        if (owner instanceof Activity) {
            return ((Activity) owner).isDestroyed();
        }
        if (owner instanceof Fragment) {
            return ((Fragment) owner).getActivity() == null;
        }
        return false;
    }
}
