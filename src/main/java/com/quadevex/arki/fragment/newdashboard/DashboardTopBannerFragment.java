/*
 * Shows one dashboard banner page built from a Bundle of server data and reacts when the banner is
 * tapped. onCreate copies the arguments into fields: layout number, background URL, per-line text
 * style bundles, link entries and popup bundles. onCreateView must run after that parse, because
 * the layout number picks which layout to inflate and which text views exist. onViewCreated then
 * loads the background and styles each text view for that layout. A tap on the container reads the
 * link entries to open a URL, switch the host's fragment, or show a dialog.
 * processBannerRestFulAPI sends a GET and shows the success or failure popup stored in the same
 * Bundle.
 */
package com.quadevex.arki.fragment.newdashboard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.util.ApplicationSingleton;
import com.quadevex.arki.util.COMMONUTIL;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DashboardTopBannerFragment extends Fragment implements View.OnClickListener {

    /**
     * The page position is written into the argument Bundle under this key, beside the server
     * fields.
     */
    private static final String ARG_TUTORIAL_INDEX = "index";

    private static final String TAG = "DashboardTopBanner";

    private Context ctx;
    private Bundle bannerDataBundle;
    private Bundle subjectTextObject;
    private Bundle upperTextObject;
    private Bundle middleTextObject;
    private Bundle lowerTextObject;

    private int index = 0;
    /**
     * Layout number from the "layout" field. It selects the inflated layout in onCreateView and
     * which views are filled in onViewCreated.
     */
    private int category = 0;

    private String bgURL;

    /**
     * Filled only with argument keys containing "link", such as "linkType" and "linkAddress". It
     * stays null when there are none, and onClick does nothing in that case.
     */
    private HashMap<String, String> bannerLinkProtocolMap;
    /**
     * Filled with argument keys containing "Popup", such as "successPopup" and "falsePopup", each
     * mapped to a Bundle with "title" and "message".
     */
    private HashMap<String, Bundle> restfulPopUpBundleMap;

    private View bannerContainerView;
    private ImageView backgroundImage;
    private TextView subjectText;
    private TextView upperDetailText;
    private TextView middleDetailText;
    private TextView lowerDetailText;

    /**
     * The position is written into the caller's own Bundle, which is then used as the arguments.
     * The adapter's list entry therefore gains the "index" key too.
     */
    public static DashboardTopBannerFragment getInstance(int position, Bundle dataBundle) {
        DashboardTopBannerFragment bannerFragment = new DashboardTopBannerFragment();
        dataBundle.putInt(ARG_TUTORIAL_INDEX, position);
        bannerFragment.setArguments(dataBundle);
        return bannerFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = getActivity();

        // Arguments must be present here, because a null Bundle would fail on the next line
        // outside any catch.
        bannerDataBundle = getArguments();
        index = bannerDataBundle.getInt(ARG_TUTORIAL_INDEX);
        parseDataFromBundle();

    }

    //parse data from bundle to variable
    private void parseDataFromBundle() {

        // A NullPointerException in this block is only logged. Fields assigned after the failing
        // line keep their defaults, so category stays 0 and the default layout is used.
        try {
            category = Integer.parseInt(bannerDataBundle.getString("layout"));
            bgURL = bannerDataBundle.getString("backgroundImg");

            subjectTextObject = bannerDataBundle.getBundle("subjectText");
            upperTextObject = bannerDataBundle.getBundle("upperText");
            lowerTextObject = bannerDataBundle.getBundle("lowerText");

            // The middle line and the link and popup keys are found by scanning every key. A
            // missing "middleText" leaves middleTextObject null instead of failing.
            for (String key : bannerDataBundle.keySet()) {

                if (key.equals("middleText")) {
                    middleTextObject = bannerDataBundle.getBundle("middleText");
                }

                // The match is a case-sensitive substring, so any key containing "link" is stored
                // as a String, including keys not read by onClick.
                if(key.contains("link")) {
                    if(bannerLinkProtocolMap == null) bannerLinkProtocolMap = new HashMap<>();
                    bannerLinkProtocolMap.put(key, bannerDataBundle.getString(key));
                }

                if(key.contains("Popup")) {
                    if(restfulPopUpBundleMap == null) restfulPopUpBundleMap = new HashMap<>();
                    restfulPopUpBundleMap.put(key, bannerDataBundle.getBundle(key));
                }
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Category 1 and any unlisted value, including 0 after a failed parse, inflate the
        // category 1 layout.
        int id;
        switch (category) {
            case 1:
                id = R.layout.fragment_dashboard_category_1;
                break;
            case 2:
                id = R.layout.fragment_dashboard_category_2;
                break;
            case 3:
                id = R.layout.fragment_dashboard_category_3;
                break;
            case 4:
                id = R.layout.fragment_dashboard_category_4;
                break;
            default:
                id = R.layout.fragment_dashboard_category_1;
                break;
        }
        View view = inflater.inflate(id, container, false);
        bannerContainerView = view.findViewById(R.id.dashboard_category_container);
        backgroundImage = (ImageView) view.findViewById(R.id.dashboard_category_container_bg);

        // Category 3 layouts have no subject text. Only category 1 has a middle line. Views not
        // looked up stay null and are never touched for those categories.
        if (category != 3) {
            subjectText = (TextView) view.findViewById(R.id.dashboard_banner_subject_text);
        }

        upperDetailText = (TextView) view.findViewById(R.id.dashboard_banner_upper_detail_text);
        lowerDetailText = (TextView) view.findViewById(R.id.dashboard_banner_lower_detail_text);
        if (category == 1) {
            middleDetailText = (TextView) view.findViewById(R.id.dashboard_banner_middle_detail_text);
        }

        // The fragment itself handles the tap, and onClick acts only when the clicked id is this
        // container.
        bannerContainerView.setOnClickListener(this);
        return view;

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        // The image is never written to disk cache but may be reused from memory. A null URL
        // simply leaves the ImageView without a loaded image.
        Glide.with(this).load(bgURL)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(false)
                .into(backgroundImage);

        if (bannerLinkProtocolMap != null) {
            // The link map is also attached as the container's tag. onClick reads the field, not
            // the tag.
            bannerContainerView.setTag(bannerLinkProtocolMap);
        }

        // Each line is styled in turn: text, font, colour, then size. A missing style Bundle or a
        // null font throws NullPointerException, which is caught below. That stops styling at that
        // point, and earlier lines keep their settings.
        try {
            switch (category) {
                case 1:

                    // Category 1 fills subject, upper, middle and lower lines, matching the four
                    // views found in onCreateView.
                    subjectText.setText(subjectTextObject.getString("text"));
                    setTypeFaceToTextView(subjectTextObject.getString("font"), subjectText);
                    setTextColorToTextView(subjectTextObject.getString("color"), subjectText);
                    setTextSizeToTextView(Integer.parseInt(subjectTextObject.getString("size")), subjectText);

                    upperDetailText.setText(upperTextObject.getString("text"));
                    setTypeFaceToTextView(upperTextObject.getString("font"), upperDetailText);
                    setTextColorToTextView(upperTextObject.getString("color"), upperDetailText);
                    setTextSizeToTextView(Integer.parseInt(upperTextObject.getString("size")), upperDetailText);

                    middleDetailText.setText(middleTextObject.getString("text"));
                    setTypeFaceToTextView(middleTextObject.getString("font"), middleDetailText);
                    setTextColorToTextView(middleTextObject.getString("color"), middleDetailText);
                    setTextSizeToTextView(Integer.parseInt(middleTextObject.getString("size")), middleDetailText);

                    lowerDetailText.setText(lowerTextObject.getString("text"));
                    setTypeFaceToTextView(lowerTextObject.getString("font"), lowerDetailText);
                    setTextColorToTextView(lowerTextObject.getString("color"), lowerDetailText);
                    setTextSizeToTextView(Integer.parseInt(lowerTextObject.getString("size")), lowerDetailText);

                    break;
                // Categories 2 and 4 share subject, upper and lower lines, with no middle view.
                case 2:
                case 4:

                    subjectText.setText(subjectTextObject.getString("text"));
                    setTypeFaceToTextView(subjectTextObject.getString("font"), subjectText);
                    setTextColorToTextView(subjectTextObject.getString("color"), subjectText);
                    setTextSizeToTextView(Integer.parseInt(subjectTextObject.getString("size")), subjectText);

                    upperDetailText.setText(upperTextObject.getString("text"));
                    setTypeFaceToTextView(upperTextObject.getString("font"), upperDetailText);
                    setTextColorToTextView(upperTextObject.getString("color"), upperDetailText);
                    setTextSizeToTextView(Integer.parseInt(upperTextObject.getString("size")), upperDetailText);

                    lowerDetailText.setText(lowerTextObject.getString("text"));
                    setTypeFaceToTextView(lowerTextObject.getString("font"), lowerDetailText);
                    setTextColorToTextView(lowerTextObject.getString("color"), lowerDetailText);
                    setTextSizeToTextView(Integer.parseInt(lowerTextObject.getString("size")), lowerDetailText);

                    break;

                // Category 3 has only upper and lower lines. A category with no case here, such as
                // 0, leaves every text view unstyled.
                case 3:
                    upperDetailText.setText(upperTextObject.getString("text"));
                    setTypeFaceToTextView(upperTextObject.getString("font"), upperDetailText);
                    setTextColorToTextView(upperTextObject.getString("color"), upperDetailText);
                    setTextSizeToTextView(Integer.parseInt(upperTextObject.getString("size")), upperDetailText);

                    lowerDetailText.setText(lowerTextObject.getString("text"));
                    setTypeFaceToTextView(lowerTextObject.getString("font"), lowerDetailText);
                    setTextColorToTextView(lowerTextObject.getString("color"), lowerDetailText);
                    setTextSizeToTextView(Integer.parseInt(lowerTextObject.getString("size")), lowerDetailText);

                    break;

            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    private void setTextColorToTextView(String color, TextView tv) {
        // The colour field is hex without the leading hash. For example, "FF0000" becomes
        // "#FF0000", which parses to opaque red.
        tv.setTextColor(Color.parseColor("#" + color));
    }

    /**
     * A font name not listed below leaves the view's typeface unchanged. A null name throws
     * NullPointerException from the string switch, which reaches the caller's catch.
     */
    private void setTypeFaceToTextView(String font, TextView tv) {
        //OpenSans-Bold, OpenSans-Regular, OpenSans-Light, OpenSans-Semibold, NanumBarunGothic
        switch (font) {
            case "OpenSans-Bold":
                tv.setTypeface(COMMONUTIL.sansBoldTypeface);
                break;
            case "OpenSans-Regular":
                tv.setTypeface(COMMONUTIL.sansBoldTypeface);
                break;
            case "OpenSans-Light":
                tv.setTypeface(COMMONUTIL.sansLightTypeface);
                break;
            case "OpenSans-Semibold":
                tv.setTypeface(COMMONUTIL.sansSemiBoldTypeface);
                break;
            case "NanumBarunGothic":
                tv.setTypeface(COMMONUTIL.nanumTypeface);
                break;

        }
    }

    private void setTextSizeToTextView(int size, TextView tv) {

        // The server size is scaled to 75% and truncated to an int before being used as sp. For
        // example, 20 gives 15sp and 18 gives 13sp.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int)(size * 0.75));

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.dashboard_category_container:
                // Without link entries a tap does nothing.
                if(bannerLinkProtocolMap != null) {

                    String linkType = "";
                    // linkAddress is read first because both the URL branch and the appMenu branch
                    // use it. Either key may be absent, giving null.
                    String linkAddress = bannerLinkProtocolMap.get("linkAddress");
                    try {
                        linkType = bannerLinkProtocolMap.get("linkType");
                    } catch (Exception e) {
                        Uri uri = Uri.parse(linkAddress);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        startActivity(intent);
                    }

                    // A null type is mapped to the empty string so the switch does not throw.
                    // Types not listed here do nothing.
                    switch (linkType == null ? "" : linkType) {
                        case "url":
                            // ACTION_VIEW with the parsed address lets the system choose an app to
                            // open the URL.
                            Uri uri = Uri.parse(linkAddress);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(uri);
                            startActivity(intent);
                            break;
                        case "appMenu":

                            Log.d(TAG, "appMenu : " + linkAddress);

                            // Menu names map to fixed fragment indices on the host, which must be
                            // a MainActivity for the cast to succeed. For example, "Trend"
                            // attaches fragment 4. Unknown names or a null address do nothing.
                            switch (linkAddress == null ? "" : linkAddress) {
                                case "DashBoard":
                                    ((MainActivity) ctx).attachFragment(0);
                                    break;
                                case "WalkingAnalysis":
                                    ((MainActivity) ctx).attachFragment(2);
                                    break;
                                case "BodyBalance":
                                    ((MainActivity) ctx).attachFragment(3);
                                    break;
                                case "Trend":
                                    ((MainActivity) ctx).attachFragment(4);
                                    break;
                                case "Sleep":
                                    ((MainActivity) ctx).attachFragment(5);
                                    break;
                                case "AboutMe":
                                    ((MainActivity) ctx).attachFragment(6);
                                    break;
                                case "Setting":
                                    ((MainActivity) ctx).attachFragment(8);
                                    break;
                                case "NewFeature":
                                    ((MainActivity) ctx).attachFragment(9);
                                    break;
                                case "Event":
                                    ((MainActivity) ctx).attachFragment(1);
                                    break;
                            }

                            break;
                        case "popup":
                            // This type always shows a fixed title and message rather than the
                            // Bundle's popup data.
                            makeAlertDialog("test", "test popup!!");
                            break;
                        case "rest":
                            // This branch needs a "successPopup" Bundle among the popup entries
                            // and shows it directly without sending a request.
                            String successTitle = restfulPopUpBundleMap.get("successPopup").getString("title");
                            String successMessage = restfulPopUpBundleMap.get("successPopup").getString("message");
                            makeAlertDialog(successTitle, successMessage);
                            break;
                    }
                }
                break;
        }
    }

    private void makeAlertDialog(String title, String presetMessage) {

        // The dialog is built on the Context taken in onCreate. Its single neutral button only
        // dismisses it.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(title).setMessage(presetMessage).setNeutralButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * Sends a GET to the given URL through the app's shared Volley queue. It expects a JSON object
     * with a "result" field and chooses which stored popup to show from that value.
     */
    private void processBannerRestFulAPI (String url) {

        StringRequest bannerRestfulRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jobj = new JSONObject(s);
                            // A body that is not JSON, or that has no "result" field, throws
                            // JSONException, which is only logged, so no dialog appears.
                            String requestResult = jobj.getString("result");
                            // Only the exact string "success" counts as success. Any other value
                            // takes the failure branch.
                            if("success".equals(requestResult)) {
                                if(restfulPopUpBundleMap != null) {

                                    String successTitle = restfulPopUpBundleMap.get("successPopup").getString("title");
                                    String successMessage = restfulPopUpBundleMap.get("successPopup").getString("message");
                                    // The success dialog is shown only when both title and message
                                    // exist in the stored Bundle.
                                    if(!(successTitle == null || successMessage == null)) {
                                        makeAlertDialog(successTitle, successMessage);
                                    }

                                }
                            } else {
                                // The failure branch reads the "falsePopup" Bundle from the popup
                                // entries.
                                String failTitle = restfulPopUpBundleMap.get("falsePopup").getString("title");
                                String failMessage = restfulPopUpBundleMap.get("falsePopup").getString("message");
                                makeAlertDialog(failTitle, failMessage);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors and timeouts are only logged, and the user sees no
                        // dialog.
                        volleyError.printStackTrace();

                    }
                });

        // 20 second timeout, no retries
        bannerRestfulRequest.setRetryPolicy(new DefaultRetryPolicy(
                20000, 0, 5.0F));

        // The request goes onto the queue owned by ApplicationSingleton, obtained with this
        // fragment's Context.
        ApplicationSingleton.getInstance(ctx).addToRequestQueue(bannerRestfulRequest);

    }


}
