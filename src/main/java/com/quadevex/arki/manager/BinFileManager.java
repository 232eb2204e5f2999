package com.quadevex.arki.manager;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Stores binary walk data as <name>.bin under ArkiAndroid/QuadevexWalkData. The folder is on external
 * storage when it is mounted, otherwise under the data directory. Both methods compute this path
 * the same way and must stay in step.
 */
public class BinFileManager {

    Context mContext = null;

    /**
     * 파일 매니저 생성자 입니다.
     */
    public BinFileManager(Context context) {
        mContext = context;
    }

    /**
     * 측정전 데이터에 접근하는 인터페이스 입니다.
     */
    public File getDataFile(String pfilename) {

        String folderPath = null;
        File f = null;
        // 데이터 사용할 수 있는 상태에 따라 데이터 저장 경로 설정
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 핸드폰 데이터 디렉토리
            folderPath = Environment.getDataDirectory() + File.separator + "ArkiAndroid" + File.separator + "QuadevexWalkData";
        } else {
            // SDcard
            folderPath = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid" + File.separator + "QuadevexWalkData";
        }

        // Creates the folder and any missing parents on first use.
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        if (folderPath != null) {
            // Example: pfilename "A1" gives .../QuadevexWalkData/A1.bin. An existing file is returned
            // unchanged. If creation fails, the error is only printed and the File is still
            // returned.
            f = new File(folderPath, pfilename + ".bin");
            if (!f.exists()) {
                try {
                    f.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return f;
    }

    /**
     * 측정전 데이터에 접근하는 인터페이스 입니다.
     */
    public File[] getAllDataFile() {

        String folderPath = null;
        File[] fileList = null;
        // 데이터 사용할 수 있는 상태에 따라 데이터 저장 경로 설정
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // 핸드폰 데이터 디렉토리
            folderPath = Environment.getDataDirectory() + File.separator + "ArkiAndroid" + File.separator + "QuadevexWalkData";

        } else {
            // SDcard
            folderPath = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid" + File.separator + "QuadevexWalkData";
        }

        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        if (folderPath != null) {

            // Lists every entry in the folder, not only .bin files. The result is null for an
            // empty folder or a listing error, never an empty array.
            fileList = folder.listFiles();

            if (fileList == null || fileList.length == 0) {
                fileList = null;
            } else {
                for (int i = 0; i < fileList.length; i++) {
                    new File(folderPath, fileList[i].getName() + ".bin");
                    Log.i("NKEK_FOLDER_NAME", fileList[i].getName());
                }
            }
        }

        return fileList;
    }

    /**
     * 측정전 데이터에 접근하는 인터페이스 입니다.
     */
    public boolean writeDataFile (String psn, byte[] pbyteArr) throws IOException{

        // getDataFile creates the folder and file first if they are missing.
        File yourFile = getDataFile(psn);
        boolean isBinValid = false;
        // false truncates, so each call replaces the whole file contents with pbyteArr.
        FileOutputStream oFile = new FileOutputStream(yourFile, false); //기존 파일에 내용을 추가하고 싶을 때 true, 새로 만들고 싶을 때 false

        Log.i("NKEK_FOLDER_NAME", "write data length" + pbyteArr.length);

        try {
            oFile.write(pbyteArr);
        } finally {
            oFile.close();
        }

        // The result only tells whether the file reopens read-write. An IOException from opening
        // or writing is thrown to the caller instead.
        isBinValid = isCompletelyWritten(yourFile);

        return isBinValid;
    }

    /**
     * Returns true if the file can be opened for reading and writing.
     */
    public static boolean isCompletelyWritten(File file) {
        // Any exception while opening, such as a missing or unwritable file, yields false rather
        // than being thrown. A stream that opened is always closed in finally.
        RandomAccessFile stream = null;
        try {
            stream = new RandomAccessFile(file, "rw");
            Log.i("NKEK_FOLDER_NAME", "write complete" + file.getName());
            return true;
        } catch (Exception e) {
            Log.i("NKEK_FILE", "Skipping file " + file.getName() + " for this iteration due it's not completely written");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("NKEK_FILE", "Exception during closing file " + file.getName());
                }
            }
        }
        return false;
    }

}
