/*
 * Shares app files through the support FileProvider: a File is turned into a content URI, then
 * activities able to receive the intent get read access to it.
 */
package com.solrafen.snappii.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public class FileUtils {

    public static Uri convertUriForFileProvider(Context context, File file) {
        // The authority is the package name plus ".fileprovider", and it must match a declared
        // provider.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static void grantUriPermissionForFileProvider(Context context, Uri uri, Intent intent) {
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The intent must already be complete, because it decides which activities are found here.
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
            context.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
    }
}
