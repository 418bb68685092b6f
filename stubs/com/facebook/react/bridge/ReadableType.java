package com.facebook.react.bridge;

/** Plain stand-in for React Native's ReadableType: the kind of a value from JS. */
public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
