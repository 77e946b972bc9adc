package app.client;

import android.content.Context;

import java.util.HashMap;

/**
 * Two-way map: each linked key and value can be looked up from the other.
 */
public final class GameServiceProvider<K, V> {
                    public final HashMap<V, K> reverse;
    public HashMap<K, V> prototypeMap;

    public GameServiceProvider() {
        this.prototypeMap = new HashMap<>();
        this.reverse = new HashMap<>();
    }

    /**
     * Stores the pair both ways under one lock. Reusing a key or value replaces that entry in one
     * map only, so the two maps can then disagree.
     */
    public synchronized void link(K key, V value) {
        this.prototypeMap.put(key, value);
        this.reverse.put(value, key);
    }

    public synchronized K getByValue(Object value) {
        return reverse.get(value);
    }

    public synchronized V getByKey(Object key) {
        return prototypeMap.get(key);
    }
}
