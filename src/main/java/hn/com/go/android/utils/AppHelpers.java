package hn.com.go.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renvezo.R;
import com.google.gson.GsonBuilder;

import hn.com.go.android.db.MasterSettingsDBController;
import hn.com.go.android.dialogs.UpdateNotifierDialog;
import hn.com.go.android.sports.stats.custom_types.DFHora;
import hn.com.go.android.tags.WsMasterSetting;
import hn.com.go.android.ws.stats.gson.HoraDeserializer;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Static helpers shared across the app.
 */
public class AppHelpers {
	

	
	private static final String DIALOG_UPDATE_AVAILABLE = "tagUpdateAvailable";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
	
	
	/**
	 * Reads a data stream.
	 * 
	 * @param stream Data stream to be read
	 * 
	 * @return The read data from the stream in form of string
	 * 
	 * @throws IOException If the stream couldn't be read
	 */
	public static String readStream(InputStream stream) throws IOException {
		// Always decodes as UTF-8, whatever the platform default charset is.
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
	   
		String line = reader.readLine();	   
		StringBuilder builder = new StringBuilder();  
		// readLine strips line terminators, so '\n' is added back after every line. "\r\n" becomes
		// "\n", a non-empty result always ends in '\n', and an empty stream gives "".
		while (line != null) {
			builder.append(line);
			builder.append('\n');
			line = reader.readLine();
		}
	   
		return builder.toString();		
	}
	
	
	/**
	 * Check if the specified database already exists. 
	 * 
	 * @param context Context or Application Context
	 * @param databaseName Database name including its extension
	 * 
	 * @return <b>true</b> if the specified database exists; otherwise, <b>false</b>
	 */
	public static boolean doesDatabaseExist(Context context, String databaseName) {
	    File dbFile = context.getDatabasePath(databaseName);
	    
		return dbFile.exists();
	}
	
	
    /**
     * A language change also sets CLEAR_TOP and NEW_TASK so the relaunch replaces the current
     * stack entry. Otherwise only the animation is turned off.
     */
    public static void restartCurrentActivity(Activity activity, boolean isLanguageChange) {
    	int flags = 0;
    	if (isLanguageChange)
    		flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION;
    	else
    		flags = Intent.FLAG_ACTIVITY_NO_ANIMATION;

        Intent intent = activity.getIntent();
        // The flags are added to the activity's own intent, so they stay on what getIntent returns
        // afterwards.
        intent.addFlags(flags);
        // Calling overridePendingTransition(0, 0) around finish and startActivity suppresses both
        // the exit and the enter animation.
        activity.overridePendingTransition(0, 0);
        activity.finish();
        activity.overridePendingTransition(0, 0);
        activity.startActivity(intent);
    }
    

	public static boolean checkAndShowUpdateIfAvailable(AppCompatActivity activity) {
		boolean hasUpdate = false;
		
		// Get actual app version:
		String appVersionActual;
		try {
			PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appVersionActual = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package info can't be read, no dialog is shown and false is returned.
			return hasUpdate;
		}
		Map<String, String> appInfo = MasterSettingsDBController.getInstance().fetchSettingsAsHashMap(WsMasterSetting.SettingType.APP_INFO);
		AppUpdateChecker updateChecker = new AppUpdateChecker(activity.getApplicationContext(), activity.getPackageName(), appInfo);
		
		try {
			if (updateChecker.hasRevisionUpdate(appVersionActual)) {
				String versionChanges = updateChecker.getUpdateMessage();
				UpdateNotifierDialog dialogFragment;
				// Reuses a dialog already registered under this tag, e.g. after a configuration
				// change, so a second one is not stacked. A reused dialog keeps the message it was
				// created with.
				Fragment dialogFragmentAux = activity.getSupportFragmentManager().findFragmentByTag(DIALOG_UPDATE_AVAILABLE);
				if (dialogFragmentAux instanceof UpdateNotifierDialog)
					dialogFragment = (UpdateNotifierDialog)dialogFragmentAux;
				else
					dialogFragment = UpdateNotifierDialog.newInstance(versionChanges);
				
				// The isAdded check stops the same fragment instance from being shown twice.
				if (!dialogFragment.isAdded()) {
					dialogFragment.show(activity.getSupportFragmentManager(), DIALOG_UPDATE_AVAILABLE);
				}
				
				hasUpdate = true;
			}
			
		} catch (Exception ex) {
			// The update could not be shown; it is reported as not available.
		}			
		
		
		return hasUpdate;
	}
	
	
	public static byte[] serializeObject(Object object) {
        // Returns an empty array, never null, when writing fails.
        byte[] bytes = new byte[0];
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        try {            
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(object);
        
            bytes = bos.toByteArray();
            
        } catch (IOException e) {

        }
        
        return bytes;
    }


    public static Object deserializeObject(byte[] data) {
        
    	// Returns null when the bytes can't be read or the class can't be resolved.
    	Object object = null;
        ByteArrayInputStream bis = new ByteArrayInputStream(data);
        
        try {

            ObjectInput in = new ObjectInputStream(bis);
            object = in.readObject();
            
           
        } catch (Exception e) {

        }
        
        return object;
    }
	
    
    public static boolean isXLargeScreen(Resources resources) {
        return (resources.getBoolean(R.bool.isTablet));
    }


	public static void disableMainThreadBlockingPolicy() {
		// permitAll lifts StrictMode checks so disk and network work is allowed; setThreadPolicy
		// affects only the calling thread.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
	
	public static boolean isEmptyField(String field) {
		// A string of only whitespace counts as empty.
		return (field == null || field.trim().equals(""));
	}
	
	
	
	/**
	 * Helper method to get a string from the specified bundle, or return the provided default one if the key does NOT exist.
	 * 
	 * @param bundle Bundle to retrieve a string parameter from it
	 * @param key Bundle item key
	 * @param defaultValue Default value in case the specified key does not exist
	 * @return Value in the bundle from the provided key, or the default value if such key does NOT exist in the bundle
	 */
	public static String getBundleStringDefault(Bundle bundle, String key, String defaultValue) {
		// A key that is present but maps to null also yields defaultValue.
		String value = bundle.getString(key);
		
		return value == null ? defaultValue : value;
	}
	
	
	/**
	 * Helper method that returns a GsonBuilder instance with the date format and all deserializers required for a unified
	 * behavior throughout the app
	 * - HoraDeserializer
	 */
	public static GsonBuilder getGsonBuilder() {
		GsonBuilder builder = new GsonBuilder();
		// Dates are parsed as four-digit year, two-digit month and two-digit day with no
		// separators.
		builder.setDateFormat("yyyyMMdd");
		builder.registerTypeAdapter(DFHora.class, new HoraDeserializer());
		

		return builder;
	}

	public static boolean isAbsoluteUrl(String url){
		boolean isAbsolute = false;
		if (url.startsWith("http://") || url.startsWith("https://"))
			isAbsolute = true;
		return isAbsolute;
	}
	



}
