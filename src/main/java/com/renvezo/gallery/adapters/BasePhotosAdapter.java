package com.renvezo.gallery.adapters;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The photos GalleryActivity pages through; serializable so it travels in an intent extra.
 */
public abstract class BasePhotosAdapter implements Serializable {

    private static final long serialVersionUID = -1979357624216101632L;

    protected final ArrayList<PhotoItem> photos = new ArrayList<>();

    public int size() {
        return photos.size();
    }

    public PhotoItem get(int position) {
        return photos.get(position);
    }
}
