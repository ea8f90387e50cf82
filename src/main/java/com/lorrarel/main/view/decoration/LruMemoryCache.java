/*
 * Backs the int-keyed cache contract with an Android LruCache and adds an on/off switch. While the
 * cache is disabled, reads return null and writes and removals are dropped, but clear still
 * empties the cache.
 */
package com.lorrarel.main.view.decoration;

import android.util.LruCache;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

public class LruMemoryCache<T> implements Cache2<T> {
    public LruCache<Integer, T> lruCache;
    public SparseArray<SoftReference<T>> softRefs;
    public boolean enabled = true;

    public LruMemoryCache() {
        initCache();
    }

    @Override
    public T get(int key) {
        if (!enabled) return null;
        return lruCache.get(key);
    }

    @Override
    public void put(int key, T value) {
        if (!enabled) return;
        lruCache.put(key, value);
    }

    @Override
    public void remove(int key) {
        if (!enabled) return;
        lruCache.remove(key);
    }

    @Override
    public void clear() {
        lruCache.evictAll();
    }


    public final void initCache() {
        // With no sizeOf override, each entry counts as 1, so the limit is 2*1024*1024 = 2,097,152
        // entries, not bytes. Past that limit the least recently used entry is evicted.
        lruCache = new LruCache<Integer, T>(2 *1024 * 1024){
            @Override
            public void entryRemoved(boolean evicted, Integer key, T oldValue, T newValue) {
                super.entryRemoved(evicted, key, oldValue, newValue);
            }
        };
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
