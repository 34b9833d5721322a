package com.cytavel.hiubt;

import android.util.Log;

import com.cytavel.hiubt.event.BaseUbtEvent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Event tracking: events are stamped with the basic info and uploaded to the configured server in
 * batches. Events tracked while disabled or before init are dropped.
 */
public class HiUBT {
    private static final String TAG = "HiUBT";
    static final int BATCH_SIZE = 20;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HiUBT instance;

    private IHiUBTConfiguration configuration;
    private volatile boolean enabled;
    private final List<JSONObject> pending = new ArrayList<>();
    private OkHttpClient client;

    public static void init(IHiUBTConfiguration configuration) {
        getInstance().configuration = configuration;
    }

    public static HiUBT getInstance() {
        if (instance == null) {
            synchronized (HiUBT.class) {
                if (instance == null) {
                    instance = new HiUBT();
                }
            }
        }
        return instance;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    public void setEnabled(boolean enable) {
        setEnable(enable);
    }

    public boolean isEnabled() {
        return enabled && configuration != null;
    }

    public void track(BaseUbtEvent event) {
        if (event == null || !isEnabled()) {
            return;
        }
        JSONObject json = event.toJson();
        try {
            json.put("basicInfo", basicInfo());
        } catch (JSONException ignored) {
        }
        if (configuration.isDebug()) {
            Log.d(TAG, json.toString());
        }
        List<JSONObject> batch = null;
        synchronized (pending) {
            pending.add(json);
            if (pending.size() >= BATCH_SIZE) {
                batch = new ArrayList<>(pending);
                pending.clear();
            }
        }
        if (batch != null) {
            upload(batch);
        }
    }

    public void send(BaseUbtEvent event) {
        track(event);
    }

    public void sendPoint(BaseUbtEvent event) {
        track(event);
    }

    public void trackPoint(BaseUbtEvent event) {
        track(event);
    }

    public void trackEvent(BaseUbtEvent event) {
        track(event);
    }

    /** A point event made of its id, category and business fields. */
    public void trackEvent(String pointId, String categoryId, java.util.Map<String, ?> businessInfo) {
        track(new com.cytavel.hiubt.event.BasePointUbtEvent(pointId, categoryId).putAllBusinessInfo(businessInfo));
    }

    public void trackCustomEvent(BaseUbtEvent event) {
        track(event);
    }

    public void report(BaseUbtEvent event) {
        track(event);
    }

    public void reportEvent(BaseUbtEvent event) {
        track(event);
    }

    /** Uploads what is waiting now, whatever its size. */
    public void flush() {
        List<JSONObject> batch;
        synchronized (pending) {
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        if (!batch.isEmpty() && configuration != null) {
            upload(batch);
        }
    }

    int pendingCount() {
        synchronized (pending) {
            return pending.size();
        }
    }

    private JSONObject basicInfo() {
        JSONObject json = new JSONObject();
        BasicInfoProvider provider = configuration.getBasicInfoProvider();
        if (provider == null) {
            return json;
        }
        try {
            json.put("ssid", provider.getSsid());
            json.put("clientType", provider.getClientType());
            json.put("channelId", provider.getChannelId());
            json.put("appVersion", provider.getAppVersion());
            json.put("osVersion", provider.getOsVersion());
            json.put("model", provider.getModel());
            json.put("userGuid", provider.getUserGuid());
            json.put("userNewId", provider.getUserNewId());
            if (!configuration.isNotUploadDeviceIdAndLocation()) {
                json.put("clientId", provider.getClientId());
                json.put("oaid", provider.getOaid());
                json.put("fingerPrint", provider.getFingerPrint());
                json.put("lat", provider.getLatitude());
                json.put("lng", provider.getLongitude());
                json.put("cityCode", provider.getCityCode());
                json.put("adCode", provider.getAdCode());
                json.put("district", provider.getDistrict());
            }
        } catch (JSONException ignored) {
        }
        return json;
    }

    private void upload(final List<JSONObject> batch) {
        String url = configuration.getServerUrl();
        if (url == null || url.isEmpty()) {
            return;
        }
        if (client == null) {
            client = new OkHttpClient();
        }
        JSONArray array = new JSONArray();
        for (JSONObject json : batch) {
            array.put(json);
        }
        Request request;
        try {
            request = new Request.Builder().url(url).post(RequestBody.create(array.toString(), JSON)).build();
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "bad upload url " + url);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
            }
        });
    }
}
