/*
 * Startup task that initializes APM monitoring after DatabaseTask and NetTask. In the "pro"
 * environment it first installs a Lottie failure interceptor. The provider passed to APM reads
 * location and user data from LocationManager and DBAccessor each time it is queried, not once at
 * setup. Crash, network, page-load and battery monitoring are switched on, native crash dumps are
 * written under the app files directory, and startup monitoring is limited to the main process.
 */
package com.cytavel.atlas.application.task;

import android.text.TextUtils;

import cn.com.zrent.app.R;

import com.airbnb.lottie.hellobike.LottieFaiureInterceptor;
import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.config.APMConfig;
import com.cytavel.apm.matrix.provide.DefaultInfoProvider;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorConfig;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.dbbundle.accessor.DBAccessor;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.logger.Logger;
import com.cytavel.publicbundle.utils.SystemUtils;
import com.cytavel.startup.task.Task;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * apm初始化
 */
public class ApmTask extends Task {

    /**
     * 运行环境标识
     */
    private String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    private void setLottieFailureHandler() {
        // Any environment other than "pro" skips the interceptor.
        if (!"pro".equals(envTag)) {
            return;
        }
        try {
            // The interceptor returns true for every throwable; what that result means is decided
            // by the Lottie interceptor API.
            LottieFaiureInterceptor.setInterceptor(throwable -> true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> tasks = new ArrayList<>();
        tasks.add(DatabaseTask.class);
        tasks.add(NetTask.class);
        return tasks;
    }

    @Override
    public boolean needWait() {
        return true;
    }

    @Override
    public void run() {

        setLottieFailureHandler();

        // Read once on the calling thread and captured, so the provider returns the same build
        // code on every call.
        final String buildCode = mContext.getString(R.string.hb_build_code);
        Logger.log("ApmTask", buildCode);
        DefaultInfoProvider provider = new DefaultInfoProvider() {
            @Override
            public String adCode() {
                // Returns the city name from LocationManager; cityCode returns the street and
                // cityName the district.
                return LocationManager.getInstance().getCity();
            }

            @Override
            public String appKey() {
                return MetaDataUtils.getMetaDataInApp("APM_APP_KEY");
            }

            @Override
            public String buildCode() {
                return buildCode;
            }

            @Override
            public String channelId() {
                return AppUtils.getChannelId(mContext);
            }

            @Override
            public String cityCode() {
                return LocationManager.getInstance().getStreet();
            }

            @Override
            public String cityName() {
                return LocationManager.getInstance().getDistrict();
            }

            @Override
            public double latitude() {
                // Dereferences getLatLng() directly, so this call depends on LocationManager
                // returning a non-null position.
                return LocationManager.getInstance().getLatLng().latitude;
            }

            @Override
            public double longtitude() {
                return LocationManager.getInstance().getLatLng().longitude;
            }

            @Override
            public String userId() {
                String userID = DBAccessor.getInstance().getUserAccessor().getUserGuid();
                // Null or empty IDs become "", so the provider never passes null on to APM.
                return TextUtils.isEmpty(userID) ? "" :userID;
            }

            @Override
            public String userNewId() {
                String userNewId = DBAccessor.getInstance().getUserAccessor().getUserNewId();
                return TextUtils.isEmpty(userNewId) ? "" : userNewId;
            }
        };

        // Startup monitoring is only enabled when this runs in the main process.
        boolean isMainProcess = SystemUtils.isMainProcess(mContext);

        NativeCrashMonitorConfig nativeConfig = NativeCrashMonitorConfig.newNativeCrashMonitorConfig()
                .enable(true)
                .dumpLogcat(true)
                .dumpLogcatMaxLines(200)
                .nativeCrashSaveDir(new File(mContext.getFilesDir(), "hbNativeCrash").getAbsolutePath())
                .nativeDumpAllThreads(false)
                .build();

        APMConfig config = APMConfig.Builder.newBuilder()
                .enableCrash(true)
                .enableFps(false)
                .enableNetwork(true)
                .enablePageLoad(true)
                .enableStartup(isMainProcess)
                .enableEvilMethod(false)
                .enableAnr(false)
                .nativeCrashConfig(nativeConfig)
                .enableBattery(true)
                .infoProvider(provider)
                .envTag(envTag)
                .splashActivity(null)
                .build();
        HuskyAPM.initialize(mContext, config);
    }
}
