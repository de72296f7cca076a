/*
 * Resolves the app's colour resources into packed colour ints through the Context it was given.
 * ContextCompat does the lookup, and each getter reads the resource again on every call, so
 * nothing is cached.
 */
package com.solrafen.snappii.config.themes;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.apped.my_driving_school.R;

public class AppTheme {
    private final Context context;

    public AppTheme(Context context) {
        this.context = context;
    }

    public int getBackgroundColor() {
        return ContextCompat.getColor(context, R.color.background);
    }

    public int getForegroundColor() {
        return ContextCompat.getColor(context, R.color.foreground);
    }

    public int getListBackgroundColor() {
        return ContextCompat.getColor(context, R.color.list_background);
    }

    public int getListAltBackgroundColor() {
        return ContextCompat.getColor(context, R.color.list_alt_background);
    }
}
