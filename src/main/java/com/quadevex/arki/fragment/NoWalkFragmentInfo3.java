/*
 * Shows an info page with three actions: a back button that finishes the host activity, a button
 * that opens a shop page in a browser, and an email field whose subscribe button sends the address
 * as a subscription request. The request is a JSON POST to the address in the subscribe_url string
 * resource, carrying the email and a "subscribed" status. It is built by makeInformation, wrapped
 * in MailChimpRequest to add Basic authorization and JSON headers, and queued on the shared Volley
 * queue from ApplicationSingleton. The outcome comes back only as a toast.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quadevex.arki.MainApplication;
import com.quadevex.arki.R;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends PagerFragment, so a pager host can call onPageCurrent when this page comes into view;
 * here that hook only defers to the base.
 */
public class NoWalkFragmentInfo3 extends PagerFragment {

    private TextView info3TitleBackText;

    private LinearLayout whatisQuadevexBackBtn;

    private TextView whatisziktoFrag3QuadevexContent1Text;
    private TextView whatisziktoFrag3QuadevexContent2Text;

    private EditText emailEdit;
    private TextView subscribeBtn;
    private TextView buyNowBtn;

    private HashMap<String, String> params;

    /**
     * Holds the activity captured in onCreate; the Volley listeners use it later for toasts and to
     * reach the request queue.
     */
    private Context mContext;

    /**
     * Read once when the instance is constructed, through the application object rather than the
     * activity, so it is ready before the fragment is attached; both request builders post to it.
     */
    private String url = MainApplication.getApplication().getString(R.string.subscribe_url);


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_no_walk_fragment_info3, container, false);

        subscribeBtn = (TextView) v.findViewById(R.id.subscribe_btn);
        buyNowBtn = (TextView) v.findViewById(R.id.buy_now_btn);
        whatisQuadevexBackBtn = (LinearLayout) v.findViewById(R.id.whatis_quadevex3_back_btn);
        emailEdit = (EditText) v.findViewById(R.id.insert_email_edit);

        info3TitleBackText = (TextView) v.findViewById(R.id.info3_title_back_text);
        whatisziktoFrag3QuadevexContent1Text = (TextView) v.findViewById(R.id.whatiszikto_frag3_quadevex_content1_tv);

        // Titles get the semibold face and the input and buttons get the regular face; each call
        // needs the named asset path to exist.
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", info3TitleBackText);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Semibold.ttf", whatisziktoFrag3QuadevexContent1Text);

        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", emailEdit);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", subscribeBtn);
        COMMONUTIL.setCustomFontToTextView(getActivity(), "fonts/OpenSans-Regular.ttf", buyNowBtn);



        whatisQuadevexBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity rather than popping this fragment.
                getActivity().finish();
            }
        });

        subscribeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and passed on as typed, an empty string included;
                // nothing here checks its format.
                registerMailChimp(emailEdit.getText().toString());

            }
        });

        buyNowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed shop address in whichever app handles ACTION_VIEW for it.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://vendor.example/1/w/shop2/"));
                startActivity(i);
            }
        });



        return v;
    }


    @Override
    public void onPageCurrent() {
        super.onPageCurrent();
    }


    public void jsonData(String email) {

        Map<String, String> jsonParams = new HashMap<String, String>();

        JSONObject obj = new JSONObject();
        try {
            obj.put("email_address", email);
            obj.put("status", "subscribed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //put the json in map
        Log.i("NoWalkFragmentInfo3", "obj.toString() : "+ obj.toString());
        jsonParams.put("data", obj.toString());


        JsonObjectRequest myRequest = new JsonObjectRequest
                (Request.Method.POST, url, new JSONObject(jsonParams),
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.i("NoWalkFragmentInfo3", response.toString());
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                Log.i("NoWalkFragmentInfo3", "error : " + error.getMessage());
                                Toast.makeText(mContext, "error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                String creds = "anystring:MAILCHIMP_API_KEY";
                String auth = "Basic " + Base64.encodeToString(creds.getBytes(), Base64.DEFAULT);
                headers.put("Authorization", auth);
                // Sets the JSON content type explicitly in the header map.
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        Log.i("NoWalkFragmentInfo3", "myRequest : " + myRequest.toString());
        // The request runs asynchronously on the shared queue, and its listeners fire later on the
        // main thread.
        ApplicationSingleton.getInstance(mContext).addToRequestQueue(myRequest);
    }




    /**
     * Builds the body with makeInformation, and queues the request only when a body came back;
     * both results are reported only through toasts.
     */
    private void registerMailChimp(String email) {
        JSONObject mail = makeInformation(email);

        if (mail != null) {
            MailChimpRequest request = new MailChimpRequest(mail,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            try {
                                // getString throws JSONException when a key is absent. The success
                                // toast therefore appears only if the reply echoes both
                                // email_address and status; otherwise only a stack trace is
                                // printed and the user sees nothing.
                                jsonObject.getString("email_address");
                                jsonObject.getString("status");

                                Toast.makeText(mContext, mContext.getString(R.string.already_subscribe_success), Toast.LENGTH_SHORT).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    volleyError.printStackTrace();
                    // Every Volley error, whether a network failure or any non-success HTTP
                    // status, ends here and shows the already_subscribe message; the status code
                    // is never inspected.
                    Toast.makeText(mContext, mContext.getString(R.string.already_subscribe), Toast.LENGTH_SHORT).show();
                }
            });
            ApplicationSingleton.getInstance(mContext).addToRequestQueue(request);
        }

    }

    /**
     * Returns {"email_address": email, "status": "subscribed"}. The object is created before
     * either put runs, so a failed put yields a partly filled object rather than null.
     */
    private JSONObject makeInformation(String email) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("email_address", email);
            object.put("status", "subscribed");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }



    /**
     * Declared as an inner class so it can read the outer url field; it always posts to that
     * address.
     */
    private class MailChimpRequest extends JsonObjectRequest {
        public MailChimpRequest(JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                                Response.ErrorListener errorListener) {

            super(Method.POST, url, jsonRequest, listener, errorListener);
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            // NO_WRAP keeps the encoded credentials on a single line, so the Authorization value
            // contains no line break.
            String loginEncoded = new String(Base64.encode("anystring:MAILCHIMP_API_KEY".getBytes(), Base64.NO_WRAP));
            Log.w("NoWalkFragmentInfo3" ,"login encoded");

            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/json");
            headers.put("Authorization",  "Basic " + loginEncoded);
            return headers;
        }
    }


}
