/*
 * Carries the HTML message through the fragment's arguments: newInstance stores it and
 * onCreateDialog reads it back, so the message is kept when the system recreates the fragment. The
 * dialog has one button, which views the store page of this app's own package.
 */
package hn.com.go.android.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import androidx.fragment.app.DialogFragment;

/**
 * Tells of a newer version of the app (the HTML message of AppUpdateChecker) and opens its store
 * page.
 */
public class UpdateNotifierDialog extends DialogFragment {

    private static final String ARG_MESSAGE = "message";

    public static UpdateNotifierDialog newInstance(String html) {
        UpdateNotifierDialog dialog = new UpdateNotifierDialog();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, html);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built from the running package name, so the link follows whichever build is installed
        // rather than a fixed id.
        String storeUrl = "market://details?id=" + requireContext().getPackageName();
        return new AlertDialog.Builder(requireContext())
                .setTitle("Nueva versión disponible")
                .setMessage(Html.fromHtml(requireArguments().getString(ARG_MESSAGE)))
                .setPositiveButton("Actualizar", (dialog, which) ->
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl))))
                .create();
    }
}
