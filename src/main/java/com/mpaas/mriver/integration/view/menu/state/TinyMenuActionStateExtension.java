/*
 * Watches JS bridge calls made by a tiny app page and turns menu action states on or off to match:
 * bluetooth discovery and connection, audio recording and location. onCallDispatch reacts when an
 * API is invoked and onSendBack when its result comes back; both skip pages without an app, apps
 * that are not tiny apps and APIs the bridge intercept proxy does not select. Timed follow-ups run
 * on a main-looper handler: location is switched off 3000 ms after it is switched on, and the
 * record permission is polled until granted. The page is held through a weak reference, so the
 * callbacks and the handler stop once it is collected.
 */
package com.mpaas.mriver.integration.view.menu.state;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.engine.api.point.NativeCallDispatchPoint;
import com.alibaba.ariver.engine.api.point.NativeCallResultPoint;
import com.alibaba.ariver.engine.api.proxy.RVBridgeInterceptProxy;
import com.alibaba.ariver.kernel.api.extension.ExtensionPoint;
import com.alibaba.ariver.kernel.api.node.Node;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.kernel.common.RVProxy;
import com.alibaba.ariver.kernel.common.utils.RVLogger;
import com.alibaba.fastjson.JSONObject;
import com.mpaas.mriver.resource.api.util.MRAppUtil;

import java.lang.ref.WeakReference;

@Keep
public class TinyMenuActionStateExtension implements NativeCallDispatchPoint, NativeCallResultPoint, NodeAware<Page> {

  private static final String TAG = "TinyMenu:TinyMenuActionStateExtension";

  /**
   * Subtypes passed with the "bluetooth" type to tell discovery apart from connection.
   */
  private static final String TYPE_BLE_DISCOVER_DEVICE = "discoverDevice";
  private static final String TYPE_BLE_CONNECT_DEVICE = "connectDevice";

  /**
   * Handler message codes: STOP_LOCATION_STATE ends the location state and QUERY_RECORD_PERMISSION
   * re-checks the record permission.
   */
  private static final int STOP_LOCATION_STATE = 1001;
  private static final int QUERY_RECORD_PERMISSION = 1003;

  /**
   * Cached after the first getStatePoint call, so the point is built for the first node asked for
   * and reused afterwards.
   */
  private TinyAppActionStatePoint mActionStatePoint;
  WeakReference<Page> mPageRef;
  /**
   * Bound to the main looper, so its delayed state changes and permission checks run on the main
   * thread.
   */
  private InterceptHandler mHandler = new InterceptHandler(Looper.getMainLooper());

  private TinyAppActionStatePoint getStatePoint(Node node) {
    if(mActionStatePoint == null){
      mActionStatePoint = ExtensionPoint.as(TinyAppActionStatePoint.class).node(node).create();
    }

    return mActionStatePoint;
  }

  private void destroyActionPoint(Node node){
    if(mActionStatePoint != null){
      mActionStatePoint.destroy(node);
    }
  }


  @Override
  public void onInitialized() {

  }

  @Override
  public void onFinalized() {
    // Pending location timeouts and permission polls are dropped first so none fires after
    // teardown; then the page's controller is destroyed. If the page was already collected,
    // destroyActionPoint receives null, and nothing happens if the point was never created.
    mHandler.removeCallbacksAndMessages(null);
    destroyActionPoint(getPage());
  }

  @Override
  public Class<Page> getNodeType() {
    return Page.class;
  }

  @Override
  public void onCallDispatch(NativeCallContext nativeCallContext) {
    Page page = getPage();
    if (page == null) {
      RVLogger.e(TAG, "onCallDispatch page is null.");
      return;
    }

    App app = page.getApp();
    if (app == null) {
      RVLogger.e(TAG, "onCallDispatch app is null.");
      return;
    }
    if (!app.isTinyApp()) {
      RVLogger.e(TAG, "onCallDispatch app is not tiny app.");
      return;
    }

    String apiName = nativeCallContext.getName();

    RVBridgeInterceptProxy bridgeInterceptProxy = RVProxy.get(RVBridgeInterceptProxy.class);
    // Only APIs the proxy selects are tracked; onSendBack uses the same pre-invoke check, so an
    // API is handled on both paths or on neither.
    if (!bridgeInterceptProxy.shouldInterceptPreInvoke(apiName)) {
      return;
    }

    onJSApiInvokeMessage(page, apiName);
  }

  @Override
  public void onSendBack(NativeCallContext nativeCallContext, JSONObject jsonObject) {
    Page page = getPage();
    if (page == null) {
      RVLogger.e(TAG, "onSendBack page is null.");
      return;
    }

    App app = page.getApp();
    if (app == null) {
      RVLogger.e(TAG, "onSendBack app is null.");
      return;
    }
    if (!app.isTinyApp()) {
      RVLogger.e(TAG, "onSendBack app is not tiny app.");
      return;
    }

    String apiName = nativeCallContext.getName();
    RVBridgeInterceptProxy bridgeInterceptProxy = RVProxy.get(RVBridgeInterceptProxy.class);
    if (!bridgeInterceptProxy.shouldInterceptPreInvoke(apiName)) {
      return;
    }

    onJSApiCompleteMessage(page, apiName, jsonObject);
  }

  private void onJSApiInvokeMessage(Page page, String api){
    RVLogger.d(TAG, "onJSApiInvokeMessage [" + api + "]");

    switch (api){
      case "startBluetoothDevicesDiscovery":
      {
        getStatePoint(page).setActionOn(page, "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
      }
      break;
      case "stopBluetoothDevicesDiscovery":
      {
        getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
      }
      break;
      case "connectBLEDevice":
      {
        getStatePoint(page).setActionOn(page, "bluetooth", TYPE_BLE_CONNECT_DEVICE);
      }
      break;
      case "disconnectBLEDevice":
      {
        getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_CONNECT_DEVICE);
      }
      break;
      case "closeBluetoothAdapter":
      {
        // Closing the adapter ends both discovery and connection.
        getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
        getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_CONNECT_DEVICE);
      }
      break;
      case "startAudioRecord":
      {
        if (hasRecordPermission()) {
          // The two-argument form sends an empty subType.
          getStatePoint(page).setActionOn(page, "record");
        } else {
          // Without the permission the state stays off. The handler re-checks every 500 ms until
          // it is granted, recording ends or the page is gone.
          mHandler.sendEmptyMessage(QUERY_RECORD_PERMISSION);
        }
      }
      break;
      case "cancelAudioRecord":
      case "stopAudioRecord":
      {
        // Stopping or cancelling also ends any pending permission poll, then removes the record
        // action rather than only turning it off as recordPause does.
        mHandler.removeMessages(QUERY_RECORD_PERMISSION);
        getStatePoint(page).removeAction(page, "record");
      }
      break;
      case "getLocation":
      case "getCurrentLocation":
        {
          getStatePoint(page).setActionOn(page, "location");
          // Each call queues its own timeout, so with calls at 0 ms and 2000 ms location goes off
          // at 3000 ms and is set off again at 5000 ms.
          mHandler.sendEmptyMessageDelayed(STOP_LOCATION_STATE, 3000);
        }
        break;
    }
  }

  private boolean hasRecordPermission() {
      Context context = MRAppUtil.getAppContext();
      if (null == context) {
        return false;
      }
      // Returns false when no app context is available, which makes startAudioRecord fall back to
      // polling.
      return ContextCompat.checkSelfPermission(
              context, Manifest.permission.RECORD_AUDIO)
              == PackageManager.PERMISSION_GRANTED;
  }


  private void onJSApiCompleteMessage(Page page, String api, JSONObject jsonObject){
    RVLogger.d(TAG, "onJSApiCompleteMessage [" + api + "]");

    switch (api){
      case "startBluetoothDevicesDiscovery":
      {
        // Only failures are handled here: a successful start keeps the state set on invoke, and a
        // failed one is turned back off.
        if(jsonObject.containsKey("error")){
          getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_DISCOVER_DEVICE);
        }
      }
      break;
      case "connectBLEDevice":
      {
        if(jsonObject.containsKey("error")){
          getStatePoint(page).setActionOff(page, "bluetooth", TYPE_BLE_CONNECT_DEVICE);
        }
      }
      break;
        case "getLocation":
        case "getCurrentLocation":
          {
            if(jsonObject.containsKey("error")){
              getStatePoint(page).setActionOff(page, "location");
              // removeMessages clears every queued location timeout, including those from earlier
              // calls.
              mHandler.removeMessages(STOP_LOCATION_STATE);
            }
          }
          break;
        // These names are matched only on the result path; recordPause turns the state off but
        // keeps the action, and recordResume turns it on again.
        case "recordStop":
        case "recordPause":
        case "recordError":
          {
            getStatePoint(page).setActionOff(page, "record");
          }
          break;
        case "recordResume":
          {
            getStatePoint(page).setActionOn(page, "record");
          }
          break;
    }
  }



  private @Nullable
  Page getPage() {
    if (mPageRef == null) {
      return null;
    }
    return mPageRef.get();
  }

  @Override
  public void setNode(WeakReference<Page> nodeWeakReference) {
    mPageRef = nodeWeakReference;
  }

  public class InterceptHandler extends Handler {
      public InterceptHandler(Looper looper) {
          super(looper);
      }

      @Override
      public void handleMessage(Message msg) {
          // The page is read when the message runs; if it has been collected the message is
          // dropped, and since nothing is re-queued, polling stops.
          Page page = getPage();
          if (page == null) {
            return;
          }

          switch (msg.what) {
            case STOP_LOCATION_STATE:
              {
                getStatePoint(page).setActionOff(page, "location");
              }
           break;
            case QUERY_RECORD_PERMISSION:
             {
               if (hasRecordPermission()) {
                 getStatePoint(page).setActionOn(page, "record");
               } else {
                 // Re-queues the same code, so polling continues every 500 ms until the permission
                 // is granted or stopAudioRecord or cancelAudioRecord removes the message.
                 sendEmptyMessageDelayed(msg.what, 500);
               }
             }
            break;
          }

          super.handleMessage(msg);
      }
  }
}
