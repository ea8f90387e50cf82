package com.lorrarel.main.common.security;

/**
 * A key value store for string values.
 */
public interface KeyValueStore {

    /** Method to get a value for the given key
     *
     * @param key
     * @return the value for the given key
     */
    public String get(String key);

    /** Method to put a value for the given key
     *
     * @param key
     * @param value
     */
    public String put(String key, String value);

    /** Method to remove a value of the given key
     *
     * @param key
     */
    public String remove(String key);

    /**
     * Method to clean all the values
     */
    public void clear();

    /**
     * Method to get the size of the values
     * @return the size of the values
     */
    public int size();

    /**
     * Method to know if the store is empty or not
     * @return true if the store contains no values
     */
    public boolean isEmpty();

    /**
     * Method to check if the given key is present in the store
     * @param key the given key
     * @return true if the value is present
     */
    public boolean contains(String key);

    /**
     * Redeclaring hashCode adds nothing beyond Object's contract. Implementations overriding it
     * must stay consistent with equals.
     */
    @Override
    int hashCode();
}
