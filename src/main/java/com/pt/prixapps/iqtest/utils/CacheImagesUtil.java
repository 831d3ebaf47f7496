package com.pt.prixapps.iqtest.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the locally saved copies of the data's images lie: one file per image address, in the
 * app's files folder.
 */
public class CacheImagesUtil {

    public static File getImageFile(Context context, String url) {
        return new File(context.getFilesDir(), url.replaceAll("[^A-Za-z0-9._-]", "_"));
    }

    /**
     * The path of the saved copy of the image at url, or "" when none is saved.
     */
    public static String getSavedServiceImageFilePath(Context context, String url) {
        if (url == null || url.isEmpty() || "null".equals(url)) {
            return "";
        }
        File file = getImageFile(context, url);
        return file.exists() ? file.getAbsolutePath() : "";
    }
}
