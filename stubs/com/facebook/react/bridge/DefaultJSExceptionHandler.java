package com.facebook.react.bridge;

/** Plain stand-in for React Native's DefaultJSExceptionHandler: rethrows what it is handed. */
public class DefaultJSExceptionHandler {
    public void handleException(Exception e) {
        if (e instanceof RuntimeException) throw (RuntimeException) e;
        throw new RuntimeException(e);
    }
}
