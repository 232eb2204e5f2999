/*
 * Background job that takes the raw bytes read from the device and their sync date. It first backs
 * the bytes up to Parse and to a local data file. It then uploads every stored data file to the
 * server, deleting each one when its request completes, and afterwards requests sleep and step
 * data. The upload-success listener from SyncPropertyManager fires after the sleep response, or at
 * once when there is no file list. The "ZIKTOSYNC" preference moves to the current time, and the
 * previous value is kept in DATAUTIL.LSAT_SYNC_DATE.
 */
package com.quadevex.arki.service;

import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.bluetooth.IUploadSuccessListener;
import com.quadevex.arki.bluetooth.operator.SyncPropertyManager;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.model.BodyObject;
import com.quadevex.arki.model.ScoreObject;
import com.quadevex.arki.network.IEsFileRequestListener;
import com.quadevex.arki.network.ISleepRequestListener;
import com.quadevex.arki.network.QuadevexClient;
import com.quadevex.arki.util.DATAUTIL;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SyncAsynctask extends AsyncTask<Void, Void, Boolean> {
    private ParseUser parseUser;
    public static final String NOTIFY_LIST_JSON = "notify_list";
    private static final String STRING_USERID = "userId";

    private byte[] bytes;
    private File[] files;
    private byte[] esFileBytes;
    private ParseFile parseFile;

    private Date lastSyncDate;

    private IUploadSuccessListener uploadListener;

    /**
     * Only the bytes and date are kept. The date becomes both the backup file name and the
     * timestamp sent with each upload.
     */
    public SyncAsynctask(Date date, byte[] bytes, ArrayList<BodyObject> bodyObjectArrayList, ArrayList<ScoreObject> scoreObjectArrayList) {
        this.bytes = bytes;
        this.lastSyncDate = date;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Read on the UI thread; it is used later in the Parse save callback as the userId
        // pointer.
        parseUser = ParseUser.getCurrentUser();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        GregorianCalendar calendar = new GregorianCalendar();
        backupParseServer(bytes);

        // The previous sync time must be copied before the next line overwrites it with the
        // current time.
        DATAUTIL.LSAT_SYNC_DATE = DATAUTIL.getLongPreference(MainApplication.getApplication(), "ZIKTOSYNC");
        DATAUTIL.setLongPreference(MainApplication.getApplication(), "ZIKTOSYNC", calendar.getTime().getTime());

        // A null result skips all uploads, and the else branch reports completion immediately.
        files = DATAUTIL.getAllDataFile();

        if (files != null) {
            final CountDownLatch latch = new CountDownLatch(files.length);

            for (final File file : files) {
                if (!file.isDirectory()) {
                    QuadevexClient.esFileRequest(file, lastSyncDate, new IEsFileRequestListener() {
                        @Override
                        public void onRequestComplete(String respData) {
                            // Counted down before deleting, so a failed delete still counts the
                            // file as answered.
                            latch.countDown();

                            try {
                                DATAUTIL.deleteDataFile(file.getName());
                                DATAUTIL.syncTag = true;
                                Log.i("SLEEP_NKEK", "deleteDataFile : " + respData);
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            }

            try {
                // Waits at most one second, so the sleep and step requests can start before every
                // upload has answered.
                latch.await(1, TimeUnit.SECONDS);
                QuadevexClient.getSleep(CalendarManager.getNowDay(), new ISleepRequestListener() {
                    @Override
                    public void onRequestComplete(String respData) {
                        // The listener is fetched when the response arrives, so it is whichever
                        // listener is registered then, such as the one from AutoSyncService. If it
                        // is null, nothing is notified.
                        uploadListener = SyncPropertyManager.getInstance().getUploadSuccessListener();
                        if(uploadListener != null) {
                            Log.i("NKEK55", "uploadListener getSleep : ");
                            uploadListener.onUploadComplete();
                        }
                    }
                });
                QuadevexClient.stepCountDataRequest(CalendarManager.getNowDay());
            } catch (InterruptedException ex) {
                ex.printStackTrace();
            }
        }
        else {
            uploadListener = SyncPropertyManager.getInstance().getUploadSuccessListener();
            if(uploadListener != null) {
                Log.i("NKEK55", "uploadListener no sleep : ");
                uploadListener.onUploadComplete();
            }
        }

        // Sent once the requests are issued, not after their responses, which arrive through the
        // callbacks.
        Intent intent = new Intent("com.quadevex.arki.ACTION_DATA_SAVED");
        MainApplication.getApplication().sendBroadcast(intent);

        // Always true; onPostExecute does nothing with the result.
        return true;
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);
    }

    /**
     * Server DB binary upLoad
     * @param bytes (binary)
     */
    private void backupParseServer(byte[] bytes) {
        parseFile = new ParseFile("android.bin", bytes);
        esFileBytes = bytes;

        // The pattern plus "+00:00" turns lastSyncDate into a UTC ISO-8601 timestamp, which names
        // the local data file.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        try {
            df.setTimeZone(TimeZone.getTimeZone("UTC"));
            String strDateTemp = df.format(lastSyncDate) + "+00:00";

            // An empty byte array writes no data file, but the sync log still records success.
            if (esFileBytes.length != 0)
                DATAUTIL.writeDataFile(strDateTemp, esFileBytes);
            DATAUTIL.writeSyncLogFile(CalendarManager.getToday(),"time : "+CalendarManager.getTodayHour()+" / success \n");

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The Parse upload runs asynchronously. Only after it succeeds is a Binary_Log object
        // saved linking the user, the sync date and the file. A failure is printed and dropped.
        parseFile.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                if (e != null) {
                    e.printStackTrace();
                    return;
                }
                ParseObject obj = new ParseObject("Binary_Log");
                obj.put(STRING_USERID, parseUser);
                obj.put("syncDate", lastSyncDate);
                obj.put("binaryFile", parseFile);
                obj.saveInBackground();
            }
        });
    }
}
