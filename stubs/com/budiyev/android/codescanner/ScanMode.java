// Stand-in for code-scanner's ScanMode (com.budiyev.android:code-scanner); SINGLE stops the preview after each decoded code.
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE
}
