package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/** Plain stand-in for React Native's Arguments: makes list-backed arrays. */
public final class Arguments {
    private Arguments() {
    }

    public static WritableArray createArray() {
        // Unlike React Native's native-backed array, this one keeps only strings in a plain Java
        // list.
        List<String> values = new ArrayList<>();
        return new WritableArray() {
            @Override
            public int size() {
                return values.size();
            }

            @Override
            public ReadableType getType(int index) {
                return values.get(index) == null ? ReadableType.Null : ReadableType.String;
            }

            @Override
            public String getString(int index) {
                return values.get(index);
            }

            @Override
            public void pushString(String value) {
                values.add(value);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
