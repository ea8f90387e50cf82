package com.lorrarel.main.common.observer;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A LiveData that does not replay: an observer only receives values set after it started
 * observing, never the value that was current when it subscribed. Null values are dropped unless
 * {@link #isAllowNullValue} is set. Subclasses decide whether setValue and postValue are public.
 */
public class ProtectedUnPeekLiveData<T> extends LiveData<T> {

    /** When false (the default), setting or posting null is ignored. */
    protected boolean isAllowNullValue;

    /** Counts the values set so far; -1 means none yet. */
    private final AtomicInteger currentVersion = new AtomicInteger(-1);

    private final Map<Observer<? super T>, VersionedObserver> wrappers = new HashMap<>();

    public ProtectedUnPeekLiveData() {
        super();
    }

    public ProtectedUnPeekLiveData(T value) {
        super(value);
        currentVersion.incrementAndGet();
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        super.observe(owner, wrap(observer));
    }

    @Override
    public void observeForever(@NonNull Observer<? super T> observer) {
        super.observeForever(wrap(observer));
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        VersionedObserver wrapper;
        synchronized (wrappers) {
            wrapper = observer instanceof ProtectedUnPeekLiveData.VersionedObserver
                    ? (VersionedObserver) observer : wrappers.remove(observer);
            if (wrapper != null) {
                wrappers.remove(wrapper.observer);
            }
        }
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    protected void setValue(T value) {
        if (value == null && !isAllowNullValue) {
            return;
        }
        currentVersion.incrementAndGet();
        super.setValue(value);
    }

    @Override
    protected void postValue(T value) {
        if (value == null && !isAllowNullValue) {
            return;
        }
        super.postValue(value);
    }

    /** Drops the current value; observers see the null only when null values are allowed. */
    public void clear() {
        currentVersion.incrementAndGet();
        super.setValue(null);
    }

    private VersionedObserver wrap(Observer<? super T> observer) {
        synchronized (wrappers) {
            VersionedObserver wrapper = wrappers.get(observer);
            if (wrapper == null) {
                wrapper = new VersionedObserver(observer, currentVersion.get());
                wrappers.put(observer, wrapper);
            }
            return wrapper;
        }
    }

    private class VersionedObserver implements Observer<T> {
        final Observer<? super T> observer;
        final int version;

        VersionedObserver(Observer<? super T> observer, int version) {
            this.observer = observer;
            this.version = version;
        }

        @Override
        public void onChanged(T value) {
            // Only values set after this observer subscribed are delivered.
            if (currentVersion.get() > version && (value != null || isAllowNullValue)) {
                observer.onChanged(value);
            }
        }
    }
}
