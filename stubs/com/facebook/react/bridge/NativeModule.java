// Stand-in for React Native (host framework): a native module JavaScript calls by its name.
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();

    void invalidate();
}
