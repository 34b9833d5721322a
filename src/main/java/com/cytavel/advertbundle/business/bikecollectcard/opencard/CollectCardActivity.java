/*
 * Shows a full-screen card-back screen for a bike number and activity id taken from the launching
 * Intent, and plays a flip animation while a card is being opened. A tap on the card asks the
 * presenter to open it, and the presenter reports progress through setOpenStatus. At the end of
 * each full turn, the chain of rotation steps reads that status to decide whether to spin again,
 * show the retry state or move on to the full card list. Each finish hands the bike number and
 * electric-bike flag back to the caller.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenter;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter.CollectCardPresenterImpl;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.Rotate3dAnimation;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.bundlelibrary.business.activity.BaseActivity;
import com.cytavel.hellobikeatlas.R;
import com.cytavel.ui.util.NoDoubleClickListener;

import java.util.HashMap;

public class CollectCardActivity extends BaseActivity implements CollectCardPresenter.View{

    private ImageView closeImgView;
    private TextView titleTxtView;
    private TextView msgTxtView;
    private ImageView cardImgView;
    private RelativeLayout rootLayout;
    private CollectCardPresenter presenter;
    /**
     * Last status reported by the presenter. It is null until the first tap, and the click guard
     * lets that through like a failure.
     */
    private CollectCardInfo.Status status;
    private String bikeNo;
    private String activityId;

    @Override
    public int getContentView() {
        return R.layout.ad_activity_collect_card;
    }

    @Override
    public void init() {
        super.init();

        initViews();

        // Either extra may be missing; a missing or empty bike number makes the presenter's
        // openCard do nothing.
        bikeNo = getIntent().getStringExtra("bikeNo");
        activityId = getIntent().getStringExtra("activityId");
        presenter = new CollectCardPresenterImpl(this, bikeNo, activityId, this);
        setPresenter(presenter);
        // 上报【APP_集卡卡背弹窗】
        AdUbtUtils.trackPageEvent("营销","APP_集卡卡背弹窗",null);
    }

    private void initViews() {
        rootLayout = findViewById(cn.com.zrent.app.R.id.collect_card_main);
        cardImgView = findViewById(cn.com.zrent.app.R.id.collect_card_img);
        // Only a null or OPEN_FAIL status lets a tap reach openCard, so a failed open can be
        // retried while a running or finished one ignores taps; the presenter's isOpening flag is
        // a second guard.
        cardImgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // 拉取信息过程中不处理点击事件
                if (status != CollectCardInfo.Status.STATUS_OPENING
                        && status != CollectCardInfo.Status.STATUS_OPEN_SUCCESS){
                    presenter.openCard();
                }
            }
        });
        msgTxtView = findViewById(cn.com.zrent.app.R.id.collect_card_msg);
        titleTxtView = findViewById(cn.com.zrent.app.R.id.collect_card_title);
        closeImgView = findViewById(cn.com.zrent.app.R.id.collect_card_close);
        closeImgView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {

                // 上报【APP_集卡卡背弹窗_关闭】
                HashMap<String, String> map = new HashMap<>();
                map.put("additionType", "活动id");
                map.put("additionValue", activityId);
                AdUbtUtils.trackClickEvent("营销","APP_集卡卡背弹窗","APP_集卡卡背弹窗_关闭", map);

                // Goes through the overridden finish below, so closing still returns RESULT_OK
                // with the bike data.
                CollectCardActivity.this.finish();
            }
        });
        // Stretches the window over the whole screen, anchored at the top, with the decor view's
        // padding removed.
        Window win = this.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;
        win.setAttributes(lp);
    }

    /**
     * Runs when each rotation step ends, with that step's start angle telling which step it was.
     * One full turn is 0 to -89 (300 ms), then -90 to -269 (600 ms), then -270 to -359 (300 ms).
     * After the last step the status picks the next move, so a slow request keeps the card
     * spinning turn after turn.
     */
    private void onRotateStep(float fromDegrees, float depthZ) {

        if (fromDegrees == 0){

            cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_collect_card);
            startRotation(-90, -269, depthZ, 600);
        }

        else if (fromDegrees == -90){

            cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_collect_card);
            startRotation(-270, -359, depthZ, 300);

        }

        else if (fromDegrees == -270){

            // OPEN_SUCCESS hands off to the card list. OPEN_FAIL stops on the card back with the
            // texts and close button shown again. Any other status, such as a request still
            // running, starts another turn.
            switch (status){
                case STATUS_OPEN_SUCCESS:
                    cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_collect_card);
                    presenter.goToAllCards();
                    break;
                case STATUS_OPEN_FAIL:
                    cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_collect_card);
                    showViews();
                    break;
                default:
                    cardImgView.setImageResource(cn.com.zrent.app.R.drawable.ad_collect_card);
                    startRotation(0, -89, depthZ, 300);
                    break;
            }
        }
    }

    /**
     * Undoes the hiding done by showOpening and clears the fill-after rotation left on the card,
     * so it is drawn unrotated.
     */
    public void showViews(){

        titleTxtView.setVisibility(View.VISIBLE);
        msgTxtView.setVisibility(View.VISIBLE);
        closeImgView.setVisibility(View.VISIBLE);

        cardImgView.clearAnimation();
    }

    @Override
    public void showOpening() {

        titleTxtView.setVisibility(View.GONE);
        msgTxtView.setVisibility(View.GONE);
        closeImgView.setVisibility(View.GONE);

        // Starts the first quarter turn with depth 0; later steps take their depth from the
        // rotation that just ended.
        startRotation(0, -89, 0, 300);
    }

    @Override
    public void hideCard() {

        Animation animation = AnimationUtils.loadAnimation(this, R.anim.bl_alpha_out);
        rootLayout.startAnimation(animation);
        rootLayout.setVisibility(View.GONE);
    }

    @Override
    public void finish() {
        // Every path that closes this screen, including the close button and the presenter,
        // returns RESULT_OK with the incoming isElectricBike flag (false when absent) and the bike
        // number.
        Intent intent = new Intent();
        intent.putExtra("isElectricBike", getIntent().getBooleanExtra("isElectricBike", false));
        intent.putExtra("bikeNo", bikeNo);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    private void startRotation(final float fromDegrees, final float toDegrees, float depthZ, long duration){

        // The pivot is the card's centre as measured now, so it follows the card's current size.
        final float centerX = cardImgView.getWidth() / 2f;
        final float centerY = cardImgView.getHeight() / 2f;

        final Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ);
        rotation.setDuration(duration);
        rotation.setInterpolator(new LinearInterpolator());
        // Linear speed lets the chained steps join without easing pauses, and fill-after holds the
        // card at its end angle until the next step starts.
        rotation.setFillAfter(true);

        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Passing this step's start angle back is what lets onRotateStep tell the steps
                // apart.
                onRotateStep(fromDegrees, rotation.getDepthZ());
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        cardImgView.startAnimation(rotation);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwarded so the presenter can close this screen when the card list returns RESULT_OK
        // for request 101.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter = null;
    }

    @Override
    public void setOpenStatus(CollectCardInfo.Status status) {
        // Read by the card click guard and at the end of each full turn in onRotateStep.
        this.status = status;
    }
}
