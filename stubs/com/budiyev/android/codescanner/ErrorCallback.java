// Stand-in for code-scanner's ErrorCallback (com.budiyev.android:code-scanner): receives a camera error.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Exception error);
}
