/*
 * Shows a review screen of member profile values held in static fields on UNITUTIL: gender,
 * height, weight, name and birth date. Each row can be tapped to open a UNITUTIL editing dialog,
 * which is handed that row's text views. onCreate binds the views and sets their fonts, then calls
 * init, which fills the views and wires the click handlers. The done button checks the UNITUTIL
 * fields, not the text on screen, before moving on to TermsAndPolicyActivity.
 */
package com.quadevex.arki.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.parse.ParseUser;
import com.quadevex.arki.R;
import com.quadevex.arki.manager.CalendarManager;
import com.quadevex.arki.util.COMMONUTIL;
import com.quadevex.arki.util.UNITUTIL;

public class ReviewAllMemberInfoActivity extends Activity {

    private TextView reviewAllinfoGenderTv;   //성별 INFO 텍스트 뷰
    private TextView reviewAllinfoHeightTv;   // 키 INFO 텍스트 뷰
    private TextView reviewAllinfoHeightUnitTv; //키 단위 INFO 텍스트 뷰
    private TextView reviewAllinfoWeightTv;   //체중 INFO 텍스트 뷰
    private TextView reviewAllinfoWeightUnitTv; //체중 단위 INFO 텍스트 뷰
    private TextView reviewAllinfoNameTv;      //이름 INFO 텍스트 뷰
    private TextView reviewAllinfoBirthYearTv; //생일 연도 INFO 텍스트 뷰
    private TextView reviewAllinfoBirthMonthTv; //생일 월 INFO 텍스트 뷰
    private TextView reviewAllinfoBirthDayTv; //생일 일 INFO 텍스트 뷰
    private FrameLayout reviewAllInfoGender; //성별 INFO 버튼 뷰
    private FrameLayout reviewAllInfoHeight; // 키 INFO 버튼 뷰
    private FrameLayout reviewAllInfoWeight; //체중 INFO 버튼 뷰
    private FrameLayout reviewAllInfoName;  //이름 INFO 버튼 뷰
    private FrameLayout reviewAllInfoBirth; //생일 INFO 버튼 뷰
    private TextView reviewAllInfoDoneBtn; //완료 버튼
    private ParseUser currentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_review_all_member_info);

        currentUser = ParseUser.getCurrentUser();

        TextView reviewAllInfoBackText = (TextView) findViewById(R.id.review_all_info_back_text);
        // Each label gets a font asset through COMMONUTIL: titles and the done button use Bold or
        // Semibold, values use Regular, and unit labels and separators use Light.
        COMMONUTIL.setCustomFontToTextView(this,"fonts/OpenSans-Semibold.ttf", reviewAllInfoBackText);

        TextView review_all_info_title = (TextView) findViewById(R.id.review_all_info_title);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Bold.ttf", review_all_info_title);

        reviewAllInfoGender = (FrameLayout) findViewById(R.id.review_all_info_gender);
        reviewAllinfoGenderTv = (TextView) findViewById(R.id.review_all_info_gender_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf",reviewAllinfoGenderTv);

        reviewAllinfoHeightTv = (TextView) findViewById(R.id.review_all_info_height_tv);
        reviewAllinfoHeightUnitTv = (TextView) findViewById(R.id.review_all_info_height_unit_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoHeightTv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Light.ttf",reviewAllinfoHeightUnitTv);
        reviewAllInfoHeight = (FrameLayout) findViewById(R.id.review_all_info_height);

        reviewAllinfoWeightTv = (TextView) findViewById(R.id.review_all_info_weight_tv);
        reviewAllinfoWeightUnitTv= (TextView) findViewById(R.id.review_all_info_weight_unit_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoWeightTv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Light.ttf",reviewAllinfoWeightUnitTv);
        reviewAllInfoWeight = (FrameLayout) findViewById(R.id.review_all_info_weight);

        reviewAllinfoNameTv = (TextView) findViewById(R.id.review_all_info_name_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoNameTv);
        reviewAllInfoName = (FrameLayout) findViewById(R.id.review_all_info_name);

        reviewAllInfoDoneBtn = (TextView) findViewById(R.id.review_all_info_done_btn);
        reviewAllInfoBirth = (FrameLayout) findViewById(R.id.review_all_info_birth);
        reviewAllinfoBirthYearTv = (TextView) findViewById(R.id.review_all_info_birth_year_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoBirthYearTv);
        // The two birth separators are only styled and never changed later, so they stay local
        // variables instead of fields.
        TextView birthdash = (TextView) findViewById(R.id.review_all_info_birth_unit_tv);
        TextView birthdash2 = (TextView) findViewById(R.id.review_all_info_birth_unit_tv2);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Light.ttf", birthdash);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Light.ttf", birthdash2);
        reviewAllinfoBirthMonthTv = (TextView) findViewById(R.id.review_all_info_birth_month_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoBirthMonthTv);
        reviewAllinfoBirthDayTv = (TextView) findViewById(R.id.review_all_info_birth_day_tv);
        COMMONUTIL.setCustomFontToTextView(this, "fonts/OpenSans-Regular.ttf", reviewAllinfoBirthDayTv);

        COMMONUTIL.setCustomFontToTextView(this,"fonts/OpenSans-Bold.ttf", reviewAllInfoDoneBtn);
        // init must run last because it uses every field bound above; calling it earlier would hit
        // null views.
        init();

    }

    /*초기 data 부분 셋
    성별, 키(feet/inches 구분), 체중, 이름, 생일 INFO */
    private void init(){

        // Only a GENDER of 1 shows male. Any other value shows female, including 0, which the done
        // button treats as not selected, so an unset gender still reads female here.
        if(UNITUTIL.GENDER == 1) {
            reviewAllinfoGenderTv.setText(getString(R.string.male));
        }else{
            reviewAllinfoGenderTv.setText(getString(R.string.female));
        }

        // In the feet branch the view shows the result of getFeetInchesToCm(HEIGHT), and the unit
        // label is blanked so no earlier unit text remains. Otherwise the raw HEIGHT is shown next
        // to HEIGHT_UNIT.
        if(UNITUTIL.ISFEET){
            // Concatenating with an empty string turns the number into text. Passing a number
            // straight to setText would either not compile or, for an int, be read as a string
            // resource id.
            reviewAllinfoHeightTv.setText(""+UNITUTIL.getFeetInchesToCm(UNITUTIL.HEIGHT));
            reviewAllinfoHeightUnitTv.setText("");
        }else{
            reviewAllinfoHeightTv.setText(""+UNITUTIL.HEIGHT);
            reviewAllinfoHeightUnitTv.setText(""+UNITUTIL.HEIGHT_UNIT);
        }

        reviewAllinfoWeightTv.setText(""+UNITUTIL.WEIGHT);
        reviewAllinfoWeightUnitTv.setText(""+UNITUTIL.WEIGHT_UNIT);

        // NAME is shown as it is. The done button treats a null NAME as not entered.
        reviewAllinfoNameTv.setText(UNITUTIL.NAME);

        // A BIRTH of 0 means no date yet, so the three birth views keep their layout text.
        // Otherwise CalendarManager splits the single value into year, month and day; only the
        // year result needs the string conversion.
        if(UNITUTIL.BIRTH != 0) {
            reviewAllinfoBirthYearTv.setText("" + CalendarManager.changeBirthYear(UNITUTIL.BIRTH));
            reviewAllinfoBirthMonthTv.setText(CalendarManager.changeBirthMonth(UNITUTIL.BIRTH));
            reviewAllinfoBirthDayTv.setText(CalendarManager.changeBirthDay(UNITUTIL.BIRTH));
        }

        // Each row click hands the activity and that row's text views to a UNITUTIL dialog, which
        // is given the views to show the edited value.
        reviewAllInfoGender.setOnClickListener(new View.OnClickListener (){
            public void onClick(View v){
                UNITUTIL.goGenderDialog(ReviewAllMemberInfoActivity.this, reviewAllinfoGenderTv);

            }
        });

        reviewAllInfoHeight.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v) {
                UNITUTIL.goHeightDialog(ReviewAllMemberInfoActivity.this, reviewAllinfoHeightTv, reviewAllinfoHeightUnitTv);
            }
        });

        reviewAllInfoWeight.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                // The weight dialog also gets a trailing argument of 0, which the other dialog
                // calls do not take.
                UNITUTIL.goWeightDialog(ReviewAllMemberInfoActivity.this, reviewAllinfoWeightTv, reviewAllinfoWeightUnitTv, 0);
            }
        });

        reviewAllInfoName.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                UNITUTIL.goNameDialog(ReviewAllMemberInfoActivity.this, reviewAllinfoNameTv);
            }
        });

        reviewAllInfoBirth.setOnClickListener(new View.OnClickListener(){
            public void onClick(View v){
                UNITUTIL.goDatePicker(ReviewAllMemberInfoActivity.this, reviewAllinfoBirthYearTv, reviewAllinfoBirthMonthTv, reviewAllinfoBirthDayTv );
            }
        });

        // The checks run in a fixed order: name, gender, birth, height, weight. Only the first
        // failing check shows its toast. For example, with a name set and GENDER 0, the gender
        // toast appears and birth is not checked.
        reviewAllInfoDoneBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // Only null counts as a missing name; an empty string passes this check.
                if(UNITUTIL.NAME == null)
                {
                    Toast.makeText(ReviewAllMemberInfoActivity.this, R.string.name_must_be_entered, Toast.LENGTH_SHORT).show();
                }else if(UNITUTIL.GENDER == 0){
                    Toast.makeText(ReviewAllMemberInfoActivity.this, R.string.gender_must_be_selected, Toast.LENGTH_SHORT).show();
                }else if(UNITUTIL.BIRTH == 0){
                    Toast.makeText(ReviewAllMemberInfoActivity.this, R.string.birth_must_be_entered, Toast.LENGTH_SHORT).show();
                }else if(UNITUTIL.HEIGHT == 0){
                    Toast.makeText(ReviewAllMemberInfoActivity.this, R.string.height_must_be_entered, Toast.LENGTH_SHORT).show();
                }else if(UNITUTIL.WEIGHT == 0){
                    Toast.makeText(ReviewAllMemberInfoActivity.this, R.string.weight_must_be_entered, Toast.LENGTH_SHORT).show();
                }else{

                    // This is reached only when every check passes: NAME is non-null and GENDER,
                    // BIRTH, HEIGHT and WEIGHT are all nonzero.
                    startActivity(new Intent(ReviewAllMemberInfoActivity.this, TermsAndPolicyActivity.class));
                    // Finishing removes this screen from the back stack, so pressing back on the
                    // terms screen does not return here.
                    finish();
                }
            }
        });
    }
}
