package app.voice;

/**
 * 通用回调接口
 *
 * @param <T> 结果类型
 */
public interface Callback2<T> {
    //接收数据回调
    void accept(T data);
}
