// Stand-in for React Native (host framework): an array a module hands to JavaScript.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface WritableArray extends ReadableArray {
    void pushMap(@Nullable ReadableMap map);

    void pushString(@Nullable String value);
}
