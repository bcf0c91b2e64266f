/*
 * Shows the news onboarding layout and closes itself when the user taps the animation.
 */
package com.renvezo;

import android.os.Bundle;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;

import hn.com.go.android.activity.AppActivity;

public class FirstTimeNewsActivity extends AppActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding_nota);


        final LottieAnimationView animationView =  findViewById(R.id.animation_view);
        animationView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Returns to whichever screen started this activity.
                finish();
            }
        });

    }
}
