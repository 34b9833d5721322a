/*
 * Exposes the "Pay" bridge namespace, which lets a page start a native payment and receive its
 * outcome through the call's callback id. onCreate must run first, because it builds the pay core
 * and caches the activity that every later step uses. A request with no stored user token is sent
 * to login instead. Otherwise the pay core is registered with the user's token, key, location and
 * an API address. Then either a dialog lets the user choose among several pay types, or the single
 * type is used directly. startPay shows a loading indicator during payment, hides it on the
 * result, and reports success or failure to script and as a toast.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.com.zrent.app.R;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carkey.hybrid.host.HybridHost;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.business.dialog.ShareDialog;
import com.cytavel.bundlelibrary.business.presenter.common.LoadingView;
import com.cytavel.bundlelibrary.business.view.MidToast;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.web.WebConfig;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.paybundle.CytavelPayCore;
import com.cytavel.paybundle.ICytavelPay;
import com.cytavel.paybundle.model.entity.HBPayData;
import com.cytavel.paybundle.view.EasyBikePayView;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.publicbundle.utils.JsonUtils;
import com.cytavel.transactorlibrary.modulebridge.kernal.ModuleManager;

import java.util.List;

import org.json.JSONObject;

@HybridService(name = "Pay")
public class HybridPayService extends BaseHybridService {

    /**
     * Set in onCreate and used by registerPayParams and startPay; it is null before onCreate runs.
     */
    public ICytavelPay payCore;
    /**
     * Cached in onCreate so the pay dialog, loading indicator, toasts and preferences all use the
     * activity the service was created with.
     */
    public Activity activity;

    @Override
    public void onCreate(HybridHost host) {
        super.onCreate(host);
        payCore = new CytavelPayCore(getActivity());
        this.activity = getActivity();
    }

    @HybridMethod
    public void showNativePayComponent(JsCallProto jsCallProto){
        try {
            // With no stored user token the login screen opens and the method returns without any
            // callback, so the page's callback stays unanswered.
            if (TextUtils.isEmpty(DBAccessor.getInstance().getUserAccessor().getUserToken())) {
                ModuleManager.start(activity, "action.user.login");
                return;
            }
            String model = jsCallProto.getModel();;
            final String callbackId =  jsCallProto.getCallbackId();
            JSONObject jsonObject = new JSONObject(model);
            // payTypeList is a JSON array of integer pay types sent as a string, and payData
            // describes the payment. A null result from either mapping ends in callbackFail, and
            // so does an exception.
            List<Integer> payTypeList = JsonUtils.fromJsonArray(jsonObject.getString("payTypeList"), Integer.class);
            final HBPayData hbPayData = JsonUtils.fromJson(jsonObject.getString("payData"), HBPayData.class);
            if (payTypeList != null && hbPayData != null) {
                // The page's own address is taken only on the app's API host, which gets the user's token and key.
                if (hbPayData.getApiAddress() != null && hbPayData.getActionName() != null
                        && hbPayData.getApiAddress().startsWith(EnvironmentManger.getInstance().getApiHost())) {
                    registerPayParams(hbPayData.getApiAddress());
                } else {
                    registerPayParams(WebConfig.API_ADDRESS);
                }


                // With two or more types the user picks one in a dialog. Both the payment and its
                // callback happen only inside the picker's change listener.
                if (payTypeList.size() > 1) {
                    final ShareDialog dialog = new ShareDialog(activity, R.style.bl_pay_dialog);
                    final EasyBikePayView bikePayView = new EasyBikePayView(activity);
                    bikePayView.setPayPrice(hbPayData.getAmount());

                    // When no promo text is stored, the Alipay promo text is simply not set.
                    String activeStr = getAliPayActive();
                    if (!TextUtils.isEmpty(activeStr)) {
                        bikePayView.setAliPayActiveText(activeStr);
                    }
                    bikePayView.setPayType(payTypeList);
                    bikePayView.setOnPayChangeListener(new EasyBikePayView.OnPayChangeListener() {
                        @Override
                        public void onChange(int payType) {
                            dialog.dismiss();
                            hbPayData.setPayType(payType);
                            startPay(activity, hbPayData, callbackId);
                        }
                    });

                    dialog.setContentView(bikePayView);
                    dialog.show();
                } else if (payTypeList.size() == 1) {
                    // A single type is used with no picker: for example, payTypeList [2] sets pay
                    // type 2 and starts paying at once.
                    hbPayData.setPayType(payTypeList.get(0));
                    startPay(activity, hbPayData, callbackId);
                } else {
                    // An empty list leaves no type to choose, so the call fails.
                    getJsCallbackHandler().callbackFail(callbackId);
                }
            } else {
                getJsCallbackHandler().callbackFail(callbackId);
            }

        }catch (Exception e){
            e.printStackTrace();
            // Any exception, such as malformed JSON or a missing key, fails the callback.
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
        }
    }

    /**
     * Runs the payment through the pay core. Both listener methods switch to the UI thread, since
     * they update views and show toasts.
     */
    public final void startPay(final Activity activity, HBPayData payData, final String callbackId) {
        payCore.pay(payData, new ICytavelPay.IHBPayExecuteListener() {
            @Override
            public void onStart() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Loading goes to the parent activity if it is a LoadingView, else to
                            // the activity itself, else to the web view's title-bar indicator.
                            // onPayResult hides it using the same checks in the same order, so the
                            // two must stay matched.
                            if (activity.getParent()instanceof LoadingView) {
                                ((LoadingView)activity.getParent()).showLoading();
                            } else {
                                if(activity instanceof LoadingView)
                                    ((LoadingView)activity).showLoading();
                                else
                                    getWebView().showTitleLoading(true);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onPayResult(final int code, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (activity.getParent()instanceof LoadingView) {
                                ((LoadingView)activity.getParent()).hideLoading();
                            } else {
                                if(activity instanceof LoadingView)
                                    ((LoadingView)activity).hideLoading();
                                else
                                    getWebView().showTitleLoading(false);

                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // Only code 0 counts as success: it calls back OK with an empty result and
                        // shows a success toast. Every other code fails the callback and shows a
                        // failure toast.
                        if (code == 0) {
                            getJsCallbackHandler().callbackOk("", callbackId);
                            MidToast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                        } else {
                            getJsCallbackHandler().callbackFail(callbackId);
                            MidToast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Reads the Alipay promo text from the "sp_ali_pay_active" preferences; showNativePayComponent
     * treats an empty value as no promo.
     */
    public final String getAliPayActive() {
        SPHandle spHandle = SPHandle.getInstance(this.activity, "sp_ali_pay_active");
        return spHandle.getString("ali_pay_active");
    }

    /**
     * Registers user credentials, location and request parameters with the pay core before each
     * payment. If the stored user info lacks token or key, getString throws; if the token is
     * empty, the method returns early. In both cases nothing is registered and no error reaches
     * the caller.
     */
    public final void registerPayParams(String apiAdress) {
        String userData = DBAccessor.getInstance().getUserAccessor().getUserInfoJson();
        try {
            JSONObject jsonObject = new JSONObject(userData);
            String token = jsonObject.getString("token");
            String userKey = jsonObject.getString("key");

            if (TextUtils.isEmpty(token)) {
                return;
            }

            payCore.registerTokenKey(token, userKey);
            payCore.registerLocation(LocationManager.getInstance().getStreet(), LocationManager.getInstance().getCity(), "62");
            payCore.setDebug(false);

            // apiAdress is either the page-supplied address on the app's API host or
            // WebConfig.API_ADDRESS, as chosen by showNativePayComponent.
            payCore.registerParam(apiAdress, AppUtils.getAppVersion(activity), AppUtils.getChannel(activity));
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
