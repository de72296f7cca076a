/*
 * Holds a list of items and a separate set of checked ones. Checking relies on T's equals and
 * hashCode, and toggling does not require the item to be in the list.
 */
package com.solrafen.snappii.ui.view.advanced.list.presenter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CheckableDataProvider<T> {
    private final List<T> items = new ArrayList<>();
    private final Set<T> checked = new HashSet<>();

    public List<T> getItems() {
        return items;
    }

    public boolean isChecked(T item) {
        return checked.contains(item);
    }

    public void toggle(T item) {
        // remove returns false when the item is absent, so one call either unchecks or checks.
        if (!checked.remove(item)) {
            checked.add(item);
        }
    }
}
