package com.prinenor.mspbridgeplugin;

import android.util.Pair;
import android.util.SparseArray;

/**
 * A class to handle mapping between plugin and calls. Currently just used to map permission and
 * activity results to the plugin that requested them.
 */
public class CallbackMap {
    /**
     * Ids start at 0 and grow by one per registration. Each pending request gets a distinct id,
     * which the platform hands back as the request code.
     */
    private int currentCallbackId = 0;
    // The callback id -> callback map. The callback id would get returned by the platform with
    // the result.
    private SparseArray<Pair<HadesPlugin, Integer>> callbacks = new SparseArray<>();

    /** Store a plugin/callback pair along with a callback id. */
    public synchronized int registerCallback(HadesPlugin plugin, int requestCode) {
        int callbackId = currentCallbackId++;
        callbacks.put(callbackId, new Pair<>(plugin, requestCode));
        return callbackId;
    }

    /** Remove a plugin/callback pair from the map and return it. */
    public synchronized Pair<HadesPlugin, Integer> getAndRemoveCallback(int callbackId) {
        // An unknown or already consumed id yields null, so a result delivered twice reaches the
        // plugin only once.
        Pair<HadesPlugin, Integer> result = callbacks.get(callbackId);
        callbacks.remove(callbackId);
        return result;
    }
}
