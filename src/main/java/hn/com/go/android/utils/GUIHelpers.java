package hn.com.go.android.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.renvezo.R;

import hn.com.go.android.dialogs.LoadingErrorDialog;

/**
 * Shared UI helpers for dialogs, empty-content views, tabs and fonts.
 */
public class GUIHelpers {

    /**
     * Shows the Error Loading Dialog
     *
     * @param arguments             Arguments for the Dialog
     * @param listener              Listener for the Dialog actions
     * @param fragmentManager       The Fragment Manager to be shown the Dialog Fragment
     */
    private static void showLoadingErrorDialog(Bundle arguments,
                                               LoadingErrorDialog.OnActionPerformedListener listener,
                                               FragmentManager fragmentManager) {
        //Check if Dialog is currently visible
        Fragment dialogFragment = fragmentManager.findFragmentByTag("error_dialog");
        // Skips showing when an "error_dialog" is already visible. A dialog that has been added
        // but is not yet visible does not block a second one.
        if ((dialogFragment != null) && (dialogFragment.isVisible())) {
            // A dialog restored after the screen was recreated answers to the new listener.
            ((LoadingErrorDialog) dialogFragment).setOnActionPerformedListener(listener);
            return;
        }

        final LoadingErrorDialog dialog = new LoadingErrorDialog();
        dialog.setOnActionPerformedListener(listener);
        dialog.setArguments(arguments);

        // Not cancelable, so the user has to leave through one of the dialog's actions.
        dialog.setCancelable(false);

        // The Handler binds to the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread.
        final Handler handler = new Handler();
        final FragmentManager finalFragmentManager = fragmentManager;

        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    dialog.show(finalFragmentManager, "error_dialog");
                } catch (IllegalStateException ise) {
                    // show throws IllegalStateException once the fragment manager's state is
                    // saved. The attempt repeats every second until the fragment manager is
                    // destroyed, and the visibility check is not repeated.
                    if (!finalFragmentManager.isDestroyed())
                        handler.postDelayed(this, 1000);
                }
            }
        });
    }

    /**
     * Shows the Error Loading Dialog
     *
     * @param errorMessage          Error Message to be shown
     * @param cancelLabel           Label of the Cancel Button
     * @param listener              Listener for the Dialog actions
     * @param fragmentManager       The Fragment Manager to be shown the Dialog Fragment
     */
    public static void showLoadingErrorDialog(String errorMessage,
                                              String cancelLabel,
                                              LoadingErrorDialog.OnActionPerformedListener listener,
                                              FragmentManager fragmentManager) {
        //Set Arguments
        Bundle arguments = new Bundle();
        arguments.putString("error_message", errorMessage);
        // Argument keys handed to LoadingErrorDialog. This overload passes a cancel label as well.
        arguments.putString("cancel_label", cancelLabel);

        showLoadingErrorDialog(arguments, listener, fragmentManager);
    }

    /**
     * Shows the Error Loading Dialog
     * 
     * @param errorMessage          Error Message to be shown
     * @param listener              Listener for the Dialog actions
     * @param fragmentManager       The Fragment Manager to be shown the Dialog Fragment
     */
    public static void showLoadingErrorDialog(String errorMessage,
                                               LoadingErrorDialog.OnActionPerformedListener listener,
                                               FragmentManager fragmentManager) {
        //Set Arguments
        Bundle arguments = new Bundle();
        // No cancel_label is set here.
        arguments.putString("error_message", errorMessage);
        
        showLoadingErrorDialog(arguments, listener, fragmentManager);
    }
    
    /**
     * Shows when an activity is terminated a dialog where the user select to keep in the app or exit the application.
     * 
     * @param activity The Activity
     */
    public static void showExitConfirmationDialog(Activity activity){
        // The negative button has a null listener, so it only dismisses. The positive button
        // finishes this activity alone.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getResources().getString(R.string.exit_confirmation_msg))
                .setCancelable(false)
                .setPositiveButton("SALIR", (dialog, id) -> activity.finish()
                ).setNegativeButton("CANCELAR", null)
                .show();
    }
    
    /**
     * Creates a dialog to use as GenericLoadingDialog
     * 
     * @param title     String with the title
     * @param context   The Activity/Context
     * @return          The created AlertDialog
     */
    public static AlertDialog createGenericLoadingDialog(String title, Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the root element's layout parameters.
        View loadingDialogView = inflater.inflate(R.layout.dialog_loading, null);

        // Created but not shown. The caller decides when to show and dismiss it.
        AlertDialog genericLoadingDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(loadingDialogView)
                .create();
        
        return genericLoadingDialog;
    }
    
    /**
     * Show a Generic Loading Dialog
     * 
     * @param title     String with the title
     * @param context   The Activity/Context
     * @return          The shown AlertDialog
     */
    public static AlertDialog showGenericLoadingDialog(String title, Activity context) {
        AlertDialog genericLoadingDialog = GUIHelpers.createGenericLoadingDialog(title, context);
        genericLoadingDialog.show();
        
        return genericLoadingDialog;
    }
    
    /**
     * Create a simple TextView to show no content
     * @param text      The given message
     * @param context   The Activity/Context
     * @return          The formatted TextView
     */
    public static TextView createViewForNoContent(String text, Context context) {
        TextView noContentTV = new TextView(context);
        noContentTV.setTextColor(Color.WHITE);
        // setTextSize without a unit is in sp.
        noContentTV.setTextSize(20);
        noContentTV.setText(text);

        return noContentTV;
    }
    
    /*
 * Este método se encarga de aplicar el fondo
 * a cada pestaña del menu tab
 */
    public static void changeTabsBackground(TabWidget tabWidget){
        for(int i = 0; i < tabWidget.getChildCount(); i++){
            // Only tabs present now are styled. Tabs added later need another call.
            tabWidget.getChildAt(i).setBackgroundResource(R.drawable.app_tab_selector);
        }
    }

    public static void setCustomFont(TextView tv, String font, AssetManager assetManager){
        // The font is read from assets under fonts/ on every call. A missing file throws at
        // runtime.
        Typeface tf = Typeface.createFromAsset(assetManager,"fonts/"+font);
        tv.setTypeface(tf);
    }
}
