/*
 * Static helpers for the app's storage, device data and sleep reports. It writes log, sync-log and
 * `.bin` data files under an ArkiAndroid folder, on external storage when it is mounted and
 * otherwise under the data directory. It also downloads binary files over URLConnection, reads
 * assets, and stores values in the single "QUADEVEX" SharedPreferences file. A byte-escaping codec
 * (encodeRawData, encodeRawLastData, decodeRawData) prepares and unpacks device packets. The sleep
 * path queries Realm MinItem rows for the current Parse user: getDayList builds hourly blocks,
 * getSleepList joins them into sleep periods, and getLatestSleep picks one. getMinItemList and
 * getSleepScore rate a minute range separately. Shared static state includes the lazily opened log
 * stream, which lasts until endLogFile, and one tracked Parse query.
 */
package com.quadevex.arki.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.quadevex.arki.model.DayObject;
import com.quadevex.arki.model.MinItem;
import com.quadevex.arki.model.SleepObject;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmMigration;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Set;
import java.util.TimeZone;

import org.apache.http.util.ByteArrayBuffer;

public class DATAUTIL {
    /**
     * Append stream for the current log file. writeLogFile creates it on first use and keeps it
     * open across calls; endLogFile closes it and resets it together with logFile.
     */
    static FileOutputStream fos = null;
    static File logFile = null;

    /**
     * Stream and file pair for data files. Within this class only endDataFile touches them,
     * closing fos2 if it is set and then clearing both.
     */
    static FileOutputStream fos2 = null;
    static File dataFile = null;

    /**
     * endLogFile and endDataFile both reset this to null.
     */
    static String filename = null;

    public static boolean bluetoothOnOFF = false;

    public static  String userObjectId = null;
    public static long curSleepDate = 0;
    public static long LSAT_SYNC_DATE = 0;

    public static float newTrendkm = 0.0f;
    public static double newTrenKcal = 0.0;
    public static int newTrendStepCount = 0;
    public static int newEventHunch = 0;
    public static int newEventBadWalking = 0;
    public static int newEventPhone = 0;
    public static int newEventDrag = 0;
    public static int newEventSlow = 0;

    public static boolean newWalkEventJoin = false;

    public static boolean sleepTag = false;
    public static boolean syncTag = false;

    public static boolean fileUploadClickable = false;

    public static int loginFAcebookTag = 0;

    public static boolean loginTermsLoginTag = false;

    public static String firmwareVersionInParse = "";
    public static String bleVersionInParse = "";
    public static String bleVersionInLocal= "";
    public static String bleVersionLink= "";

    public static final String OFFLINE_DATA = "OFFLINE_DATA";
    public static final String OFFLINE_ARKI = "OFFLINE_ARKI";

    public static boolean autoSyncFlag = false;

    public static String eventInfoUrl;

    public int cDate;
    public int cMonth;
    public int cYear;


    /**
     * Single shared Parse query. getQuery cancels it before replacing it and cancleQuery cancels
     * it before dropping it, so at most one query created through them is tracked at a time.
     */
    public static ParseQuery query;

    /**
     * Cancels and discards any query still held from an earlier call, then creates a new query for
     * obj and stores it in the static field. The caller and the class therefore share the same
     * object, and a later getQuery or cancleQuery call cancels it.
     */
    public static ParseQuery<ParseObject> getQuery(Class<ParseObject> obj){
        if(query !=null){
            query.cancel();
            query = null;

        }
        query = ParseQuery.getQuery(obj);
        return query;
    }

    public static void cancleQuery(){
        if(query !=null){
            query.cancel();
            query = null;

        }
    }


    /**
     * Treats the profile as complete only when name is non-null and gender, birth, height and
     * weight are all nonzero, so a stored zero counts the same as a missing value. Assumes a user
     * is logged in, because getCurrentUser's result is dereferenced directly.
     */
    public static boolean checkUser() {

        ParseUser currentUser = ParseUser.getCurrentUser();
        String NAME = currentUser.getString("name");
        int GENDER = currentUser.getInt("gender");
        long BIRTH = currentUser.getLong("birth");
        int HEIGHT = currentUser.getInt("height");
        double WEIGHT = currentUser.getDouble("weight");

        boolean isResult;

        if (NAME != null && GENDER != 0 && BIRTH != 0 && HEIGHT != 0 && WEIGHT != 0.0) {
            isResult = true;
        } else {
            isResult = false;
        }

        return isResult;
    }


    /**
     * Reads the first four bytes as a big-endian int; src needs at least four elements. The masks
     * stop sign extension, so {0x00,0x00,0x01,0x02} gives 258, and a leading 0xFF gives a negative
     * result. Adding the shifted bytes equals OR-ing them because the bytes never overlap.
     */
    public static int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;

        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }

    /**
     * Turns each pair of hex digits into one byte, so "0aff" becomes {0x0A, 0xFF}. The bytes are
     * then decoded with the platform default charset. An odd-length input makes the final
     * substring call throw.
     */
    public static String hexToString(String txtInHex) {
        byte [] txtInByte = new byte [txtInHex.length() / 2];
        int j = 0;
        for (int i = 0; i < txtInHex.length(); i += 2)
        {
            txtInByte[j++] = (byte) Integer.parseInt(txtInHex.substring(i, i + 2), 16);
        }
        return new String(txtInByte);
    }


    /**
     * Parses each character as a hex digit and rebuilds the digits into one hex string.
     * BigInteger.byteValue then keeps only the lowest 8 bits, so "1F" gives 0x1F and "abc" gives
     * 0xBC. A non-hex character yields digit -1, which appends "ffffffff". An empty string makes
     * the BigInteger constructor throw.
     */
    public static byte stringToHex (String str) {
        String result = "";
        int stringLength = str.length();

        for (int i = 0; i < stringLength; i++) {
            int ch = Character.digit(str.charAt(i), 16);
            result += Integer.toHexString(ch);
        }

        // BigInteger로 변환, big-endian으로 변환.
        return new BigInteger(result, 16).byteValue();
    }





    /**
     * Bit positions count from the most significant bit of each byte across the array. Position 0
     * is bit 7 of data[0], and position 9 is bit 6 of data[1]. For example, data[0] = 0x80 with
     * pos 0 gives 1.
     */
    private static int getBit(byte[] data, int pos) {
        int posByte = pos / 8;
        int posBit = pos % 8;
        byte valByte = data[posByte];
        // The shift binds tighter than the mask, so the value is (valByte >> (7 - posBit)) & 1.
        // Any sign extension from the shift is removed by the mask.
        int valInt = valByte >> (8 - (posBit + 1)) & 0x0001;
        return valInt;
    }

    /**
     * Replaces any existing content at the given path with the whole array. fileName is used as a
     * full path, not as a base name inside the ArkiAndroid folders.
     */
    public static void writeFile(byte[] data, String fileName) throws IOException {
        FileOutputStream out = new FileOutputStream(fileName);
        out.write(data);
        out.close();
    }


    /**
     * Returns the constant base name "arkiData" whatever the current time is, so every caller gets
     * the same name.
     */
    public static String getFileName() {

        GregorianCalendar calendar = new GregorianCalendar();

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String dataFormat = year + "_" + month + "_" + day + "_" + hour + "_"+ minute + "_" + second ;

        return "arkiData";
    }

    /**
     * Formats the calendar as year_month_day_hour_minute_second with a 1-based month and no zero
     * padding. The string is logged at error level and also returned.
     */
    public static String printDate(Calendar calendar) {

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String dataFormat = year + "_" + month + "_" + day + "_" + hour + "_"+ minute + "_" + second ;

        Log.e("DAY", "PRINT DATE : " + dataFormat);

        return dataFormat;
    }

    /**
     * Same format as printDate, but built from a Date without logging. Nine hours, five minutes
     * and zero seconds end as "_9_5_0", so the strings do not sort by time.
     */
    public static String getFileName(Date date) {

        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(date);

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;

        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        String dataFormat = year + "_" + month + "_" + day + "_" + hour + "_"+ minute + "_" + second ;

        return dataFormat;
    }

    /**
     * Returns ArkiAndroid/<filename>.txt, creating the folder and an empty file when needed. A
     * failure to create the file is only printed, and the File is still returned.
     */
    public static File getLogFile(String filename) {
        File file = null;
        String dir;
        // When external storage is not mounted, only dir is assigned and file stays null.
        // writeLogFile reacts to that null by throwing.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid";
            File folderFile = new File(dir);
            if (!folderFile.exists()) {
                folderFile.mkdirs();
            }
            if (dir != null) {
                file = new File(dir, filename + ".txt");
                if (!file.exists()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return file;
    }

    /**
     * Appends data to a log file that stays cached across calls. The file is resolved from
     * filename only on the first call after endLogFile. Later calls append to that same file even
     * when they pass a different name, until endLogFile resets the cache.
     */
    public static void writeLogFile(String filename, byte[] data) throws IOException {
        if (logFile == null) {
            logFile = getLogFile(filename);
        }
        if (logFile == null) {
            throw new IOException("Log file is not available");
        }

        if (fos == null) {
            fos = new FileOutputStream(logFile, true);
        }
        fos.write(data);
    }

    /**
     * Must be called to switch log files or release the stream. It closes the cached stream,
     * clears the cached file and the shared filename, and lets the next writeLogFile open a fresh
     * append stream.
     */
    public static void endLogFile() throws IOException {
        if (fos != null)
            fos.close();

        logFile = null;
        fos = null;
        filename = null;
    }

    /**
     * Unlike getDataFile, no ".bin" is appended, so filename must already carry its extension. The
     * result is true whenever the file is absent afterwards, including when it never existed.
     */
    public static boolean deleteDataFile(String filename) throws IOException {

        Log.i("NKEK","delete1 ====================================: "+filename);

        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        }
        File file = new File(dir, filename);
        if(file.exists()){
            Log.i("NKEK","delete2 ====================================: "+file.getName());
            file.delete();
        }
        return !file.exists();
    }
    /**
     * Deletes only `.bin` files sitting directly in ArkiAndroid. The QuadevexWalkData subfolder is
     * itself a listed entry whose name does not end in `.bin`, so it and its contents are left
     * alone. A null listing, for example a missing folder, does nothing.
     */
    public static void deleteDataFolder() throws IOException {

        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid";
        }
        File[] files = new File(dir).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".bin")) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Resolves ArkiAndroid/QuadevexWalkData/<filename>.bin and creates the folder chain and an
     * empty file when absent. Because mkdirs also creates ArkiAndroid, calling this makes
     * getArkiFile usable afterwards. Creation errors are only printed.
     */
    public static File getDataFile(String filename) {
        File file = null;
        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        }
        File folderFile = new File(dir);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        if (dir != null) {
            file = new File(dir, filename + ".bin");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Creates the data folder if needed, then returns its entries. An unreadable or empty folder
     * yields null rather than an empty array, so callers must check for null.
     */
    public static File[] getAllDataFile() {
        File[] fileList = null;
        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid"+ File.separator +"QuadevexWalkData";
        }
        File folderFile = new File(dir);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        if (dir != null) {

            fileList = folderFile.listFiles();

            // listFiles() gives null when the folder could not be read
            if (fileList == null || fileList.length == 0){
                fileList = null;
            }
            else{

                // Logs each entry name; the array returned is the unchanged listFiles result.
                for(int i = 0; i < fileList.length ; i++){
                    File file = new File(dir, fileList[i].getName() + ".bin");
                    Log.i("NKEK_FOLDER_NAME", fileList[i].getName());
                }
            }
        }
        return fileList;
    }



    /**
     * Opens the file without append, so each call replaces the previous content of <filename>.bin.
     * The stream is closed in finally even if the write throws. Only then is the file checked for
     * completeness.
     */
    public static boolean writeDataFile(String filename, byte[] data) throws IOException {
        File dataFile = getDataFile(filename);
        FileOutputStream oFile = new FileOutputStream(dataFile,  false);
        Log.i("NKEK_FILE_FLOW", "write data length" + data.length);
        try {
            oFile.write(data);
        } finally {
            oFile.close();
        }
        Log.i("NKEK_FILE_FLOW", "oFile.write(data)" + dataFile.exists());
        // writeSyncLogFile uses the same check, but after appending rather than overwriting.
        return isCompletelyWritten(dataFile);
    }

    /**
     * Counts the file as complete when it can be opened for read and write. Any exception while
     * opening, such as the file being locked or unwritable, yields false. Close failures are only
     * logged and do not change the result.
     */
    public static boolean isCompletelyWritten(File file) {
        RandomAccessFile stream = null;
        boolean isCompleted = false;
        try {
            // The "rw" mode creates the file if it is missing, so a missing path in a writable
            // folder also reports true.
            stream = new RandomAccessFile(file, "rw");
            Log.i("NKEK_FILE_FLOW", "write complete" +file.getName()+": return true");
            isCompleted = true;
        } catch (Exception e) {
            Log.i("NKEK_FILE_FLOW", "Skipping file " + file.getName() + " for this iteration due it's not completely written");
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    Log.e("NKEK_FILE", "Exception during closing file " + file.getName());
                }
            }
        }
        return isCompleted;
    }


    /**
     * Clears the data-file statics and the shared filename. This also resets filename for the log
     * path.
     */
    public static void endDataFile() throws IOException {
        if (fos2 != null)
            fos2.close();

        dataFile = null;
        fos2 = null;
        filename = null;
    }


    /**
     * Looks up a file directly in ArkiAndroid without creating anything. It returns null when
     * external storage is unmounted or the folder does not exist. Otherwise it returns the File
     * whether or not it exists yet.
     */
    public static File getArkiFile(String filename) {

        File file = null;

        // dir is local to each branch, and nothing else runs here, so file stays null on this
        // path.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid";
        } else {
            String dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid";

            File folderFile = new File(dir);
            if (!folderFile.exists()) {
                return null;
            }
            if (dir != null) {
                file = new File(dir, filename);
                // Both outcomes return the same File; a missing file is not created here.
                if (!file.exists()) {
                    return file;
                }

            }
        }
        return file;
    }
    /**
     * Resolves QUADEVEX/<filename>.bin under the chosen root. It returns null if the QUADEVEX
     * folder does not already exist, and it never creates the folder or the file.
     */
    public static File makeNewFile(String filename) {
        File file = null;
        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + "/QUADEVEX/";
            Log.w("ARKI_DEV", "no sdcard directory : " + dir);
        } else {

            dir = Environment.getExternalStorageDirectory() + "/QUADEVEX/";

            Log.w("ARKI_DEV", "external directory : " + dir);
        }
        File folderFile = new File(dir);
        Log.w("ARKI_DEV", "folder : " + folderFile.getName() + ", folder.exists ? " + folderFile.exists());
        if (folderFile.exists()) {
            if (dir != null) {
                file = new File(dir, filename + ".bin");
                Log.w("ARKI_DEV", "file info");
            }
        }
        return file;
    }
    /**
     * Downloads link fully into memory, then writes the bytes to ArkiAndroid/Firmware.bin,
     * replacing its content. Any IOException makes the result null, including a malformed URL, a
     * missing folder, or a read or write failure.
     */
    public static File downloadFromUrl(String link) {
        File file = null;
        try {
            URL url = new URL(link);
            // getArkiFile gives null unless ArkiAndroid already exists, for example after
            // getDataFile or getLogFile ran with storage mounted. The download is never attempted
            // without it.
            file = DATAUTIL.getArkiFile("Firmware.bin");
            if (file == null) {
                throw new IOException("Firmware file is not available");
            }

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(50);
            int current = 0;
            try {
                // Reads one byte per call from the buffered stream. The ByteArrayBuffer starts at
                // 50 bytes and grows as bytes are appended.
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }

            // The target is opened only after the whole body was read, so a failed read leaves the
            // previous file content untouched.
            FileOutputStream fos = new FileOutputStream(file);
            try {
                fos.write(baf.toByteArray());
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // The error is logged and the method returns null instead of the partly prepared File.
            Log.d("ImageManager", "Error: " + e);
            file = null;
        }

        return file;
    }

    /**
     * Same byte-by-byte read as downloadFromUrl, but the bytes are returned and nothing is
     * written. It returns null when an IOException or NullPointerException is caught.
     */
    public static byte[] downloadBinaryFileFromUrl(String link) {
        byte[] fileByte = null;
        try {
            URL url = new URL(link);

            /* Open a connection to that URL. */
            URLConnection ucon = url.openConnection();

            /*
             * Define InputStreams to read from the URLConnection.
             */
            InputStream is = ucon.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(is);

            /*
             * Read bytes to the Buffer until there is nothing more to read(-1).
             */
            ByteArrayBuffer baf = new ByteArrayBuffer(50);

            int current;
            try {
                while ((current = bis.read()) != -1) {
                    baf.append((byte) current);
                }
            } finally {
                bis.close();
            }
            // Only reached after the stream ended normally, so a non-null result holds the whole
            // response body.
            fileByte = baf.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();

        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        return fileByte;
    }



    /**
     * Reads a text asset and returns its lines joined with no separator, so "a\nb" becomes "ab".
     * Exceptions are swallowed, and the result is whatever was read before the failure, possibly
     * an empty string.
     */
    public static String getStringFromPath(Context context, String asset_adress) {
        StringBuilder returnString = new StringBuilder();
        InputStream fIn = null;
        InputStreamReader isr = null;
        BufferedReader input = null;

        try {
            fIn = context.getResources().getAssets()
                    .open(asset_adress, Context.MODE_WORLD_READABLE);
            isr = new InputStreamReader(fIn);
            input = new BufferedReader(isr);
            String line = "";
            while ((line = input.readLine()) != null) {
                returnString.append(line);
            }
        } catch (Exception e) {
            // Only reads the message, so the failure leaves no trace in the log.
            e.getMessage();
        } finally {
            try {
                if (isr != null)
                    isr.close();
                if (fIn != null)
                    fIn.close();
                if (input != null)
                    input.close();
            } catch (Exception e2) {
                e2.getMessage();
            }
        }
        return returnString.toString();
    }

    /**
     * Copies an asset into the cache directory under the same name, replacing any earlier copy,
     * and returns that File. Failures are rethrown as an IOException that carries the original
     * cause.
     */
    public static File getFileToAsset(Context context, final String filename) throws IOException {

        InputStream inputStream = null;

        try {
            File cacheFile = new File(context.getCacheDir(), filename);
            inputStream = context.getAssets().open(filename);
            FileOutputStream outStream;
            try {
                outStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;

                    // Copies in 1 KiB chunks until read reports no more data. The output stream is
                    // closed in finally before the input stream.
                    while ((len = inputStream.read(buf)) > 0) {
                        outStream.write(buf, 0, len);
                    }
                } finally {
                    // Make sure the streams are closed.
                    outStream.close();
                }
            } finally {
                inputStream.close();
            }

            return cacheFile;
        } catch (IOException e) {
            throw new IOException("Could not open robot png", e);
        }
    }

    /**
     * Reads the whole file into an array sized from its current length. An empty file gives a
     * zero-length array. Any exception, including a file that shrinks while being read, makes the
     * result null instead of a partial buffer.
     */
    public static byte[] getBytesToFile(File f) {

        Log.e("DAY","FILE LENGTH : >>>>> " + f.length());
        byte[] buffer = new byte[(int) f.length()];
        InputStream ios = null;
        try {
            ios = new FileInputStream(f);
            int offset = 0;
            int n;
            // read can return fewer bytes than asked, so the offset advances until the buffer is
            // full or the stream ends.
            while (offset < buffer.length && (n = ios.read(buffer, offset, buffer.length - offset)) != -1) {
                offset += n;
            }
            // Reaching end of stream early is turned into an exception so that the catch below
            // discards the partial buffer.
            if (offset < buffer.length) {
                throw new IOException(
                        "EOF reached while trying to read the whole file");
            }
        } catch (Exception e) {
            buffer = null;

        } finally {
            try {
                if (ios != null)
                    ios.close();
            } catch (Exception e) {
            }
        }
        return buffer;
    }

    /**
     * Renders each byte as two lowercase hex digits followed by a space, so {0x0A, 0xFF} gives "0a
     * ff ". The trailing space is part of the output.
     */
    public static String byteToHex(byte data[]) {
        StringBuffer buf = new StringBuffer(data.length * 3);

        for (int i = 0; i < data.length; i++) {
            // Prefixing "0" and keeping the last two characters pads single digits: 0x05 becomes
            // "05", and 0xAB becomes "0ab", which is trimmed to "ab".
            String tmp = "0" + Integer.toHexString(data[i] & 255);
            buf.append(tmp.substring(tmp.length() - 2) + " ");
        }

        return buf.toString();
    }

    /**
     * Produces exactly the same output as byteToHex.
     */
    public static String byteToHex2(byte data[]) {
        StringBuffer buf = new StringBuffer(data.length * 3);

        for (int i = 0; i < data.length; i++) {
            String tmp = "0" + Integer.toHexString(data[i] & 255);
            buf.append(tmp.substring(tmp.length() - 2) + " ");
        }

        return buf.toString();
    }

    /**
     * Debug dump that starts with a header line and prints each byte as "0x" plus two hex digits.
     */
    public static String showHexTobyte(byte data[]) {
        StringBuffer buf = new StringBuffer(data.length * 3);

        buf.append("\n--Part of DATAS--\n");
        for (int i = 0; i < data.length; i++) {
            String tmp = "0" + Integer.toHexString(data[i] & 255);

            // A newline follows every sixth byte (indexes 5, 11, ...), and a space follows every
            // other byte. Eight bytes therefore give one line of six and a second line of two.
            if ((i + 1) % 6 == 0) {
                buf.append("0x" + tmp.substring(tmp.length() - 2) + "\n");
            } else
                buf.append("0x" + tmp.substring(tmp.length() - 2) + " ");
        }

        return buf.toString();

    }

    /**
     * Reads a whole asset in chunks of 256 KiB into a growing buffer and returns all the bytes.
     * The asset stream is closed only after a read loop that did not throw.
     */
    public static byte[] readFile(Context context, String FileName)
            throws IOException {
        InputStream is = context.getAssets().open(FileName);

        final int buffSize = 1024 * 256;
        byte[] buffer = new byte[buffSize];
        ByteArrayBuffer baf = new ByteArrayBuffer(buffSize);
        int len;
        while ((len = is.read(buffer)) != -1) {
            baf.append(buffer, 0, len);
        }
        is.close();
        buffer = baf.toByteArray();

        return buffer;

    }

    /**
     * Every preference helper below uses the same private "QUADEVEX" file, so keys share one
     * namespace across types. commit writes synchronously before returning.
     */
    public static void setPreference(Context context, String name,
                                     int Value) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.putInt(name, Value);
        localEditor.commit();

    }

    /**
     * A missing key reads as 0 here, while getIntPreference reads the same missing key as -1.
     */
    public static int getPreference(Context context, String name) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);

        int value = pref.getInt(name, 0);

        return value;

    }


    /**
     * Removes one key of any type from the shared file.
     */
    public static void deletePreference(Context context, String name) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor localEditor = pref.edit();
        localEditor.remove(name);
        localEditor.commit();

    }

    /**
     * Clears every key in the shared file, including those written by every other helper in this
     * class.
     */
    public static void deleteAllPreference(Context context) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();

    }
    /**
     * Stores exactly as setPreference does; the two differ only in the default used on reading.
     */
    public static void setIntPreference(Context context, String key, int value) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Returns -1 for a missing key, which lets callers tell "never set" apart from a stored 0.
     */
    public static int getIntPreference(Context context, String key) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        int intValue = pref.getInt(key, -1);
        return intValue;
    }

    /**
     * Stored under the same namespace as the int keys, so using a key with both types would clash.
     */
    public static void setLongPreference(Context context, String key, long value) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * A missing key reads as 0.
     */
    public static long getLongPreference(Context context, String key) {

        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        long longValue = pref.getLong(key, 0);
        return longValue;
    }

    /**
     * The caller supplies the default that is returned when the key is missing.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean bool){

        SharedPreferences pref = context
                    .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        boolean boolLoading = pref.getBoolean(key , bool);

        return boolLoading;
    }

    public static void setBooleanPreference(Context context, String key, boolean bool){
        SharedPreferences pref = context
                .getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, bool);
        editor.commit();
    }



    /**
     * A null value removes the key, because SharedPreferences treats putString with null as a
     * removal.
     */
    public static void setStringPreference(Context context, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is missing.
     */
    public static String getStringPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        String stringValue = pref.getString(key, null);
        return stringValue;
    }


    /**
     * Stores the given set under key in the shared file.
     */
    public static void setStringSetPreference(Context context, String key, Set<String> value) {
        SharedPreferences pref = context.getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    /**
     * Returns null when the key is missing, not an empty set.
     */
    public static Set<String> getStringSetPreference(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences("QUADEVEX", Context.MODE_PRIVATE);
        Set<String> stringSetValue = pref.getStringSet(key, null);
        return stringSetValue;
    }

    /**
     * Appends sendData, in the platform default charset, to SyncTestData/<filename>.txt. The file
     * keeps growing across calls and is checked with isCompletelyWritten afterwards.
     */
    public static boolean writeSyncLogFile(String filename, String sendData)
            throws IOException {
        File dataFile = getSyncLogDataFile(filename);
        FileOutputStream oFile = new FileOutputStream(dataFile, true);
        try {
            oFile.write(sendData.getBytes());
        } finally {
            oFile.close();
        }
        return isCompletelyWritten(dataFile);
    }

    /**
     * Same folder-then-file creation pattern as getDataFile, but in the SyncTestData subfolder and
     * with a ".txt" extension.
     */
    public static File getSyncLogDataFile(String filename) {
        File file = null;
        String dir;
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = Environment.getDataDirectory() + File.separator + "ArkiAndroid" + File.separator +"SyncTestData";
        } else {
            dir = Environment.getExternalStorageDirectory() + File.separator + "ArkiAndroid" + File.separator +"SyncTestData";
        }

        File folderFile = new File(dir);
        if (!folderFile.exists()) {
            folderFile.mkdirs();
        }
        if (dir != null) {
            file = new File(dir, filename + ".txt");
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Incremented by both encoders on every call and used only in their log lines.
     */
    static int numbering = 0;

    /**
     * Escapes the first sendDataCount bytes: 0x03 becomes D0 D3, 0xD0 becomes D0 D0, and every
     * other byte is copied. For example, {0x01,0x03,0xD0} encodes to 01 D0 D3 D0 D0. The encoded
     * bytes must fit the 255-byte scratch buffer, or the index overflows.
     */
    public static byte[] encodeRawData(byte[] sendData, int sendDataCount, boolean isEnd) {
        numbering = numbering + 1;

        byte[] sendEncodedData = new byte[255];

        int count = 0;

        int sendIndex = 0;

        for (int i = 0; i < sendDataCount; i++) {
            if (sendData[i] == (byte) 0x03) {
                sendEncodedData[sendIndex] = (byte) 0xD0;
                sendIndex++;
                sendEncodedData[sendIndex] = (byte) 0xD3;
            } else {
                if (sendData[i] == (byte) 0xD0) {
                    sendEncodedData[sendIndex] = (byte) 0xD0;
                    sendIndex++;
                    sendEncodedData[sendIndex] = (byte) 0xD0;
                } else {
                    sendEncodedData[sendIndex] = sendData[i];
                }
            }
            sendIndex++;
        }
        // The result is one byte longer than the encoded bytes, and that final slot keeps its
        // default 0. The earlier example therefore returns six bytes ending in 00.
        byte[] sendEncodedFinalData = new byte[sendIndex + 1];
        for (int i = 0; i < sendIndex; i++) {
            sendEncodedFinalData[i] = sendEncodedData[i];
        }

        Log.w("NKEK",numbering + "sendEncodedFinalData : " + byteToHex(sendEncodedFinalData));
        count = count + 1;

        if (count == 1) {
            return sendEncodedFinalData;
        } else {
            return null;
        }
    }

    /**
     * Same escaping as encodeRawData except for the byte at sendDataCount - 1. That last byte is
     * copied without escaping, so {0x03,0x03} gives D0 D3 03 followed by the extra zero slot.
     */
    public static byte[] encodeRawLastData(byte[] sendData, int sendDataCount, boolean isEnd) {
        numbering = numbering + 1;

        byte[] sendEncodedData = new byte[255];

        int count = 0;

        int sendIndex = 0;

        for (int i = 0; i < sendDataCount; i++) {
            // Leaving the final byte unescaped matches decodeRawData, which takes a trailing
            // unpaired byte literally.
            if (i == sendDataCount - 1) {

                sendEncodedData[sendIndex] = sendData[i];

            } else {
                if (sendData[i] == (byte) 0x03) {
                    sendEncodedData[sendIndex] = (byte) 0xD0;
                    sendIndex++;
                    sendEncodedData[sendIndex] = (byte) 0xD3;
                } else {
                    if (sendData[i] == (byte) 0xD0) {
                        sendEncodedData[sendIndex] = (byte) 0xD0;
                        sendIndex++;
                        sendEncodedData[sendIndex] = (byte) 0xD0;
                    } else {
                        sendEncodedData[sendIndex] = sendData[i];
                    }
                }
            }
            sendIndex++;
        }
        byte[] sendEncodedFinalData = new byte[sendIndex + 1];
        for (int i = 0; i < sendIndex; i++) {
            sendEncodedFinalData[i] = sendEncodedData[i];
        }

        count = count + 1;

        Log.w("NKEK","Count : "+count + "Number :" + numbering + "sendEncodedFinalData : " + byteToHex(sendEncodedFinalData));

        if (count == 1) {
            return sendEncodedFinalData;
        } else {
            return null;
        }
    }



    /**
     * Returns 20 bytes. When the input starts with 0x51 0x03, those two bytes are kept and the
     * remaining 18 are zero. Any other input yields 20 zero bytes, because a new array is already
     * zero-filled. sendData needs at least two bytes.
     */
    public static byte[] encodeLsatData(byte[] sendData) {
        byte[] sendEncodedData = new byte[20];

        if(sendData[0] == (byte) 0x51 && sendData[1] == (byte) 0x03){
            sendEncodedData[0] = sendData[0];
            sendEncodedData[1] = sendData[1];
            for(int i=2; i< 20; i++){
                sendEncodedData[i] = (byte) 0x00;
            }
        }
        Log.w("NKEK","sendEncodedFinalData : " + byteToHex(sendEncodedData));

        return sendEncodedData;
    }

    /**
     * Reverses the escaping: D0 D0 becomes D0 and D0 D3 becomes 03. For example, {D0, D3, 05}
     * decodes to {03, 05}, and {05, D0, D3} decodes to {05, 03}. Output is limited by the 255-byte
     * scratch buffer.
     */
    public static byte[] decodeRawData(byte[] receiveData) {

        byte[] receiveDecodeData = new byte[255];
        byte[] decodedData;
        int receiveDecodeIndex = 0;
        int i;
        // The loop stops before the last index, so a D0 at index i always has a follower at i + 1
        // to examine.
        for (i = 0; i < receiveData.length - 1; i++) {
            // A D0 followed by anything other than D0 or D3 still consumes both bytes and leaves
            // the scratch slot at its default 0.
            if (receiveData[i] == (byte) 0xD0) {
                if (receiveData[i + 1] == (byte) 0xD0) {
                    receiveDecodeData[receiveDecodeIndex] = (byte) 0xD0;
                } else if (receiveData[i + 1] == (byte) 0xD3) {
                    receiveDecodeData[receiveDecodeIndex] = (byte) 0x03;
                }
                // Skips the follower byte so it is not decoded a second time.
                i++;
            }else{
                receiveDecodeData[receiveDecodeIndex] = receiveData[i];
            }
            receiveDecodeIndex++;
        }
        // i equals the last index only when that byte was not consumed as a follower. It is then
        // copied as is. When the last pair was an escape, i has already moved past it and nothing
        // is added.
        if(i == receiveData.length - 1){
            receiveDecodeData[receiveDecodeIndex] = receiveData[receiveData.length -1];
            receiveDecodeIndex ++;
        }
        decodedData = new byte[receiveDecodeIndex];
        for (int j = 0; j < receiveDecodeIndex; j++) {
            decodedData[j] = receiveDecodeData[j];
        }
        return decodedData;
    }

    /**
     * Splits the 48 hours starting at fromDate into one-hour windows of MinItem rows for the
     * current Parse user. Each qualifying window becomes a DayObject. toDate is only loaded into a
     * calendar and does not bound the range. Requires a logged-in user.
     */
    public static ArrayList<DayObject> getDayList(Realm realm, Date fromDate, Date toDate){


        ArrayList<DayObject> dayList = new ArrayList<DayObject>();

        GregorianCalendar calendar_s = new GregorianCalendar();
        GregorianCalendar calendar_e = new GregorianCalendar();
        GregorianCalendar calendar = new GregorianCalendar();

        calendar_s.setTime(fromDate);
        calendar_e.setTime(toDate);
        calendar.setTime(fromDate);

        RealmResults<MinItem> realmResults;
        RealmQuery<MinItem> q;

        ParseUser parseUser = ParseUser.getCurrentUser();

        // calendar_s moves one hour per pass, so window i covers [fromDate + i h, fromDate + (i+1)
        // h) on idxMinItem.
        for(int i=0; i<48; i++){
            q = realm.where(MinItem.class);
            q.equalTo("userId", parseUser.getObjectId());

            q.greaterThanOrEqualTo("idxMinItem", calendar_s.getTime().getTime());
            calendar_s.add(Calendar.HOUR_OF_DAY, 1);
            q.lessThan("idxMinItem", calendar_s.getTime().getTime());

            realmResults = q.findAll();

            realmResults.sort("idxMinItem",true);

            // Hours with fewer than 30 rows are dropped entirely, so list positions in the result
            // do not map to fixed clock hours.
            if (realmResults.size()>0 && realmResults.size()>=30){
                int[] types =  new int[realmResults.size()];

                for (int j=0; j<realmResults.size(); j++){
                    types[j] = realmResults.get(j).getDataType();
                }

                // The window's data types are passed to COMMONUTIL.getMostFrequentValue, and its
                // result becomes the block's type; getSleepList treats type 2 as sleep.
                int type = COMMONUTIL.getMostFrequentValue(types);

                DayObject day = new DayObject();
                day.type = type;

                day.startDate = realmResults.get(0).getMeasuredAt();
                day.endDate = realmResults.get(realmResults.size()-1).getMeasuredAt();


                // Scans forward for the first row of type 2 and advances the calendar 60 s per
                // skipped row. A match at index 5 sets startDate to the first row's time plus 5
                // minutes, which equals that row's own time only when rows are one minute apart.
                calendar.setTime(realmResults.get(0).getMeasuredAt());

                for (int j=0; j<realmResults.size(); j++){
                    if(realmResults.get(j).getDataType() == 2){
                        day.startSleepIndex = j;
                        day.startDate = calendar.getTime();

                        break;
                    }
                    calendar.add(Calendar.SECOND,60);
                }

                // Mirror scan backward from the last row, subtracting 60 s per step. The loop
                // stops at j > 0, so index 0 is never tested as the end.
                calendar.setTime(realmResults.get(realmResults.size()-1).getMeasuredAt());

                for (int j=realmResults.size()-1; j>0; j--){
                    if(realmResults.get(j).getDataType() == 2){
                        day.endSleepIndex = j;
                        day.endDate = calendar.getTime();

                        break;
                    }
                    calendar.add(Calendar.SECOND,-60);
                }

                dayList.add(day);

            }



        }

        return dayList;

    }

    /**
     * Joins consecutive type-2 blocks into SleepObjects. A period opens at a non-2 to 2 change, or
     * at index 0. It closes at a 2 to non-2 change, with endIndex set to the first non-sleep block
     * and endDate taken from the block before it. For types [1,2,2,2,1] one period opens at 1 and
     * closes at 4 with length 3.
     */
    public static ArrayList<SleepObject> getSleepList(ArrayList<DayObject> dayList){

        ArrayList<SleepObject> sleepList = new ArrayList<SleepObject>();

        SleepObject sleep = null;

        for (int i = 0; i<dayList.size(); i++){

            // A list with a single element only passes through this branch, so its period is
            // opened but never added.
            if (i == 0){
                if (dayList.get(0).type == 2){
                    Log.e("DAY","START SLEEP >>>" + dayList.get(i).startDate );
                    sleep = new SleepObject();
                    sleep.startDate = dayList.get(0).startDate;
                    sleep.startIndex = i;

                    Log.e("DAY","SLEEP START INDEX : "+ i );

                }
            }
            else if ( i == dayList.size()-1 ){

                // When the list ends while still asleep, endIndex is the last block itself, hence
                // the +1. Types [2,2,2,2] give startIndex 0, endIndex 3 and length 4.
                if (dayList.get(dayList.size()-1).type == 2){
                    Log.e("DAY","END SLEEP >>>" + dayList.get(dayList.size()-1).endDate );
                    if (sleep != null){
                        sleep.endDate = dayList.get(dayList.size()-1).endDate;
                        sleep.endIndex = i;

                        Log.e("DAY","SLEEP END INDEX : "+ i );

                        sleep.sleepLength = (sleep.endIndex - sleep.startIndex) + 1;

                        sleepList.add(sleep);
                        sleep = null;
                    }
                }
                // The last block is not sleep but the one before it is, so the open period closes
                // here just as in the middle branch.
                if (dayList.get(i).type != 2){
                    if (dayList.get(i - 1).type == 2) {
                        Log.e("DAY","END SLEEP >>>" + dayList.get(i).endDate );
                        if (sleep != null){
                            sleep.endDate = dayList.get(i-1).endDate;
                            sleep.endIndex = i;
                            sleep.sleepLength = sleep.endIndex - sleep.startIndex;

                            Log.e("DAY","SLEEP END INDEX : "+ i );

                            sleepList.add(sleep);
                            sleep = null;
                        }
                    }
                }
            }
            else{

                // Opens only on a change into sleep. A later run of type 2 after a gap starts a
                // new SleepObject.
                if (dayList.get(i).type == 2){
                    if (dayList.get(i-1).type != 2){
                        Log.e("DAY","START SLEEP >>>" + dayList.get(i).startDate );
                        sleep = new SleepObject();
                        sleep.startDate = dayList.get(i).startDate;
                        sleep.startIndex = i;
                        Log.e("DAY","SLEEP START INDEX : "+ i );

                    }
                }

                // Closes on the change out of sleep. endDate comes from block i - 1, the last
                // sleep block, while endIndex stays at i.
                if (dayList.get(i).type != 2){
                    if (dayList.get(i-1).type == 2){
                        Log.e("DAY","END SLEEP >>>" + dayList.get(i).endDate );
                        if (sleep != null){
                            sleep.endDate = dayList.get(i-1).endDate;
                            sleep.endIndex = i;
                            sleep.sleepLength = sleep.endIndex - sleep.startIndex;
                            Log.e("DAY","SLEEP END INDEX : "+ i );

                            sleepList.add(sleep);
                            sleep = null;
                        }
                    }
                }

            }
        }

        return  sleepList;

    }

    /**
     * Returns the last period in list order whose sleepLength, counted in hourly blocks, is at
     * least 4. An empty list or one with only shorter periods gives null.
     */
    public static SleepObject getLatestSleep(ArrayList<SleepObject> sleepList){

        SleepObject latestSleep = null;
        for (int i=0; i<sleepList.size(); i++){
            Log.e("DAY","SLEEP START >>>" + sleepList.get(i).startIndex );
            Log.e("DAY","SLEEP mount >>>" + sleepList.get(i).sleepLength );

            if (sleepList.get(i).sleepLength >= 4){
                latestSleep = sleepList.get(i);
            }

        }
        return latestSleep;
    }

    /**
     * Adds two parts, each rounded up and kept between 0 and 50: one grows with the row count, the
     * other falls with the average diff. For example, 240 rows with a total diff of 120 give 25
     * for the count part and ceil(50 × 0.9) = 45 for the diff part, 70 in all.
     */
    public static int getSleepScore(RealmResults<MinItem> realSleepList){
        double sleepScore = 0.0;

        double score1;
        double score2;

        int totalDataValueDiff = 0;

        for(int k=0 ; k<realSleepList.size(); k++){
            totalDataValueDiff += realSleepList.get(k).getDiffData();

            Log.e("DAY","GRADE DIFF : "+ realSleepList.get(k).getDiffData());

        }
        Log.e("DAY","SLEEP GRADE1 LENGTH : "+ realSleepList.size());
        // Scales the row count so that 480 rows reach the 50-point cap; 96 rows give ceil(10) =
        // 10.
        score1 = Math.ceil(((double)realSleepList.size() / 480) * 50) ;
        Log.e("DAY","SLEEP GRADE1 : "+ score1);
        if ((int)score1 > 50) {
            score1 = 50 ;
        }
        if ((int)score1 < 0) {
            score1 = 0 ;
        }


        Log.e("DAY","TOTAL DIFF GRADE >>>" + totalDataValueDiff);
        // An average diff of 0 gives 50, and an average of 5 or more gives 0 after clamping.
        score2 = Math.ceil(50 * (1 - ((double) totalDataValueDiff / realSleepList.size() / 5)));
        if ((int)score2 > 50) {
            score2 = 50 ;
        }
        if ((int)score2 < 0) {
            score2 = 0 ;
        }

        Log.e("DAY","SLEEP GRADE2 : "+ score2 );

        // With an empty list, score2 is NaN because 0/0 slips past both clamps. The sum is NaN
        // too, and the int cast turns it into 0.
        sleepScore = score1 + score2;
        return (int)sleepScore;

    }

    /**
     * Returns the current user's MinItem rows with idxMinItem in [fromDate, toDate), sorted
     * ascending, from the default Realm instance. The results stay bound to that instance, so it
     * must be configured first, for example by migrateRealmDB.
     */
    public static RealmResults<MinItem> getMinItemList(Date fromDate, Date toDate){
        GregorianCalendar calendar_s = new GregorianCalendar();
        GregorianCalendar calendar_e = new GregorianCalendar();
        GregorianCalendar calendar = new GregorianCalendar();

        calendar_s.setTime(fromDate);
        calendar_e.setTime(toDate);

        Realm realm = Realm.getDefaultInstance();
        RealmResults<MinItem> realmResults;
        RealmQuery<MinItem> q;

        ParseUser parseUser = ParseUser.getCurrentUser();
        q = realm.where(MinItem.class);
        q.equalTo("userId", parseUser.getObjectId());

        q.greaterThanOrEqualTo("idxMinItem", calendar_s.getTime().getTime());

        Log.e("DAY","GREATER >?> " + calendar_s.getTime());

        q.lessThan("idxMinItem", calendar_e.getTime().getTime());

        Log.e("DAY","LESS THAN >?> " + calendar_e.getTime());

        realmResults = q.findAll();
        realmResults.sort("idxMinItem",true);

        return realmResults;
    }

    /**
     * With a context, installs a default configuration with the given schema version and migration
     * before opening the instance. With a null context, it returns an instance under whatever
     * default was set earlier.
     */
    public static Realm migrateRealmDB(Context context, int schemaVersion, RealmMigration migration ){
        if(context != null){
            RealmConfiguration realmConfiguration = new RealmConfiguration.Builder(context).schemaVersion(schemaVersion).migration(migration).build();
            Realm.setDefaultConfiguration(realmConfiguration);
        }

        return Realm.getDefaultInstance();
    }

    /**
     * Falls back to the current time when the package lookup fails.
     */
    public static long getInstalledTime(Context context){
        PackageManager packageManager = context.getPackageManager();
        long packageInstalledTime = System.currentTimeMillis();
        try {
            packageInstalledTime = packageManager.getPackageInfo(context.getPackageName(),0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInstalledTime;
    }

    /**
     * Same fallback as getInstalledTime, but reads the last update time.
     */
    public static long getLastUpdatedTime(Context context){
        PackageManager packageManager = context.getPackageManager();
        long packageInstalledTime = System.currentTimeMillis();
        try {
            packageInstalledTime = packageManager.getPackageInfo(context.getPackageName(),0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInstalledTime;
    }


    /**
     * Parses hex digit pairs into a fixed 20-byte array, so "0A1B" gives {0x0A, 0x1B} followed by
     * 18 zeros. The input must have even length and at most 40 characters; an odd length makes
     * charAt throw, and more than 40 overruns the array.
     */
    public static byte[] hexStringToByteArray(String s) {
        int len = s.length();
        byte[] data = new byte[20];
        int i;
        for (i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4)
                    + Character.digit(s.charAt(i+1), 16));
        }
        // Continues from the index after the parsed input and writes zeros to slots that are
        // already zero in a new array.
        for (; i <20; i ++){
            data[i / 2] = (byte)0x00;
        }
        return data;
    }


    /**
     * Parses a "Y-M-DTH:M..." string into local calendar fields, with the minute forced to zero,
     * and then adds the zone offset. Null input or a string without 'T' gives 0. Malformed numbers
     * throw NumberFormatException.
     */
    public static long changeMillSleep(String dateformat) {

        long realTime = 0;
        if(dateformat==null){
            return realTime;
        }
        // Only the part before 'T' is split on '-', and only the part after it on ':'. Seconds or
        // zone text after the minute are ignored.
        String dateFromat[] = dateformat.split("T");

        if (dateFromat.length > 1) {

            String YMD[] = dateFromat[0].split("-");
            String HMS[] = dateFromat[1].split(":");

            int Year = Integer.parseInt(YMD[0].trim());
            int Month = Integer.parseInt(YMD[1].trim());
            int Date = Integer.parseInt(YMD[2].trim());
            int Hour = Integer.parseInt(HMS[0].trim());
            int Min = Integer.parseInt(HMS[1].trim());

            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.YEAR, Year);
            cal.set(Calendar.MONTH, Month - 1);
            cal.set(Calendar.DATE, Date);
            cal.set(Calendar.HOUR_OF_DAY, Hour);
            // The parsed minute is discarded here, so "...T07:45" produces 07:00 local before the
            // shift.
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // shift by the time zone offset in effect now
            long time = cal.getTimeInMillis();
            long ts = System.currentTimeMillis();
            Date localTime= new Date(ts);
            // The offset is the zone's offset at the current instant, not at the parsed date. In a
            // UTC+9 zone it adds 32,400,000 ms.
            Date utcTime = new Date(time+TimeZone.getDefault().getOffset(localTime.getTime()));
            realTime = utcTime.getTime();
        }
        else{
            return realTime;
        }
        return realTime;
    }




    /**
     * Same parsing and offset shift as changeMillSleep, but the minute is kept.
     */
    public static long changeMill(String dateformat) {

        long realTime = 0;
        if(dateformat==null){
            return realTime;
        }
        String dateFromat[] = dateformat.split("T");

        if (dateFromat.length > 1) {

            String YMD[] = dateFromat[0].split("-");
            String HMS[] = dateFromat[1].split(":");

            int Year = Integer.parseInt(YMD[0].trim());
            int Month = Integer.parseInt(YMD[1].trim());
            int Date = Integer.parseInt(YMD[2].trim());
            int Hour = Integer.parseInt(HMS[0].trim());
            int Min = Integer.parseInt(HMS[1].trim());

            Calendar cal = Calendar.getInstance();

            cal.set(Calendar.YEAR, Year);
            cal.set(Calendar.MONTH, Month - 1);
            cal.set(Calendar.DATE, Date);
            cal.set(Calendar.HOUR_OF_DAY, Hour);
            // Unlike changeMillSleep, "...T07:45" stays 07:45 local before the offset is added.
            cal.set(Calendar.MINUTE, Min);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // shift by the time zone offset in effect now
            long time = cal.getTimeInMillis();
            long ts = System.currentTimeMillis();
            Date localTime= new Date(ts);
            Date utcTime = new Date(time+TimeZone.getDefault().getOffset(localTime.getTime()));
            realTime = utcTime.getTime();
        }
        else{
            return realTime;
        }
        return realTime;
    }


    /**
     * Returns the current epoch milliseconds, the same value as System.currentTimeMillis at that
     * moment.
     */
    public static long getNowTime() {
        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        long nowRealTime = cal.getTimeInMillis();
        return nowRealTime;
    }


    /**
     * Formats the local time of day as H:M:S without zero padding, so 9:05:03 prints as "9:5:3".
     */
    public static String changeDate(long realTime) {


        Calendar cl = Calendar.getInstance();
        cl.setTimeInMillis(realTime);
        String time = cl.get(Calendar.HOUR_OF_DAY)  + ":"
                + cl.get(Calendar.MINUTE) + ":"
                + cl.get(Calendar.SECOND);
        return time;
    }


    /**
     * Parses a bracketed list such as "[0,1,2,1]" and counts elements equal to 1, giving 2 here.
     * An empty string gives 0. Elements must be bare integers, because a space after a comma makes
     * parseInt throw.
     */
    public static int getRestless(String sleepGraph) {

        int countRestless = 0;
        // 슬립그래프 값을 스티링 조각내기
        if(sleepGraph.isEmpty()){

        }
        else{

            Log.i("NKNK", sleepGraph);

            String[] sleepData = sleepGraph.split(",");

            // 스트링 배열 -> 인트 배열 만들기
            ArrayList<Integer> arr = new ArrayList<Integer>();


            // 각 배열의 요소 인트로 변환
            for (int i = 0; i < sleepData.length; i++) {
                if (i == 0) {
                    Log.i("NKNK", sleepData[0]);
                    // Splitting "[0" on either bracket yields {"", "0"}, so index 1 holds the
                    // number. For a one-element "[5]", trailing empties are dropped and index 1
                    // still holds 5.
                    String[] sleepInt = sleepData[0].split("\\[|\\]");
                    arr.add(i, Integer.parseInt(sleepInt[1]));
                } else if (i == sleepData.length - 1) {
                    // Splitting "1]" on ']' leaves the number at index 0.
                    String[] sleepInt2 = sleepData[i].split("\\]");
                    arr.add(i, Integer.parseInt(sleepInt2[0]));
                } else {
                    arr.add(i, Integer.parseInt(sleepData[i]));
                }
            }

            for (int j = 0; j < arr.size(); j++) {
                //  뒤척임의 개수
                if (arr.get(j) == 1) {
                    countRestless += 1;
                }
            }

        }
        return countRestless;
    }





    /**
     * Same parsing as getRestless, but counts elements equal to 2: "[0,2,2,1]" gives 2.
     */
    public static int getAwakeCount(String sleepGraph) {

        int countRestless = 0;
        // 슬립그래프 값을 스티링 조각내기
        if(sleepGraph.isEmpty()){

        }
        else{

            String[] sleepData = sleepGraph.split(",");

            // 스트링 배열 -> 인트 배열 만들기
            ArrayList<Integer> arr = new ArrayList<Integer>();


            // 각 배열의 요소 인트로 변환
            for (int i = 0; i < sleepData.length; i++) {
                if (i == 0) {
                    String[] sleepInt = sleepData[0].split("\\[|\\]");
                    arr.add(i, Integer.parseInt(sleepInt[1]));
                } else if (i == sleepData.length - 1) {
                    String[] sleepInt2 = sleepData[i].split("\\]");
                    arr.add(i, Integer.parseInt(sleepInt2[0]));
                } else {
                    arr.add(i, Integer.parseInt(sleepData[i]));
                }
            }

            for (int j = 0; j < arr.size(); j++) {
                if (arr.get(j) == 2) {
                    countRestless += 1;
                }
            }

        }
        return countRestless;
    }


    /**
     * Same parsing as getRestless, returning every value in order. An empty string gives null
     * rather than an empty list.
     */
    public static ArrayList getSleepGraph(String sleepGraph) {

        ArrayList<Integer> arr = new ArrayList<Integer>();
        // 슬립그래프 값을 스티링 조각내기
        if(sleepGraph.isEmpty()){
            arr = null;
        }
        else{
            String[] sleepData = sleepGraph.split(",");

            // 각 배열의 요소 인트로 변환
            for (int i = 0; i < sleepData.length; i++) {
                if (i == 0) {
                    String[] sleepInt = sleepData[0].split("\\[|\\]");
                    arr.add(i, Integer.parseInt(sleepInt[1]));
                } else if (i == sleepData.length - 1) {
                    String[] sleepInt2 = sleepData[i].split("\\]");
                    arr.add(i, Integer.parseInt(sleepInt2[0]));
                } else {
                    arr.add(i, Integer.parseInt(sleepData[i]));
                }
            }

        }
        return arr;
    }


    /**
     * Returns the epoch milliseconds of local midnight on the day containing realTime.
     */
    public static long changeDateMill(long realTime) {


        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(realTime);
// 시간은 0으로 보기 위해서

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        long dateTimeMill = cal.getTimeInMillis();

        return dateTimeMill;
    }

    /**
     * Parses "Y-M-D" and returns local epoch milliseconds at the hour given by countPer1HOur with
     * zero minutes. Null gives 0. Extra text after the day must still parse as an integer.
     */
    public static long changeNewTrendMillStep(String dateformat, int countPer1HOur) {

        long realTime = 0;
        if(dateformat==null){
        return realTime;
        }
        String dateFromat[] = dateformat.split("-");

            int Year = Integer.parseInt(dateFromat[0].trim());
            int Month = Integer.parseInt(dateFromat[1].trim());
            int Date = Integer.parseInt(dateFromat[2].trim());


        Calendar cal = Calendar.getInstance();

            cal.set(Calendar.YEAR, Year);
            cal.set(Calendar.MONTH, Month - 1);
            cal.set(Calendar.DATE, Date);
            // Calendar is lenient by default, so 24 rolls over to midnight of the next day instead
            // of failing.
            cal.set(Calendar.HOUR_OF_DAY, countPer1HOur);
            cal.set(Calendar.MINUTE, 0);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);

            // the local time is returned; the shifted time is not used
            realTime = cal.getTimeInMillis();
            long ts = System.currentTimeMillis();
            Date localTime= new Date(ts);
            Date utcTime = new Date(realTime+TimeZone.getDefault().getOffset(localTime.getTime()));

        return realTime;
    }

    /**
     * Callback with a single no-argument method. It is package-private, so only classes in this
     * package can implement it.
     */
    interface WriteCallback {
        void callbackCall();
    }

}
