package event;

/**
 * A typed event posted through greenrobot EventBus: its type names it, its data carries its value.
 */
public class EventMessage<T> {

    private final String type;
    private final T data;

    public EventMessage(String type, T data) {
        this.type = type;
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
