/*
 * Maps each key to its own ArrayDeque. put adds at the front and removeLast takes from the back.
 * getFeed and keySet return the live deque and key set, not copies.
 */
package com.evnovex.pressengine.Model;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map of array of lists of articles to be fetched from the model
 */
public class MapOfArrayLists<K, V> {
    private Map<K, ArrayDeque<V>> map = new HashMap<>();

    /**
     * Replaces any existing deque for the key with an empty one.
     */
    void initializeKey(K key, int capacity) {
        ArrayDeque<V> feed = new ArrayDeque<>(capacity);
        map.put(key, feed);
    }

    public void addArrayList(K key, ArrayDeque<V> articleList) {
        map.put(key, articleList);
    }

    public void clear() {
        for (K key : map.keySet()) {
            map.get(key).clear();
        }
    }

    ArrayDeque<V> getFeed(K key) {
        return map.get(key);
    }

    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    Set<K> keySet() {
        return map.keySet();
    }

    public void put(K key, V value) {
        ArrayDeque<V> deque = map.get(key);

        if (deque == null) {
            deque = new ArrayDeque<>();
            deque.addFirst(value);
            map.put(key, deque);
        } else {
            deque.addFirst(value);
        }
    }

    /**
     * Replaces the deque only when the key already has one; otherwise nothing is stored.
     */
    public void putAll(K key, ArrayDeque<V> valueList) {
        if (map.get(key) != null) {
            map.put(key, valueList);
        }
    }

    /**
     * Throws if the key has no deque or if its deque is empty.
     */
    V removeLast(K key) {
        return map.get(key).removeLast();
    }
}
