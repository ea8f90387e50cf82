/*
 * A LiveData from ProtectedUnPeekLiveData whose postValue and setValue are public, so any holder
 * can publish values. The nested Builder creates an empty instance and sets its null-allowing
 * flag.
 */
package com.lorrarel.main.common.observer;

/**
 * 具备UnPeek特性的LiveData
 */
public class UnPeekLiveData<T> extends ProtectedUnPeekLiveData<T> {

    public UnPeekLiveData() {
        super();
    }

    public UnPeekLiveData(T value) {
        super(value);
    }

    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

    public static class Builder<T> {

        public boolean allowNullValue;

        public Builder() {
            super();
        }

        public Builder<T> setAllowNullValue(boolean allow) {
            allowNullValue = allow;
            return this;
        }

        /**
         * The flag is copied only at build time, so later setAllowNullValue calls leave instances
         * already built unchanged.
         */
        public UnPeekLiveData<T> build() {
            UnPeekLiveData<T> liveData = new UnPeekLiveData<>();
            liveData.isAllowNullValue = allowNullValue;
            return liveData;
        }

    }

}
