/*
 * Exposes the "NavBar" bridge namespace, which lets page script set the title, status bar,
 * navigation bar, right menu and progress indicator, and configure the top bar's right-side
 * action. Most handlers parse the call's JSON model and send the result to the host object when it
 * implements HybridNavBarBehavior, and otherwise to the web view's own methods. Sharing actions go
 * to that host behavior or, as a fallback, to a ShareAdapter that is built on first use and
 * destroyed in onDestroy. None of these handlers answers through a JS callback. Most of them
 * report failures through traceException rather than throwing them back to the bridge.
 */
package com.cytavel.bundlelibrary.web.hybrid.service;

import android.text.TextUtils;

import com.carkey.hybrid.BaseHybridService;
import com.carkey.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.gyf.barlibrary.ImmersionBar;
import com.cytavel.bundlelibrary.bifrost.ShareAdapter;
import com.cytavel.bundlelibrary.phWeb.PhWebFragment;
import com.cytavel.bundlelibrary.phWeb.behavior.IWebViewTopBarBehavior;
import com.cytavel.bundlelibrary.share.base.model.entity.EventSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.RideSharePro;
import com.cytavel.bundlelibrary.share.base.model.entity.ShareUBTInfo;
import com.cytavel.bundlelibrary.web.behavior.HybridNavBarBehavior;
import com.cytavel.publicbundle.utils.JsonUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@HybridService(name = "NavBar")
public class HybridNavBarService extends BaseHybridService {

    /**
     * Stays null until getShareAdapter first builds it, which happens only when a sharing helper
     * runs on a host that is not a HybridNavBarBehavior.
     */
    public ShareAdapter shareAdapter;

    @HybridMethod
    public void setPageTitle(JsCallProto model) {
        try {
            JSONObject jsonObject = new JSONObject(model.getModel());
            // getString throws when "title" is absent, so a call without a title changes nothing
            // and the error is only traced.
            String title = jsonObject.getString("title");
            // A host that implements HybridNavBarBehavior owns the title bar; otherwise the web
            // view's built-in title is set. The handlers below repeat the same split.
            if (getHost().getHostObject() instanceof HybridNavBarBehavior){
                HybridNavBarBehavior behavior = (HybridNavBarBehavior) getHost().getHostObject();
                behavior.setTitle(title);
            }else {
                getWebView().setTitle(title);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setPageTitle");
        }
    }

    @HybridMethod
    public void setStatusBar(JsCallProto model) {
        setStatusBarColor(model);
    }

    @HybridMethod
    public void setStatusBarColor(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // Every key is optional, so an empty model {} gives a white, visible bar with dark
            // icons.
            String colorCode = jsonObject.optString("colorCode", "#ffffff");// hex
            boolean isShowStatusBar = jsonObject.optBoolean("isShowStatusBar", true);

            boolean isDarkFont = jsonObject.optBoolean("isDarkFont", true);
            // The web view handles the status bar itself when it reports being an AP web view.
            // ImmersionBar is used only for other web views and styles the activity's window
            // directly.
            if (getWebView().isAPWebView()) {
                getWebView().setStatusBar(colorCode, isShowStatusBar, isDarkFont);
            } else {
                ImmersionBar immersionBar = ImmersionBar
                        .with(getActivity());
                // A visible bar keeps page content below it by fitting system windows and takes
                // the given colour. A hidden bar becomes transparent and the page draws underneath
                // it.
                if (isShowStatusBar) {
                    immersionBar
                            .fitsSystemWindows(true)
                            .statusBarColor(colorCode);
                } else {
                    immersionBar
                            .transparentStatusBar()
                            .fitsSystemWindows(false);
                }
                // Settings build up on the ImmersionBar object and take effect only at init(), so
                // init must stay the last call. Dark font and keyboardEnable are applied on both
                // paths.
                immersionBar.statusBarDarkFont(isDarkFont)
                        .keyboardEnable(true)
                        .init();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:setStatusBarColor");
        }
    }

    @HybridMethod
    public void showNaviBar(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // Unlike showNaviRightMenu, this handler requires isShow: without it getBoolean throws
            // and the bar stays as it is.
            boolean isShow = jsonObject.getBoolean("isShow");
            if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
                HybridNavBarBehavior behavior = (HybridNavBarBehavior) getHost().getHostObject();
                behavior.showNaviBar(isShow);
            } else {
                getWebView().showTitleView(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviBar");
        }
    }

    @HybridMethod
    public void goBack() {
        try {
            if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
                HybridNavBarBehavior behavior = (HybridNavBarBehavior) getHost().getHostObject();
                behavior.goBack();
            } else {
                getWebView().goBack();
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    @HybridMethod
    public void showNaviRightMenu(JsCallProto jsCallProto){
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // A missing flag means hide, so {} hides the right menu.
            boolean show = jsonObject.optBoolean("isShow", false);
            if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
                HybridNavBarBehavior behavior = (HybridNavBarBehavior) getHost().getHostObject();
                behavior.showNaviRightMenu(show);
            } else {
                getWebView().showOptionMenu(show);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:showNaviRightMenu");
        }
    }

    @HybridMethod
    public void showProgressView(JsCallProto jsCallProto){
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // isShow is required. A behavior host shows its own progress view; otherwise the web
            // view's title-bar loading indicator is toggled.
            boolean isShow = jsonObject.getBoolean("isShow");
            if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
                HybridNavBarBehavior behavior = (HybridNavBarBehavior) getHost().getHostObject();
                behavior.showProgressView(isShow);
            } else {
                getWebView().showTitleLoading(isShow);
            }
        } catch (Exception e) {
            traceException(e, "HybridMethod:GoBack");
        }
    }

    /**
     * Returns the host when it implements HybridNavBarBehavior, otherwise the lazily built
     * ShareAdapter, which therefore must itself be a HybridNavBarBehavior. Every sharing helper
     * below goes through this method.
     */
    public final HybridNavBarBehavior getNavBarBehavior() {
        if (getHost().getHostObject() instanceof HybridNavBarBehavior) {
            return (HybridNavBarBehavior) getHost().getHostObject();
        } else {
            return getShareAdapter();
        }
    }

    public final IWebViewTopBarBehavior getTopBarBehavior() {
        // Casts with no type check, so a host that is not an IWebViewTopBarBehavior throws
        // ClassCastException. openRightActionUrl calls this only for PhWebFragment hosts.
        return (IWebViewTopBarBehavior) getHost().getHostObject();
    }

    public final ShareAdapter getShareAdapter() {
        // Built once per service instance from the current activity and web view, and initialised
        // before its first use. Later calls reuse the same adapter.
        if (null == this.shareAdapter) {
            this.shareAdapter = new ShareAdapter(this.getActivity(), this.getWebView());
            this.shareAdapter.init();
        }

        return this.shareAdapter;
    }

    public final void shareRide(RideSharePro model) {
        // A null model, for example when proData fails to map, is ignored rather than passed on.
        if (null != model) {
            this.getNavBarBehavior().initRideShare(model);
        }
    }

    public final void shareEvent(EventSharePro shareModel) {
        if (null != shareModel) {
            this.getNavBarBehavior().initEventShare(shareModel);
        }
    }

    public final void hideNavBar() {
        this.getNavBarBehavior().hideNavBar();
    }

    public final void openRightActionUrl(String url) {
        // Only a PhWebFragment host receives the url, set as the right action with a null first
        // argument. Any other host gets openRightAction, which takes no url.
        if (getHost().getHostObject() instanceof PhWebFragment) {
            getTopBarBehavior().setRightAction(null, url);
        } else {
            getNavBarBehavior().openRightAction();
        }
    }

    /**
     * Adds analytics data from the call's "ubtData" entry to the share model, and creates an empty
     * EventSharePro when none was parsed. For example, ubtData {"pageId":"p1"} with no
     * businessInfo yields ShareUBTInfo(null, "p1"). Any exception here is swallowed, and the model
     * is returned as it stood.
     */
    public final EventSharePro attachUbtData(JSONObject jsonObject, EventSharePro eventSharePro) {
        try {
            if (!TextUtils.isEmpty(jsonObject.optString("ubtData"))) {
                JSONObject ubtData = new JSONObject(jsonObject.getString("ubtData"));
                String pageId = ubtData.optString("pageId");
                String businessInfo = ubtData.optString("businessInfo");
                HashMap<String, Object> values = null;
                if (!TextUtils.isEmpty(businessInfo)) {
                    // businessInfo is itself JSON text that maps to a HashMap; when it is empty
                    // the map stays null.
                    values = JsonUtils.fromJson(businessInfo, HashMap.class);
                }
                ShareUBTInfo shareUBTInfo = new ShareUBTInfo(values, pageId);
                if (eventSharePro == null) {
                    eventSharePro = new EventSharePro();
                }
                eventSharePro.setUbtData(shareUBTInfo);
            }
        } catch (Exception e) {
        }

        return eventSharePro;

    }

    @HybridMethod
    public void initRightActionOrIcon(JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            // type selects the action: 1 sets up a ride share from proData, 2 hides the nav bar, 3
            // sets up an event share from proData plus ubtData, and 4 sets a right-action url. Any
            // other value does nothing.
            int type = jsonObject.getInt("type");
            switch (type) {
                case 1:
                    String rideModel = jsonObject.getString("proData");
                    RideSharePro rideSharePro = JsonUtils.fromJson(rideModel, RideSharePro.class);
                    shareRide(rideSharePro);
                    break;
                case 2:
                    hideNavBar();
                    break;
                case 3:
                    String eventModel = jsonObject.getString("proData");
                    EventSharePro eventSharePro = JsonUtils.fromJson(eventModel, EventSharePro.class);
                    // Runs even when proData mapped to null, so ubtData alone can still produce an
                    // event share.
                    eventSharePro = attachUbtData(jsonObject, eventSharePro);
                    shareEvent(eventSharePro);
                    break;
                case 4:
                    openRightActionUrl(jsonObject.getString("url"));
                    break;
            }
        } catch (JSONException e) {
            // Only JSONException is caught here, for example a missing type, proData or url key.
            // It is printed rather than traced.
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter exists only if a sharing helper needed it, so it is destroyed only in that
        // case.
        if (null != this.shareAdapter) {
            this.shareAdapter.destroy();
        }
    }
}
