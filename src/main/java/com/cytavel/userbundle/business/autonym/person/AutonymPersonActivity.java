/*
 * Collects a name, a card number and a nationality for identity verification and hands them to a
 * presenter. The static starters put their arguments into Intent extras, and init reads them back,
 * builds the presenter from them, registers the screen with AutonymStackManager and wires up the
 * fields. One shared TextWatcher reruns updateNextButtonState on every edit, so the clear icons
 * and the next button follow what the fields hold. Back presses and next taps go to the presenter.
 * finish hides the keyboard and unregisters the screen, and onStart and onPause record page-view
 * events.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymPersonPresenter;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymPersonPresenterImpl;
import com.cytavel.userbundle.business.autonym.system.AutonymFastActivity;

public class AutonymPersonActivity extends BaseBackActivity implements AutonymPersonPresenter.View {

    public EditText nameEdt, cardNoEdt, countryEdt;

    public ImageView nameClearIv, cardNoClearIv, countryClearIv;

    public TextView nextTv;

    /**
     * Compared against AutonymFastActivity.OPEN_TYPE_FAST to choose fast-mode behaviour; it is 0
     * when the Intent carries no openType extra.
     */
    public int openType;


    /**
     * Null when the screen was opened through start or startForResult, which set no callbackKey
     * extra.
     */
    public String callbackKey;
    /**
     * In fast mode a typed name equal to this value keeps the next button disabled; it is null
     * when one of the callback starters opened the screen.
     */
    public String realName;
    public String desUrl;
    public String source;
    public AutonymPersonPresenter presenter;

    /**
     * Sets a callbackKey but no realName or personalId, so init reads both as null.
     */
    public static void startWithCallback(Context context, int openType, String callbackKey, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Sends the card number under the personalId key, which init reads back and passes to the
     * presenter.
     */
    public static void start(Context context, int openType, String realName, String cardNo, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        intent.putExtra("personalId", cardNo);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Uses the same extras as start but launches with request code 9, so the calling activity gets
     * its result under that code.
     */
    public static void startForResult(Activity context, int openType, String realName, String cardNo, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("realName", realName);
        intent.putExtra("personalId", cardNo);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivityForResult(intent, 9);
    }

    // cardNo is not passed on here
    public static void startForResultWithCallback(Activity context, int openType, String callbackKey, String cardNo, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymPersonActivity.class);
        intent.putExtra("openType", openType);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        // Uses request code 9, like startForResult, and sets no realName, so init reads it as
        // null.
        context.startActivityForResult(intent, 9);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void finish() {
        // Passes each field's window token in turn, so the keyboard is dismissed whichever of the
        // three fields had focus.
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(nameEdt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(cardNoEdt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(countryEdt.getWindowToken(), 0);
        super.finish();

        // Runs only after super.finish and removes the entry by simple class name; it pairs with
        // the addActivity call in init.
        AutonymStackManager.getInstance().removeActivity(AutonymPersonActivity.class.getSimpleName());
    }

    @Override
    public void goBack() {
        // The top-bar back and the system back both reach presenter.onBack, so the activity never
        // closes itself directly on back.
        presenter.onBack();
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_person;
    }

    @Override
    public void init() {
        super.init();
        nameEdt = findViewById(R.id.autonym_name_edt);
        nameClearIv = findViewById(R.id.name_clear_iv);
        cardNoEdt = findViewById(R.id.autonym_cardno_edt);
        cardNoClearIv = findViewById(R.id.cardno_clear_iv);
        countryEdt = findViewById(R.id.autonym_country_edt);
        countryClearIv = findViewById(R.id.country_clear_iv);
        nextTv = findViewById(R.id.autonym_next_tv);

        nameClearIv.setOnClickListener(v -> clearName());
        cardNoClearIv.setOnClickListener(v -> clearCardNo());
        countryClearIv.setOnClickListener(v -> clearCountry());
        // 输入内容变化时更新清除按钮和“下一步”按钮的状态
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateNextButtonState();
            }
        };

        // All three fields share one watcher instance, so an edit in any field re-evaluates every
        // clear icon and the next button together.
        nameEdt.addTextChangedListener(textWatcher);
        cardNoEdt.addTextChangedListener(textWatcher);
        countryEdt.addTextChangedListener(textWatcher);
        AutonymStackManager.getInstance().addActivity(this);
        // Extras missing from the Intent come back as null, or as 0 for openType.
        callbackKey = getIntent().getStringExtra("callbackKey");
        openType = getIntent().getIntExtra("openType", 0);
        realName = getIntent().getStringExtra("realName");
        desUrl = getIntent().getStringExtra("desUrl");
        source = getIntent().getStringExtra("source");
        String cardNo = getIntent().getStringExtra("personalId");
        // The presenter gets every launch extra; personalId goes in as cardNo and is not kept in a
        // field of this class.
        presenter = new AutonymPersonPresenterImpl(this, this, callbackKey, openType, realName, cardNo, desUrl, source);
        setPresenter(presenter);

        nextTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The raw field text goes to submitPersonInfo without trimming, and the click
                // event is tracked only after that call.
                String name = nameEdt.getText().toString();
                String cardNo = cardNoEdt.getText().toString();
                String country = countryEdt.getText().toString();
                presenter.submitPersonInfo(name, cardNo, country);

                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_complete_nonIdCard", "usr_click_certification_nonIdCard_next");
                HiUBT.getInstance().track(event);

            }
        });
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }


    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public void onDestroy() {
        // Drops the presenter reference before super.onDestroy runs.
        presenter = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Records a page-out event on each pause; onStart records the matching page-view event.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", "usr_complete_nonIdCard");
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    @Override
    public void onStart() {
        super.onStart();

        PageViewEvent pageViewEvent = new PageViewEvent("usr", "usr_complete_nonIdCard");
        HiUBT.getInstance().track(pageViewEvent);
    }

    public void clearCardNo() {
        // Setting empty text fires the shared watcher, which hides this clear icon and disables
        // the next button; the hint is then reset from resources.
        cardNoEdt.setText("");
        cardNoEdt.setHint(getResources().getString(R.string.person_passport_hint));
    }

    public void clearName() {
        nameEdt.setText("");
        nameEdt.setHint(getResources().getString(R.string.person_name_hint));
    }

    public void clearCountry() {
        countryEdt.setText("");
        countryEdt.setHint(getResources().getString(R.string.person_nationality_hint));
    }

    @Override
    public void fillInfo(String name, String cardNo) {
        // The card field is disabled and filled first, and its clear icon is hidden after setText,
        // because setText has already run the watcher, which could have shown it.
        cardNoEdt.setEnabled(false);
        cardNoEdt.setText(cardNo);
        cardNoClearIv.setVisibility(View.INVISIBLE);

        // This setText runs updateNextButtonState again, which reapplies the card clear-icon rule,
        // so the icon stays hidden only in fast mode.
        nameEdt.setText(name);
    }

    /**
     * 修改“下一步”按钮的状态
     */
    public void updateNextButtonState() {
        String name = nameEdt.getText().toString();
        String cardNo = cardNoEdt.getText().toString();
        String country = countryEdt.getText().toString();
        // Each clear icon is visible only while its field holds at least one character.
        if (name.length() > 0) {
            nameClearIv.setVisibility(View.VISIBLE);
        } else {
            nameClearIv.setVisibility(View.INVISIBLE);
        }
        // In fast mode the card clear icon stays hidden even with text present, which keeps the
        // card number from being cleared.
        if (cardNo.length() > 0 && openType != AutonymFastActivity.OPEN_TYPE_FAST) {
            cardNoClearIv.setVisibility(View.VISIBLE);
        } else {
            cardNoClearIv.setVisibility(View.INVISIBLE);
        }
        if (country.length() > 0) {
            countryClearIv.setVisibility(View.VISIBLE);
        } else {
            countryClearIv.setVisibility(View.INVISIBLE);
        }

        // All three fields must be non-empty. In fast mode with realName "Ann", typing "Ann" keeps
        // next disabled and typing "Anna" enables it, because the check is an exact equals; in
        // other modes three non-empty fields are enough.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(country)) {
            if (openType == AutonymFastActivity.OPEN_TYPE_FAST && name.equals(realName)) {
                nextTv.setEnabled(false);
            } else {
                nextTv.setEnabled(true);
            }
        } else {
            nextTv.setEnabled(false);
        }
    }
}
