/*
 * Keeps one application-wide theme and form manager in static fields, filled when Android creates
 * the application, and plants a debug logging tree.
 */
package com.solrafen.snappii;

import android.app.Application;

import com.solrafen.snappii.config.themes.AppTheme;
import com.solrafen.snappii.forms.FormManager;

import timber.log.Timber;

public class SnappiiApplication extends Application {
    /**
     * Set in onCreate; the static getters return null before the platform has called it.
     */
    private static SnappiiApplication instance;
    private static AppTheme appTheme;
    private static FormManager formManager;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A fresh theme and form manager replace any earlier ones each time onCreate runs.
        appTheme = new AppTheme(this);
        formManager = new FormManager(this);
        // Tests create the application again in one process: one tree is enough.
        if (Timber.treeCount() == 0) {
            Timber.plant(new Timber.DebugTree());
        }
    }

    public static SnappiiApplication getInstance() {
        return instance;
    }

    public static AppTheme getAppTheme() {
        return appTheme;
    }

    public static FormManager getFormManager() {
        return formManager;
    }
}
