/*
 * Ignores the context and keeps listeners in a static list, without broadcasts.
 */
package no.nordicsemi.android.dfu;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the Nordic DFU stand-in: the listeners DfuBaseService reports to.
 */
public class DfuServiceListenerHelper {

    static final List<DfuProgressListener> listeners = new CopyOnWriteArrayList<>();

    public static void registerProgressListener(Context context, DfuProgressListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListener listener) {
        listeners.remove(listener);
    }
}
