package com.lorrarel.main.bean;

/**
 * A response whose data part differs by request.
 */
public class BaseBean<T> extends BaseResultInfo {

    private T data;

    public T getData() {
        return data;
    }
}
