package callback;

/**
 * The end of a load: the loaded value, or a failure.
 */
public interface LoadCallback<T> {
    void onSuccess(T result);

    void onFail();
}
