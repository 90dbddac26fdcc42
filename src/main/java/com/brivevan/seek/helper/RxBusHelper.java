/*
 * Posts an int event id on RxBus's shared default instance, boxed as an Integer.
 */
package com.brivevan.seek.helper;

import com.dzm.liblibrary.http.rx.RxBus;

public class RxBusHelper {

    public static void postEvent(int eventId){
        RxBus.getDefault().post(eventId);
    }
}
