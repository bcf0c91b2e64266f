/*
 * Scales the text of a set of TextViews in steps and saves the step and a zoom percentage in the
 * app's private SharedPreferences so they can be reapplied later. Each step up multiplies every
 * view's pixel size by 1.25 and adds 20 to the zoom. Each step down multiplies by 0.8 and
 * subtracts 20.
 */
package hn.com.go.android.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.TypedValue;
import android.widget.TextView;

public class ContentFontPreferenceMgr {
	/**
	 * Steps run from -1 to 2 inclusive. At 1.25 per step, the smallest text is 0.8 times the
	 * unscaled size and the largest is 1.5625 times.
	 */
	private static final int MINIMUM_STEP = -1;
	private static final int MAXIMUM_STEP = 2;
	private static final String PREF_ARTICLES_FONT_SIZE = "ArticlesFontSize";
	private static final String PREF_ARTICLES_FONT_ZOOM = "ArticlesFontZoom";
	private static final int MINIMUM_ZOOM = 90;
	private static final int MAXIMUM_ZOOM = 130;
	private static final double PORCENTUAL_CHANGE = 1.25;
	
	private int currentStep = 0;
	public int currentZoom = 0;
	
    private final SharedPreferences preferences;

    public ContentFontPreferenceMgr(Context context) {
        preferences = context.getSharedPreferences("RenveZoHondurasPreferences",
                Context.MODE_PRIVATE);
        currentStep = preferences.getInt(PREF_ARTICLES_FONT_SIZE, 0);
        currentZoom = preferences.getInt(PREF_ARTICLES_FONT_ZOOM, 100);
    }
    
	public boolean isMinStep(){
		return currentStep == MINIMUM_STEP;
	}
	
	
	public boolean isMaxStep(){
		return currentStep == MAXIMUM_STEP;
	}
	
	
	/**
	 * The bound is checked before the views are touched, so at step 2 nothing changes and false is
	 * returned. The zoom changes only together with a successful step.
	 */
	public boolean increaseFontSize(TextView[] views){
		int newValue = currentStep + 1;
        int newZoom  = currentZoom + 20;
        
        if(newValue <= MAXIMUM_STEP){
            setFontSize(views, PORCENTUAL_CHANGE);
            setCurrentStep(newValue);
            setCurrentZoom(newZoom);
			return true;
        }else return false;
	}
	
	
	private void setCurrentStep(int newValue){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_ARTICLES_FONT_SIZE, newValue);
        editor.apply();
        
        currentStep = newValue;
	}
	
	
	private void setCurrentZoom(int newValue){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt(PREF_ARTICLES_FONT_ZOOM, newValue);
        editor.apply();
        
        currentZoom = newValue;
	}
	
	
	public boolean decreaseFontSize(TextView[] views){
		int newValue = currentStep - 1;
        int newZoom =  currentZoom - 20;

        if(newValue >= MINIMUM_STEP){
        	// 0.8 is the inverse of 1.25, so one step down undoes one step up: 16px becomes 20px
        	// and then returns to 16px.
        	setFontSize(views, 0.8);
        	setCurrentStep(newValue);
        	setCurrentZoom(newZoom);
        	return true;
        }else return false;
	}
	
	
	/**
	 * Multiplies the current size by 1.25 raised to the saved step, so the views are expected to
	 * be at their unscaled size; at step -1, 16px becomes 12.8px. The zoom is stored as given
	 * rather than derived from the step.
	 */
	public void setFontSizeFromPreferences(TextView[] views, int newZoom) {
		int preferred = preferences.getInt(PREF_ARTICLES_FONT_SIZE, 0);
		double changePercentage = Math.pow(PORCENTUAL_CHANGE, preferred);
        setFontSize(views, changePercentage);
        setCurrentZoom(newZoom);
    }
	

	private void setFontSize(TextView[] views, double percentage){
		for(TextView currentView: views){
            float currentSize = currentView.getTextSize();
            currentView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    (float)(currentSize * percentage));
        }
	}
	

}
