package com.facebook.react.bridge;

/** Plain stand-in for React Native's ReadableArray: an array from JS. */
public interface ReadableArray {
    int size();

    ReadableType getType(int index);

    String getString(int index);
}
