package com.solbetec.vssdk.custom;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Debug log files of the SDK on external storage. FILE_SAVE_PATH ends with a separator, so a file
 * name can be appended to it.
 */
public class CustomFile {

    private static final String TAG = "CustomFile";
    public static String FILE_SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/VSSDK/";

    /**
     * Creates the directory and its parents when missing.
     */
    public static File makeDirectory(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Creates an empty file at the full path when missing. dir is the folder that path lies in.
     */
    public static File makeFile(File dir, String path) {
        File file = new File(path);
        if (dir.isDirectory() && !file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                Log.e(TAG, "makeFile : " + e.getMessage());
            }
        }
        return file;
    }

    /**
     * Appends the text to the end of the file.
     */
    public static void WriteFile(File file, String str) {
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(str);
        } catch (IOException e) {
            Log.e(TAG, "WriteFile : " + e.getMessage());
        }
    }
}
