/*
 * Turns each photo map into one PhotoItem, keeping the list's order. It takes the id, the full
 * gallery version as the image URL, the description, the rating and the share URL. A key that is
 * absent from a map leaves that field null.
 */
package com.renvezo.gallery.adapters;

import hn.com.go.android.tags.PhotoFieldsTags;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Photos built from the maps SingleGalleryController.getPhotos returns; the full gallery version
 * is the image shown.
 */
public class ArticlePhotosAdapter extends BasePhotosAdapter {

    private static final long serialVersionUID = 5066455123468455313L;

    public ArticlePhotosAdapter(ArrayList<HashMap<PhotoFieldsTags, String>> photoMaps) {
        for (HashMap<PhotoFieldsTags, String> photo : photoMaps) {
            photos.add(new PhotoItem(photo.get(PhotoFieldsTags.ID), photo.get(PhotoFieldsTags.VERSION_GALLERYFULL),
                    photo.get(PhotoFieldsTags.DESCRIPTION), photo.get(PhotoFieldsTags.RATING),
                    photo.get(PhotoFieldsTags.SHARE_URL)));
        }
    }
}
