/*
 * Wraps a pager adapter in a fixed run of COUNT pages and shifts each position by MIDDLE before
 * passing it on, so the wrapped adapter sees signed offsets around a centre.
 */
package com.solrafen.snappii.calendar;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Position 1200 maps to offset 0; COUNT is 2401, so offsets run from -1200 to 1200.
     */
    public static final int MIDDLE = 1200;
    public static final int COUNT = 2 * MIDDLE + 1;
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return COUNT;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position - MIDDLE);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, position - MIDDLE, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }
}
