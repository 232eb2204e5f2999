/*
 * Keeps one user's profile (name, gender, birth time, height, weight, contact details and unit
 * choices) in public static fields, and opens Android dialogs that edit those fields. Each dialog
 * pre-fills from the current static value, and only its OK handler writes the new value back into
 * both the field and the given TextView; cancel leaves the fields alone. The height and weight
 * pickers depend on the conversion helpers for centimetres to feet and inches and for kilograms to
 * pounds, and ISFEET and ISPOUND decide which picker is shown and which unit HEIGHT and WEIGHT
 * display in. The calorie and distance helpers read either these static fields or a ParseUser's
 * stored values.
 */
package com.quadevex.arki.util;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.manager.CalendarManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UNITUTIL {

    /**
     * Stays null until the name dialog accepts a non-empty entry.
     */
    public static String NAME = null;
    /**
     * The gender dialogs store 1 for the first list item and 2 for the second; a value of 0 makes
     * them keep whatever TempGender already holds as the preselected item.
     */
    public static int GENDER = 1;
    /**
     * Milliseconds as produced by GregorianCalendar; 0 means no birth date has been set, and the
     * date pickers then open on a fixed default date.
     */
    public static long BIRTH = 0;
    /**
     * The height dialog always stores centimetres here, even when the user picked feet and inches;
     * 0 makes the dialog start from 170.
     */
    public static int HEIGHT = 170;
    public static String HEIGHT_UNIT = "cm";
    /**
     * Holds kilograms when ISPOUND is false and pounds when it is true, so every reader must check
     * ISPOUND first.
     */
    public static double WEIGHT = 60;
    public static String WEIGHT_UNIT = "kg";
    /**
     * Zero-based list index of the pending gender choice, shared by both gender dialogs between
     * opening, tapping and OK.
     */
    public static int TempGender = 0;
    public static String PASSWORD = "";
    public static String COUNTRY_CODE = "+82";
    public static String PHONE_NUMBER;
    public static String EMAIL;
    public static int NETWORK = 0;
    /**
     * Shared by both goDatePicker overloads; their button handlers read this field rather than
     * their dialog argument, so the most recently opened picker is the one they see.
     */
    public static DatePickerDialog datePickerDialog;
    /**
     * Chooses whether the height dialog opens on the centimetre picker or the feet-and-inches
     * picker; it is set again on each OK.
     */
    public static boolean ISFEET = false;
    /**
     * Chooses whether the weight dialog opens on the kilogram pickers or the pound pickers, and
     * tells readers which unit WEIGHT is in.
     */
    public static boolean ISPOUND = false;
    public static int ZIKTODAY = 0;
    /**
     * Bounds of the centimetre picker, 91 to 272 inclusive, giving 182 rows; the picker index is
     * the height minus MIN_HEIGHT.
     */
    public static int MIN_HEIGHT = 91;
    public static int MAX_HEIGHT = 272;
    /**
     * Bounds of the kilogram picker, 32 to 453 inclusive, giving 422 rows; the index is the whole
     * kilograms minus MIN_WEIGHT.
     */
    public static int MIN_WEIGHT = 32;
    public static int MAX_WEIGHT = 453;

    /**
     * Shows a text prompt for the name and writes the result to NAME and textView only when OK is
     * pressed with a non-empty entry.
     */
    public static void goNameDialog(final Context context, final TextView textView) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.enter_your_name));

        View promptView = LayoutInflater.from(context).inflate(R.layout.arki_input_dialog, null);
        String name = textView.getText().toString();

        final EditText nameInput = (EditText) promptView.findViewById(R.id.edittext);
        // A view still showing the "not available" string starts with an empty box, so that
        // placeholder is never offered as a name.
        if (!name.equals(context.getString(R.string.na))) {
            nameInput.setText(name);
        }

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String name = nameInput.getText().toString();
                        // An empty entry leaves both NAME and the view unchanged, so OK then
                        // behaves like cancel.
                        if (name.length() > 0) {
                            NAME = name;
                            textView.setText(NAME);
                        }
                    }
                }
        );
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );


        builder.setView(promptView);

        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Lets the user pick one of two genders from a single-choice list; only OK commits the choice
     * to GENDER and textView.
     */
    public static void goGenderDialog(final Context context, final TextView textView, final TextView textView2) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.gender));

        final CharSequence[] Genders = {context.getString(R.string.male), context.getString(R.string.female)};

        // Converts the stored 1 or 2 into list index 0 or 1. When GENDER is 0, the index left from
        // an earlier dialog is kept, which starts out as 0.
        if (GENDER != 0) {
            TempGender = GENDER - 1;
        }

        builder.setSingleChoiceItems(Genders, TempGender,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // The tapped item is held in TempGender until OK is pressed. List
                        // item 0 maps to 1 and item 1 maps to 2.
                        TempGender = item;
                    }
                });

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Any item other than the second is stored and shown as 1.
                        if (TempGender == 1) {
                            GENDER = 2;
                            textView.setText(context.getString(R.string.female));
                        } else {
                            GENDER = 1;
                            textView.setText(context.getString(R.string.male));

                        }

                    }
                }
        );
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel puts 1 or 2 back into TempGender, but the next opening overwrites
                        // it from GENDER whenever GENDER is not 0.
                        TempGender = GENDER;
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Prompts for an e-mail address. On OK it either stores a valid address or clears EMAIL to
     * null and shows the placeholder.
     */
    public static void goEmailDialog(final Context context, final TextView textView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.enter_your_email));

        View promptView = LayoutInflater.from(context).inflate(R.layout.newui_input_dialog, null);
        String name = textView.getText().toString();

        final EditText emailInput = (EditText) promptView.findViewById(R.id.new_edittext);
        if (!name.equals(context.getString(R.string.na))) {
            emailInput.setText(name);
            }

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String email = emailInput.getText().toString();
                        // Validation goes through isEmailValid, so an invalid entry does not just
                        // get ignored; it wipes any address that was stored before.
                        if (isEmailValid(email)) {
                            EMAIL = email;
                            textView.setText(EMAIL);
                        } else {
                            EMAIL = null;
                            textView.setText(context.getString(R.string.na));
                            Toast.makeText(context, "Please enter your e-mail address correctly", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );


        builder.setView(promptView);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Prompts for a phone number, and the only check on OK is its length.
     */
    public static void goPhoneDialog(final Context context, final TextView textView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.enter_your_phone));

        View promptView = LayoutInflater.from(context).inflate(R.layout.newui_phonenum_dialog, null);
        String name = textView.getText().toString();

        final EditText PhoneInput = (EditText) promptView.findViewById(R.id.new_edittext_phone);
        if (!name.equals(context.getString(R.string.na))) {
            PhoneInput.setText(name);
        }

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        String phone = PhoneInput.getText().toString();
                        // Only the character count is tested, and seven or more characters of any
                        // kind are accepted; shorter input sets PHONE_NUMBER to null and shows the
                        // placeholder.
                        if (phone.length() >= 7) {
                            PHONE_NUMBER = phone;
                            textView.setText(PHONE_NUMBER);
                        } else {
                            PHONE_NUMBER = null;
                            textView.setText(context.getString(R.string.na));
                            Toast.makeText(context, "too short", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        );

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );


        builder.setView(promptView);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as the three-view goGenderDialog: the tapped item goes to TempGender, and OK maps
     * index 1 to 2 and anything else to 1.
     */
    public static void goGenderDialog(final Context context, final TextView textView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.gender));

        final CharSequence[] Genders = {context.getString(R.string.male), context.getString(R.string.female)};

        if (GENDER != 0) {
            TempGender = GENDER - 1;
        }

        builder.setSingleChoiceItems(Genders, TempGender,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        TempGender = item;
                    }
                });

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (TempGender == 1) {
                            GENDER = 2;
                            textView.setText(context.getString(R.string.female));
                        } else {
                            GENDER = 1;
                            textView.setText(context.getString(R.string.male));

                        }

                    }
                }
        );

        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        TempGender = GENDER;
                    }
                }
        );
        AlertDialog dialog = builder.create();
        dialog.show();

    }

    /**
     * Opens a date picker seeded from BIRTH and, on OK, stores the picked day in BIRTH and writes
     * the year, the 1-based month and the day into three separate views.
     */
    public static void goDatePicker(final Context context, final TextView textView1, final TextView textView2, final TextView textView3) {

        GregorianCalendar calender = new GregorianCalendar();
        // A zero BIRTH counts as unset, so the picker opens on the fixed default date instead of
        // the epoch.
        if (BIRTH == 0) {
                // The listener argument is null because the OK and cancel buttons are replaced
                // below, and the OK handler reads the picker itself.
                datePickerDialog = new DatePickerDialog(context, null, 1980, Calendar.JANUARY, 1);
        } else {
            calender.setTimeInMillis(BIRTH);

            int year = calender.get(Calendar.YEAR);
            int month = calender.get(Calendar.MONTH);
            int day = calender.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(context, null, year, month, day);
        }
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);

        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String dataFormat;
                datePickerDialog.dismiss();

                GregorianCalendar calender = new GregorianCalendar();
                // set(year, month, day) changes only those fields, so BIRTH keeps the time of day
                // at which OK was pressed, in the default time zone.
                calender.set(datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth());
                BIRTH = calender.getTimeInMillis();

                int year = calender.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added for display; the first month shows
                // as 1.
                int month = calender.get(Calendar.MONTH) + 1;
                int day = calender.get(Calendar.DAY_OF_MONTH);

                if (COMMONUTIL.isLocaleKorean()) {
                    dataFormat = String.format("%d/%d/%d", year, month, day);
                } else {
                    dataFormat = String.format("%d/%d/%d", month, day, year);
                }

                textView1.setText("" + year);
                textView2.setText("" + month);
                textView3.setText("" + day);

            }
        });
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();

                    }
                });
        datePickerDialog.show();

    }

    /**
     * Same picker as the three-view overload, but on OK it writes one formatted date string into a
     * single view.
     */
    public static void goDatePicker(final Context context, final TextView textView) {

        GregorianCalendar calender = new GregorianCalendar();
        if (BIRTH == 0) {
            datePickerDialog = new DatePickerDialog(context, null, 1980, Calendar.JANUARY, 1);
        } else {
            calender.setTimeInMillis(BIRTH);

            int year = calender.get(Calendar.YEAR);
            int month = calender.get(Calendar.MONTH);
            int day = calender.get(Calendar.DAY_OF_MONTH);
            datePickerDialog = new DatePickerDialog(context, null, year, month, day);
        }
        datePickerDialog.setCancelable(true);
        datePickerDialog.setCanceledOnTouchOutside(true);

        datePickerDialog.setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String dataFormat;
                datePickerDialog.dismiss();

                GregorianCalendar calender = new GregorianCalendar();
                calender.set(datePickerDialog.getDatePicker().getYear(), datePickerDialog.getDatePicker().getMonth(), datePickerDialog.getDatePicker().getDayOfMonth());
                BIRTH = calender.getTimeInMillis();

                // Only the last two digits of the year are kept, with no padding, so a year ending
                // in 05 is shown as 5. BIRTH itself still holds the full year.
                int year = calender.get(Calendar.YEAR)%100;
                int month = calender.get(Calendar.MONTH) + 1;
                int day = calender.get(Calendar.DAY_OF_MONTH);

                // Year/month/day order is used when COMMONUTIL.isLocaleKorean() is true, and
                // month/day/year order otherwise.
                if (COMMONUTIL.isLocaleKorean()) {
                    dataFormat = String.format("%d/%d/%d", year, month, day);
                } else {
                    dataFormat = String.format("%d/%d/%d", month, day, year);
                }

                textView.setText(dataFormat);

            }
        });
        datePickerDialog.setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        datePickerDialog.dismiss();

                    }
                });
        datePickerDialog.show();

    }

    /**
     * Builds a height dialog with a centimetre picker and a feet-and-inches picker, plus a unit
     * picker that switches between them and carries the value across. OK always stores centimetres
     * in HEIGHT.
     */
    public static void goHeightDialog(final Context context, final TextView textView, final TextView unitTextView) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_height));

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View promptView = layoutInflater.inflate(R.layout.arki_input_height_dialog, null);

        final NumberPicker heightPicker1 = (NumberPicker) promptView.findViewById(R.id.firstPicker1);
        final NumberPicker heightPicker2 = (NumberPicker) promptView.findViewById(R.id.firstPicker2);

        heightPicker1.setMinValue(0); //from array first value
        heightPicker1.setMaxValue(MAX_HEIGHT - MIN_HEIGHT); //to array last value

        String LastFeetInches = "";
        // One row per whole centimetre: 272 - 91 + 1 = 182 rows, with index i standing for i + 91
        // cm.
        int HeightScope = MAX_HEIGHT - MIN_HEIGHT + 1;
        final String height_values[] = new String[HeightScope];

        final ArrayList<String> heightList = new ArrayList<>();
        final ArrayList<String> heightList2 = new ArrayList<>();

        // heightList gets the feet-and-inches string for every centimetre row, so it is indexed
        // like the centimetre picker. heightList2 keeps a string only when it differs from the one
        // before, so neighbouring centimetres that round to the same inch share one row.
        for (int i = 0; i < HeightScope; i++) {
            height_values[i] = "" + (i + MIN_HEIGHT);
            String res = getFeetInchesToCm(i + MIN_HEIGHT);
            if (!LastFeetInches.equals(res)) {
                heightList2.add(res);
                LastFeetInches = res;
            }
            heightList.add(res);
        }

        heightPicker2.setMinValue(0); //from array first value
        // The feet-and-inches picker is sized after de-duplication, so its index does not line up
        // with the centimetre index.
        heightPicker2.setMaxValue(heightList2.size() - 1); //to array last value

        HeightScope = heightList2.size();
        final String height2_values[] = new String[HeightScope];
        for (int i = 0; i < heightList2.size(); i++) {
            height2_values[i] = heightList2.get(i);
        }

        final NumberPicker UnitPicker = (NumberPicker) promptView.findViewById(R.id.unitPicker);
        UnitPicker.setMinValue(0); //from array first value
        UnitPicker.setMaxValue(1); //to array last value
        UnitPicker.setDisplayedValues(new String[]{
                context.getString(R.string.cm), context.getString(R.string.feet)
        });

        UnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Switching to centimetres looks up the chosen feet-and-inches string in
                // heightList. The loop has no break, so the largest matching centimetre wins: 5'
                // 7" matches 169, 170 and 171 cm, and the picker shows 171.
                if (newVal == 0) {
                    heightPicker1.setVisibility(View.VISIBLE);
                    heightPicker2.setVisibility(View.GONE);

                    String Feet = heightList2.get(heightPicker2.getValue());
                    for (int i = 0; i < heightList.size(); i++) {
                        if (heightList.get(i).equals(Feet))
                            heightPicker1.setValue(i);
                    }
                } else {
                    heightPicker1.setVisibility(View.GONE);
                    heightPicker2.setVisibility(View.VISIBLE);

                    // Switching to feet reads the string for the current centimetre row and
                    // selects its single row in heightList2.
                    String Feet = heightList.get(heightPicker1.getValue());
                    for (int i = 0; i < heightList2.size(); i++) {
                        if (heightList2.get(i).equals(Feet))
                            heightPicker2.setValue(i);
                    }
                }
            }
        });

        heightPicker1.setDisplayedValues(height_values);
        heightPicker2.setDisplayedValues(height2_values);
        heightPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        heightPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UnitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Unit index 0 means centimetres, and the picker index maps straight back
                        // to centimetres by adding MIN_HEIGHT.
                        if (UnitPicker.getValue() == 0) {
                            ISFEET = false;
                            HEIGHT = (heightPicker1.getValue() + MIN_HEIGHT);
                            HEIGHT_UNIT = "cm";
                            textView.setText(String.valueOf((int) HEIGHT));
                            unitTextView.setText(R.string.cm);
                        } else {
                            ISFEET = true;
                            HEIGHT_UNIT = "Feet/Inches";
                            // In feet mode, the centimetre picker, which is hidden, is first moved
                            // to the largest centimetre with the chosen string. That centimetre
                            // becomes HEIGHT, so picking 5' 7" stores 171.
                            String Feet = heightList2.get(heightPicker2.getValue());
                            for (int i = 0; i < heightList.size(); i++) {
                                if (heightList.get(i).equals(Feet))
                                    heightPicker1.setValue(i);
                            }
                            HEIGHT = (heightPicker1.getValue() + MIN_HEIGHT);
                            String res = getFeetInchesToCm(HEIGHT);
                            textView.setText(res);
                            unitTextView.setText("");
                        }
                    }
                }
        );
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        // Sets up the pickers that match the last unit used. A zero HEIGHT starts the centimetre
        // picker at 170 cm, which is index 79.
        if (!ISFEET) {
            heightPicker1.setVisibility(View.VISIBLE);
            heightPicker2.setVisibility(View.GONE);

            if (HEIGHT != 0)
                heightPicker1.setValue((int)HEIGHT - MIN_HEIGHT);
            else
                heightPicker1.setValue(170 - MIN_HEIGHT);
            UnitPicker.setValue(0);
        } else {
            heightPicker1.setVisibility(View.GONE);
            heightPicker2.setVisibility(View.VISIBLE);

            // Feet mode also falls back to 170 cm, then selects its string (5' 7") in the
            // de-duplicated list.
            if (HEIGHT == 0)
                HEIGHT = 170;
            String Feet = getFeetInchesToCm((int) HEIGHT);
            for (int i = 0; i < heightList2.size(); i++) {
                if (heightList2.get(i).equals(Feet))
                    heightPicker2.setValue(i);
            }
            UnitPicker.setValue(1);
        }

        builder.setView(promptView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Multiplies by 0.62137 and rounds to two decimals: 10 km gives 6.2137, then 621.37, rounded
     * to 621, so 6.21.
     */
    public static double getKmToMile(double km) {
        double mile = km * 0.62137;
        return (Math.round(mile * 100)) / 100.0;
    }

    /**
     * Multiplies by 1.609344 and rounds to two decimals: 1 mile gives 160.9344 hundredths, rounded
     * to 161, so 1.61.
     */
    public static double getMileToKm(double mile) {
        double km = mile * 1.609344;
        return (Math.round(km * 100)) / 100.0;
    }

    /**
     * Turns whole centimetres into a feet-and-inches string: 170 cm is 5.577 feet, truncated to 5;
     * 66.929 inches minus 60 is 6.929, rounded to 7, giving 5' 7".
     */
    public static String getFeetInchesToCm(int cm) {
        int CmFeet = (int) ((double) cm / (double) 30.48);
        double CmInches = (double) (cm / 2.54) - (CmFeet * 12);
        long roundInchDis = Math.round(CmInches);
        // Rounding the remaining inches can reach 12. For 91 cm, 2 feet leave 11.826 inches, which
        // rounds to 12, so the result becomes 3' 0" rather than 2' 12".
        if (roundInchDis == 12) {
            CmFeet++;
            roundInchDis = 0;
        }

        String FeetInchesDist = CmFeet + "' " + roundInchDis + "\"";
        return FeetInchesDist;
    }

    public static Double getPoundToKg(double pound) {
        Double serverWeight = 0.0;

        // Multiplies by 2.20462262, rounds to one decimal and joins the whole part and the
        // tenth as a string. For example 60 gives 132.277..., rounded to 132.3, whole part 132,
        // tenth 3, so "132.3" and the result is 132.3.
        double ServerCm = Math.round(pound * 2.20462262 * 10) / 10.0;
        int floorCm = (int) ServerCm;
        ServerCm = (ServerCm - floorCm) * 10;
        String strweight;
        // ServerCm is already rounded to a tenth, so the rounded tenth digit is 0 to 9 and the
        // string always has exactly one digit after the point.
        strweight = floorCm + "." + ((int) Math.round(ServerCm));
        serverWeight = Double.parseDouble(strweight);
        return serverWeight;
    }

    public static Double getKgToPound(double pound) {
        Double serverWeight = 0.0;

        // Divides by 2.20462262, rounds to one decimal and uses the same string building. For
        // example 132.3 gives 60.010..., rounded to 60.0, so the result is 60.0.
        double ServerCm = Math.round(pound / 2.20462262 * 10) / 10.0;
        int floorCm = (int) ServerCm;
        ServerCm = (ServerCm - floorCm) * 10;
        String strweight;
        strweight = floorCm + "." + ((int) Math.round(ServerCm));
        serverWeight = Double.parseDouble(strweight);
        return serverWeight;
    }

    /**
     * Weight dialog with a whole-number picker and a tenths picker for each unit, plus a unit
     * picker that converts the value when it switches. OK stores the shown unit's value in WEIGHT.
     * When page is 1, the text size of textView also changes with the weight.
     */
    public static void goWeightDialog(final Context context, final TextView textView, final TextView unitTextView, final int page) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.select_weight));

        LayoutInflater layoutInflater = LayoutInflater.from(context);

        View promptView = layoutInflater.inflate(R.layout.arki_input_weight_dialog, null);

        final NumberPicker weightPicker1 = (NumberPicker) promptView.findViewById(R.id.firstPicker1);
        final NumberPicker weightPicker2 = (NumberPicker) promptView.findViewById(R.id.firstPicker2);
        final NumberPicker weightSecondPicker = (NumberPicker) promptView.findViewById(R.id.secondPicker1);
        final NumberPicker weighPound2ndPicker = (NumberPicker) promptView.findViewById(R.id.secondPicker2);

        // Both tenths pickers use indexes 0 to 9 with labels ".0" to ".9", so a whole-number label
        // plus a tenths label forms a parseable decimal such as "60" + ".3".
        weightSecondPicker.setMinValue(0);
        weightSecondPicker.setMaxValue(9);
        weightSecondPicker.setDisplayedValues(new String[]{
                ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"});

        weighPound2ndPicker.setMinValue(0);
        weighPound2ndPicker.setMaxValue(9);
        weighPound2ndPicker.setDisplayedValues(new String[]{
                ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7", ".8", ".9"});

        weightPicker1.setMinValue(0); //from array first value
        weightPicker1.setMaxValue(MAX_WEIGHT - MIN_WEIGHT); //to array last value
        weightPicker2.setMinValue(0); //from array first value
        weightPicker2.setMaxValue(MAX_WEIGHT - MIN_WEIGHT); //to array last value

        // Both whole-number pickers share the same 422 indexes. Index i is i + 32 kg on the
        // kilogram side and that weight converted to pounds and truncated on the pound side, so 60
        // kg (index 28) is labelled 132.
        int WeightScope = MAX_WEIGHT - MIN_WEIGHT + 1;
        final String weightinkgvalues[] = new String[WeightScope];
        final String weightinlbsvalues[] = new String[WeightScope];

        for (int i = 0; i < WeightScope; i++) {
            double kgWeight = MIN_WEIGHT + i;
            weightinkgvalues[i] = "" + (int) kgWeight;
            double pound = getPoundToKg(kgWeight);
            weightinlbsvalues[i] = "" + (int)pound;
        }

        weightPicker1.setDisplayedValues(weightinkgvalues);
        weightPicker2.setDisplayedValues(weightinlbsvalues);

        final NumberPicker UnitPicker = (NumberPicker) promptView.findViewById(R.id.unitPicker);
        UnitPicker.setMinValue(0); //from array first value
        UnitPicker.setMaxValue(1); //to array last value
        UnitPicker.setDisplayedValues(new String[]{
                context.getString(R.string.kg), context.getString(R.string.pound)
        });

        // Changing the unit rebuilds the value from the visible pair of pickers, converts it, and
        // moves the other pair so the weight stays about the same.
        UnitPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

                if (newVal == 0) {
                    weightPicker1.setVisibility(View.VISIBLE);
                    weightPicker2.setVisibility(View.GONE);
                    weightSecondPicker.setVisibility(View.VISIBLE);
                    weighPound2ndPicker.setVisibility(View.GONE);
                    final String weightinlbs[] = weightPicker2.getDisplayedValues();
                    final String weightinStrlbs2nd[] = weighPound2ndPicker.getDisplayedValues();
                    // For example "132" + ".3" parses to 132.3 pounds, which getKgToPound turns
                    // into 60.0, so the kilogram picker moves to index 28 with tenth 0.
                    String strLbs = weightinlbs[weightPicker2.getValue()] + weightinStrlbs2nd[weighPound2ndPicker.getValue()];
                    double dlbs = Double.parseDouble(strLbs);
                    dlbs = getKgToPound(dlbs);

                    int weightNum = (int) dlbs;
                    double dweightSecondNum = (dlbs - (int) dlbs) * 10;

                    int weightNum1 = weightNum - MIN_WEIGHT;
                    // Only a positive index is applied to the kilogram picker.
                    if (weightNum1 > 0) {
                        weightPicker1.setValue(weightNum1);
                    }
                    weightSecondPicker.setValue((int) Math.round(dweightSecondNum));
                } else {
                    weightPicker1.setVisibility(View.GONE);
                    weightPicker2.setVisibility(View.VISIBLE);
                    weightSecondPicker.setVisibility(View.GONE);
                    weighPound2ndPicker.setVisibility(View.VISIBLE);
                    final String weightinkg[] = weightPicker1.getDisplayedValues();
                    final String weightinStrkg2nd[] = weightSecondPicker.getDisplayedValues();
                    String strKg = weightinkg[weightPicker1.getValue()] + weightinStrkg2nd[weightSecondPicker.getValue()];
                    double dkg = Double.parseDouble(strKg);
                    dkg = getPoundToKg(dkg);

                    // The pound whole number reuses the kilogram index, since both pickers are
                    // indexed by kilograms. Only the tenth comes from the conversion: 60.0 kg
                    // gives 132.3 lbs, so the tenth is 3.
                    int dweightNum = weightPicker1.getValue();
                    double dweightSecondNum = (dkg - (int) dkg) * 10;

                    weightPicker2.setValue(dweightNum);
                    weighPound2ndPicker.setValue((int) Math.round(dweightSecondNum));
                }
            }
        });

        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // Index 0 is kilograms. The stored weight is the parsed label pair, so
                        // choosing 60 and .3 stores 60.3 with unit "kg".
                        if (UnitPicker.getValue() == 0) {
                            ISPOUND = false;

                            final String weightinkg[] = weightPicker1.getDisplayedValues();
                            final String weightinStrkg2nd[] = weightSecondPicker.getDisplayedValues();
                            String strKg = weightinkg[weightPicker1.getValue()] + weightinStrkg2nd[weightSecondPicker.getValue()];
                            double dkg = Double.parseDouble(strKg);

                            WEIGHT = dkg;
                            WEIGHT_UNIT = "kg";

                            String.valueOf(WEIGHT);
                            // On page 1 a weight of 100 or more gets the smaller text size of 110,
                            // and lower weights get 140.
                            if (page == 1) {
                                if (WEIGHT >= 100)
                                    textView.setTextSize(110);
                                else
                                    textView.setTextSize(140);
                            }
                            textView.setText(String.valueOf(dkg));
                            unitTextView.setText(R.string.kg);
                        } else {
                            ISPOUND = true;

                            // Pound labels are truncated conversions of each kilogram row, so the
                            // pound values on offer go up in steps of about 2.2 rather than 1.
                            final String weightinlbs[] = weightPicker2.getDisplayedValues();
                            final String weightinStrlbs2nd[] = weighPound2ndPicker.getDisplayedValues();
                            String strLbs = weightinlbs[weightPicker2.getValue()] + weightinStrlbs2nd[weighPound2ndPicker.getValue()];
                            double dlbs = Double.parseDouble(strLbs);
                            WEIGHT = dlbs;
                            WEIGHT_UNIT = "lbs";

                            if (page == 1) {
                                if (WEIGHT >= 100)
                                    textView.setTextSize(110);
                                else
                                    textView.setTextSize(140);
                            }
                            textView.setText(String.valueOf(dlbs));
                            unitTextView.setText(R.string.pound);
                        }
                    }
                }
        );
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                }
        );

        weightPicker1.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        weightPicker2.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        weightSecondPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        weighPound2ndPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        UnitPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);

        // Shows the pickers for the unit that was last committed. Both pairs are positioned below
        // whatever their visibility.
        if (!ISPOUND) {
            weightPicker1.setVisibility(View.VISIBLE);
            weightPicker2.setVisibility(View.GONE);
            weightSecondPicker.setVisibility(View.VISIBLE);
            weighPound2ndPicker.setVisibility(View.GONE);
            UnitPicker.setValue(0);
        } else {
            weightPicker1.setVisibility(View.GONE);
            weightPicker2.setVisibility(View.VISIBLE);
            weightSecondPicker.setVisibility(View.GONE);
            weighPound2ndPicker.setVisibility(View.VISIBLE);
            UnitPicker.setValue(1);
        }

        if (WEIGHT == 0) {
            WEIGHT = 60.0;
        }
        // WEIGHT holds pounds when ISPOUND, so it is turned into kilograms to find the row.
        double kgWeight = ISPOUND ? getKgToPound(WEIGHT) : WEIGHT;
        // For the default of 60 kg the index is 60 - 32 = 28. A tenth of 0 fails the check below,
        // so the tenths picker keeps its initial value.
        int weightNum1 = (int) kgWeight - MIN_WEIGHT;
        double dweightSecondNum = (kgWeight - (int) kgWeight) * 10;
        if (weightNum1 > 0) {
            weightPicker1.setValue(weightNum1);
        }
        if (dweightSecondNum > 0) {
            weightSecondPicker.setValue((int) Math.round(dweightSecondNum));
        }
        double dPound = ISPOUND ? WEIGHT : getPoundToKg(WEIGHT);
        double dPound2nd = (dPound - (int) dPound) * 10;
        // The pound picker follows the kilogram index. Its tenth is taken from the pound weight,
        // WEIGHT itself when ISPOUND, else converted.
        weightPicker2.setValue(weightPicker1.getValue());
        weighPound2ndPicker.setValue((int) Math.round(dPound2nd));

        builder.setView(promptView);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Estimates a daily base energy figure from the static profile, choosing the formula by
     * GENDER.
     */
    public static int getBasalMetabolism() {
        int result = 0;
        // Age is the current year minus the birth year, as CalendarManager reports them from
        // BIRTH, so the birthday within the year is not taken into account.
        int age = CalendarManager.getNowYear() - CalendarManager.getBirthYear(BIRTH);
        // WEIGHT holds pounds when ISPOUND; the formula takes kilograms (getKgToPound turns lbs into kg).
        double kg = ISPOUND ? getKgToPound(WEIGHT) : WEIGHT;
        if (GENDER == 1) { // Male
            // This is the Harris-Benedict equation, with the weight in kg and HEIGHT in cm. For
            // example GENDER 1, 60, 170 and age 30 give 66.47 + 825 + 850 - 202.8 =
            // 1538.67, truncated to 1538. Any GENDER other than 1 takes the second formula.
            result = (int) (66.47 + (13.75 * kg) + (5 * HEIGHT) - (6.76 * age));
        } else { // Female
            // The female branch, which also serves every GENDER other than 1: for example 60, 170
            // and age 30 give 655.1 + 573.6 + 314.5 - 140.4 = 1402.8, truncated to 1402. Like the
            // male branch, it reads HEIGHT as centimetres.
            result = (int) (655.1 + (9.56 * kg) + (1.85 * HEIGHT) - (4.68 * age));
        }
        return result;
    }


    /**
     * A null view is ignored. HIDE_NOT_ALWAYS leaves the keyboard open if the user brought it up
     * explicitly.
     */
    public static void hideKeyboard(View v, Context c) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static boolean isEmailValid(String email) {
        boolean isValid = false;

        String expression = "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,}$";
        CharSequence inputStr = email;

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(inputStr);
        if (matcher.matches()) {
            isValid = true;
        }
        return isValid;
    }

    /**
     * Estimates the distance walked from a step count and the user's stored "height", returned as
     * a two-decimal string in kilometres or, when "isFeet" is set, in miles.
     */
    public static String calculateWalkKM(int step, ParseUser parseUser) {

        // The product is scaled by 0.001 * 0.01 to reach the returned unit: a height of 170 and
        // 1000 steps give 70550, then 0.7055, which is shown as "0.71".
        double meter = (parseUser.getInt("height") * step * 0.415);
        double km = meter * 0.001 * 0.01;

        // In miles the same example becomes 0.7055 × 0.62137 = 0.438, rounded to 0.44. Formatting
        // uses the default locale, so the decimal mark can be a comma.
        if (parseUser.getBoolean("isFeet") == true) {
            km = getKmToMile(km);
        }

        String strkm;
        strkm = String.format("%.2f", km);
        return strkm;
    }

    /**
     * Adds 0.05 per step to the same base formulas as getBasalMetabolism, but reads gender,
     * weight, height and birth from the ParseUser instead of the static fields. Its "weight" goes
     * straight into the formula with no pound conversion.
     */
    public static String calculateWalkKcal(int step, ParseUser parseUser) {

        int kcal = 0;
        int age = CalendarManager.getNowYear() - CalendarManager.getBirthYear(parseUser.getLong("birth"));

        if (parseUser.getInt("gender") == 1) { // Male
            double metabolism = 66.47 + (13.75 * parseUser.getDouble("weight")) + (5 * parseUser.getInt("height") - (6.76 * age));
            // Male example: weight 60, height 170 and age 30 give 1538.67. Adding 1000 steps ×
            // 0.05 = 50 makes 1588.67, truncated to 1588, so the result is "1588".
            kcal = (int) ((0.05 * step) + metabolism);
        } else { // Female
            double metabolism = 655.1 + (9.56 * parseUser.getDouble("weight")) + (1.85 * parseUser.getInt("height")) - (4.68 * age);
            kcal = (int) ((0.05 * step) + metabolism);
        }
        // Appending the int to an empty string gives its plain decimal form, such as "1588", with
        // no grouping or locale formatting.
        String strkcal = "";
        strkcal = strkcal + kcal;
        return strkcal;
    }

}
