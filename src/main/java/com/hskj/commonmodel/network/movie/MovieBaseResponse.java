package com.hskj.commonmodel.network.movie;

/**
 * The server's envelope: a code, a message and the data.
 */
public class MovieBaseResponse<T> {
    public static final int SUCCESS = 200;
    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
