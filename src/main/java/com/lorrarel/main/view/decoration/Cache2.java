/*
 * Int-keyed cache contract with get, put, remove and clear.
 */
package com.lorrarel.main.view.decoration;

public interface Cache2<T> {
    T get(int key);
    void put(int key, T value);
    void remove(int key);
    void clear();
}
