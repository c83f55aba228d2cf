// Stand-in for FingerprintDialog (me.aflak.libraries:fingerprintdialog): only the type is named by the app; nothing creates one.
package me.aflak.libraries.dialog;

public class FingerprintDialog {
}
