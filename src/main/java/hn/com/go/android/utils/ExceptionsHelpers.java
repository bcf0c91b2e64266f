package hn.com.go.android.utils;

import android.util.Log;
import android.widget.Toast;

import hn.com.go.android.AppVariables;
import hn.com.go.android.ws.exceptions.ApiRetrievalException;
import hn.com.go.android.ws.exceptions.GalleryNotFoundException;

public class ExceptionsHelpers {

    /**
     * Helper method to handle exceptions returned from loading data, it determines
     * if an exception was found among downloading and parsing exceptions, if found
     * one it will log it and display a Toast with the message.
     *
     * @param exceptionFound    Object with probably a exception
     * @return                  True if exception was processed, otherwise false
     */
    public static boolean hasAndProcessLoadExceptions(Object exceptionFound) {
        // Shows a Toast by default.
        return hasAndProcessLoadExceptions(exceptionFound, true);
    }

    /**
     * Helper method to handle exceptions returned from loading data, it determines
     * if an exception was found among downloading and parsing exceptions, if found
     * one it will log it and optionally display a Toast with the message.
     *
     * @param exceptionFound    Object with probably a exception
     * @param showToast         Determine if we should show the error message in Toast
     * @return                  True if exception was processed, otherwise false
     */
    public static boolean hasAndProcessLoadExceptions(Object exceptionFound, boolean showToast) {
        Exception ex = null;
        String debugException = "";
        
        //Check exceptions found and get them
		if(exceptionFound instanceof ApiRetrievalException) {
			// Only ApiRetrievalException and GalleryNotFoundException are handled. Any other
			// object, including null, returns false with nothing logged or shown.
			ex = (Exception) exceptionFound;
			debugException = ((ApiRetrievalException)exceptionFound).getDebuggeableMessage();
		}
		if(exceptionFound instanceof GalleryNotFoundException) {
			ex = (Exception) exceptionFound;
			debugException = ((GalleryNotFoundException)exceptionFound).getMessage();
		}
		
		boolean processed = false;

        if(ex != null) {
        	// The log receives the detailed debug text, while the Toast shows the plain getMessage
        	// text.
        	Log.w("OPSA", debugException);
            if(showToast) {
                // Uses the application context, so no activity is needed, but the calling thread
                // must have a Looper.
                Toast.makeText(AppVariables.getAppContext(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
            processed = true;
        }
        
        return processed;
    }
}
