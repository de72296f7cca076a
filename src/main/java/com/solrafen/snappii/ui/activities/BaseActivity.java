/*
 * Gives every activity a single FrameLayout as its content view and hands creation to subclasses
 * through handleCreate. handleCreate runs after the container is set, so subclasses can add views
 * to it or inflate layouts into it. Back presses go through onBack, which finishes by default, so
 * subclasses can run cleanup first and then call super.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public abstract class BaseActivity extends AppCompatActivity {
    private FrameLayout contentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentContainer = new FrameLayout(this);
        setContentView(contentContainer);
        handleCreate(getIntent(), savedInstanceState);
    }

    public abstract void handleCreate(Intent intent, Bundle savedInstanceState);

    protected void inflateContent(int layout) {
        // A non-null root attaches the inflated layout to the container, so repeated calls stack
        // layouts in the FrameLayout.
        getLayoutInflater().inflate(layout, contentContainer);
    }

    public ViewGroup getContentContainer() {
        return contentContainer;
    }

    protected void onBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        onBack();
    }
}
