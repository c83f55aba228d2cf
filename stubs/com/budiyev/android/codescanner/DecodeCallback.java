// Stand-in for code-scanner's DecodeCallback (com.budiyev.android:code-scanner): receives a decoded code.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}
