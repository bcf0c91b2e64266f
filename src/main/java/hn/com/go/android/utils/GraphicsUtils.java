/*
 * Resizes a bitmap drawable by a factor and returns a new drawable built for the given resources.
 */
package hn.com.go.android.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public class GraphicsUtils {

    //Scales a BitmapDrawable to a certain factor
    public static BitmapDrawable scaleBitmap(BitmapDrawable drawable, float factor, Resources resources) {
        // Rounding up keeps any positive size at 1 pixel or more with a positive factor; for
        // example, a 15px width at factor 0.5 gives 8.
        int width = (int)Math.ceil(drawable.getIntrinsicWidth()*factor);
        int height = (int)Math.ceil(drawable.getIntrinsicHeight()*factor);

        // Passing false for the filter scales without bitmap filtering.
        Bitmap bitmap = Bitmap.createScaledBitmap(drawable.getBitmap(), width, height, false);
        BitmapDrawable scaledDrawable = new BitmapDrawable(resources, bitmap);
        // Bounds are set to the new intrinsic size, so the drawable is ready to draw without
        // further sizing.
        scaledDrawable.setBounds(0, 0, scaledDrawable.getIntrinsicWidth(), scaledDrawable.getIntrinsicHeight());

        return scaledDrawable;
    }
}
