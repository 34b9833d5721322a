/*
 * Shows a full-screen collect-card popup that reports whether every card has been collected, shows
 * the collected cards, and offers close, share and open-reward buttons. start() puts the card info
 * into the intent as a JSON string. init() looks up the views, reads that JSON back and builds the
 * presenter, which then fills the screen through the View callbacks below. Each button hands its
 * click to the presenter. finish() reports RESULT_OK to the launcher and plays a fade-out
 * animation.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.CollectAllCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter.CollectAllCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.ui.util.NoDoubleClickListener;

public class CollectAllCardActivity extends BaseActivity implements CollectAllCardPresenter.View {
    public CollectAllCardPresenter presenter;
    public ImageView logoImage;
    public ImageView logoHbImage;
    public ImageView titleImage;
    public TextView titleText;
    public TextView msgText;
    public LinearLayout msgLayout;
    public TextView msgDescText;
    public LinearLayout cardsLayout;
    public TextView redBagText;

    /**
     * Only an Activity context launches for a result and gets the fade-in animation; any other
     * context starts the screen with startActivity, so the caller gets no result back and no
     * animation plays.
     */
    public static void start(Context context, CollectCardInfo info, String activityId, int requestCode) {
        Intent intent = new Intent(context, CollectAllCardActivity.class);
        intent.putExtra("collectCardInfo", JsonUtils.toJson(info));
        intent.putExtra("activityId", activityId);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.ad_anim_red_packet_alpha_in, 0);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.ad_activity_collect_all_cards;
    }

    @Override
    public void init() {
        super.init();
        initViews();

        // If the JSON extra is missing or empty, init returns here. The presenter stays null and
        // the layout keeps its default content.
        String collectCardInfo = getIntent().getStringExtra("collectCardInfo");
        if (TextUtils.isEmpty(collectCardInfo)) {
            return;
        }
        CollectCardInfo cardInfo = JsonUtils.fromJson(collectCardInfo, CollectCardInfo.class);
        // The views must already be looked up when bindCardInfo runs, because it writes straight
        // into them. The presenter's constructor also starts the share-info request at this point,
        // before any binding happens.
        presenter = new CollectAllCardPresenterImpl(this, cardInfo, getIntent().getStringExtra("activityId"), this);
        presenter.bindCardInfo();
        setPresenter(presenter);
    }

    @Override
    public boolean hasTransition() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the field after super.onDestroy drops the activity's reference to the
        // presenter.
        presenter = null;
    }

    /**
     * The click listeners call this accessor when a click happens, not when they are set up. That
     * way they use the presenter created in init, which does not exist yet when initViews attaches
     * them.
     */
    public static CollectAllCardPresenter getPresenter(CollectAllCardActivity activity) {
        return activity.presenter;
    }

    @Override
    public LinearLayout getCardsLayout() {
        return cardsLayout;
    }

    @Override
    public void setLogoState(boolean isHb) {
        // When isHb is true, the alternate logo drawable is used and the remote logo image is
        // shown. When it is false, only the default drawable stays visible and logoImage is
        // hidden.
        logoHbImage.setImageResource(isHb ? cn.com.zrent.app.R.drawable.ad_icon_card_logo_x
                : cn.com.zrent.app.R.drawable.ad_icon_card_logo);
        logoImage.setVisibility(isHb ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitleImageRes(int res) {
        titleImage.setImageResource(res);
    }

    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    @Override
    public void setMsgText(String msg) {
        msgText.setText(msg);
    }

    /**
     * Each state records its own exposure event and uses its own title-image height. When all
     * cards are collected, rewardType 1 picks the red-bag texts and every other value picks the
     * alternate message and ride-card texts. When not all are collected, both message views are
     * hidden.
     */
    @Override
    public void showCollectState(boolean isCollectAll, int rewardType) {
        if (isCollectAll) {
            AdUbtUtils.trackExposure("\u8425\u9500", "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_<\u96c6\u9f50>", null);
            titleImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ad_collect_card_title_img);
            titleImage.requestLayout();

            msgText.setVisibility(View.GONE);
            msgLayout.setVisibility(View.VISIBLE);
            msgLayout.setVisibility(View.VISIBLE);
            msgText.setVisibility(View.GONE);
            if (rewardType == 1) {
                msgDescText.setText(getString(cn.com.zrent.app.R.string.ad_collect_all_card_msg));
                redBagText.setText(getString(cn.com.zrent.app.R.string.ad_collect_all_card_redbag));
            } else {
                msgDescText.setText(getString(cn.com.zrent.app.R.string.ad_collect_all_card_msg2));
                redBagText.setText(getString(cn.com.zrent.app.R.string.ad_collect_all_card_ride_card));
            }
        } else {
            AdUbtUtils.trackExposure("\u8425\u9500", "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_<\u672a\u96c6\u9f50>", null);
            titleImage.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.ad_collect_card_title_img_collecting);
            titleImage.requestLayout();

            msgText.setVisibility(View.GONE);
            msgLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void loadLogo(String logoUrl) {
        // isAds is false, so the presenter loads the logo with its fit-center strategy.
        presenter.loadImage(logoImage, logoUrl, false);
    }

    @Override
    public void loadTitleImage(String imageUrl, boolean isAds) {
        presenter.loadImage(titleImage, imageUrl, isAds);
    }

    @Override
    public void finish() {
        // The result has to be set before super.finish() so the activity that launched this one
        // with startActivityForResult receives RESULT_OK.
        setResult(RESULT_OK);
        super.finish();
        overridePendingTransition(0, R.anim.bl_alpha_out);
    }

    public final void initViews() {
        logoHbImage = findViewById(cn.com.zrent.app.R.id.collect_card_logo_hb);
        logoImage = findViewById(cn.com.zrent.app.R.id.collect_card_logo);
        titleImage = findViewById(cn.com.zrent.app.R.id.collect_card_title_img);
        titleText = findViewById(cn.com.zrent.app.R.id.collect_card_title);
        msgText = findViewById(cn.com.zrent.app.R.id.collect_card_msg);
        msgLayout = findViewById(cn.com.zrent.app.R.id.collect_card_msg_llt);
        msgDescText = findViewById(cn.com.zrent.app.R.id.collect_card_msg_desc);
        cardsLayout = findViewById(cn.com.zrent.app.R.id.collect_cards_llt);

        redBagText = findViewById(cn.com.zrent.app.R.id.collect_card_redbag);
        redBagText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getPresenter(CollectAllCardActivity.this).openReward();
            }
        });

        final TextView shareText = findViewById(cn.com.zrent.app.R.id.collect_card_share);
        shareText.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getPresenter(CollectAllCardActivity.this).share();
            }
        });

        findViewById(cn.com.zrent.app.R.id.collect_card_close).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                getPresenter(CollectAllCardActivity.this).close();
            }
        });

        // The window is made to fill the screen with no decor padding and is aligned to the top,
        // so the popup layout covers the whole display.
        final Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setGravity(Gravity.TOP);

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // screen width in dp decides the share button width
        float screenWidth = metrics.widthPixels / metrics.density;
        // Worked example: a 1080-pixel-wide screen at density 3 is 360dp wide, so the middle
        // branch runs and the width becomes (int)(242.5 × 3) = 727 pixels.
        if (screenWidth < 360) {
            shareText.getLayoutParams().width = (int) (182.5 * metrics.density);
        } else if (screenWidth < 400) {
            shareText.getLayoutParams().width = (int) (242.5 * metrics.density);
        } else {
            shareText.getLayoutParams().width = (int) (302.5 * metrics.density);
        }
    }
}
