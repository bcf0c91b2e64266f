/*
 * Supplies images to Html.fromHtml for a TextView: getDrawable returns an empty URLDrawable
 * placeholder at once and starts a background download. On success the bitmap is scaled to the
 * container's width and put inside the placeholder, and the TextView lays out its text again so
 * the image shows; failures are only logged.
 */
package hn.com.go.android.view.handlers;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvezo.R;

import hn.com.go.android.utils.AppHelpers;
import hn.com.go.android.utils.GraphicsUtils;
import hn.com.go.android.utils.RemoteConnHelpers;
import hn.com.go.android.utils.concurrent.FutureCallback;
import hn.com.go.android.utils.concurrent.ListenableFutureCallback;
import hn.com.go.android.view.URLDrawable;

import java.util.concurrent.Callable;

/**
 * Special ImageGetter that support external asynchronous image fetching.
 * 
 */
public class ArticleBodyUrlImageGetter implements Html.ImageGetter {
    
    private final Activity mActivity;
    private final TextView mContainer;
    
    public ArticleBodyUrlImageGetter(TextView t, Activity activity) {
        this.mActivity = activity;
        this.mContainer = t;
    }
    
    @Override
    public Drawable getDrawable(String source) {
        final String fullUrl;
        final URLDrawable urlDrawable = new URLDrawable();
        
        // Absolute URLs are used as given, root-relative ones such as "/img/a.jpg" are joined to
        // the site_url string resource, and any other relative source gets no drawable.
        if (!AppHelpers.isAbsoluteUrl(source)) {
            if (source.startsWith("/")) {
                fullUrl = mActivity.getString(R.string.site_url) + source;
            } else {
                return null;
            }
        } else {
            fullUrl = source;
        }
        
        // Reference image in the html tag
        ListenableFutureCallback<BitmapDrawable> loadImageFuture = new ListenableFutureCallback<>(mActivity, new Callable<BitmapDrawable>() {
            @Override
            public BitmapDrawable call() throws Exception {
                return RemoteConnHelpers.drawableFromUrl(mActivity.getResources(), fullUrl);
            }
        });
        
        loadImageFuture.setCallback(new FutureCallback<BitmapDrawable>() {
            @Override
            public void onSuccess(BitmapDrawable drawable) {
                // Scale ratio for the image to fit the container
                float scale = (float) mContainer.getWidth() / drawable.getIntrinsicWidth(); 
                
                try {
                    drawable = GraphicsUtils.scaleBitmap(drawable, scale, mActivity.getResources());

                    // The placeholder's bounds must match the scaled image because an image span
                    // sizes itself from its drawable's bounds.
                    urlDrawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    urlDrawable.setDrawable(drawable); 
                    
                    // Force a redraw of the container so the image get shown
                    mContainer.invalidate();
                    // Re-setting the existing Spanned makes the TextView measure its spans again
                    // with the new bounds, while invalidate alone only redraws; the HTML is not
                    // parsed again, so no second download starts.
                    mContainer.setText(mContainer.getText());
                } catch(Exception e) {
                    Log.w("OPSA", String.format("Can't scale bitmap for image '%s'.\nDetails: %s", fullUrl, e.getMessage()));
                }
            }
    
            @Override
            public void onFailure(@NonNull Throwable t) {
                Log.d("OPSA", "Cannot fetch embeded image: " + t.getMessage());
            }
        });
        
        loadImageFuture.execute();
       
        // Returned before loading finishes; its inner drawable is set only on success.
        return urlDrawable;
    }

}
