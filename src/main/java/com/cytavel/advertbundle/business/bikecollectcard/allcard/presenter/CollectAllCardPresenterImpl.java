/*
 * Takes a CollectCardInfo and decides what the collect-card screen shows: the title image, the
 * logo for the screen density, and a row of card slots. When it is constructed, it fetches share
 * content into a ShareCoreHandler, and share() later opens a share panel backed by that handler.
 * openReward() sends the user to a reward destination based on rewardType. Share and open-reward
 * clicks are tracked together with the activity id.
 */
package com.cytavel.advertbundle.business.bikecollectcard.allcard.presenter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.zrent.app.R;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.model.CollectCardShareRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.view.CollectCardView;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.advertbundle.utils.imageloader.ImageLoaderUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.imageloader.ImageLoaderManager;
import com.cytavel.imageloader.ImageRequestStrategy;
import com.cytavel.imageloader.ImageStrategy;
import com.cytavel.imageloader.constant.Config;
import com.cytavel.networking.http.core.callback.ApiObserver;
import com.cytavel.publicbundle.utils.DeviceUtil;
import com.cytavel.router.HelloRouter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class CollectAllCardPresenterImpl extends AbstractMustLoginPresenter implements CollectAllCardPresenter {

    public CollectAllCardPresenter.View view;

    public CollectCardInfo cardInfo;
    public String activityId;
    /**
     * Created in requestShareInfo and released in onDestroy. It only holds share info once the
     * request succeeds, so a share panel opened before that has nothing loaded.
     */
    public ShareCoreHandler shareHandler;

    public CollectAllCardPresenterImpl(Activity context, CollectCardInfo cardInfo, String activityId, CollectAllCardPresenter.View view) {
        super(context, view);
        this.view = view;
        this.cardInfo = cardInfo;
        this.activityId = activityId;

        // Starting the request in the constructor lets the share data load while the screen is
        // being shown.
        requestShareInfo();
    }

    @Override
    public void bindCardInfo() {
        // A null card info leaves every view untouched and skips the card row.
        if (cardInfo == null) {
            return;
        }
        boolean isCollectAll = cardInfo.getHaveCollectAll();
        int rewardType = cardInfo.getRewardType();

        view.showCollectState(isCollectAll, cardInfo.getRewardType());
        view.setTitleText(cardInfo.getFirstTitle());
        view.setMsgText(cardInfo.getSecondTitle());

        // rewardTypes 1 to 3 use bundled drawables, and type 4 loads the coupon picture through
        // the ads loader. Any other type leaves the title image unchanged. When not all cards are
        // collected, the first picture is loaded with the fit-center strategy.
        if (isCollectAll) {
            switch (rewardType) {
                case 1: //红包
                    view.setTitleImageRes(R.drawable.ad_collect_card_success);
                    break;
                case 2: //骑行卡
                    view.setTitleImageRes(R.drawable.ad_collect_card_success2);
                    break;
                case 3: //次卡优惠券
                    view.setTitleImageRes(R.drawable.ad_collect_ticket_success);
                    break;
                case 4:  // 优惠券
                    view.loadTitleImage(cardInfo.getCouponPicture(), true);
                    break;
            }
        } else {
            view.loadTitleImage(cardInfo.getFirstPicture(), false);
        }

        String logoIcon = cardInfo.getAndroidIcon1();
        // Screen type 2 uses icon2 and type 3 uses icon3; every other type keeps icon1. If the
        // chosen icon is empty, the remote logo is hidden.
        int type = DeviceUtil.getScreenType(context);
        if (type == 2) {
            logoIcon = cardInfo.getAndroidIcon2();
        } else if (type == 3) {
            logoIcon = cardInfo.getAndroidIcon3();
        }

        if (!TextUtils.isEmpty(logoIcon)) {
            view.setLogoState(true);
            view.loadLogo(logoIcon);
        } else {
            view.setLogoState(false);
        }

        showCollectedCards();

    }

    @Override
    public void loadImage(ImageView imageView, String imageUrl, boolean isAds) {
        // An empty URL or a null context loads nothing, so the ImageView keeps whatever it already
        // shows.
        if (TextUtils.isEmpty(imageUrl)) {
            return;
        }
        if (context == null) {
            return;
        }
        // Ads images go through ImageLoaderUtils with its default handling. Other images use an
        // explicit FIT_CENTER request, and any exception thrown while building or displaying that
        // request is caught here.
        if (isAds) {
            ImageLoaderUtils.Companion.loadImage(context, imageUrl, imageView, 0);
        } else {
            try {
                ImageRequestStrategy strategy = ImageStrategy.create(0)
                    .scale(Config.SCALE.FIT_CENTER)
                    .url(imageUrl);
                ImageLoaderManager.Companion.display(strategy, imageView);
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    @Override
    public void close() {
        // Once the presenter is destroyed, a close click does nothing instead of finishing the
        // screen.
        if (isDestroy()) {
            return;
        }
        view.finish();
    }

    @Override
    public void share() {
        // The click is tracked only when card info is present, and the tracking event depends on
        // the collect state. The share panel opens either way.
        if (cardInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "\u6d3b\u52a8id");
            map.put("additionValue", activityId);

            if (cardInfo.getHaveCollectAll()) {
                AdUbtUtils.trackClick("\u8425\u9500", "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_<\u96c6\u9f50>",
                        "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_\u5206\u4eab", map);
            } else {
                AdUbtUtils.trackClick("\u8425\u9500", "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_<\u672a\u96c6\u9f50>",
                        "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_\u5206\u4eab", map);
            }
        }
        ShareAllView shareAllView = new ShareAllView(getContext());
        shareAllView.setShareHandler(shareHandler);
        shareAllView.build().show();
    }

    @Override
    public void openReward() {

        HashMap<String, String> map = new HashMap<>();
        map.put("additionType", "\u6d3b\u52a8id");
        map.put("additionValue", activityId);
        AdUbtUtils.trackClick("\u8425\u9500", "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_<\u96c6\u9f50>",
                "APP_\u96c6\u5361\u7ffb\u51fa\u5f39\u7a97_\u53bb\u67e5\u770b", map);

        // cardInfo is read here without a null check.
        int rewardType = cardInfo.getRewardType();

        Intent intent = new Intent();
        // Cases 1, 3 and 4 set an explicit class name, so the component check below starts that
        // activity. Case 2 navigates through the router itself and leaves the intent without a
        // component, so it is not started a second time. Any other rewardType starts nothing.
        switch (rewardType) {
            case 1:
                intent.setClassName(context, "com.cytavel.userbundle.business.redpacket.home.RedPacketActivity");
                break;
            case 2:
                HelloRouter.build(context, "/app/home")
                    .flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .putExtra("bottomTab", "wallet").start();
                break;
            case 3:  // 次卡优惠券
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "0");
                break;
            // Both coupon cases open the same screen and differ only in the tabType extra, "0" or
            // "2".
            case 4:   // 优惠券
                intent.setClassName(context, "com.cytavel.userbundle.business.coupon.mycoupon.MyCouponActivity");
                intent.putExtra("tabType", "2");
                break;
        }
        if (context != null && intent.getComponent() != null) {
            context.startActivity(intent);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the view reference after destruction keeps the presenter from holding on to the
        // screen.
        view = null;
        if (shareHandler != null) {
            shareHandler.release();
        }
    }

    /**
     * The collected cards are grouped by card number. Then getCollectAllNumber() slots are
     * created, and slot i receives the group whose card number equals i, or null if there is none,
     * along with the no-card picture. Example: cards numbered 0, 0 and 2 with a total of 3 give
     * slot 0 two cards, slot 1 null and slot 2 one card.
     */
    public final void showCollectedCards() {
        ArrayList<CardInfo> cardInfos = cardInfo.getCollectedCards();
        // With no collected cards, no slots are created at all, not even empty ones.
        if (cardInfos == null || cardInfos.isEmpty()) {
            return;
        }

        // group the collected cards by their card number
        SparseArray<ArrayList<CardInfo>> cardInfoList = new SparseArray<>();

        for (CardInfo cardInfo : cardInfos) {
            int cardNumber = cardInfo.getCardNumber();
            ArrayList<CardInfo> infos = cardInfoList.get(cardNumber);
            if (infos == null) {
                infos = new ArrayList<>();
                cardInfoList.put(cardNumber, infos);
            }
            infos.add(cardInfo);
        }

        ViewGroup cardsContainer = view.getCardsLayout();
        for (int i = 0; i < cardInfo.getCollectAllNumber(); i++) {
            CollectCardView cardView = new CollectCardView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            cardsContainer.addView(cardView, params);
            // The margins are set after addView, but they still apply because the child keeps this
            // same params object. The first slot gets 7.5dp and each later slot gets 5dp.
            if (i == 0) {
                params.leftMargin = DeviceUtil.dip2px(context, 7.5f);
            }
            if (i != 0) {
                params.leftMargin = DeviceUtil.dip2px(context, 5.0f);
            }
            cardView.setCardInfo(cardInfoList.get(i), cardInfo.getNoCardPicture());
        }
    }

    /**
     * Results are handled on the main thread. Both success and failure hide the loading view, and
     * a null response leaves the handler without share info.
     */
    public final void requestShareInfo() {
        shareHandler = new ShareCoreHandler(context);
        AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
            .loadShareInfo(new CollectCardShareRequest())
            .observeOn(AndroidSchedulers.mainThread())
            .as(autoDispose())
            .subscribe(new ApiObserver<SharePro>(this) {
                @Override
                public void onApiSuccess(SharePro data) {
                    super.onApiSuccess(data);
                    view.hideLoading();
                    if (data != null) {
                        shareHandler.setShareInfo(data.convertToShareInfo());
                    }
                }

                @Override
                public void onApiFailed(int errorCode, String message) {
                    super.onApiFailed(errorCode, message);
                    view.hideLoading();
                }
            });
    }
}
