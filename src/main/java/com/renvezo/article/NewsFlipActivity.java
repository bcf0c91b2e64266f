/*
 * Builds the intent that opens SwipeHorizontalNewsActivity at one story. It carries the story id
 * and the category under MainActivity's extra keys, which that activity reads back in onCreate.
 */
package com.renvezo.article;

import android.content.Context;
import android.content.Intent;

import com.renvezo.MainActivity;

import hn.com.go.android.utils.CategoryData;

/**
 * Opens one story of a category in the article reader.
 */
public class NewsFlipActivity {

    public static Intent newInstance(Context context, String storyId, CategoryData category) {
        return new Intent(context, SwipeHorizontalNewsActivity.class)
                .putExtra(MainActivity.TAG_EXTRA_ID, storyId)
                .putExtra(MainActivity.TAG_EXTRA_CATEGORY, category);
    }
}
