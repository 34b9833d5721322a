/*
 * Lets the user supply two photos of an identity document and submits them together with the
 * person details forwarded from the previous step. init reads the name, card, country and routing
 * extras, builds the presenter and loads two sample images. Taps on the two photo slots ask the
 * presenter to take or choose a picture, and activity results are passed on to the presenter. The
 * presenter reports back through the View methods, which set the photo previews and store their
 * URLs, toggle the add hints and the confirm button, or show an error dialog. Confirm sends the
 * stored URLs and details to presenter.startUpload.
 */
package com.cytavel.userbundle.business.autonym.person;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.zrent.app.R;

import com.cytavel.bundlelibrary.business.activity.BaseBackActivity;
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.ui.app.dialog.HMUIAlertDialog;
import com.cytavel.ui.app.dialog.HMUIDialogHelper;
import com.cytavel.ui.app.dialog.IDialogContentProvider;
import com.cytavel.userbundle.business.autonym.AutonymStackManager;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymUploadPicturePresenter;
import com.cytavel.userbundle.business.autonym.person.presenter.AutonymUploadPicturePresenterImpl;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Calendar;

public class AutonymUploadPictureActivity extends BaseBackActivity implements AutonymUploadPicturePresenter.View {

    public String personName;
    public String cardId;
    public String country;
    public String callbackKey;
    /**
     * It is 0 when the screen was opened through startWithCallback, which sets no openType extra.
     */
    public int openType;
    public String desUrl;
    public String source;

    public ImageView frontAddIcon, handAddIcon;
    public TextView confirmTv, frontAddTv, handAddTv;
    public RoundedImageView frontImg, handImg;
    public AutonymUploadPicturePresenter presenter;

    public RoundedImageView passportImg;
    public RoundedImageView frontpageImg;

    /**
     * 上一次点击事件的时间
     */
    public long lastClickTime = 0L;
    private static final long CLICK_INTERVAL = 500L;

    /**
     * Stays null until showPreviewPicture runs, and submitPictures passes it on as it stands.
     */
    public String frontUrl;
    /**
     * Set by showPassportPicture and null until then.
     */
    public String handUrl;

    /**
     * 两次点击的时间间隔不超过500毫秒则返回true
     */
    public final boolean isRepeatClick() {
        // The timestamp is updated only when a tap is accepted. With lastClickTime 1000, a tap at
        // 1400 (gap 400) is rejected and the stored time stays 1000, and a tap at 1600 (gap 600)
        // is accepted and stored. A gap of exactly 500 counts as a repeat.
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();
        if (now - lastClickTime > CLICK_INTERVAL) {
            lastClickTime = now;
            return false;
        } else {
            return true;
        }
    }

    public static void start(Context context, String name, String cardId, String country, int openType, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cardId", cardId);
        intent.putExtra("country", country);
        intent.putExtra("openType", openType);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    /**
     * Sets a callbackKey instead of openType, so init reads openType as 0.
     */
    public static void startWithCallback(Context context, String name, String cardId, String country, String callbackKey, String desUrl, String source) {
        Intent intent = new Intent(context, AutonymUploadPictureActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("cardId", cardId);
        intent.putExtra("country", country);
        intent.putExtra("callbackKey", callbackKey);
        intent.putExtra("desUrl", desUrl);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    public void showPassportPicture(final String url, Bitmap bitmap) {
        // Fills the hand-held photo slot and remembers its URL for submitPictures.
        handImg.setImageBitmap(bitmap);
        this.handUrl = url;
    }

    @Override
    public void showPreviewPicture(final String url, Bitmap bitmap) {
        // Fills the front photo slot and remembers its URL for submitPictures.
        frontImg.setImageBitmap(bitmap);
        this.frontUrl = url;
    }

    @Override
    public void setUploadEnabled(boolean isShow) {
        // Toggles only the add hint of the front slot, using GONE so the hint takes no layout
        // space.
        if (isShow) {
            frontAddIcon.setVisibility(View.VISIBLE);
            frontAddTv.setVisibility(View.VISIBLE);
        } else {
            frontAddIcon.setVisibility(View.GONE);
            frontAddTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingState(boolean canStart) {
        // Enables or disables the confirm button directly from the presenter's flag.
        confirmTv.setEnabled(canStart);
    }

    @Override
    public int getTopBarId() {
        return R.id.top_bar;
    }

    @Override
    public void finish() {
        super.finish();
        // Unregisters by simple class name after super.finish, pairing with addActivity in init.
        AutonymStackManager.getInstance().removeActivity(AutonymUploadPictureActivity.class.getSimpleName());
    }

    @Override
    public void goBack() {
        presenter.onBack();
    }

    @Override
    public int getContentView() {
        return com.cytavel.hellobikeatlas.R.layout.user_activity_autonym_upload_picture;
    }

    @Override
    public void init() {
        super.init();

        frontAddIcon = findViewById(R.id.add_front_img);
        frontAddTv = findViewById(R.id.add_front_tv);
        frontImg = findViewById(R.id.person_front_cardno_img);

        handAddIcon = findViewById(R.id.add_hand_img);
        handAddTv = findViewById(R.id.add_hand_tv);
        handImg = findViewById(R.id.person_hand_cardno_img);

        confirmTv = findViewById(R.id.autonym_confirm_tv);
        passportImg = findViewById(R.id.passport_iv);
        frontpageImg = findViewById(R.id.frontpage_iv);

        // Both photo slots are clickable image views, and each click is filtered through
        // isRepeatClick before it reaches the presenter.
        frontImg.setOnClickListener(v -> pickFrontPicture());
        handImg.setOnClickListener(v -> pickHandPicture());
        AutonymStackManager.getInstance().addActivity(this);
        Intent intent = getIntent();
        personName = intent.getStringExtra("name");
        cardId = intent.getStringExtra("cardId");
        country = intent.getStringExtra("country");
        callbackKey = intent.getStringExtra("callbackKey");
        openType = intent.getIntExtra("openType", 0);
        desUrl = intent.getStringExtra("desUrl");
        source = intent.getStringExtra("source");
        // The presenter gets only the routing extras; the person details are kept here and passed
        // later through startUpload.
        presenter = new AutonymUploadPicturePresenterImpl(this, this, callbackKey, openType, desUrl, source);
        setPresenter(presenter);
        loadSampleImages();

        confirmTv.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                submitPictures();

                ClickButtonEvent event = new ClickButtonEvent("usr", "usr_upload_nonIdCard_photo", "usr_click_nonIdCard_certification");
                HiUBT.getInstance().track(event);
            }
        });
    }

    @Override
    public boolean isTintStatusBar() {
        return true;
    }

    @Override
    public void showPictureError(String errorMsg) {
        // A null or empty message shows no dialog at all.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        HMUIDialogHelper.Builder04 builder = new HMUIDialogHelper.Builder04(this).setMessage(errorMsg);
        IDialogContentProvider.ButtonParams params = new IDialogContentProvider.ButtonParams();
        params.setText(getString(R.string.str_know));
        params.setType(0);
        // The single button only dismisses the dialog, and touching outside or pressing back also
        // cancels it.
        params.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HMUIDialogHelper.dismiss(view);
            }
        });
        builder.addButton(params);
        HMUIAlertDialog dialog = builder.build();
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void setSubmitEnabled(boolean isShow) {
        if (isShow) {
            // Toggles the add hint of the hand-held slot, using GONE as the front slot does.
            handAddIcon.setVisibility(View.VISIBLE);
            handAddTv.setVisibility(View.VISIBLE);
        } else {
            handAddIcon.setVisibility(View.GONE);
            handAddTv.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the presenter without filtering by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        presenter.onBack();
    }

    @Override
    public void onPause() {
        super.onPause();

        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent("usr", "usr_upload_nonIdCard_photo");
        HiUBT.getInstance().track(pageViewOutEvent);
    }

    @Override
    public void onStart() {
        super.onStart();

        PageViewEvent pageViewEvent = new PageViewEvent("usr", "usr_upload_nonIdCard_photo");
        HiUBT.getInstance().track(pageViewEvent);
    }

    public void submitPictures() {
        // 是否认证过
        boolean isCertStatus = getIntent().getBooleanExtra("isCertStatus", false);
        presenter.startUpload(personName, cardId, country, frontUrl, handUrl, isCertStatus);
    }

    /**
     * 拍摄证件正面
     */
    public void pickFrontPicture() {
        // Both pick methods share lastClickTime, so a tap on the other slot within 500 ms of an
        // accepted tap is also ignored.
        if (isRepeatClick()) {
            return;
        }
        presenter.takePicture();
    }

    /**
     * 手持证件照
     */
    public void pickHandPicture() {
        if (isRepeatClick()) {
            return;
        }
        // The hand-held slot calls chooseImage, while the front slot calls takePicture.
        presenter.chooseImage();
    }

    public final void loadSampleImages() {
        // Loads the two sample pictures by URL into the passport and front-page guide views.
        ImageLoaderManager.Companion.loadImageByName("https://resources.example/pic_indentify_passport.webp", passportImg);
        ImageLoaderManager.Companion.loadImageByName("https://resources.example/pic_identify_frontpage.webp", frontpageImg);
    }
}
