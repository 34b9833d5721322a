/*
 * Opens a collect card for one bike number. openCard starts the screen's flip, marks the open as
 * running and requests the card from the platform service, observed on the main thread. The
 * outcome only sets a status on the view and clears isOpening; the screen acts on it when its
 * current animation turn ends and calls goToAllCards on success. goToAllCards opens the card list
 * with the stored result and request code 101, which onActivityResult matches.
 */
package com.cytavel.advertbundle.business.bikecollectcard.opencard.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.cytavel.advertbundle.business.bikecollectcard.allcard.CollectAllCardActivity;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.api.CollectCardRequest;
import com.cytavel.advertbundle.business.bikecollectcard.opencard.model.entity.CollectCardInfo;
import com.cytavel.advertbundle.netapi.client.AdvertNetClient;
import com.cytavel.advertbundle.netapi.service.AdRequestService;
import com.cytavel.advertbundle.utils.AdUbtUtils;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractMustLoginPresenter;
import com.cytavel.networking.http.core.callback.ApiObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.HashMap;

public class CollectCardPresenterImpl extends AbstractMustLoginPresenter implements CollectCardPresenter {

    private CollectCardPresenter.View view;
    private String bikeNo;
    private boolean isOpening;
    private String activityId;

    private CollectCardInfo cardInfo;

    public CollectCardPresenterImpl(Context context, String bikeNo, String activityId, CollectCardPresenter.View view){
        super(context, view);
        this.view = view;
        this.bikeNo = bikeNo;
        this.activityId = activityId;
    }

    @Override
    public void openCard() {

        // Ignores calls with no bike number or while a request is running, so repeated taps send
        // one request.
        if (!TextUtils.isEmpty(bikeNo) && !isOpening){

            view.showOpening();
            isOpening = true;
            view.setOpenStatus(CollectCardInfo.Status.STATUS_OPENING);

            AdvertNetClient.INSTANCE.getPlatformService(AdRequestService.class)
                    .loadCollectCard(new CollectCardRequest(bikeNo))
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(autoDispose())
                    .subscribe(new ApiObserver<CollectCardInfo>(this) {
                        @Override
                        public void onApiSuccess(CollectCardInfo result) {
                            super.onApiSuccess(result);
                            applyCardInfo(result);
                        }

                        @Override
                        public void onApiFailed(int code, String message) {
                            super.onApiFailed(code, message);
                            CollectCardPresenterImpl.this.onFailed(code, message);
                        }
                    });

            // 上报【APP_集卡卡背弹窗_点击翻卡】
            HashMap<String, String> map = new HashMap<>();
            // Tracked once per accepted open, right after subscribing and before any result
            // arrives.
            map.put("additionType", "活动id");
            map.put("additionValue", activityId);
            AdUbtUtils.trackClickEvent("营销","APP_集卡卡背弹窗","APP_集卡卡背弹窗_点击翻卡", map);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 101 is the request code passed to CollectAllCardActivity.start in goToAllCards.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK){
            view.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        view = null;
    }

    @Override
    public void onFailed(int errorCode, String errorMsg) {
        super.onFailed(errorCode, errorMsg);
        // Clears isOpening so a later tap can retry; the screen shows its texts again once its
        // current turn ends.
        view.setOpenStatus(CollectCardInfo.Status.STATUS_OPEN_FAIL);
        isOpening = false;
    }

    private void applyCardInfo(CollectCardInfo result) {
        isOpening = false;
        view.setOpenStatus(CollectCardInfo.Status.STATUS_OPEN_SUCCESS);
        // Kept for goToAllCards, which passes it to the card list.
        cardInfo = result;
    }

    @Override
    public void goToAllCards() {
        view.hideCard();
        CollectAllCardActivity.start(context, cardInfo, activityId, 101);
        view.finish();
    }
}
