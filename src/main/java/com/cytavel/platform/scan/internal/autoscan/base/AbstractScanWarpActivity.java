/*
 * An abstract scan screen that builds on BaseScanActivity and adds a flashlight button and a
 * manual code-entry button above the camera view. Subclasses choose each button's visibility, icon
 * and label, plus the lock type, source, auto-open flag and blocking used for manual entry. init
 * runs the base setup first, then applies those hooks and registers a second open-lock presenter.
 * A tap on the input-code area forwards the subclass values and the scan id to that presenter. The
 * flashlight icon and label follow the torch state on every resume and toggle, and a non-cancelled
 * result for request code 1 is passed back before the screen finishes.
 */
package com.cytavel.platform.scan.internal.autoscan.base;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenter;
import com.cytavel.platform.scan.internal.autoscan.presenter.OpenLockPresenterImpl;

public abstract class AbstractScanWarpActivity extends BaseScanActivity implements View.OnClickListener {
    public LinearLayout flashlightContainer, inputCodeContainer;
    public ImageView flashlightIcon, inputCodeIcon;
    public TextView flashlightText, inputCodeText;
    public OpenLockPresenter openLockPresenter2;
    public TopBar topBar;


    public abstract void setTopBar(TopBar topBar);


    public abstract String getInputCodeText();

    public abstract String getFlashlightText();

    public abstract boolean isFlashlightVisible();

    public abstract boolean isInputCodeVisible();

    public abstract int getFlashlightIconRes();

    public abstract int getInputCodeIconRes();



    @Override
    public int getLayoutId() {
        // The base inflateCustomView inflates this layout into its custom container; returning a
        // real id here is what stops the base default of -1 from skipping that step.
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_openlock_autoscan_layout;
    }

    @Override
    public String getScanId() {
        // May be null when the extra is absent; the base init copies this value into scanId, which
        // onDestroy later passes to ScanManager.removeScan.
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    public void init() {
        // super.init must come first: it finds scanCodeView, which toggleFlashlight and isLightOn
        // dereference, and it inflates this class's layout into the custom container.
        super.init();
        topBar = findViewById(R.id.top_bar);
        setTopBar(topBar);
        flashlightContainer = findViewById(R.id.open_flashlight_ll);
        flashlightContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleFlashlight();
            }
        });
        // The flashlight row is shown or removed (GONE, taking no space) purely from the subclass
        // hook.
        flashlightContainer.setVisibility(isFlashlightVisible() ? View.VISIBLE : View.GONE);
        flashlightIcon = findViewById(R.id.open_flashlight_iv);
        int flashlightIconRes = getFlashlightIconRes();
        // Only a positive resource id replaces the icon; 0 or a negative value keeps whatever the
        // layout declares.
        if (flashlightIconRes > 0) {
            flashlightIcon.setImageResource(flashlightIconRes);
        }

        flashlightText = findViewById(R.id.flashlight_tv);
        String flashlightLabel = getFlashlightText();
        // A null or empty label keeps the layout's own text.
        if (!TextUtils.isEmpty(flashlightLabel)) {
            flashlightText.setText(flashlightLabel);
        }

        inputCodeContainer = findViewById(R.id.input_code_ll);
        inputCodeContainer.setOnClickListener(this);
        // space_view is hidden and shown together with the input-code row, so the spacing appears
        // only when that button does.
        if (!isInputCodeVisible()) {
            inputCodeContainer.setVisibility(View.GONE);
            findViewById(R.id.space_view).setVisibility(View.GONE);
        } else {
            inputCodeContainer.setVisibility(View.VISIBLE);
            findViewById(R.id.space_view).setVisibility(View.VISIBLE);
        }

        inputCodeIcon = findViewById(R.id.input_code_iv);
        int inputCodeIconRes = getInputCodeIconRes();
        // Unlike the flashlight icon, the input-code icon always gets an image, falling back to
        // scan_number_unlock when the hook returns 0 or less.
        if (inputCodeIconRes > 0) {
            inputCodeIcon.setImageResource(inputCodeIconRes);
        } else {
            inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        }

        inputCodeText = findViewById(R.id.input_code_tv);
        String inputCodeLabel = getInputCodeText();
        // A null or empty label falls back to the manual-open title string.
        if (TextUtils.isEmpty(inputCodeLabel)) {
            inputCodeText.setText(R.string.title_manual_open_title);
        } else {
            inputCodeText.setText(inputCodeLabel);
        }

        // The activity is passed as both constructor arguments. This presenter is kept apart from
        // the base class's openLockPresenter and is the one used for manual entry.
        openLockPresenter2 = new OpenLockPresenterImpl(this, this);
        setPresenter(openLockPresenter2);
    }


    public abstract String getOpenLockSource();

    public abstract String getOpenLockType();

    public abstract boolean isAutoOpenEnabled();

    public abstract boolean isInputCodeBlocked();

    /**
     * Because onResume calls this, the icon and label applied in init are replaced by these on/off
     * resources whenever the screen resumes. For example, on=true shows scan_flashlight_on with
     * the "close flashlight" text.
     */
    public final void updateFlashlightView(boolean on) {
        if (on) {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
            flashlightText.setText(R.string.scan_close_flashlight);
        } else {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
            flashlightText.setText(R.string.scan_open_flashlight);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored for every request code, so the screen stays open.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        }

        // Only request code 1 is forwarded; its result code and data become this screen's result
        // before it closes. Other codes, such as 2 from AlbumSelectProvider, fall through here
        // untouched.
        if (requestCode == 1) {
            setResult(resultCode, data);
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.input_code_ll) {
            // While the subclass reports input as blocked, taps on the row do nothing.
            if (isInputCodeBlocked()) {
                return;
            }
            String scanId = getScanId();
            boolean autoOpen = isAutoOpenEnabled();
            openLockPresenter2.openLockByInput(getOpenLockType(), getOpenLockSource(), autoOpen, scanId);
        }
    }


    @Override
    public void onDestroy() {
        // The manual-entry presenter is torn down before super.onDestroy, which destroys the base
        // presenter. Clearing the field keeps a second call from reaching the destroyed presenter.
        if (openLockPresenter2 != null) {
            openLockPresenter2.onDestroy();
        }
        openLockPresenter2 = null;
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateFlashlightView(isLightOn());
    }

    @Override
    public void onLightToggled(boolean isOn) {
        // Replaces the base no-op so the torch callback from ScanCodeView keeps the button in step
        // with the real torch state.
        updateFlashlightView(isOn);
    }
}
