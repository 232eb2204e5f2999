/*
 * Sends one sync upload as a Volley POST whose body is a multipart form: a file part plus text
 * fields for sync date, user, five walking counts, today, firmware and time zone. The constructor
 * stores the values and fills the builder; getBody builds the entity and serializes it;
 * getBodyContentType reads the content type from that built entity, so it needs getBody to have
 * run first. Replies are parsed as JSON, and on a success result the notify list is saved as a
 * string preference before the listener is called.
 */
package com.quadevex.arki.util;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.quadevex.arki.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultipartRequest extends Request<JSONObject> {
    private static final String FILE_PART_NAME = "binFile";
    private static final String STRING_SYNC_DATE = "syncDate";
    private static final String STRING_USER_ID = "userId";
    private static final String STRING_TIMEZONE = "timeZone";

    private static final String STRING_TODAY = "today";
    private static final String STRING_PEDO = "pedo";
    private static final String STRING_HUNCH = "hunch";
    private static final String STRING_DRAG = "drag";
    private static final String STRING_SLOW = "slow";
    private static final String STRING_PHONE = "phone";
    private static final String STRING_FIRMWARE = "firmware";

    private final Response.Listener<JSONObject> mListener;
    private final File mFilePart;
    private final String mSyncDate;
    private final String mUserId;
    private final String mTimeZone;
    private final String mToday;
    private final String mPedo;
    private final String mHunch;
    private final String mDrag;
    private final String mSlow;
    private final String mPhone;
    private final String mFirmware;

    /**
     * Filled once by the constructor; every getBody call builds a fresh entity from it.
     */
    MultipartEntityBuilder entity = MultipartEntityBuilder.create();
    /**
     * Null until getBody runs, so calling getBodyContentType before then throws
     * NullPointerException.
     */
    HttpEntity httpentity;

    public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<JSONObject> listener,
                            File file, String syncDate, String userId, int pedo, int hunch, int drag,
                            int slow, int phone, String today, String firmware, String timeZone) {
        super(Method.POST, url, errorListener);
        mListener = listener;
        mFilePart = file;
        mSyncDate = syncDate;
        mUserId = userId;
        // Counts become decimal text because form fields are strings; for example, pedo 1200 is
        // sent as the text 1200.
        mPedo = pedo + "";
        mHunch = hunch + "";
        mDrag = drag + "";
        mSlow = slow + "";
        mPhone = phone + "";
        mToday = today;
        mFirmware = firmware;
        mTimeZone = timeZone;

        // Browser-compatible mode keeps each part's headers to the minimal browser-form style.
        entity.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
        // Must run after every field is assigned, because it reads them all.
        buildMultipartEntity();
    }

    public String getBodyContentType() {
        return (httpentity.getContentType().getValue());
    }

    /**
     * The entity is rebuilt and written into memory on each call; an IOException is only logged,
     * so the returned array may be partial or empty instead of the call failing.
     */
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            httpentity = entity.build();
            httpentity.writeTo(bos);
        } catch (IOException e) {
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
        }
        return bos.toByteArray();
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        Response<JSONObject> parsed;
        try {
            // When the response headers name no charset, Volley's parseCharset falls back to
            // ISO-8859-1.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            parsed = Response.success(new JSONObject(jsonString),
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Both failure branches yield a ParseError, which Volley hands to the error listener,
            // so deliverResponse is not reached.
            parsed = Response.error(new ParseError(e));
        } catch (JSONException je) {
            parsed = Response.error(new ParseError(je));
        }
        return parsed;
    }

    @Override
    protected void deliverResponse(JSONObject jsonObject) {
        try {
            // optString gives an empty string when result is absent, so a missing result counts as
            // not success: the preference write is skipped but the listener still runs.
            if (jsonObject.optString("result").equals("success")) {
                JSONArray jarray;

                if (jsonObject.has("notifyList")) {
                    jarray = jsonObject.getJSONArray("notifyList");
                } else {
                    // A success reply without notifyList stores an empty array, replacing any
                    // earlier list.
                    jarray  = new JSONArray();
                }

                DATAUTIL.setStringPreference(MainApplication.getApplication(), "notify_list", jarray.toString());
            }
            // Reached for any result value, success or not.
            mListener.onResponse(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void buildMultipartEntity() {
        // FileBody reads the file's bytes when the entity is written in getBody, so the file must
        // still exist then; parts appear in the body in this order.
        entity.addPart(FILE_PART_NAME, new FileBody(mFilePart));
        entity.addTextBody(STRING_SYNC_DATE, mSyncDate);
        entity.addTextBody(STRING_USER_ID, mUserId);
        entity.addTextBody(STRING_PEDO, mPedo);
        entity.addTextBody(STRING_HUNCH, mHunch);
        entity.addTextBody(STRING_DRAG, mDrag);
        entity.addTextBody(STRING_SLOW, mSlow);
        entity.addTextBody(STRING_PHONE, mPhone);
        entity.addTextBody(STRING_TODAY, mToday);
        entity.addTextBody(STRING_FIRMWARE, mFirmware);
        entity.addTextBody(STRING_TIMEZONE, mTimeZone);
    }
}
