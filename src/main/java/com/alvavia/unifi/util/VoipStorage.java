/*
 * Computes a fixed folder path on external storage and creates the folder on demand.
 */
package com.alvavia.unifi.util;

import android.os.Environment;

import java.io.File;

public class VoipStorage
{
    private static String folderName = "UniFiVoIP";
    private static final String externalRoot;

    static
    {
        externalRoot = Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Must stay below the static block: static initializers run in text order, so if declared
     * earlier, externalRoot would still be null and the path would start with "null".
     */
    private static String folderPath = externalRoot + File.separator + folderName;

    public static void ensureFolder() {
        // mkdirs also creates missing parent folders; an existing folder is left as it is.
        new File(folderPath).mkdirs();
    }

    public static String getFolderPath() {
        return folderPath;
    }
}
