/*
 * Hosts "mpaas-component" embedded views and builds each real view lazily. getView returns an
 * empty FrameLayout placeholder for each element id, records the size and params it was called
 * with, and sends "nbcomponent.canrender" to the page. When the page replies through
 * onReceivedRender, the host gets the view class for the type from RVEmbedProxy and creates it by
 * reflection. It then builds the view from the recorded size and params and adds that view into
 * the placeholder. From then on the view is kept in mMREmbedViews, and later getView calls for
 * that id go to it. Lifecycle, visibility, permission and message callbacks are passed on to every
 * created view, each inside its own try, so a view that throws does not stop the others.
 */
package com.mpaas.mriver.integration.embed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.EngineUtils;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeCallback;
import com.alibaba.ariver.engine.api.bridge.extension.BridgeResponse;
import com.alibaba.ariver.integration.embedview.BaseEmbedView;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MRComponentView extends BaseEmbedView {

    private static final String TAG = "MRComponentView";

    /**
     * Holds the real views, keyed by element id, and only onReceivedRender adds to it. The
     * iterators of a ConcurrentHashMap do not throw ConcurrentModificationException, so a view
     * added during a fan-out loop does not break that loop.
     */
    private Map<String, IMREmbedView> mMREmbedViews;
    private List<String> mBaseViewIds;
    /**
     * Refreshed on each call to getOutPageReference while the outer page is available.
     */
    private WeakReference<Page> mOutPageWeakReference;

    /**
     * Placeholders keyed by element id. They hold the size and params from the first getView so the
     * real view can be built later.
     */
    private Map<String, EmbedViewObject> mEmbedViewList;

    public MRComponentView() {
        RVLogger.e(TAG, "Constructed, hash=" + hashCode());
        mMREmbedViews = new ConcurrentHashMap<>();
        mBaseViewIds = new ArrayList<>();
        mEmbedViewList = new ConcurrentHashMap<>();
    }

    /**
     * Filled once, when getView first sees an element id, and read back in onReceivedRender to
     * build the real view at that size.
     */
    public static class EmbedViewObject {
        FrameLayout mRootView;
        int mWidth;
        int mHeight;
        Map<String, String> mParams;
    }

    @Override
    public Bitmap getSnapshot() {
        return null;
    }

    @Override
    public View getView(int width, int height, String viewId, String mType, Map<String, String> params) {
        RVLogger.d(TAG, "getView, viewId=" + viewId + ", mType=" + mType + ", dimension=" + width + "x" + height + ", params=" + params);
        Page page = getOutPageReference();
        if (page == null) {
            return null;
        }
        Activity context = page.getPageContext().getActivity();
        if (context == null) {
            return null;
        }
        try {
            if (params == null || params.isEmpty() || mMREmbedViews == null) {
                return null;
            }

            String type = params.get("type");
            // For TINY_COMPONENT and newembedbase this is the engine's viewId. For other types it
            // is the "id" entry in params, which may be null.
            String id = getElementId(viewId, params);

            // No real view for this element yet: return the placeholder. It is created once per
            // element id, and "nbcomponent.canrender" is sent only at that creation, not on repeat
            // calls.
            if (!mMREmbedViews.containsKey(id)) {
                RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView init, id: " + id + ", type: " + type);

                EmbedViewObject embedViewObject = mEmbedViewList.get(id);
                if (embedViewObject == null) {
                    RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject null");
                    embedViewObject = new EmbedViewObject();
                    embedViewObject.mRootView = new FrameLayout(context);
                    embedViewObject.mRootView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    embedViewObject.mWidth = width;
                    embedViewObject.mHeight = height;
                    embedViewObject.mParams = params;
                    mEmbedViewList.put(id, embedViewObject);

                    // With no render bridge at this point, no canrender event is sent for this id.
                    // Later calls will not send one either, because the placeholder already
                    // exists.
                    if (page.getRender().getRenderBridge() != null) {
                        JSONObject renderEvent = new JSONObject();
                        renderEvent.put("elementid", id);
                        sendMsgToH5("nbcomponent.canrender", renderEvent);
                    }
                }
                RVLogger.d(TAG, "H5EmbededViewProviderImpl embedViewObject: " + embedViewObject.mRootView);

                // Each call for this id returns the same FrameLayout until the real view exists.
                // The width and height of these later calls are not recorded.
                return embedViewObject.mRootView;
            } else {
                RVLogger.d(TAG, "H5EmbededViewProviderImpl getEmbedView reuse");
                IMREmbedView embedView = mMREmbedViews.get(id);
                // Once the real view exists, the placeholder is no longer returned. The view's own
                // getView decides what to show, and it receives the type from params rather than
                // mType.
                return embedView.getView(width, height, viewId, type, params);
            }
        } catch (Throwable e) {
            // Any Throwable from the steps above is logged, and the engine gets null.
            RVLogger.e(TAG, "getEmbedView catch throwable ", e);
        }
        return null;
    }


    @Override
    public String getType() {
        return "mpaas-component";
    }

    @Override
    public void onAttachedToWebView() {
        // Passes the attach event to each created view. A view that throws is logged and skipped.
        RVLogger.d(TAG, "onAttachedToWebView");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onAttachedToWebView();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onAttachedToWebView catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onAttachedToWebView catch throwable ", e);
        }
    }

    @Override
    public void onDetachedToWebView() {
        RVLogger.d(TAG, "onDetachedToWebView");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onDetachedToWebView();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onDetachedToWebView catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onDetachedToWebView catch throwable ", e);
        }
    }

    @Override
    public void onDestroy() {
        // The base class is torn down first, and then each created view gets onDestroy.
        super.onDestroy();
        RVLogger.d("MRComponentView-ReleaseCall", "onEmbedViewDestory");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onDestroy();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onDestroy catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onDestroy catch throwable ", e);
        }
    }

    /**
     * The element id comes from "element" in the message. The placeholder is looked up by that id,
     * under which getView stored it. The TINY_COMPONENT and newembedbase types use viewId as the
     * element id.
     */
    public void onReceivedRender(JSONObject renderMsg, BridgeCallback callback) {
        RVLogger.d(TAG, "onReceivedRender, jsonObject=" + renderMsg);

        if (mMREmbedViews != null) {
            // This id must match the one getView stored under, or the new view is not placed in
            // its placeholder.
            String id = renderMsg.getString("element");
            String type = renderMsg.getString("type");
            IMREmbedView embedView = mMREmbedViews.get(id);
            // Only the first render message for an id creates the view. Later messages go straight
            // to the stored view.
            if (embedView == null) {
                Page page = getOutPageReference();
                if (page == null) {
                    RVLogger.d(TAG, "onReceivedRender, page null");
                    return;
                }
                Activity context = page.getPageContext().getActivity();
                if (context == null) {
                    RVLogger.d(TAG, "onReceivedRender, context null");
                    return;
                }

                // Returns null when no class is registered for the type, the class does not
                // implement IMREmbedView, or construction throws. In that case the message is
                // dropped and the callback never receives a response.
                embedView = getEmbedViewWrapper(context, id, type);
                if (embedView == null) {
                    RVLogger.d(TAG, "onReceivedRender, imrEmbedView null");
                    return;
                }

                // If render arrives before getView, no placeholder exists yet. The view is then
                // created without being attached, but it is still stored, so the next getView call
                // goes to it directly.
                EmbedViewObject embedViewObject = mEmbedViewList.get(id);
                RVLogger.d(TAG, "onReceivedRender, embedViewObject: " + embedViewObject);
                if (embedViewObject != null) {
                    View view = embedView.getView(embedViewObject.mWidth, embedViewObject.mHeight, id, type, embedViewObject.mParams);
                    RVLogger.d(TAG, "onReceivedRender, embedViewObject: view=" + view);
                    if (view != null) {
                        // Adds the real view into the placeholder the engine already holds, so it
                        // appears without another getView call.
                        embedViewObject.mRootView.addView(view);
                    }
                }

                // The view is stored only after it has been built and attached, so getView keeps
                // returning the placeholder until then.
                mMREmbedViews.put(id, embedView);
            }
            try {
                // Every render message is forwarded, including the one that created the view. Only
                // an Exception is caught here, not every Throwable.
                embedView.onReceivedRender(renderMsg, callback);
            } catch (Exception e) {
                RVLogger.e(TAG, e);
            }
        }
    }

    @Override
    public void onEmbedViewVisibilityChanged(int visibility) {
        // Passes the visibility change to each created view in turn.
        RVLogger.d(TAG, "onEmbedViewVisibilityChanged, viewId=" + getViewId() + ", mType=" + getType() + ", reason=" + visibility);

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onEmbedViewVisibilityChanged(visibility);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onEmbedViewVisibilityChanged catch throwable ", e);
        }
    }

    @Override
    public void onWebViewPause() {
        RVLogger.d(TAG, "onWebViewPause");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onWebViewPause();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onWebViewPause catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onWebViewPause catch throwable ", e);
        }
    }

    @Override
    public void onWebViewResume() {
        RVLogger.d(TAG, "onWebViewResume");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onWebViewResume();
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onWebViewResume catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onWebViewResume catch throwable ", e);
        }
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        RVLogger.d(TAG, "onDetachedToWebView");

        try {
            if (mMREmbedViews != null) {
                Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
                String viewId = null;
                while (viewIds.hasNext()) {
                    viewId = viewIds.next();
                    try {
                        IMREmbedView embedView = mMREmbedViews.get(viewId);
                        embedView.onRequestPermissionResult(requestCode, permissions, grantResults);
                    } catch (Throwable e) {
                        RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", e);
                    }
                }
            }
        } catch (Throwable e) {
            RVLogger.e(TAG, "onRequestPermissionResult catch throwable ", e);
        }
    }

    @Override
    public void onReceivedMessage(String action, JSONObject params, BridgeCallback callback)
    {
        RVLogger.d(TAG, "onReceivedMessage, actionType=" + action + ", data=" + params);
        // An empty action, or no map at all, returns without answering the callback.
        if (TextUtils.isEmpty(action) || mMREmbedViews == null) {
            return;
        }

        try {
            Iterator<String> viewIds = mMREmbedViews.keySet().iterator();
            String viewId = null;
            while (viewIds.hasNext()) {
                viewId = viewIds.next();
                try {
                    IMREmbedView embedView = mMREmbedViews.get(viewId);
                    embedView.onReceivedMessage(action, params, callback);
                } catch (Throwable e) {
                    RVLogger.e(TAG, "onReceivedMessage catch throwable ", e);
                }
            }
            // Success is reported once, after every view has been offered the message. This
            // happens even if some of them threw, or if no view exists yet.
            notifySuccess(callback);
        } catch (Exception e) {
            RVLogger.e(TAG, e);
        }
    }

    public void sendMsgToH5(String actionType, JSONObject data) {
        // Does nothing once the page is gone, and no error is reported to the sender.
        Page nbPage = getOutPageReference();
        if (nbPage != null) {
            EngineUtils.sendToRender(nbPage.getRender(), actionType, data, null);
        }
    }

    public void notifySuccess(BridgeCallback callback) {
        if (callback != null) {
            RVLogger.d(TAG, "notifySuccess");
            callback.sendBridgeResponse(BridgeResponse.SUCCESS);
        }
    }

    private Page getOutPageReference() {
        // Refreshes the reference whenever the outer page is non-null. When the outer page later
        // becomes null, the old reference is kept, so the last page is returned while it is still
        // reachable. If the first call happens with no outer page, this returns null.
        if (mOutPageWeakReference == null || this.getOuterPage() != null) {
            mOutPageWeakReference = new WeakReference<>(this.getOuterPage());
        }
        return mOutPageWeakReference.get();
    }

    private String getElementId(String id, Map<String, String> attrs) {
        String elementId;
        String typeStr = attrs.get("type");
        // Example: type "newembedbase" with viewId "v1" gives "v1". Any other type with params id
        // "m1" gives "m1", and with no id entry it gives null.
        if (TextUtils.equals("TINY_COMPONENT", typeStr) || TextUtils.equals("newembedbase", typeStr)) {
            elementId = id;
        } else {
            elementId = attrs.get("id");
        }
        return elementId;
    }

    private IMREmbedView getEmbedViewWrapper(Context context, String id, String type) {
        Class<?> clazz = null;
        IMREmbedView embedView = null;
        RVEmbedProxy embedProxy = RVProxy.get(RVEmbedProxy.class);
        clazz = embedProxy.getEmbedViewClass(type);
        if (null == clazz) {
            RVLogger.w(TAG, "getEmbedViewWrapper reflect clazz == null " + clazz);
            return null;
        }
        try {
            // Classes that do not implement IMREmbedView are rejected before any instance is
            // created.
            if (!IMREmbedView.class.isAssignableFrom(clazz)) {
                return null;
            }

            // newInstance needs an accessible no-argument constructor. Any failure is caught
            // below, and null is returned.
            embedView = (IMREmbedView) clazz.newInstance();
            if (null == embedView) {
                RVLogger.w(TAG, "getEmbedViewWrapper reflect embedView == null " + clazz);
                return null;
            }
            // The element id is set before onCreate, which receives the activity, the current
            // outer page, and this host.
            embedView.initElementId(id);
            embedView.onCreate(context, getOutPageReference(), this);
            return embedView;
        } catch (Throwable e) {
            RVLogger.e(TAG, "getEmbedViewWrapper reflect catch exception " + clazz, e);
        }
        return null;
    }
}
