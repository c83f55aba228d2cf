// Stand-in for FingerprintDialog's FailAuthCounterDialogCallback (me.aflak.libraries:fingerprintdialog): the interface DashBoardActivity implements.
package me.aflak.libraries.callback;

import me.aflak.libraries.dialog.FingerprintDialog;

public interface FailAuthCounterDialogCallback {
    void onTryLimitReached(FingerprintDialog fingerprintDialog);
}
