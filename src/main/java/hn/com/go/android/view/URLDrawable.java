package hn.com.go.android.view;

import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Placeholder returned at once for an image that is still downloading; it draws the image once
 * setDrawable hands it over.
 */
public class URLDrawable extends BitmapDrawable {

    private Drawable drawable;

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawable != null)
            drawable.draw(canvas);
    }
}
