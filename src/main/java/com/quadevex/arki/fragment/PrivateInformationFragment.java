/*
 * Shows and edits the signed-in user's profile in a fragment that must be hosted by MainActivity.
 * On each resume, showProfile copies the Parse user's fields into the static UNITUTIL fields (only
 * while code is 0) and renders them into the TextViews; row clicks open UNITUTIL dialogs or the
 * country picker. The profile picture comes from a cached crop file and, online, from the newest
 * Upload row; a new picture goes pick, crop, resize and rotate, cache file, then Upload save, all
 * through onActivityResult. onInteraction runs through the listener registered with MainActivity:
 * it checks the UNITUTIL fields in order, pins the user locally and, online, saves it.
 */
package com.quadevex.arki.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.soundcloud.android.crop.Crop;
import com.quadevex.arki.R;
import com.quadevex.arki.activity.CountryNumberActivity;
import com.quadevex.arki.activity.MainActivity;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;
import com.quadevex.arki.view.MLRoundedImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class PrivateInformationFragment extends Fragment implements View.OnClickListener, MainActivity.OnFragmentCommunicationListener {
    private Context mContext;
    /**
     * Kept as a field so onPause and onDestroy can cancel the Upload lookup started by the latest
     * reload.
     */
    private ParseQuery<ParseObject> parseQuery;
    private TextView nameText, genderText, birthText, heightText, weightText, heightUnitText, weightUnitText, userPhoneNumberText, userEmailText, userCountryCode;
    /**
     * gender is read once in onCreate and only picks the placeholder picture. code stays 0 until
     * the country picker returns; after that showProfile stops reloading from currentUser, so
     * values set since the last save survive the resume.
     */
    private int gender, code;
    private ProgressBar imageProgress;
    private ParseUser currentUser;
    private MLRoundedImageView mlRoundedImageView;
    private String countryCode;
    public PrivateInformationFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity serves as the Context and is cast to MainActivity on the next lines
        // and in onDestroy, so any other host throws ClassCastException here.
        mContext = getActivity();
        // currentUser is dereferenced at once, so a user must already be signed in when this
        // fragment is created.
        currentUser = ParseUser.getCurrentUser();
        gender = currentUser.getInt("gender");
        // Starting at 0 makes the first resume load every field from currentUser.
        code = 0;
        ((MainActivity)mContext).setCommunicationListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before setProfileImage, because it looks up the image view that
        // setProfileImage fills.
        View view = inflater.inflate(R.layout.fragment_about_me, container, false);
        init(view);
        setProfileImage();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        COMMONUTIL.startLoading(mContext);
        // The profile is filled on every resume. Online, the picture lookup of a reload stops the
        // loading indicator; otherwise it is stopped here.
        showProfile();
        if (code != 0 || !COMMONUTIL.IsInternet(mContext)) {
            COMMONUTIL.stopLoading();
        }
    }

    private void init(View view) {

        // Every row shares this fragment as its click listener, and onClick tells them apart by
        // view id. The phone and country code TextViews are their own click targets.
        mlRoundedImageView = (MLRoundedImageView)view.findViewById(R.id.snsImage);
        imageProgress = (ProgressBar)view.findViewById(R.id.profile_progress);
        currentUser.getInt("gender");

        mlRoundedImageView.setOnClickListener(this);

        (view.findViewById(R.id.about_me_name_layout)).setOnClickListener(this);
        nameText = (TextView)view.findViewById(R.id.about_me_name);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_name_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", nameText);

        (view.findViewById(R.id.about_me_gender_layout)).setOnClickListener(this);
        genderText = (TextView)view.findViewById(R.id.about_me_gender);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_gender_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", genderText);

        (view.findViewById(R.id.about_me_birth_layout)).setOnClickListener(this);
        birthText = (TextView)view.findViewById(R.id.about_me_birth);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_bitrh_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", birthText);

        (view.findViewById(R.id.about_me_height_layout)).setOnClickListener(this);
        heightText = (TextView)view.findViewById(R.id.about_me_height);
        heightUnitText = (TextView)view.findViewById(R.id.about_me_height_unit);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView)view.findViewById(R.id.about_me_height_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", heightText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", heightUnitText);

        (view.findViewById(R.id.about_me_weight_layout)).setOnClickListener(this);
        weightText = (TextView)view.findViewById(R.id.about_me_weight);
        weightUnitText = (TextView)view.findViewById(R.id.about_me_weight_unit);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_weight_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", weightText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", weightUnitText);

        (view.findViewById(R.id.about_me_email_layout)).setOnClickListener(this);
        (view.findViewById(R.id.about_me_phone)).setOnClickListener(this);
        (view.findViewById(R.id.about_me_country_code)).setOnClickListener(this);
        userEmailText = (TextView)view.findViewById(R.id.about_me_email_day);
        userPhoneNumberText = (TextView)view.findViewById(R.id.about_me_phone);
        userCountryCode = (TextView)view.findViewById(R.id.about_me_country_code);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_email_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", (TextView) view.findViewById(R.id.about_me_phone_title));
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", userEmailText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", userPhoneNumberText);
        COMMONUTIL.setCustomFontToTextView(mContext, "fonts/OpenSans-Semibold.ttf", userCountryCode);
    }

    private void setProfileImage() {
        try {
            // Reads the PNG that the crop branch of onActivityResult writes under "Crop_" plus the
            // object id, so a picture changed earlier shows without the network.
            File image = new File(mContext.getCacheDir(), "Crop_" + currentUser.getObjectId());
            Uri outputUri = Uri.fromFile(image);
            mlRoundedImageView.setImageURI(outputUri);
        } catch(Exception err) {
            err.printStackTrace();
        }
        // If the cached file gave no drawable, a placeholder is chosen: gender 2 gets the female
        // image and any other value the male one.
        if(mlRoundedImageView.getDrawable() == null) {
            if(gender == 2) {
                mlRoundedImageView.setImageResource(R.drawable.body_balance_female);
            } else
                mlRoundedImageView.setImageResource(R.drawable.body_balance_male);
        }
    }

    /**
     * Overwrites every UNITUTIL profile field with the stored user values, discarding any values
     * set since the last save. onInteraction later reads these same static fields back, which is
     * why showProfile calls this only while code is 0.
     */
    private void getCurrentUserInformation() {

        if(currentUser != null) {
            UNITUTIL.NAME = currentUser.getString("name");
            UNITUTIL.GENDER = currentUser.getInt("gender");
            UNITUTIL.BIRTH = currentUser.getLong("birth");
            UNITUTIL.HEIGHT = currentUser.getInt("height");
            UNITUTIL.WEIGHT = currentUser.getDouble("weight");
            UNITUTIL.ISFEET = currentUser.getBoolean("isFeet");
            UNITUTIL.ISPOUND = currentUser.getBoolean("isPound");
            UNITUTIL.EMAIL = currentUser.getString("email");
            UNITUTIL.PHONE_NUMBER = currentUser.getString("phoneNumber");
            UNITUTIL.COUNTRY_CODE = currentUser.getString("countryCode");

            if(COMMONUTIL.IsInternet(mContext)) {
                // Each image change adds a new Upload row, so ordering by updatedAt descending and
                // taking the first row gives the latest picture.
                parseQuery = ParseQuery.getQuery("Upload");
                parseQuery.whereEqualTo("userId", currentUser);
                parseQuery.orderByDescending("updatedAt");
                parseQuery.getFirstInBackground(new GetCallback<ParseObject>() {
                    @Override
                    public void done(ParseObject parseObject, com.parse.ParseException e) {
                        // parseObject is null when the user has no Upload row or the query failed,
                        // and a row saved without a picture has no file. The placeholder image is
                        // then left as it is.
                        if (parseObject == null || parseObject.getParseFile("imageFile") == null) {
                            Log.d("RBSE", "The getFirst request failed.");
                        } else {
                            ParseFile parseFile = parseObject.getParseFile("imageFile");
                            parseFile.getDataInBackground(new GetDataCallback() {
                                public void done(byte[] data, com.parse.ParseException e) {
                                    if (e == null) {
                                        Log.d("showLoadingPieChartData", "We've got data in data.");

                                        // decodeByteArray returns null for bytes that are not an
                                        // image; the male placeholder is shown then.
                                        Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        if (bmp == null)
                                            mlRoundedImageView.setImageResource(R.drawable.body_balance_male);
                                        else
                                            mlRoundedImageView.setImageBitmap(bmp);
                                    } else {
                                        Log.d("showLoadingPieChartData", "There was activity_for_ota problem downloading the data.");
                                    }
                                    COMMONUTIL.stopLoading();
                                }
                            });
                        }
                        COMMONUTIL.stopLoading();
                    }
                });
            }else{
                COMMONUTIL.stopLoading();
            }
        }
    }

    /**
     * Renders the UNITUTIL values into the rows. An unset value (null, or 0 for numbers) shows the
     * N/A string.
     */
    private void showProfile() {
        if(code == 0)
            getCurrentUserInformation();

        if(UNITUTIL.NAME != null)
            nameText.setText(UNITUTIL.NAME);
        else
            nameText.setText("");

        // Gender is stored as 1 for male and 2 for female; 0 or any other value shows N/A.
        if(UNITUTIL.GENDER == 1)
            genderText.setText(R.string.male);
        else if(UNITUTIL.GENDER == 2 )
            genderText.setText(getString(R.string.female));
        else
            genderText.setText(R.string.na);

        if(UNITUTIL.COUNTRY_CODE != null)
            userCountryCode.setText(UNITUTIL.COUNTRY_CODE);
        else {
            // A missing country code defaults to "+82" and is written back to UNITUTIL, so the
            // country code check in onInteraction passes and the default is saved.
            UNITUTIL.COUNTRY_CODE = "+82";
            userCountryCode.setText(UNITUTIL.COUNTRY_CODE);
        }


        // BIRTH holds epoch milliseconds in the device time zone; 0 means no birth date was set.
        if(UNITUTIL.BIRTH != 0) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(UNITUTIL.BIRTH);

            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so 1 is added to get the calendar month.
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            String dataFormat;

            // Only two year digits are kept and nothing is zero-padded. A birth on 7 March 1990
            // shows "90-3-7" in a Korean locale and "3-7-90" elsewhere, and a 2005 birth year
            // becomes "5".
            year %=  100;
            if(COMMONUTIL.isLocaleKorean())
                dataFormat = String.format("%d-%d-%d", year, month, day);
            else
                dataFormat = String.format("%d-%d-%d", month, day, year);

            birthText.setText(dataFormat);
        } else
            birthText.setText(R.string.na);

        // Height is an integer in centimetres, with 0 as unset. In that case the unit label keeps
        // its layout text.
        if(UNITUTIL.HEIGHT != 0)
            if(!UNITUTIL.ISFEET) {
                heightText.setText(String.valueOf(UNITUTIL.HEIGHT));
                heightUnitText.setText(getString(R.string.cm));
            } else {
                // Whole feet and the rounded leftover inches, as the height dialog shows them: 175 cm
                // is 5' 9".
                heightText.setText(UNITUTIL.getFeetInchesToCm(UNITUTIL.HEIGHT));
                heightUnitText.setText(getString(R.string.feet));
            }
        else
            heightText.setText(R.string.na);

        // Weight is a double in kilograms, with 0 as unset. String.valueOf on a double always
        // shows a decimal, so 70 kg shows "70.0".
        if(UNITUTIL.WEIGHT != 0)
            if(!UNITUTIL.ISPOUND) {
                weightText.setText(String.valueOf(UNITUTIL.WEIGHT));
                weightUnitText.setText(getString(R.string.kg));
            } else {
                // Kilograms are converted and shown with one decimal, as the weight dialog does: 70 kg
                // is 154.3 lb.
                weightText.setText(String.valueOf(UNITUTIL.getPoundToKg(UNITUTIL.WEIGHT)));
                weightUnitText.setText(getString(R.string.pound));
            }
        else
            weightText.setText(R.string.na);

        if(UNITUTIL.EMAIL != null) {
            // The shown email comes from currentUser, not UNITUTIL. An unsaved email kept after the
            // country picker (code is 1) is shown from UNITUTIL. Otherwise, if the user has no
            // email, UNITUTIL.EMAIL is cleared so saving asks for one.
            if (currentUser.getEmail() != null)
                userEmailText.setText(currentUser.getEmail().toString());
            else if (code != 0)
                userEmailText.setText(UNITUTIL.EMAIL);
            else {
                userEmailText.setText(getString(R.string.na));
                UNITUTIL.EMAIL = null;
            }
        } else
            userEmailText.setText(getString(R.string.na));

        if(UNITUTIL.PHONE_NUMBER != null) {
            // Same rule as email: an unsaved entry is kept after the country picker; otherwise,
            // without a stored phone number, UNITUTIL.PHONE_NUMBER is cleared and saving asks for it.
            if (currentUser.getString("phoneNumber") != null)
                userPhoneNumberText.setText(currentUser.getString("phoneNumber").toString());
            else if (code != 0)
                userPhoneNumberText.setText(UNITUTIL.PHONE_NUMBER);
            else {
                userPhoneNumberText.setText(getString(R.string.na));
                UNITUTIL.PHONE_NUMBER = null;
            }
        } else
            userPhoneNumberText.setText(getString(R.string.na));
    }

    /**
     * Handles three requests: the image pick from Crop, the crop itself, and request code 0 from
     * the country picker started in onClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == Crop.REQUEST_PICK && resultCode == getActivity().RESULT_OK) {
            // The crop output goes to a cache file named only by the object id; the crop branch
            // below reads it back and writes its result under a "Crop_" name.
            File image = new File(mContext.getCacheDir(), currentUser.getObjectId());
            Uri outputUri = Uri.fromFile(image);
            new Crop(result.getData()).output(outputUri).asSquare().start(getActivity());
            // Returns so the pick result does not fall into the checks below.
            return;
        }

        if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == getActivity().RESULT_OK) {
                imageProgress.setVisibility(View.VISIBLE);

                try {
                    ParseUser currentUser = ParseUser.getCurrentUser();
                    File originalFile = new File(mContext.getCacheDir(), currentUser.getObjectId());
                    Bitmap bitmap;

                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // BitmapFactory uses the largest power of two not above inSampleSize, so this
                    // decodes at one eighth of the width and height: a 1600 by 1600 crop becomes
                    // 200 by 200.
                    options.inSampleSize = 10;

                    // decodeFile returns null when the file cannot be read; the getWidth call then
                    // throws, and the catch below hides the progress bar and shows the failure
                    // toast.
                    bitmap = BitmapFactory.decodeFile(originalFile.getAbsolutePath(), options);
                    // Determine dimensions of the original bitmap
                    int bmpWidth = bitmap.getWidth();
                    int bmpHeight = bitmap.getHeight();

                    int desWidth = 200;
                    int desHeight = 200;

                    // Create a matrix for the manipulation
                    Matrix matrix = new Matrix();

                    // Resize the bit map
                    float widthRatio = (float) desWidth / (float) bmpWidth;
                    float heightRatio = (float) desHeight / (float) bmpHeight;

                    matrix.postScale(widthRatio, heightRatio);

                    ExifInterface exif = new ExifInterface(originalFile.getAbsolutePath());
                    // A missing orientation tag defaults to normal, which maps to no rotation.
                    int exifOrientationValue = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                    Log.w("PHOTO", "exif orientation : " + exifOrientationValue);
                    // The rotation is applied after the scale in the same matrix. Since the image
                    // is square, a 90 or 270 degree turn still yields 200 by 200.
                    matrix.postRotate(exifOrientationToDegrees(exifOrientationValue));

                    final Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpWidth, bmpHeight, matrix, true);
                    // Get the byte array
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    byte[] image = stream.toByteArray();

                    // The same bytes go to the cache file that setProfileImage reads, so the next
                    // view creation shows this picture without a download.
                    File file = new File(mContext.getCacheDir(), "Crop_" + currentUser.getObjectId());
                    FileOutputStream fileClose = new FileOutputStream(file);
                    try {
                        fileClose.write(stream.toByteArray());
                    }catch (Exception exception){
                        Log.w("PHOTO", "crop exception!!!");
                        exception.printStackTrace();
                    }finally {
                            // close runs in finally so the stream is released even when write
                            // fails. An exception from close itself reaches the outer catch.
                            fileClose.close();
                    }
                    ParseFile parseFile = new ParseFile(currentUser.getObjectId() + ".jpg", image);

                    // Save the file
                    parseFile.saveInBackground();

                    // Create the ParseObject to hold the files
                    ParseObject imgupload = new ParseObject("Upload");
                    // Add the metadata
                    imgupload.put("userId", currentUser);
                    // Add the ParseFile object
                    imgupload.put("imageFile", parseFile);

                    imageProgress.setVisibility(View.VISIBLE);
                    imgupload.saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            // On a failed save only a toast appears; the new bitmap is still shown
                            // below because it is already cached locally.
                            if (e != null) {
                                Toast.makeText(mContext, R.string.image_change_fail, Toast.LENGTH_SHORT).show();
                            }

                            mlRoundedImageView.setImageBitmap(null);
                            mlRoundedImageView.setImageBitmap(resizedBitmap);
                            imageProgress.setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    imageProgress.setVisibility(View.GONE);
                    Toast.makeText(mContext, R.string.image_change_fail, Toast.LENGTH_SHORT).show();
                }
            } else if (resultCode == Crop.RESULT_ERROR) {
                Toast.makeText(mContext, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 0) {
            switch (resultCode) {
                // Result 0 equals Activity.RESULT_CANCELED: no code is chosen, but code still
                // becomes 1 so the resume does not reload from currentUser.
                case 0 :
                    code = 1;
                    break;
                case 1 :
                    // The picker returns digits without a plus sign, so "82" is shown and stored
                    // as "+82".
                    userCountryCode.setText("+" + result.getStringExtra("CountryCode"));
                    UNITUTIL.COUNTRY_CODE = userCountryCode.getText().toString();
                    code = 1;
                    break;
                default : break;
            }
        }

    }

    /**
     * Converts an EXIF orientation into clockwise degrees for Matrix.postRotate. Flipped,
     * transposed and unknown values all give 0.
     */
    private int exifOrientationToDegrees(int exifOrientation) {
        int rotate = 0;
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
        }
        return rotate;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the Upload lookup so its callbacks are not left running after the fragment leaves
        // the screen.
        if(parseQuery != null)
            parseQuery.cancel();
    }

    @Override
    public void onDestroy() {
        // Besides cancelling the query, the listener is cleared so MainActivity no longer reaches
        // onInteraction on this fragment.
        super.onDestroy();
        if(parseQuery != null)
            parseQuery.cancel();
        ((MainActivity)mContext).setCommunicationListener(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.snsImage :
                // A new picture is only offered online, because the crop result is uploaded right
                // away.
                if(COMMONUTIL.IsInternet(mContext))
                    Crop.pickImage(getActivity());
                else
                    Toast.makeText(mContext, R.string.image_change_fail, Toast.LENGTH_SHORT).show();
                break;
            case R.id.about_me_name_layout :
                UNITUTIL.goNameDialog(mContext, nameText);
                break;
            case R.id.about_me_gender_layout :
                UNITUTIL.goGenderDialog(mContext, genderText, null);
                break;
            case R.id.about_me_birth_layout :
                UNITUTIL.goDatePicker(mContext, birthText);
                break;
            case R.id.about_me_height_layout :
                UNITUTIL.goHeightDialog(mContext, heightText, heightUnitText);
                break;
            case R.id.about_me_weight_layout :
                // Dialog calls pass the TextViews they update directly; the result shows on the
                // row without a call to showProfile.
                UNITUTIL.goWeightDialog(mContext, weightText, weightUnitText, 0);
                break;
            case R.id.about_me_email_layout :
                UNITUTIL.goEmailDialog(mContext, userEmailText);
                break;
            case R.id.about_me_country_code :
                // Request code 0 matches the country picker branch in onActivityResult.
                startActivityForResult(new Intent(getActivity(), CountryNumberActivity.class), 0);
                break;
            case R.id.about_me_phone :
                UNITUTIL.goPhoneDialog(mContext, userPhoneNumberText);
                break;
            default :
                break;
        }
    }

    /**
     * Save action for the screen. The fields are checked in a fixed order and only the first
     * missing one gets a toast, so at most one message appears per call.
     */
    @Override
    public void onInteraction() {
        final ParseUser currentUser = ParseUser.getCurrentUser();

        if (UNITUTIL.NAME == null)
            Toast.makeText(mContext, R.string.name_must_be_entered, Toast.LENGTH_SHORT).show();
        else if (UNITUTIL.GENDER == 0)
            Toast.makeText(mContext, R.string.gender_must_be_selected, Toast.LENGTH_SHORT).show();
        else if (UNITUTIL.BIRTH == 0)
            Toast.makeText(mContext, R.string.birth_must_be_entered, Toast.LENGTH_SHORT).show();
        else if (UNITUTIL.HEIGHT == 0) {
            Toast.makeText(mContext, R.string.height_must_be_entered, Toast.LENGTH_SHORT).show();
        } else if (UNITUTIL.WEIGHT == 0) {
            Toast.makeText(mContext, R.string.weight_must_be_entered, Toast.LENGTH_SHORT).show();
        } else if (UNITUTIL.EMAIL == null) {
            Toast.makeText(mContext, R.string.enter_your_email, Toast.LENGTH_SHORT).show();
        } else if (UNITUTIL.PHONE_NUMBER == null) {
            Toast.makeText(mContext, R.string.enter_your_phone, Toast.LENGTH_SHORT).show();
        } else if (UNITUTIL.COUNTRY_CODE == null) {
            UNITUTIL.COUNTRY_CODE = countryCode;
            Toast.makeText(mContext, R.string.enter_your_country_code, Toast.LENGTH_SHORT).show();
        }else {
            // All fields are copied to the user with isSync false before anything is stored.
            currentUser.put("name", UNITUTIL.NAME);
            currentUser.put("gender", UNITUTIL.GENDER);
            currentUser.put("birth", UNITUTIL.BIRTH);
            currentUser.put("height", UNITUTIL.HEIGHT);
            currentUser.put("weight", UNITUTIL.WEIGHT);
            currentUser.put("isFeet", UNITUTIL.ISFEET);
            currentUser.put("isPound", UNITUTIL.ISPOUND);
            currentUser.put("quadevexDay", UNITUTIL.ZIKTODAY);
            currentUser.put("email", UNITUTIL.EMAIL);
            currentUser.put("phoneNumber", UNITUTIL.PHONE_NUMBER);
            currentUser.put("countryCode", UNITUTIL.COUNTRY_CODE);
            currentUser.put("isSync", false);

            // The pin under "OFFLINE_ARKI" keeps the edits on the device. When offline, the
            // callback returns right after pinning, and the user stays marked with isSync false.
            currentUser.pinInBackground("OFFLINE_ARKI", new SaveCallback() {
                public void done(ParseException e) {
                    if (e == null) {
                        if(!COMMONUTIL.IsInternet(mContext))
                            return;

                        COMMONUTIL.startLoading(mContext, getString(R.string.saving_syncdata));

                        // isSync is set to true just before the server save.
                        currentUser.put("isSync", true);
                        currentUser.saveInBackground(new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                                if (e != null) {
                                    // Parse error 203 means the email is already used by another
                                    // account, so the email is cleared and must be entered again
                                    // before the next save passes the checks.
                                    if(e.getCode() == 203) {
                                        UNITUTIL.EMAIL = null;
                                        userEmailText.setText(getString(R.string.na));
                                    }

                                    Toast.makeText(mContext, getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                } else
                                    Toast.makeText(mContext, R.string.save, Toast.LENGTH_SHORT).show();

                                COMMONUTIL.stopLoading();
                            }
                        });
                    } else {
                        Toast.makeText(mContext, "Error saving: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }
}
