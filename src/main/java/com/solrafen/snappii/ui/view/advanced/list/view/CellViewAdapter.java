/*
 * Holds the add, update and delete permissions that a list view receives. EditPermissions is
 * immutable once built.
 */
package com.solrafen.snappii.ui.view.advanced.list.view;

public class CellViewAdapter {

    public static class EditPermissions {
        public final boolean add;
        public final boolean update;
        public final boolean delete;

        public EditPermissions(boolean add, boolean update, boolean delete) {
            this.add = add;
            this.update = update;
            this.delete = delete;
        }
    }
}
