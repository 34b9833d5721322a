/*
 * Hooks into the bridge's JSAPI dispatch path. The three dispatch hooks never block a call. Its
 * only decision is which API names are flagged for pre-invoke interception: location calls, audio
 * recording calls and their events, and Bluetooth device calls.
 */
package com.mpaas.mriver.integration.proxy;

import com.alibaba.ariver.engine.api.bridge.BridgeResponseHelper;
import com.alibaba.ariver.engine.api.bridge.model.ApiContext;
import com.alibaba.ariver.engine.api.bridge.model.NativeCallContext;
import com.alibaba.ariver.integration.proxy.impl.DefaultBridgeInterceptProxyImpl;
import com.alibaba.ariver.kernel.api.node.Node;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MRBridgeInterceptProxyImpl extends DefaultBridgeInterceptProxyImpl {

    private static final String TAG = "LogAbnormalBridgeInterceptProxyImpl";
    /**
     * API names are grouped by area: location, then audio recording calls and their record events,
     * then Bluetooth calls.
     */
    private static final String GET_LOCATION = "getLocation";
    private static final String GET_CURRENT_LOCATION = "getCurrentLocation";
    private static final String ACTION_START_RECORD = "startAudioRecord";
    private static final String ACTION_STOP_RECORD = "stopAudioRecord";
    private static final String ACTION_CANCEL_RECORD = "cancelAudioRecord";
    private static final String EVENT_ON_RECORD_START = "recordStart";
    private static final String EVENT_ON_RECORD_STOP = "recordStop";
    private static final String EVENT_ON_RECORD_ERROR = "recordError";
    private static final String EVENT_ON_RECORD_PAUSE = "recordPause";
    private static final String EVENT_ON_RECORD_RESUME = "recordResume";
    private static final String FUNC_CONNECT_BLE_DEVICE = "connectBLEDevice";
    private static final String FUNC_DISCONNECT_BLE_DEVICE = "disconnectBLEDevice";
    private static final String FUNC_START_BLUETOOTH_DEVICES_DISCOVERY = "startBluetoothDevicesDiscovery";
    private static final String FUNC_STOP_BLUETOOTH_DEVICES_DISCOVERY = "stopBluetoothDevicesDiscovery";
    private static final String FUNC_CLOSE_BLUETOOTH_ADAPTER = "closeBluetoothAdapter";

    private static final List<String> KEY_JSAPI_LIST = new ArrayList<>();

    static {
        // Dialog-style API names are kept in their own list, separate from the interception set.
        KEY_JSAPI_LIST.add("toast");
        KEY_JSAPI_LIST.add("alert");
        KEY_JSAPI_LIST.add("confirm");
    }

    /**
     * This is the lookup set for shouldInterceptPreInvoke. Matching is exact and case-sensitive,
     * so an API must be added here under its precise name.
     */
    private static final Set<String> NEED_INTERCEPT_JSAPI_SET = new HashSet<String>();

    static {
        NEED_INTERCEPT_JSAPI_SET.add(GET_LOCATION);
        NEED_INTERCEPT_JSAPI_SET.add(GET_CURRENT_LOCATION);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_START_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_STOP_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(ACTION_CANCEL_RECORD);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_START);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_STOP);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_ERROR);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_PAUSE);
        NEED_INTERCEPT_JSAPI_SET.add(EVENT_ON_RECORD_RESUME);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_CONNECT_BLE_DEVICE);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_DISCONNECT_BLE_DEVICE);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_START_BLUETOOTH_DEVICES_DISCOVERY);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_STOP_BLUETOOTH_DEVICES_DISCOVERY);
        NEED_INTERCEPT_JSAPI_SET.add(FUNC_CLOSE_BLUETOOTH_ADAPTER);
    }

    public MRBridgeInterceptProxyImpl() {
    }

    // JSAPI 在进入上层插件前进行拦截, 返回 true 时表示拦截后续处理
    @Override
    public boolean preDispatch(NativeCallContext nativeCallContext, BridgeResponseHelper bridgeResponseHelper) {
        // Returning false lets every call go on to the plugins.
        return false;
    }

    // JSAPI 前置拦截
    @Override
    public boolean preInvoke(Node node, NativeCallContext nativeCallContext, ApiContext apiContext, BridgeResponseHelper bridgeResponseHelper) {
        // Even for APIs flagged by shouldInterceptPreInvoke this returns false, so this hook
        // itself stops none of them.
        return false;
    }

    // JSAPI 后置拦截
    @Override
    public boolean postInvoke(Node node, NativeCallContext nativeCallContext, ApiContext apiContext, BridgeResponseHelper bridgeResponseHelper) {
        // Always returns false and takes no action after the call.
        return false;
    }

    @Override
    public boolean shouldInterceptPreInvoke(String apiName) {
        // For example, "getLocation" or "connectBLEDevice" yields true, while "toast" yields
        // false. A null name yields false because HashSet accepts null lookups.
        return NEED_INTERCEPT_JSAPI_SET.contains(apiName);
    }
}
