/*
 * Shows the form on top of FormManager's stack as WebViews, one per web-view control value, and
 * skips values of any other type. It pops that form when the user backs out.
 */
package com.solrafen.snappii.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.solrafen.snappii.SnappiiApplication;
import com.solrafen.snappii.values.SValue;
import com.solrafen.snappii.values.SWebViewValue;

public class FormActivity extends BaseActivity {

    @Override
    public void handleCreate(Intent intent, Bundle savedInstanceState) {
        // Reads the top of the stack at creation, so the form must already be pushed when the
        // activity starts.
        for (SValue value : SnappiiApplication.getFormManager().getTopForm().getControlValues()) {
            if (value instanceof SWebViewValue) {
                SWebViewValue web = (SWebViewValue) value;
                WebView webView = new WebView(this);
                // Inline HTML wins over a URL when both are set.
                if (web.getHtml() != null) {
                    webView.loadData(web.getHtml(), "text/html", "UTF-8");
                } else {
                    webView.loadUrl(web.getUrl());
                }
                getContentContainer().addView(webView);
            }
        }
    }

    @Override
    protected void onBack() {
        // Popping before finish keeps the form stack matched to the open form activities.
        SnappiiApplication.getFormManager().popForm();
        super.onBack();
    }
}
