// Stand-in for PrettyDialog's PrettyDialogCallback (libs.mjn.prettydialog): a button's click action.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
