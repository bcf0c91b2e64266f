/*
 * Immutable holder of one photo's five strings, set once in the constructor and read only through
 * getters. Being Serializable, it can travel inside BasePhotosAdapter's list.
 */
package com.renvezo.gallery.adapters;

import java.io.Serializable;

/**
 * One photo of a gallery.
 */
public class PhotoItem implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized items readable as long as the fields keep
     * matching.
     */
    private static final long serialVersionUID = 2630547710351377302L;

    private final String id;
    private final String imageUrl;
    private final String description;
    private final String rating;
    private final String shareUrl;

    public PhotoItem(String id, String imageUrl, String description, String rating, String shareUrl) {
        this.id = id;
        this.imageUrl = imageUrl;
        this.description = description;
        this.rating = rating;
        this.shareUrl = shareUrl;
    }

    public String getId() { return id; }

    public String getImageUrl() { return imageUrl; }

    public String getDescription() { return description; }

    public String getRating() { return rating; }

    public String getShareUrl() { return shareUrl; }
}
