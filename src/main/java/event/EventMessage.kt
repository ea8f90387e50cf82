package event

/**
 * A typed event posted through greenrobot EventBus: [type] names it, [data] carries its value.
 */
class EventMessage<T>(val type: String, val data: T)
