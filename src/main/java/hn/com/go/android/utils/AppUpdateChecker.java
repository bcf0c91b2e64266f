package hn.com.go.android.utils;

import android.content.Context;
import android.text.TextUtils;

import hn.com.go.android.R;

import java.util.Map;

import org.json.JSONException;

/**
 * This class is used to determine if an update of the app is available by comparing the current version name
 * (3-digit numbers e.g. 3.1.5, in Android: versionName) against the latest version found in the provided app info.
 * The patch number is only compared when the major and minor numbers are equal.
 */
public class AppUpdateChecker {
	/**
	 * TextUtils.split takes a regex, so the dot must be escaped.
	 */
	private static final String SEP_PATTERN = "\\.";
	private static final String KEY_APPNAME = "appName";
	private static final String KEY_APPVERSION = "versionNumber";
	private static final String KEY_CHANGELOG = "changelog";
	
	private final String mPackageName;
	private final Map<String, String> mAppInfo;
	private final Context mContext;
	
	
	/**
	 * Builds instance of the class with the info about the latest app version.
	 * @param context Context used to resolve the default app name
	 * @param packageName Package name of the app
	 * @param appInfo Info about the latest version of the app
	 */
	public AppUpdateChecker(Context context, String packageName, Map<String, String> appInfo) {
		mPackageName = packageName;
		mAppInfo = appInfo;
		
		mContext = context;
	}
	
	
	/**
	 * Compares the major number, then the minor, then the patch. For example, 3.1.5 against a
	 * latest 3.1.7 gives true, while 3.2.0 against 3.1.9 gives false at the minor step. The patch
	 * step needs three parts in both versions; a shorter version throws
	 * ArrayIndexOutOfBoundsException, which is not caught here.
	 */
	public boolean hasRevisionUpdate(String strVersionActual) {		
		boolean hasUpdateRevision = false;
		
		int hasMinorUpdate = compareMinorUpdate(strVersionActual);
		
		// A result of -1 also covers versions that could not be parsed.
		if (hasMinorUpdate < 0)
			return false;
		else if (hasMinorUpdate > 0)
			return true;
		else {
				try {
					// Comprobar versiones actuales:
					String[] versionActual = TextUtils.split(strVersionActual, SEP_PATTERN);
					
					// Obtener la versión más reciente:
					String strVersionRemota = getLatestVersion();
					String[] versionRemota = TextUtils.split(strVersionRemota, SEP_PATTERN);
					
					// Verificar si hay actualización de parches:
					int actualPatch = Integer.parseInt(versionActual[2]);
					int remotoPatch = Integer.parseInt(versionRemota[2]);
					// Equal patch numbers mean no update.
					if (actualPatch < remotoPatch) {						
						hasUpdateRevision = true;
					}
					
				} catch (NumberFormatException | JSONException ex) {
				}
		}		
		
		return hasUpdateRevision;		
	}
	
	
	
	/**
	 * Compares the specified version with the latest available one by their major and minor numbers, i.e. 'X.X.n'
	 * (e.g. from 2.0.0 to 2.1.0).
	 * 
	 * @return The value <b>1</b> if the latest version is newer; <b>0</b> if both are equal; <b>-1</b> if the specified version
	 * is newer or the versions could not be compared.
	 */
	public int compareMinorUpdate(String strVersionActual) {
		int versionCompared = -1;
		
		int hasMayorUpdate = compareMayorUpdate(strVersionActual);
		
		// The major number decides first, e.g. 2.9.0 against 3.0.0 returns 1 without reading the
		// minor part.
		if (hasMayorUpdate < 0)
			versionCompared = -1;
		else if (hasMayorUpdate > 0)
			versionCompared = 1;
		else {
			// Se hace split aquí para no gastar ciclos en las soluciones obvias antes
			try {
				String[] versionActual = TextUtils.split(strVersionActual, SEP_PATTERN);
				
				// Obtener la versión más reciente:
				String strVersionRemota = getLatestVersion();
				String[] versionRemota = TextUtils.split(strVersionRemota, SEP_PATTERN);
				
				
				// Verificar si hay actualización de versión:
				int actualMinor = Integer.parseInt(versionActual[1]);
				int remotoMinor = Integer.parseInt(versionRemota[1]);
				// A current minor higher than the remote one leaves the default -1.
				if (actualMinor == remotoMinor) {
					versionCompared = 0;
				} else if (actualMinor < remotoMinor) {					
					versionCompared = 1;
				}
				
			} catch (NumberFormatException | JSONException ex) {
			}

		}
		
		return versionCompared;
	}
	
	
	/**
	 * Compares the specified version with the latest available one by their major number, i.e. 'X.n.n'
	 * (e.g. from 2.0.0 to 3.0.0).
	 * 
	 * @return The value <b>1</b> if the latest version is newer; <b>0</b> if both are equal; <b>-1</b> if the specified version
	 * is newer or the versions could not be compared.
	 */
	public int compareMayorUpdate(String strVersionActual) {
		int versionCompared = -1;
		
		try {	
			String[] versionActual = TextUtils.split(strVersionActual, SEP_PATTERN);
			
			// Obtener la versión más reciente:
			String strVersionRemota = getLatestVersion();
			String[] versionRemota = TextUtils.split(strVersionRemota, SEP_PATTERN);
			
			// Verificar si hay actualización de versión:
			int actualMayor = Integer.parseInt(versionActual[0]);
			int remotoMayor = Integer.parseInt(versionRemota[0]);
			// Numeric comparison, so major 10 counts as newer than 9, which a string comparison
			// would get wrong.
			if (actualMayor == remotoMayor) {
				versionCompared = 0;
			} else if (actualMayor < remotoMayor) {					
				versionCompared = 1;
			}
				
		} catch (NumberFormatException | JSONException ex) {
		}
		
		return versionCompared;
	}
	
		
	/**
	 * Retrieves the latest registered and available version for the app
	 * 
	 * @return Latest app version available, or null if it is not defined in the app info
	 */
	public String getLatestVersion() throws JSONException {
		// Read from the app-info master settings under "versionNumber".
		return mAppInfo.get(KEY_APPVERSION);		
	}
	
	/**
	 * Retrieves the App name to be shown to the user. If it was not defined in the master settings, then it will be considered the 
	 * default defined app name.
	 * 
	 * @return The name of the app, as available at the instance creation time
	 */
	public String getAppName() {
		if (mAppInfo.containsKey(KEY_APPNAME))
			return mAppInfo.get(KEY_APPNAME);
		return mContext.getString(R.string.app_name);
	}
	
	/**
	 * Retrieves the list of recent changes to the app, text ready to be presented to the user.
	 * 
	 * @return Recent important changes made to the app
	 */
	public String getRecentChanges() {
		if (mAppInfo.containsKey(KEY_CHANGELOG))
			return mAppInfo.get(KEY_CHANGELOG);
		return "";
	}

	/**
	 * Retrieves the text to be shown to the user regarding the new available update.
	 * 
	 * @return A HTML text ready to be shown within a TextView
	 */
	public String getUpdateMessage() {
		// Name and changelog are inserted as-is into HTML. With no changelog the result is
		// "<strong>name</strong><br /><br />".
		return "<strong>" + getAppName() + "</strong><br /><br />" + getRecentChanges();
	}
	
	
	
	/**
	 * Retrieves the app identifier for the current application.
	 * 
	 * @return Package name that is used to identify the app at the Google Play Store
	 */
	public String getPackageName() {
		return mPackageName;
	}
	
	

	
}
