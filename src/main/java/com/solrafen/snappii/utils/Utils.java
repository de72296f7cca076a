/*
 * Looks up string resources by name at runtime and falls back to a default when none has that
 * name.
 */
package com.solrafen.snappii.utils;

import android.content.Context;

import com.solrafen.snappii.SnappiiApplication;

public class Utils {

    public static String getLocalString(String key, String def) {
        Context context = SnappiiApplication.getInstance();
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        // getIdentifier returns 0 for an unknown name, which selects the fallback; the
        // one-argument form falls back to the key itself.
        return id != 0 ? context.getString(id) : def;
    }

    public static String getLocalString(String key) {
        return getLocalString(key, key);
    }

    public static String getLocalString(Context context, String key, int resId) {
        return getLocalString(key, context.getString(resId));
    }
}
