// Stand-in for code-scanner's AutoFocusMode (com.budiyev.android:code-scanner).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE
}
