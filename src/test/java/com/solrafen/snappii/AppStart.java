/*
 * Builds two activities under Robolectric and prints each one's title and visible view tree to
 * standard output. It asserts nothing, so it fails only when an activity cannot be set up.
 */
package com.solrafen.snappii;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrafen.snappii.ui.activities.CalendarActivity;
import com.solrafen.snappii.ui.activities.DrawActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's screens under Robolectric, its host here, and prints what each shows:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        show(Robolectric.buildActivity(CalendarActivity.class).setup().get());
        show(Robolectric.buildActivity(DrawActivity.class, new Intent().putExtra("image_uri", "")).setup().get());
    }

    private static void show(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree, so hidden branches print
        // no lines.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Views whose id is not positive print no "#name"; the others show their resource entry
        // name.
        String id = view.getId() <= 0 ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            // Each level of depth adds two spaces, so a direct child of the decor view prints with
            // two spaces of indent.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
