/*
 * Concrete unlock scan screen. initViews binds the flashlight, manual-entry and album controls and
 * the top bar, and their clicks go to the base class's flashlight and input-code flows or to album
 * selection. An album pick comes back through onActivityResult with request code 2 and is turned
 * into a bitmap. ZXing scans that bitmap for a QR code, and non-empty text is passed to onResult
 * with code 0. onDestroy lets the base class release the presenter and receiver first, then
 * releases the publicity view.
 */
package com.cytavel.platform.scan.internal.autoscan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import cn.com.zrent.app.R;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.cytavel.bundlelibrary.business.view.TopBar;
import com.cytavel.bundlelibrary.util.GuideShowUtils;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.platform.scan.internal.autoscan.base.AlbumSelectProvider;
import com.cytavel.platform.scan.internal.publicity.PublicityView;

import java.util.EnumMap;
import java.util.Map;

public class OpenLockActivity extends AbsOpenLockActivity implements View.OnClickListener {

    public LinearLayout flashlightLayout;
    public ImageView flashlightIcon;
    public TextView flashlightText;
    public LinearLayout inputCodeLayout;
    public ImageView inputCodeIcon;
    public TextView inputCodeText;
    public ImageView albumIcon;
    public AlbumSelectProvider albumProvider = new AlbumSelectProvider();
    public PublicityView publicityView;
    public TopBar topBar;

    @Override
    public int getContentLayoutId() {
        return com.cytavel.hellobikeatlas.R.layout.scan_activity_openlock_autoscan_layout;
    }

    @Override
    public void showInputCodeEntry() {
        // The spacer view's visibility is kept in step with the entry button in both show and
        // hide.
        inputCodeLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.space_view).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideInputCodeEntry() {
        inputCodeLayout.setVisibility(View.GONE);
        findViewById(R.id.space_view).setVisibility(View.GONE);
    }

    @Override
    public void setManualTitle(String manualTitle) {
        inputCodeText.setText(manualTitle);
    }

    @Override
    public void initViews() {
        initTopBar();
        flashlightLayout = findViewById(R.id.open_flashlight_ll);
        // Flashlight clicks go through onFlashlightClick in the base class, while the entry layout
        // and album icon share this activity's onClick.
        flashlightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFlashlightClick();
            }
        });
        flashlightIcon = findViewById(R.id.open_flashlight_iv);
        flashlightText = findViewById(R.id.flashlight_tv);

        inputCodeLayout = findViewById(R.id.input_code_ll);
        inputCodeLayout.setOnClickListener(this);
        inputCodeIcon = findViewById(R.id.input_code_iv);
        inputCodeIcon.setImageResource(R.drawable.scan_number_unlock);
        inputCodeText = findViewById(R.id.input_code_tv);

        publicityView = findViewById(R.id.publicityView);

        albumIcon = findViewById(R.id.open_album_iv);
        // The album icon is made visible only when the "key_show_album" extra is true; otherwise
        // it keeps the visibility set in the layout.
        if(isAlbumEnabled()){
            albumIcon.setVisibility(View.VISIBLE);
        }
        albumIcon.setOnClickListener(this);
    }

    public final void initTopBar() {
        topBar = findViewById(R.id.top_bar);
        // The back action runs the onBeforeFinish hook before the activity finishes.
        topBar.setOnLeftClickListener(new TopBar.OnLeftActionClickListener() {
            @Override
            public void onAction() {
                onBeforeFinish();
                finish();
            }
        });

        topBar.setOnRightImgActionClickListener(new TopBar.OnRightImgActionClickListener() {
            @Override
            public void onAction() {
                // The right icon tracks a click event and then shows the unlock guide with its
                // title, message and image resources.
                HiUBT.getInstance().track(new ClickButtonEvent("平台", "APP_扫码开锁页",
                        "APP_如何开锁"));
                Intent intent = new Intent();
                intent.putExtra("title", getResources().getString(R.string.open_lock_detail));
                intent.putExtra("message", getResources().getString(R.string.open_lock_message));
                intent.putExtra("resId", R.drawable.pic_kaisuo);
                GuideShowUtils.getInstance().showGuide(OpenLockActivity.this, getResources().getString(R.string.open_lock_detail), getResources().getString(R.string.open_lock_message), R.drawable.pic_kaisuo);
            }
        });
    }

    public boolean isAlbumEnabled() {
        return getIntent().getBooleanExtra("key_show_album", false);
    }

    @Override
    public void updateFlashlightIcon(boolean isOn) {
        if (isOn) {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_on);
            flashlightText.setText(R.string.scan_close_flashlight);
        } else {
            flashlightIcon.setImageResource(R.drawable.scan_flashlight_off);
            flashlightText.setText(R.string.scan_open_flashlight);
        }
    }

    /**
     * Empty hook called from the top bar's back action; subclasses override it to act before
     * finish.
     */
    public void onBeforeFinish() {}

    public void decodeQrFromBitmap(Bitmap bitmap){
        if(null == bitmap){
            return;
        }
        try {
            // Pixels are copied as packed ARGB ints, one per pixel, for RGBLuminanceSource; a
            // 1000x800 image needs an 800,000-entry array.
            int w = bitmap.getWidth(),h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
            // HybridBinarizer picks thresholds per local block, which copes better with unevenly
            // lit photos than one global threshold.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            Map<DecodeHintType, Object> hints = new EnumMap(DecodeHintType.class);
            // The hints read byte content as UTF-8 and make ZXing spend extra effort looking for
            // the code.
            hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
            hints.put(DecodeHintType.TRY_HARDER, true);
            QRCodeReader reader = new QRCodeReader();
            // decode throws when no readable QR code is found; that lands in the catch below and
            // shows a toast instead of a result.
            Result result = reader.decode(binaryBitmap, hints);
            // The bitmap is recycled only after a successful decode and must not be used after
            // this call.
            bitmap.recycle();
            String resultText = result.getText();
            if (!TextUtils.isEmpty(resultText)) {
                onResult(0, resultText);
            }
        }catch (Throwable t){
            Toast.makeText(this,"未识别到二维码",Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getScanId() {
        return getIntent().getStringExtra("scan_id_k");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 with a non-null result intent is taken as an album pick; a null bitmap
        // from the provider is ignored by decodeQrFromBitmap.
        if(requestCode == 2 && resultCode == RESULT_OK && data != null){
            Bitmap bitmap = albumProvider.decodeSelectedImage(this, data);
            decodeQrFromBitmap(bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the input-code layout and the album icon are handled here; any other id does
        // nothing.
        if (v.getId() == R.id.input_code_ll) {
            openByInputCode();
        }else if(v.getId() == R.id.open_album_iv){
            albumProvider.openAlbum(this);
        }
    }

    @Override
    public void onDestroy() {
        // super.onDestroy runs first, so the presenter is destroyed and the finish receiver
        // unregistered before the publicity view is released and cleared.
        super.onDestroy();
        if(publicityView!=null){
            publicityView.release();
            publicityView=null;
        }
    }
}
