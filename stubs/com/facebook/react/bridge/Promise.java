// Stand-in for React Native (host framework): the promise a module settles for JavaScript.
package com.facebook.react.bridge;

import androidx.annotation.Nullable;

public interface Promise {
    void resolve(@Nullable Object value);

    void reject(String code, @Nullable String message);

    void reject(String code, Throwable throwable);

    void reject(String code, @Nullable String message, Throwable throwable);
}
