/*
 * Shows the share and right-action menus of a web page screen and sends share results back to the
 * page's JavaScript. Share requests from the page (event share, page share and direct share) are
 * turned into a ShareInfo by doShare and handed to shareCoreHandler. The share is then either
 * shown in a ShareDialog for the user to pick a channel, or sent straight to one channel. The
 * fields shareSource, shareChannel and ubtInfo are set by these entry points and read later by the
 * click and result callbacks to choose which analytics events to send. When shareCoreHandler
 * reports a result, shareResultListener sends channel analytics on success and calls the page's
 * callBack function with the outcome.
 */
package com.cytavel.bundlelibrary.web.presenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.carkey.hybrid.JsonUtil;
import com.carkey.hybrid.control.HybridCode;
import com.carkey.hybrid.entity.HyCallBack;
import com.cheyaoshi.ckshare.ShareInfo;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter;
import com.cytavel.bundlelibrary.share.base.model.entity.DirectSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.SharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.share.callback.JsShareCallback;
import com.cytavel.bundlelibrary.share.shareView.BaseShareView;
import com.cytavel.bundlelibrary.share.shareView.IShareItemHandler;
import com.cytavel.bundlelibrary.share.shareView.shareall.ShareAllView;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.DefaultShareResultListener;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.QrShareHandler;
import com.cytavel.bundlelibrary.share.shareView.sharehandler.ShareCoreHandler;
import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.bundlelibrary.util.WebStarter;
import com.cytavel.bundlelibrary.web.hybrid.model.CallBackShareInfo;
import com.cytavel.bundlelibrary.web.hybrid.model.ShareCallBackModel;
import com.cytavel.bundlelibrary.web.util.ScreenshotContentObserver;
import com.cytavel.publicbundle.utils.EmptyUtils;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

import javax.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

/**
 * Acts as the presenter for the web view, the screenshot listener and the click listener of every
 * share view it builds.
 */
public class WebPresenterImpl extends AbstractPresenter implements WebPresenter,
        ScreenshotContentObserver.OnScreenShotListener, BaseShareView.OnShareClickListener {

    public WebPresenter.View view;
    public ShareDialog shareDialog;
    public ShareCoreHandler shareCoreHandler;
    /**
     * Analytics data of the last event or page share; the report methods send nothing while it is
     * null or its page id is empty.
     */
    public ShareUBTInfo ubtInfo;
    //1 点击活动分享， 2. h5自定义分享 ， 3, H5点击固定渠道分享
    public int shareSource;
    //分享渠道
    public int shareChannel;
    public String page;
    /**
     * Channel kept from the last event share; a later event share with invokeJsCallback true and
     * no channel of its own takes this one.
     */
    public String channel;
    /**
     * Time of the last accepted shareDirect call; 0 means none yet, so the first call is never
     * throttled.
     */
    public long lastShareTimeMillis;
    /**
     * 截图监听
     */
    public ScreenshotContentObserver screenshotObserver;

    public QrShareHandler qrShareHandler;

    /**
     * Instance field initializers run after super() returns and before this body, so
     * shareResultListener is already assigned when initShareHandlers attaches it.
     */
    public WebPresenterImpl(Context context,
                            WebPresenter.View view) {
        super(context, view);
        this.view = view;
        initShareHandlers();
    }

    @NotNull
    public final ShareInfo buildShareInfo(@NotNull SharePro sharePro) {
        // Pure-text shares use a separate conversion; every other share goes through
        // convertToShareInfo.
        return sharePro.isPureText() ? sharePro.convertToPureTextShareInfo() : sharePro.convertToShareInfo();
    }

    public final void initShareHandlers() {
        shareCoreHandler = new ShareCoreHandler(context);
        // Only the core handler gets the shared result listener; the QR handler's listener is set
        // on each showShareDialog call.
        shareCoreHandler.setShareResultListener(shareResultListener);

        qrShareHandler = new QrShareHandler(context);
    }

    /**
     * Loads the content and media type into shareCoreHandler before any channel is picked, so a
     * later click or handleShare call shares this data.
     */
    public final void doShare(SharePro sharePro) {
        ShareInfo shareInfo = buildShareInfo(sharePro);
        int miniAppType = sharePro.getMediaType();
        // Set on every share, 0 too, so a nonzero type from an earlier share does not stay in effect.
        shareCoreHandler.setMediaType(miniAppType);
        shareCoreHandler.setShareInfo(shareInfo);
    }

    @Override
    public void initDealHistoryMenu() {
        view.setRightText(getString(R.string.web_right_action_deal_history));
        view.setRightActionListener(new WebPresenter.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
                // The menu action can fire when no context is available, and then it does nothing.
                if (getContext() == null) {
                    return;
                }
                WebStarter.create(getContext()).setUrl("").start();
            }
        });
    }

    @Override
    @Deprecated
    public void initCustomServiceMenu() {
        view.setRightText(getString(R.string.bl_cust_service_title));
        view.setRightActionListener(new WebPresenter.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
                if (getContext() == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClassName(getContext(),"com.cytavel.userbundle.business.ridehistory.history.RideHistoryActivity");
                getContext().startActivity(intent);
            }
        });
    }


    @Override
    @Deprecated
    public void initRideShareMenu(final RideSharePro rideSharePro) {
        view.setRightText(getString(R.string.bl_share));
        view.setRightActionListener(new WebPresenter.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
                String bikeType = rideSharePro.getBikeType();
                Intent intent = new Intent();
                intent.putExtra("orderGuid", rideSharePro.getRideGuid());
                intent.putExtra("createTime", rideSharePro.getCreateTime());
                intent.putExtra("pageIndex", 1);
                // A bike type of "e", in any case, opens the e-bike share screen; an empty or any
                // other value opens the bike screen.
                if (!TextUtils.isEmpty(bikeType) && bikeType.equalsIgnoreCase("e")) {
                    intent.setClassName(context, "com.cytavel.ebike.business.rideshare.EBikeRideShareActivity");
                } else {
                    intent.setClassName(context, "com.cytavel.bike.business.rideshare.BikeRideShareActivity");
                }
                context.startActivity(intent);
                // Each tap reports click_trip_share with fixed page and version values.
                HashMap<String,String> params = new HashMap<String, String> ();
                params.put("page","1");
                params.put("version","2");
                UbtUtil.addPlatformCustomEvent("click_trip_share",params);
            }
        });
    }

    /**
     * Reports that the dialog was closed, but only when ubtInfo has a non-empty page id.
     */
    public final void reportShareCancel() {
        if (ubtInfo == null) {
            return;
        }
        String pageId = EmptyUtils.nullToEmpty(ubtInfo.getPageid());
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        UbtUtil.addClickBtn(pageId, "commonsharing_app_cancel", "platform", ubtInfo.getBusinessInfo());
    }

    //上报UBT
    public final void reportShareClick(int shareItemId) {
        if (ubtInfo == null) {
            return;
        }
        String pageId = EmptyUtils.nullToEmpty(ubtInfo.getPageid());
        if (TextUtils.isEmpty(pageId)) {
            return;
        }
        HashMap<String, String> businessInfo = ubtInfo.getBusinessInfo();
        // Only ids 1, 2, 3, 4 and 6 are reported, with 3 and 4 sharing the QQ event; any other id
        // sends nothing.
        switch (shareItemId) {
            //微信
            case 1:
                UbtUtil.addClickBtn(pageId, "commonsharing_app_wechat", "platform", businessInfo);
                break;
            //微信朋友圈
            case 2:
                UbtUtil.addClickBtn(pageId, "commonsharing_app_wechatmoments", "platform", businessInfo);
                break;
            //qq和qq空间
            case 3:
            case 4:
                UbtUtil.addClickBtn(pageId, "commonsharing_app_QQ", "platform", businessInfo);
                break;
            //生成二维码分享
            case 6:
                UbtUtil.addClickBtn(pageId, "commonsharing_app_QRcode", "platform", businessInfo);
                break;
        }


    }

    public final void reportShareChannelClick() {

        String channelStr;
        //上报UBT
        switch (shareChannel) {
            //微信
            case 1:
                channelStr = "微信";
                break;
            //微信朋友圈
            case 2:
                channelStr = "朋友圈";
                break;
            //qq和qq空间
            case 3:
                channelStr = "QQ";
                break;
            case 4:
                channelStr = "QQ空间";
                break;
            case 5:
                channelStr = "微博";
                break;
            //生成二维码分享
            case 6:
                channelStr = "二维码";
                break;
            case 7:
                channelStr = "短信";
                break;
            default:
                channelStr = "其他";

        }

        // Only activity shares (1) and page shares (2) are reported; direct shares from
        // shareDirect (3) send no channel event here.
        if (shareSource == 1) {
            //点击活动分享
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "分享渠道");
            map.put("additionValue", channelStr);
            map.put("flagType", "活动类型");
            map.put("flagValue", "邀请好友");
            UbtUtil.addPlatformClickBtn("App_H5页面", "点击右上角分享按钮分享成功", map);
        } else if (shareSource == 2) {
            //h5自定义分享
            HashMap<String, String> map = new HashMap<>();
            map.put("additionType", "分享渠道");
            map.put("additionValue", channelStr);
            map.put("flagType", "活动类型");
            map.put("flagValue", "邀请好友");
            UbtUtil.addPlatformClickBtn("App_H5页面", "点击h5页面分享按钮分享成功", map);
        }


    }

    @Override
    public void releaseScreenshotObserver() {
        if (screenshotObserver != null) {
            screenshotObserver.unregister();
            // Nulling the field stops onResume from registering the observer again and makes a
            // second call do nothing.
            screenshotObserver = null;
        }
    }

    @Override
    public void showEventShare(final EventSharePro pro) {
        // Passing true lets the share take the kept channel when it has none of its own.
        initEventShareMenu(pro, true);
    }

    @Override
    public void initEventShareMenu(final EventSharePro pro, boolean invokeJsCallback) {
        // For example, with channel "a" kept from an earlier share and pro carrying no channel,
        // pro takes "a". With invokeJsCallback false, pro keeps its empty channel, and the next
        // lines then clear the kept one.
        if (invokeJsCallback && TextUtils.isEmpty(pro.getChannel()) && !TextUtils.isEmpty(channel)) {
            pro.setChannel(channel);
        }
        ubtInfo = pro.getUbtData();
        channel = pro.getChannel();
        // The content is prepared now, so a tap on the menu only has to show the dialog.
        doShare(pro);
        //添加分享按钮
        view.setRightText(getString(R.string.bl_share));
        view.setRightActionListener(new WebPresenter.OnRightActionClickListener() {
            @Override
            public void onRightActionClick() {
                // The source is set before the dialog opens, so the click and result handlers
                // report this as an activity share.
                shareSource = 1;
                if (!TextUtils.isEmpty(pro.getChannel())) {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("channel", pro.getChannel());
                    UbtUtil.addPlatformCustomEvent("click_activity_share", params);
                }
                ArrayList<Integer> list = pro.getShareParty();
                showShareDialog(list, pro.getQrShareBg(), pro.getShareUrl(), shareSource);
            }
        });
    }

    @Override
    public void showPageShare(DirectSharePro pro) {
        // Unlike the event share, this opens the dialog at once instead of adding a menu action.
        shareSource = 2;
        page = pro.getPage();
        ubtInfo = pro.getUbtData();
        doShare(pro);
        showShareDialog(pro.getShareParty(), pro.getQrShareBg(), pro.getShareUrl(), shareSource);
    }

    public final void showShareDialog(ArrayList<Integer> list, String bg, String shareUrl, int shareSource) {
        // The dialog is created once and reused, while a new ShareAllView with new listeners
        // becomes its content on every call.
        if (shareDialog == null) {
            shareDialog = new ShareDialog(context);
        }
        BaseShareView shareView = new ShareAllView(context);
        shareView.setShareType(list);
        shareView.setSourceType(shareSource);
        shareView.setOnShareClickListener(WebPresenterImpl.this);
        shareView.setOnCloseClickListener(new BaseShareView.OnCloseClickListener() {
            @Override
            public void onCancel() {
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                }
                reportShareCancel();
            }
        });
        // The QR handler's data and listener are replaced on each call, so only the values from
        // the latest dialog apply.
        qrShareHandler.setQrShareInfo(shareUrl, bg);
        qrShareHandler.setShareResultListener(new IShareItemHandler.ShareResultListener() {
            @Override
            public void OnShareResult(int i, boolean b) {
                if (b) {
                    // This reads the shareSource parameter captured when the dialog was built, not
                    // the field, so a later change to the field does not change which event is
                    // sent.
                    if (shareSource == 1) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("additionType", "分享渠道");
                        map.put("additionValue", "二维码");
                        map.put("flagType", "活动类型");
                        map.put("flagValue", "邀请好友");
                        UbtUtil.addPlatformClickBtn("App_H5页面", "点击右上角分享按钮分享成功", map);
                    } else if (shareSource == 2) {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("additionType", "分享渠道");
                        map.put("additionValue", "二维码");
                        map.put("flagType", "活动类型");
                        map.put("flagValue", "邀请好友");
                        UbtUtil.addPlatformClickBtn("App_H5页面", "点击h5页面分享按钮分享成功", map);
                    }
                }

            }
        });
        shareView.addItemHandler(qrShareHandler);
        shareView.addItemHandler(shareCoreHandler);
        shareDialog.setContentView(shareView);
        shareDialog.show();
    }

    @Override
    public void onShareClick(int i, int platformType) {
        // Closes the dialog only if it is showing; calls from shareDirect may arrive with no
        // dialog open.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        reportShareClick(i);
        shareChannel = i;
        // Only direct shares call handleShare here; for sources 1 and 2 this method just closes
        // the dialog and records the click and channel.
        if (shareSource == 3) {
            //由js直接触发
            shareCoreHandler.handleShare(i);
        }
    }

    @Override
    public void onChange(String s) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view is cleared here, and shareResultListener checks isDestroy before it reaches
        // notifyShareCallback, which uses the view.
        view = null;
        if (shareCoreHandler != null) {
            shareCoreHandler.release();
        }
        if (qrShareHandler != null) {
            qrShareHandler.release();
        }
        releaseScreenshotObserver();
    }

    @Override
    public void onPause() {
        super.onPause();

        // The observer object is kept while paused so that onResume can register it again.
        if (null != screenshotObserver) {
            screenshotObserver.unregister();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (null != screenshotObserver) {
            screenshotObserver.register();
        }
    }

    @Override
    public void shareDirect(DirectSharePro sharePro, @Nullable JsShareCallback jsShareCallback) {
        // intercept frequent click
        if (0 != lastShareTimeMillis) {
            long now = System.currentTimeMillis();

            if (now - lastShareTimeMillis < 500) {
                return;
            }
        }
        lastShareTimeMillis = System.currentTimeMillis();
        // doShare runs before the tap type is checked, so even an unknown tap type replaces the
        // prepared share.
        doShare(sharePro);
        shareSource = 3;
        // Tap types 1 to 5 go through onShareClick as if tapped in a dialog, and because
        // shareSource is now 3, onShareClick calls handleShare itself.
        switch (sharePro.getTapType()) {
            case 1:
                onShareClick(1, shareSource);
                break;
            case 2:
                onShareClick(2, shareSource);
                break;
            case 3:
                onShareClick(3, shareSource);
                break;
            case 4:
                onShareClick(4, shareSource);
                break;
            case 5:
                onShareClick(5, shareSource);
                break;
            case 6:
                // QR shares go straight to the QR handler and skip onShareClick, so no click is
                // reported and shareChannel keeps its previous value.
                qrShareHandler.setQrShareInfo(sharePro.getShareUrl(), sharePro.getQrShareBg());
                qrShareHandler.handleShare(6);
                break;
            default:
                break;
        }


    }

    /**
     * Builds a HyCallBack whose code is OK or FAIL and whose data names userShareCallBack with the
     * channel and the shared URL, then sends it to the page.
     */
    public final void notifyShareCallback(int channel, boolean isSuccess) {
        HyCallBack callBack = new HyCallBack();
        HybridCode hybridCode = (isSuccess ? HybridCode.OK : HybridCode.FAIL);
        callBack.setCode(hybridCode.getCode());

        // The URL is read back from shareCoreHandler's share data rather than passed in.
        CallBackShareInfo shareInfo = new CallBackShareInfo(channel, shareCoreHandler.getShareData().getShareInfo().getShareUrl());
        // The model is serialized and then parsed into a generic Object, so it is nested as a JSON
        // object inside the callback.
        Object callbackData = JsonUtil.fromJson(JsonUtils.toJson(new ShareCallBackModel("userShareCallBack", shareInfo)), Object.class);
        callBack.setData(callbackData);
        callBack.setMsg("");
        callBack.setCallbackId("-1");

        // Calls the page's global callBack function with the serialized HyCallBack.
        view.getWebView().loadUrl("javascript:callBack(" + JsonUtil.toJson(callBack) + ")");
    }

    public IShareItemHandler.ShareResultListener shareResultListener = new DefaultShareResultListener(context) {
        @Override
        public void OnShareResult(int channel, final boolean isSuccess) {
            // Results that arrive after the presenter is destroyed are dropped, because by then
            // onDestroy has cleared the view that notifyShareCallback uses.
            if (WebPresenterImpl.this.isDestroy()) {
                return;
            }
            super.OnShareResult(channel, isSuccess);
            if (isSuccess) {
                // Channel analytics are sent only on success, but the page is told about both
                // outcomes.
                reportShareChannelClick();
            }
            notifyShareCallback(channel, isSuccess);
        }
    };

}
