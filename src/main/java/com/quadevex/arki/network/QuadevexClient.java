/*
 * Static Volley calls to the backend that upload trend files, fetch sleep and step trend data, and
 * check a user info field. Every method except getSleepForSleepPage first calls esLoginRequest,
 * which trades the current Parse user's object id for a server user id, and builds its own request
 * only inside that callback. Requests go onto the queue held by ApplicationSingleton. Responses
 * are read as JSON whose "result" field picks the branch. Outcomes are written to DBManager or
 * shared preferences and reported as short strings to the listener interfaces. Nothing here
 * blocks; every result arrives through a callback.
 */
package com.quadevex.arki.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.parse.ParseUser;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.manager.DBManager;
import com.quadevex.arki.model.SleepData;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.DATAUTIL;
import com.quadevex.arki.util.MultipartRequest;
import com.quadevex.arki.util.ParseLoginConfig;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuadevexClient {


    /**
     * Path and query fragments appended to ParseLoginConfig.ES_SERVER_URL. Fragments ending in
     * "userId=" expect the id next, followed by REQUEST_DATE_URL and an encoded date.
     */
    private static final String REQUEST_TREND_URL = "updateTrend?userId=";
    private static final String REQUEST_UPLOAD_URL = "uploadFile";
    private static final String REQUEST_RECORD_DEV_URL="recordBadWalking?";
    private static final String REQUEST_SLEEP_URL = "getSleepDate?userId=";

    /**
     * Appended to ES_LOGIN_SERVER_URL, not ES_SERVER_URL, with the Parse object id after it.
     */
    private static final String CREATE_USER_URL = "createUser?parseId=";
    /**
     * JSON key whose value each response handler here compares against "success", "already" or
     * "fail".
     */
    private static final String RESULT_STRING_RESULT = "result";
    /**
     * Public preference key; after a successful upload it holds the server's notifyList as JSON
     * array text.
     */
    public static final String NOTIFY_LIST_JSON = "notify_list";
    private static final String REQUEST_DATE_URL = "&date=";

    public static String garaDevTestString = "527t18%200,l,36,40,23,32,40,30,11,15,8,13,8,H,l,38,40,17,48,40,16,24,9,10,9,10";

    /**
     * Asks the server for the user id bound to the current Parse user and calls the listener once
     * per request. It passes the id when "result" is "already" or "success". Otherwise it passes
     * null, including on malformed JSON and network failure.
     */
    public static void esLoginRequest(final IUserIDListener iUserIDListener){
        // Requires a logged-in Parse user, because the URL is built from its object id.
        ParseUser user = ParseUser.getCurrentUser();
        StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_LOGIN_SERVER_URL);
        userRegisterURLBuilder.append(CREATE_USER_URL).append(user.getObjectId());
        Log.i("NKEK_FILE", "esLoginRequest : " + userRegisterURLBuilder.toString());
        StringRequest stringRequest = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject json = new JSONObject(response);
                            String isAlreay = json.getString(RESULT_STRING_RESULT);
                            // Both "already" and "success" responses are read for "userId"; any
                            // other result value maps to null.
                            if(isAlreay.equals("already") || isAlreay.equals("success")) {
                                String userID = json.getString("userId");
                                iUserIDListener.onRequestComplete(userID);
                            } else {
                                iUserIDListener.onRequestComplete(null);
                            }
                        } catch (JSONException e) {
                            // Also reached when "userId" is missing from an accepted response, so
                            // callers only ever see an id or null.
                            iUserIDListener.onRequestComplete(null);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                iUserIDListener.onRequestComplete(null);
            }
        });
        // 20000 ms timeout with zero retries, so the 5.0 backoff multiplier never applies and a
        // timeout goes straight to the error listener as null.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(20*1000, 0, 5.0f));
        ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(stringRequest);
    }

    /**
     * 피지컬트렌드 파일입력을 하는 방식.
     */
    public static void esFileRequest(final File file, final Date date ,final IEsFileRequestListener listener){
        // The upload is built only after the server id arrives; a null id reports "error" and the
        // file is not touched here.
        esLoginRequest(new IUserIDListener() {
            @Override
            public void onRequestComplete(String userId) {
                Log.i("NKEK_FILE", "userId: " + userId);
                if (userId == null) {
                    listener.onRequestComplete("error");
                } else {
                    // 파일 명 가져오기
                    Log.i("NKEK_FILE", "url elements : " + DATAUTIL.newTrendStepCount + ", " + DATAUTIL.newEventHunch + ", "
                            + DATAUTIL.newEventDrag + ", " + DATAUTIL.newEventSlow + ", " + DATAUTIL.newEventPhone + ", "
                            + CalendarManager.getRealNowTodayServer() + ", " + DATAUTIL.getStringPreference(MainApplication.getApplication(), "firmware_version")+ ", " + TimeZone.getDefault().getID());
                    String[] strgs = new String[1];
                    strgs[0] ="";
                    String fileName = file.getName();
                    Log.i("NKEK_FILE", "fileName : " + fileName);
                    // Loads the shared static LSAT_SYNC_DATE from the "ZIKTOSYNC" long preference
                    // while it is still 0. A stored 0 leaves it at 0, so it is reread on the next
                    // call.
                    if (DATAUTIL.LSAT_SYNC_DATE == 0) {
                        DATAUTIL.LSAT_SYNC_DATE = DATAUTIL.getLongPreference(MainApplication.getApplication(),"ZIKTOSYNC");
                    }
                    String[] strg;
                    // A 23-character file name takes its timestamp from the date argument rather
                    // than from the name; a name of any other length is used itself.
                    if(fileName.length() == 23) {
                        Date sendDate = new DateTime(CalendarManager.changeNowDay(date)).toDate();
                        DateTime dt = new DateTime(sendDate);
                        // The split pattern is a regex whose dot matches any character, so only a
                        // time with zero milliseconds splits in two. For example,
                        // "2016-03-05T00:00:00.000+09:00" gives "2016-03-05T00:00:00" and
                        // "+09:00", which are later joined as "2016-03-05T00:00:00+09:00".
                        strg = dt.toDateTimeISO().toString().split(".000");
                    } else {
                        // Keeps the text before the first dot and pads an empty second piece, so
                        // "abc.txt" yields "abc" after joining. The length check covers names such
                        // as "..." whose split returns an empty array.
                        strg = fileName.split("\\.");
                        strg = new String[]{strg.length > 0 ? strg[0] : "", ""};
                    }
                    StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
                    userRegisterURLBuilder.append(REQUEST_UPLOAD_URL);
                    Log.i("NKEK_MAY", "url: " + userRegisterURLBuilder.toString());
                    // The request is queued only when two pieces exist; otherwise nothing is sent
                    // and the listener gets no call.
                    if(strg.length >= 2) {
                        // After the two listeners come the file, the joined time string, the user
                        // id, DATAUTIL's newTrendStepCount and event counters, CalendarManager's
                        // server today value, the stored firmware version and the default zone id.
                        MultipartRequest multipartRequest = new MultipartRequest(userRegisterURLBuilder.toString(), new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                listener.onRequestComplete("error");
                            }
                        }, new Response.Listener() {
                            @Override
                            public void onResponse(Object response) {
                                try {
                                    // The cast requires the delivered response to be a JSONObject;
                                    // a JSON error while reading it reports "error".
                                    JSONObject mJSON = (JSONObject) response;
                                    // Only a "success" result is accepted; any other value reports
                                    // "error" and leaves the preference untouched.
                                    if (mJSON.getString(RESULT_STRING_RESULT).equals("success")) {
                                        JSONArray resultArray;
                                        // A missing notifyList is saved as "[]", so after any
                                        // success the preference holds valid array text and
                                        // replaces what the previous upload stored.
                                        if (mJSON.has("notifyList")) {
                                            resultArray = mJSON.getJSONArray("notifyList");
                                        } else {
                                            resultArray = new JSONArray();
                                        }

                                        DATAUTIL.setStringPreference(MainApplication.getApplication(), NOTIFY_LIST_JSON, resultArray.toString());
                                        listener.onRequestComplete("success");
                                    } else {
                                        Log.i("NKEK_MAY", "resultArray: fail");
                                        listener.onRequestComplete("error");
                                    }
                                } catch (JSONException e) {
                                    listener.onRequestComplete("error");
                                }
                            }
                        }, file, strg[0] + strg[1], userId.toString(), DATAUTIL.newTrendStepCount, DATAUTIL.newEventHunch,
                                DATAUTIL.newEventDrag, DATAUTIL.newEventSlow, DATAUTIL.newEventPhone,
                                CalendarManager.getRealNowTodayServer(), DATAUTIL.getStringPreference(MainApplication.getApplication(),
                                "firmware_version"), TimeZone.getDefault().getID());
                        // 30000 ms timeout and no retries, longer than the plain GET calls.
                        multipartRequest.setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.f));
                        ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(multipartRequest);
                    }
                }
            }
        });
    }

    /**
     * 수면 데이터를 가저오는 방식
     * 로그인 이후 수면 데이터를 가져온다.
     *
     */
    public static void getSleep(final long nowDay,final ISleepRequestListener iSleepRequestListener){

        // The one-element array lets the anonymous callback reassign the DateTime despite the rule
        // that captured locals must be final.
        final DateTime[] dt = {new DateTime(new Date(nowDay))};

        esLoginRequest(new IUserIDListener() {
            @Override
            public void onRequestComplete(String userId) {

                // The round trip through Date keeps the same instant in the default zone.
                Date sendDate = dt[0].toDate();
                dt[0] = new DateTime(sendDate);
                long requestStartTime = System.currentTimeMillis();
                // Drops the milliseconds (any three digits after the dot); the "+" is then encoded
                // as "%2B" because a raw "+" in a query string decodes as a space. Example result:
                // "2016-03-05T00:00:00%2B09:00".
                String[] strg = dt[0].toDateTimeISO().toString().split("\\.\\d{3}");
                String sendStrg = strg[0] + strg[1];
                sendStrg = sendStrg.replaceAll("\\+", "%2B");

                // The date string is built before this check but used only for a non-null id; a
                // null id reports "error".
                if (userId!= null) {
                    StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
                    userRegisterURLBuilder.append(REQUEST_SLEEP_URL).append(userId).append(REQUEST_DATE_URL).append(sendStrg);
                    Log.i("SLEEP_NKEK", "Sleep Url : " + userRegisterURLBuilder.toString());
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        String result = json.getString(RESULT_STRING_RESULT);
                                        if (result.equals("success")) {
                                            // getJSONArray throws instead of returning null, so a
                                            // missing "data" key lands in the catch and reports
                                            // "error".
                                            JSONArray jsonResultData = json.getJSONArray("data");

                                            if (jsonResultData != null) {
                                                // Each element becomes a SleepData saved through
                                                // updateSleepData. A bad element stops the loop with
                                                // the earlier rows already written, then reports
                                                // "error".
                                                for (int i=0; i < jsonResultData.length(); i++) {
                                                    JSONObject object = jsonResultData.getJSONObject(i);
                                                    SleepData sleepData = new SleepData(object);
                                                    DBManager.getInstance(MainApplication.getApplication()).updateSleepData(sleepData);
                                                }
                                                // Reports "Success" with a capital S, unlike
                                                // getSleepForSleepPage, so callers comparing strings
                                                // must match the case.
                                                iSleepRequestListener.onRequestComplete("Success");
                                            }
                                        } else if (result.equals("fail")) {
                                            // On "fail", a SleepData made from nowDay and fixed
                                            // values is saved in place of server data, and
                                            // "Success" is still reported; any other result value
                                            // produces no callback.
                                            SleepData sleepData = new SleepData(nowDay, nowDay, nowDay, 1
                                                    , 1, "", 0, 0, 0, 0, 0);
                                            DBManager.getInstance(MainApplication.getApplication()).updateSleepData(sleepData);
                                            iSleepRequestListener.onRequestComplete("Success");
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        iSleepRequestListener.onRequestComplete("error");
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Network or timeout errors report "error".
                            iSleepRequestListener.onRequestComplete("error");
                        }
                    });
                    // Same 20000 ms, no-retry policy as esLoginRequest.
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 5.0f));
                    ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(stringRequest);
                } else {
                    iSleepRequestListener.onRequestComplete("error");
                }
            }
        });
    }

    /**
     * 걸음수 가져오기.
     */
    public static void stepCountDataRequest(final long nowDay){
        // Fire-and-forget: there is no listener, so outcomes reach only the database through
        // updateHourlyStepCount. "fail", JSON errors, network errors and a null id are all dropped
        // silently.
        esLoginRequest(new IUserIDListener() {
            @Override
            public void onRequestComplete(String userId) {
                DateTime dt = new DateTime(new Date(nowDay));
                Date sendDate = dt.toDate();
                dt = new DateTime(sendDate);
                long requestStartTime = System.currentTimeMillis();
                // Same millisecond strip and "+" encoding as getSleep.
                String[] strg = dt.toDateTimeISO().toString().split("\\.\\d{3}");
                String sendStrg = strg[0] + strg[1];
                sendStrg = sendStrg.replaceAll("\\+", "%2B");
                StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
                userRegisterURLBuilder.append(REQUEST_TREND_URL).append(userId).append(REQUEST_DATE_URL).append(sendStrg);
                if (userId!= null) {
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(),
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        String result = json.getString(RESULT_STRING_RESULT);
                                        if(result.equals("success")){
                                            // The whole "trends" array goes to
                                            // updateHourlyStepCount in one call; a missing key
                                            // throws and the error is only printed.
                                            JSONArray jsonResultData = json.getJSONArray("trends");
                                            DBManager.getInstance(MainApplication.getApplication()).updateHourlyStepCount(jsonResultData);
                                        } else if(result.equals("fail")){
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
                    stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 5.0f));
                    ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(stringRequest);
                }
            }
        });
    }

    /**
     * 수면 데이터 가져 와서 값을 디비에 넣어 준다.
     */

    public static void getSleepForSleepPage(Context context, final long nowDay, String userId, final ISleepRequestListener iSleepRequestListener) {

        // Unlike getSleep, there is no login round trip: the caller supplies the user id and the
        // Context whose queue is used.
        final DateTime[] dt = {new DateTime(new Date(nowDay))};
        Date sendDate = dt[0].toDate();
        dt[0] = new DateTime(sendDate);
        long requestStartTime = System.currentTimeMillis();
        String[] strg = dt[0].toDateTimeISO().toString().split("\\.\\d{3}");
        String sendStrg = strg[0] + strg[1];
        sendStrg = sendStrg.replaceAll("\\+", "%2B");

        // A null id queues nothing, and the listener is never called.
        if (userId != null) {
            StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
            userRegisterURLBuilder.append(REQUEST_SLEEP_URL).append(userId).append(REQUEST_DATE_URL).append(sendStrg);
            Log.i("SLEEP_NKEK", "Sleep Url : " + userRegisterURLBuilder.toString());
            StringRequest stringRequest = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(),
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {

                                JSONObject json = new JSONObject(response);
                                String result = json.getString(RESULT_STRING_RESULT);
                                // sleepTag is cleared on every completion path: here once "result"
                                // is read, and also in the catch and the error listener. It is
                                // therefore false after any outcome.
                                DATAUTIL.sleepTag = false;
                                if (result.equals("success")) {
                                    JSONArray jsonResultData = json.getJSONArray("data");

                                    if (jsonResultData != null) {
                                        for (int i = 0; i < jsonResultData.length(); i++) {
                                            JSONObject object = jsonResultData.getJSONObject(i);
                                            SleepData sleepData = new SleepData(object);
                                            DBManager.getInstance(MainApplication.getApplication()).updateSleepData(sleepData);

                                        }
                                    }
                                } else {
                                    // Any result other than "success", not just "fail", saves a
                                    // SleepData built from nowDay and fixed values.
                                    SleepData sleepData = new SleepData(nowDay, nowDay, nowDay, 1
                                            , 1, "", 0, 0, 0, 0, 0);
                                    DBManager.getInstance(MainApplication.getApplication()).updateSleepData(sleepData);
                                }
                                Log.i("NKEK_SLEEP_LATCH", "QuadevexClient DB : success");
                                // Lowercase "success" is reported after the database writes,
                                // whether they came from server rows or from the fallback.
                                iSleepRequestListener.onRequestComplete("success");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                DATAUTIL.sleepTag = false;
                                Log.i("NKEK_SLEEP_LATCH", "QuadevexClient DB : error");
                                iSleepRequestListener.onRequestComplete("error");
                            }
                        }

                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    DATAUTIL.sleepTag = false;
                    Log.i("NKEK_SLEEP_LATCH", "QuadevexClient VolleyError : error");
                    iSleepRequestListener.onRequestComplete("error");
                }
            });
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 5.0f));
            // Uses the caller's Context for ApplicationSingleton, rather than MainApplication as
            // the other methods do.
            ApplicationSingleton.getInstance(context).addToRequestQueue(stringRequest);
        }
    }


    /**
     * 밤산균 멤버쉽을 확인 하기.
     */

    public static void isBalanceMemberdhip(final IUserInfoRequestListener iUserInfoRequestListener){

        // A null server id reports "fail" and returns before any request is built.
        esLoginRequest(new IUserIDListener() {
            @Override
            public void onRequestComplete(String userId) {
                if (userId == null) {
                    iUserInfoRequestListener.onRequestComplete("fail");
                    return;
                }
                StringBuilder userRegisterURLBuilder = new StringBuilder(ParseLoginConfig.ES_SERVER_URL);
                // Queries the user info record for the resolved id; the response's bmJoinDate
                // field decides the answer.
                userRegisterURLBuilder.append("getUserInfo?").append("userId=").append(userId);
                Log.i("NKEK_USER_INFO", "userRegisterURLBuilder.toString()  :" + userRegisterURLBuilder.toString());

                StringRequest stringRequest = new StringRequest(Request.Method.GET, userRegisterURLBuilder.toString(),
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("NKEK_USER_INFO", "response  :" + response);
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (json.getString(RESULT_STRING_RESULT).equals("fail")) {
                                        iUserInfoRequestListener.onRequestComplete("fail");
                                    } else {
                                        JSONObject userInfoObject = json.getJSONObject("userInfo");
                                        // org.json's getString returns the text "null" for a JSON
                                        // null value and throws if the key is absent, hence the
                                        // string comparison below.
                                        String isJoin = userInfoObject.getString("bmJoinDate");

                                        // A null or "null" join date means "fail"; any other value
                                        // means "success".
                                        if(isJoin == null || isJoin.equals("null")){
                                            iUserInfoRequestListener.onRequestComplete("fail");
                                        } else {
                                            iUserInfoRequestListener.onRequestComplete("success");
                                        }
                                    }
                                    Log.w("NKEK_USER_INFO", "result : ");

                                } catch (JSONException e) {
                                    // JSON errors, including a missing userInfo or bmJoinDate, are
                                    // only logged, and the listener gets no call.
                                    Log.i("NKEK_USER_INFO", "json error  :" + e.getMessage());
                                }
                            }

                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network errors are likewise only logged; callers receive no result.
                        Log.i("NKEK_RE_REORD", "error  :" + error.getMessage());

                    }
                });
                stringRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 0, 5.0f));
                ApplicationSingleton.getInstance(MainApplication.getApplication()).addToRequestQueue(stringRequest);


            }
        });
    }
}
