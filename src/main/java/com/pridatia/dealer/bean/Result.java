package com.pridatia.dealer.bean;

/**
 * The server's answer: a code (200 is success), a message and the data.
 */
public class Result<T> {
    private int code;
    private String msg;
    private T data;

    public T getData() {
        return data;
    }
}
