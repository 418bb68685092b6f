package com.facebook.react.bridge;

/** Plain stand-in for React Native's WritableArray: an array handed to JS. */
public interface WritableArray extends ReadableArray {
    void pushString(String value);
}
