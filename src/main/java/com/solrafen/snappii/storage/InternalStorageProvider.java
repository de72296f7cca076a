/*
 * Hands out folders under the application's private files directory through one shared instance.
 * getAppStorage reads that directory from the application on every call. pictures creates its
 * subfolder on demand, while newFile only builds a path and creates nothing on disk.
 */
package com.solrafen.snappii.storage;

import com.solrafen.snappii.SnappiiApplication;

import java.io.File;

public class InternalStorageProvider {
    private static final InternalStorageProvider instance = new InternalStorageProvider();

    public static InternalStorageProvider getInstance() {
        return instance;
    }

    public StorageFolder getAppStorage() {
        return new StorageFolder(SnappiiApplication.getInstance().getFilesDir());
    }

    public static class StorageFolder {
        private final File dir;

        StorageFolder(File dir) {
            this.dir = dir;
        }

        public StorageFolder pictures() {
            File pictures = new File(dir, "pictures");
            // mkdirs returns false and changes nothing when the folder already exists, so repeated
            // calls reuse the same folder.
            pictures.mkdirs();
            return new StorageFolder(pictures);
        }

        public File newFile(String name) {
            return new File(dir, name);
        }
    }
}
