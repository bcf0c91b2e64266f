// Stand-in for the Cast framework's context (the real one needs Google Play services on a device).
// As the framework does, the shared instance reads the options provider named by the manifest's
// OPTIONS_PROVIDER_CLASS_NAME meta-data and keeps the options that provider builds.
package com.google.android.gms.cast.framework;

import android.content.Context;
import android.content.pm.PackageManager;

public class CastContext {
    public static final String OPTIONS_PROVIDER_CLASS_NAME_KEY = "com.google.android.gms.cast.framework.OPTIONS_PROVIDER_CLASS_NAME";

    private static CastContext sharedInstance;
    private final CastOptions castOptions;

    private CastContext(CastOptions castOptions) {
        this.castOptions = castOptions;
    }

    public static synchronized CastContext getSharedInstance(Context context) {
        if (sharedInstance == null) {
            Context appContext = context.getApplicationContext();
            try {
                String providerName = appContext.getPackageManager()
                        .getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString(OPTIONS_PROVIDER_CLASS_NAME_KEY);
                if (providerName == null)
                    throw new IllegalStateException("The manifest names no " + OPTIONS_PROVIDER_CLASS_NAME_KEY);
                OptionsProvider provider = (OptionsProvider) Class.forName(providerName).getDeclaredConstructor().newInstance();
                sharedInstance = new CastContext(provider.getCastOptions(appContext));
            } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
                throw new IllegalStateException("Failed to initialize CastContext.", e);
            }
        }
        return sharedInstance;
    }

    public CastOptions getCastOptions() {
        return castOptions;
    }
}
