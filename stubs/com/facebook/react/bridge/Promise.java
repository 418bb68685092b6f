package com.facebook.react.bridge;

/** Plain stand-in for React Native's Promise: settles a JS call. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(Throwable throwable);
}
