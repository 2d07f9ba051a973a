// Stand-in for React Native (host framework): a JavaScript array handed to a module.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface ReadableArray {
    int size();

    @Nullable
    String getString(int index);

    double getDouble(int index);

    boolean getBoolean(int index);

    ReadableType getType(int index);
}
