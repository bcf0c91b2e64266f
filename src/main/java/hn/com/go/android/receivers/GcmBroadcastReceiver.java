package hn.com.go.android.receivers;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

import hn.com.go.android.services.GcmIntentService;

/**
 * Receives GCM messages and hands them, with a wake lock, to GcmIntentService, which releases it.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
        startWakefulService(context, intent);
    }
}
