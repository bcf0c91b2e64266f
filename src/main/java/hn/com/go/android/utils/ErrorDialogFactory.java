/*
 * Keeps one cancel label and one action listener so that callers can show the loading error dialog
 * by passing only a message and a fragment manager.
 */
package hn.com.go.android.utils;

import androidx.fragment.app.FragmentManager;

import hn.com.go.android.dialogs.LoadingErrorDialog;

public class ErrorDialogFactory {
    private final LoadingErrorDialog.OnActionPerformedListener listener;
    private final String cancelLabel;

    public ErrorDialogFactory(String cancelLabel, LoadingErrorDialog.OnActionPerformedListener listener) {
        this.cancelLabel = cancelLabel;
        this.listener = listener;
    }

    public void showDialog(String message, FragmentManager fragmentManager) {
        GUIHelpers.showLoadingErrorDialog(message, this.cancelLabel, listener, fragmentManager);
    }
}
