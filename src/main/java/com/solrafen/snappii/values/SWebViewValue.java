/*
 * Value of a web view control holding HTML and a URL as separate fields. Either can be null, and
 * setting one leaves the other unchanged.
 */
package com.solrafen.snappii.values;

public class SWebViewValue extends SValue {
    private String html;
    private String url;

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
