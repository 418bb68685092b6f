package com.facebook.react.bridge;

/** Plain stand-in for React Native's NativeModule: a module that JS reaches by its name. */
public interface NativeModule {
    String getName();
}
