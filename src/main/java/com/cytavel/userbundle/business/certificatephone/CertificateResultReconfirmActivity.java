/*
 * Shows the name, ID number and validity date passed in by launch() so the user can check and
 * correct them before they go to the presenter, together with the front and back card URLs. Two
 * validation flags, kept current by text watchers, switch the submit button on only when the name
 * is non-empty and the ID is exactly 18 characters. A date picker writes its chosen day into the
 * validity field. submit() and showDatePicker() share one click timestamp, so a tap on either
 * blocks both for 500 ms.
 */
package com.cytavel.userbundle.business.certificatephone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificateResultPresenter;
import com.cytavel.userbundle.business.certificatephone.presenter.CertificateResultPresenterlmpl;
import com.cytavel.userbundle.business.certificatephone.widget.timerPicker.CustomDatePicker;
import com.sankuai.waimai.router.annotation.RouterUri;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RouterUri(path = "/user_bundle/business/certificate_result")
public class CertificateResultReconfirmActivity extends BaseBackActivity implements CertificateResultPresenter.View {
    public TextView validityDateView;
    public TextView submitView;
    public EditText nameEdit;
    public EditText idNumberEdit;
    public CustomDatePicker datePicker;
    /**
     * Set in init() before the watchers are attached, then updated by the two watchers; each
     * watcher reads the other flag's latest value.
     */
    public Boolean idValid, nameValid;
    /**
     * Overwritten by every initDatePicker() call with today's yyyy-MM-dd part, so the picker
     * always opens on today.
     */
    public String validityDate;
    /**
     * Formatted as yyyy-MM-dd HH:mm and passed as the picker's upper bound, so no later date can
     * be chosen.
     */
    public String currentDateTime;

    public CertificateResultPresenter presenter;
    /**
     * Shared by submit() and showDatePicker() through isRapidClick().
     */
    public long lastClickTime = 0;

    /**
     * Extra keys must match the ones init() reads. The caller gets RESULT_OK on request code 3
     * only through finishActivity().
     */
    public static void launch(Activity activity, String frontCamera, String backCamera, String name, String iDNumber, String iDValidityDate) {
        Intent intent = new Intent(activity, CertificateResultReconfirmActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("idNumber", iDNumber);
        intent.putExtra("idValidityDate", iDValidityDate);
        intent.putExtra("frontCardUrl", frontCamera);
        intent.putExtra("backCardUrl", backCamera);
        activity.startActivityForResult(intent, 3);
    }


    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void finishActivity() {
        // The result is set before finish() so the launcher's onActivityResult sees success.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_certificate_result;
    }

    @Override
    public void init() {
        super.init();
        validityDateView = findViewById(R.id.select_time);
        nameEdit = findViewById(R.id.autonym_name_edt);
        idNumberEdit = findViewById(R.id.person_id);
        submitView = findViewById(R.id.confirm_submit_tv);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificateResultReconfirmActivity.this.onConfirmClick(v);
            }
        });
        findViewById(R.id.select_time_line).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CertificateResultReconfirmActivity.this.onSelectTimeClick(v);
            }
        });
        Intent intent = getIntent();
        // Missing keys default to "", so the length checks below never meet null.
        String name = intent.getExtras().getString("name", "");
        String iDNumber = intent.getExtras().getString("idNumber", "");
        String iDValidityDate = intent.getExtras().getString("idValidityDate", "");
        String frontCardUrl = intent.getExtras().getString("frontCardUrl", "");
        String backCardUrl = intent.getExtras().getString("backCardUrl", "");
        nameEdit.setText(name);
        idNumberEdit.setText(iDNumber);
        validityDateView.setText(iDValidityDate);

        if (name.length() == 0) {
            nameValid = false;
        } else {
            nameValid = true;
        }

        // Checks the text just set. A 17- or 19-character ID leaves the button disabled.
        if (idNumberEdit.length() != 18) {
            idValid = false;
        } else {
            idValid = true;
        }
        // The non-short-circuit | evaluates both flags. When both are valid, the button is left in
        // the state the layout gives it.
        if (!nameValid | !idValid) {
            submitView.setEnabled(false);
        }

        // The activity is passed both as the context and as the view the presenter reports back
        // to.
        presenter = new CertificateResultPresenterlmpl(this, this, frontCardUrl, backCardUrl);
        setPresenter((CertificateResultPresenter) presenter);

        idNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the length is checked: any 18 characters, digits or not, count as valid.
                if (s.toString().length() != 18) {
                    idValid = false;
                } else {
                    idValid = true;
                }
                if (!nameValid | !idValid) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text, including spaces alone, makes the name valid.
                if (s.toString().length() == 0) {
                    nameValid = false;
                } else {
                    nameValid = true;
                }

                if (!nameValid | !idValid) {
                    submitView.setEnabled(false);
                } else {
                    submitView.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }

        });
    }

    private void onConfirmClick(View view) {
        this.submit();
    }

    private void onSelectTimeClick(View view) {
        this.showDatePicker();
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reaching this through the button means the ID last passed the 18-character check, so
     * substring has a last character to read.
     */
    public void submit() {
        if (!this.isRapidClick()) {
            String idTemp = idNumberEdit.getText().toString();
            String lastchar = idTemp.substring(idTemp.length() - 1);
            // replace() converts every lowercase x, not only the last one. For example,
            // 12345678901234567x becomes 12345678901234567X.
            if ("x".equals(lastchar)) {
                idTemp = idTemp.replace("x", "X");
            }
            presenter.submitCertificate(nameEdit.getText().toString(), idTemp, validityDateView.getText().toString());
        }
    }

    /**
     * Builds a new picker on every call, with a range from the fixed start value up to the current
     * minute. Its callback keeps only the part before the space.
     */
    public final void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        currentDateTime = sdf.format(new Date());
        validityDate = currentDateTime.split(" ")[0];

        datePicker = new CustomDatePicker(this, "\u9009\u62e9\u6709\u6548\u65e5\u671f", new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) {
                validityDateView.setText(time.split(" ")[0]);
            }
        }, "2007-01-01 00:00", currentDateTime);
        datePicker.showSpecificTime(false);
        datePicker.setIsLoop(false);

        datePicker.setDayIsLoop(true);
        datePicker.setMonIsLoop(true);

    }

    /**
     * Returns true if called again within 500 ms of the last accepted click.
     */
    public final boolean isRapidClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The strict > means a tap exactly 500 ms later still counts as rapid. Rejected taps leave
        // the timestamp unchanged: with one tap accepted at 1000 ms, a tap at 1400 is rejected and
        // a tap at 1600 is accepted.
        if (currentTime - lastClickTime > 500) {
            lastClickTime = currentTime;
            return false;
        }
        return true;
    }

    public void showDatePicker() {
        if (!this.isRapidClick()) {
            this.initDatePicker();
            if(!validityDate.equals("\u957f\u671f")) {
                validityDate.replaceAll(".", "-");
            }
            // validityDate still holds today's date set by initDatePicker() just above.
            datePicker.show(validityDate);
        }
    }
}
