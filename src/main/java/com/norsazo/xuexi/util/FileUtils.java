package com.norsazo.xuexi.util;

import android.os.Environment;

import java.io.File;

public class FileUtils {

    /** Path of the external storage (SD card). */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** Makes the folder and any missing parents. */
    public static void createFolder(String path) {
        new File(path).mkdirs();
    }
}
