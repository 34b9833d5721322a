/*
 * Process-wide listener for HTTP call outcomes that reports success and failure to
 * GlobalNetActionProcessor on the main thread. It also keeps the device's public IP in ip.
 * getInstance creates it once. The constructor starts an IP lookup and registers a receiver that
 * repeats the lookup on every connectivity broadcast. Lookups run on the RxJava io scheduler. ip
 * stays null until the first lookup finishes and becomes an empty string after a failed one.
 */
package com.cytavel.atlas.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.cheyaoshi.cknetworking.socketmanager.NetClient;
import com.cheyaoshi.cknetworking.utils.NetworkUtil;
import com.cytavel.bundlelibrary.globalnetaction.GlobalNetActionProcessor;
import com.cytavel.networking.http.core.HttpCallListener;

import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import okhttp3.Response;

import org.json.JSONObject;

public class GlobalNetClientListener extends HttpCallListener implements NetClient.HttpCallListener {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    public static volatile GlobalNetClientListener instance;

    public static String ipInfoUrl = "https://ip.service.example/service/getIpInfo";

    public Handler mainHandler;
    public String ip;

    /**
     * Only the context from the first getInstance call is used, both for the first lookup and for
     * registering the receiver.
     */
    private GlobalNetClientListener(Context context) {
        mainHandler = new Handler(Looper.getMainLooper());

        requestIpInfo(context);

        //注册广播接收者，监听网络变化
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //实例化广播接收者
        CONNECTIVITYReceiver receiver = new CONNECTIVITYReceiver();
        //注册广播接收者
        context.registerReceiver(receiver, filter);
    }

    /**
     * Double-checked locking: once the instance exists, later calls ignore their context.
     */
    public static GlobalNetClientListener getInstance(Context context) {
        if (instance == null) {
            synchronized (GlobalNetClientListener.class) {
                if (instance == null) {
                    instance = new GlobalNetClientListener(context);
                }
            }
        }
        return instance;
    }

    public class CONNECTIVITYReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {//判断当前广播的Action
                requestIpInfo(context);
            }
        }
    }

    /**
     * Same effect as notifyNetFailure: both report a network failure.
     */
    public static void notifyNetException() {
        GlobalNetActionProcessor.getInstance().notifyNetFailure();
    }

    public static void notifyNetSuccess() {
        GlobalNetActionProcessor.getInstance().notifyNetSuccess();
    }

    public static void notifyNetFailure() {
        GlobalNetActionProcessor.getInstance().notifyNetFailure();
    }

    /**
     * Overwrites ip with every result, so a failed lookup replaces an earlier address with an
     * empty string.
     */
    private void updateIpAddress() {
        ip = queryIpAddress();
    }

    /**
     * A blocking call, so it must run off the main thread, where Android rejects network access.
     * It returns "" on a non-200 status, on a code other than "0", or on any exception.
     */
    public String queryIpAddress() {
        String ip = "";
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(ipInfoUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                InputStream is = conn.getInputStream();
                reader = new BufferedReader(
                        new InputStreamReader(is));
                StringBuilder response = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }

                //get the ip info
                String jsonStr = response.toString();
                JSONObject jsonObject = new JSONObject(jsonStr);
                String resultCode = jsonObject.getString("code");
                // The body must look like {"code":"0","data":{"ip":...}}. code is read as a
                // string, so a numeric 0 still matches "0".
                if (resultCode.equals("0")) {
                    ip = jsonObject.getJSONObject("data").getString("ip");
                }
            }
        } catch (Exception e) {
            //do nothing
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception e) {
                    //do nothing
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return ip;
    }

    public final void requestIpInfo(Context context) {
        // Skips the lookup when NetworkUtil reports type 0, so ip keeps its previous value.
        if (NetworkUtil.getNetWorkType(context) == 0) {
            return;
        }

        //查询ip信息
        Schedulers.io().scheduleDirect(() -> updateIpAddress());
    }

    @Override
    public void onException(String cac, long time, Throwable err) {
        // Notifications are posted to the main looper, so the processor is always called on the
        // main thread whatever thread the HTTP callback uses.
        mainHandler.post(() -> notifyNetException());
    }

    @Override
    public void onResponse(Response response, String cac, String requestMethod, String userAgent, long time) {
        boolean innerCall = false;
        // A response whose inner_call header is "true" is never reported, whether it succeeds or
        // fails.
        String calls = response.header("inner_call");
        if (!TextUtils.isEmpty(calls) && calls.equals("true")) {
            innerCall = true;
        }
        if (response.isSuccessful()) {
            // A successful response whose cacheResponse header is "true" is not reported as a
            // network success.
            boolean isCach = TextUtils.equals(response.header("cacheResponse"), "true");
            if (!innerCall && !isCach) {
                mainHandler.post(() -> notifyNetSuccess());
            }
        } else {
            if (!innerCall) {
                mainHandler.post(() -> notifyNetFailure());
            }
        }
    }
}
