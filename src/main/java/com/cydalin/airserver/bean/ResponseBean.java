package com.cydalin.airserver.bean;

/** Every HTTP handler's answer: a status code and its payload. */
public class ResponseBean<T> {
    public int status;
    public T payload;
}
