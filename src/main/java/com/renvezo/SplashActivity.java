package com.renvezo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ProgressBar;

import hn.com.go.android.AppVariables;
import hn.com.go.android.activity.AppActivity;
import hn.com.go.android.dialogs.LoadingErrorDialog;
import hn.com.go.android.utils.ErrorDialogFactory;
import hn.com.go.android.utils.loaders.InitialContentLoader;

/**
 * Launcher: downloads the master document and the menu, then opens MainActivity. The very first
 * launch also shows the home onboarding screen above it.
 */
public class SplashActivity extends AppActivity {

    private static final String PREF_ONBOARDING_SHOWN = "OnboardingHomeShown";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(this));
        loadContent();
    }

    private void loadContent() {
        ErrorDialogFactory errorDialogFactory = new ErrorDialogFactory("Salir", new LoadingErrorDialog.OnActionPerformedListener() {
            @Override
            public void goBackActionPerformed() {
                finish();
            }

            @Override
            public void retryActionPerformed() {
                loadContent();
            }
        });
        new InitialContentLoader(this, errorDialogFactory, hasError -> {
            // On error the loader has already shown its dialog, whose buttons retry or leave.
            if (!hasError)
                openMainScreen();
        }).loadContent();
    }

    private void openMainScreen() {
        startActivity(new Intent(this, MainActivity.class));
        SharedPreferences preferences = getSharedPreferences(AppVariables.SHARED_PREFERENCE_NAME, MODE_PRIVATE);
        if (!preferences.getBoolean(PREF_ONBOARDING_SHOWN, false)) {
            preferences.edit().putBoolean(PREF_ONBOARDING_SHOWN, true).apply();
            startActivity(new Intent(this, FirstTimeActivity.class));
        }
        finish();
    }
}
