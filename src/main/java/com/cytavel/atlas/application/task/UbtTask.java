/*
 * Startup task that configures and enables the HiUBT client after AppEnvironmentTask has run. run
 * first caches the channel id and then builds an anonymous configuration whose server url comes
 * from env. That configuration hands out a lazily built info provider, which reads the session id,
 * location, device and user data each time it is asked. The encryption and upload-restriction
 * switches are read from the "Platform" config module once and cached. Whether HiUBT is enabled
 * depends on the first-launch and privacy-consent state.
 */
package com.cytavel.atlas.application.task;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.cytavel.atlas.application.App;
import com.cytavel.bundlelibrary.util.FingerPrintHelper;
import com.cytavel.atlas.utils.PrivacyUtils;
import com.cytavel.atlas.utils.UserConfigUtils;
import com.cytavel.bundlelibrary.util.AppUtils;
import com.cytavel.bundlelibrary.util.ClientIdUtils;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ModuleConfigAccessor;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.hiubt.BaseBasicInfoProvider;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.IHiUBTConfiguration;
import com.cytavel.mapbundle.LocationManager;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.task.MainTask;
import com.cytavel.startup.task.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class UbtTask extends MainTask {
    /**
     * Set in run before initUbt, so the provider's getChannelId returns null only if it is called
     * before run.
     */
    private String cachedChannelId;
    /**
     * Memory cache for getUbtSSid; null means the stored value has not been loaded yet.
     */
    private String cachedUbtSSid;
    private LocationManager locationManager = LocationManager.getInstance();
    private boolean isRelease;
    private final String env;
    /**
     * Guards mEncryptEnable, so "platform_encrypt" is read from config once per task instance and
     * later config changes are not seen.
     */
    private boolean hasEncryptInit;
    private boolean mEncryptEnable;

    public UbtTask(boolean isRelease, String env) {
        this.isRelease = isRelease;
        this.env = env;
    }

    /**
     * Returns the cached id, else the one stored under "sp_app_ssid", else a new one that is saved
     * first, so the same id survives restarts while preferences are kept.
     */
    private String getUbtSSid() {
        if (cachedUbtSSid != null) {
            return cachedUbtSSid;
        }
        String savedSSId = SPHandle.getInstance(mContext).getString("sp_app_ssid");

        if (TextUtils.isEmpty(savedSSId)) {
            // A random UUID is 36 characters; removing the four dashes leaves a 32-character hex
            // id.
            savedSSId = UUID.randomUUID().toString().replace("-", "");
            SPHandle.getInstance(mContext).putString("sp_app_ssid", savedSSId);
        }

        cachedUbtSSid = savedSSId;
        return savedSSId;
    }

    private void hiUbtInit() {
        String ubtUrl;
        // Switching on a String throws NullPointerException if env is null; any unrecognised value
        // falls back to the same url as "uat".
        switch (env) {
            case "fat":
                ubtUrl = "https://fat-apmgw.example/metrics";
                break;
            case "uat":
                ubtUrl = "https://uat-apmgw.example/metrics";
                break;
            case "dev":
                ubtUrl = "https://dev-apmgw.example/metrics";
                break;
            case "pre":
                ubtUrl = "https://pre-apmgw.example/metrics";
                break;
            case "pro":
                ubtUrl = "https://apmgw.example/metrics";
                break;
            default:
                ubtUrl = "https://uat-apmgw.example/metrics";
                break;
        }
        final String url = ubtUrl;
        // Every getter here reads the outer task's fields or the captured url, so HiUBT sees the
        // task's state through this object.
        IHiUBTConfiguration ubtConfiguration = new IHiUBTConfiguration() {
            // Null means the upload-restriction flag has not been read yet; after the first read
            // the cached value is returned.
            private Boolean cachedNotUploadFlag = null;

            @Override
            public BasicInfoProvider getBasicInfoProvider() {
                // The provider is created on first request and reused by every later call on this
                // configuration.
                if (basicInfoProvider == null) {
                    // The package name is read once, when the provider is created, and reused by
                    // getClientType.
                    final String clientType = com.blankj.utilcode.util.AppUtils.getAppPackageName();
                    basicInfoProvider = new BaseBasicInfoProvider(UbtTask.this.mContext) {

                        @Override
                        public String getClientId() {
                            // context held by the enclosing configuration
                            return ClientIdUtils.getClientId(appContext);
                        }

                        @Override
                        public String getSsid() {
                            return UbtTask.this.getUbtSSid();
                        }

                        @Override
                        public String getDistrict() {
                            return UbtTask.this.locationManager.getDistrict();
                        }

                        @Override
                        public String getLongitude() {
                            // Reports "0" when there is no last location, matching getLatitude.
                            return UbtTask.this.locationManager.getLastLocation() == null ? "0" : Double.toString(UbtTask.this.locationManager.getLatLng().longitude);
                        }

                        @Override
                        public String getClientType() {
                            return clientType;
                        }

                        @Override
                        public String getAdCode() {
                            return UbtTask.this.locationManager.getCity();
                        }

                        @Override
                        public String getChannelId() {
                            return UbtTask.this.cachedChannelId;
                        }

                        @Override
                        public String getCityCode() {
                            return UbtTask.this.locationManager.getStreet();
                        }

                        @Override
                        public String getLatitude() {
                            AMapLocation location = UbtTask.this.locationManager.getLastLocation();
                            return location == null ? "0" : Double.toString(location.getLatitude());
                        }

                        @Override
                        public String getOaid() {
                            // Fetched only while the stored value is empty, so an empty result is
                            // retried on the next call.
                            if (TextUtils.isEmpty(oaid)) {
                                oaid = DeviceInfoUtil.INSTANCE.getOaidInfo().getOaid();
                            }
                            return oaid;
                        }

                        @Override
                        public String getUserGuid() {
                            return App.component().getUserInfo().getUserGuid();
                        }

                        @Override
                        public String getUserNewId() {
                            return App.component().getUserInfo().getUserNewId();
                        }

                        @Override
                        public String getFingerPrint() {
                            return FingerPrintHelper.getFingerPrint(UbtTask.this.mContext);
                        }
                    };
                }
                return basicInfoProvider;
            }

            @Override
            public Context getContext() {
                return UbtTask.this.mContext;
            }

            @Override
            public String getServerUrl() {
                return url;
            }

            @Override
            public boolean isDebug() {
                // Debug mode is the inverse of the release flag passed to the constructor.
                return !UbtTask.this.isRelease;
            }

            @Override
            public boolean isEncryptEnable() {
                if (!UbtTask.this.hasEncryptInit) {
                    ModuleConfigAccessor commonConfigAccessor = ConfigCenterManager.getInstance().getModuleConfigAccessor("Platform");
                    // The default is TRUE, and Boolean.TRUE.equals turns a null or non-Boolean
                    // value into false rather than throwing.
                    UbtTask.this.mEncryptEnable = Boolean.TRUE.equals(commonConfigAccessor.getValue("platform_encrypt", Boolean.TRUE));
                    UbtTask.this.hasEncryptInit = true;
                }
                return UbtTask.this.mEncryptEnable;
            }

            @Override
            public boolean isNotUploadDeviceIdAndLocation() {
                if (cachedNotUploadFlag != null) {
                    return cachedNotUploadFlag;
                }
                ModuleConfigAccessor commonConfigAccessor = ConfigCenterManager.getInstance().getModuleConfigAccessor("Platform");
                // Defaults to FALSE. The result is cached on this configuration instance, unlike
                // the encrypt flag, which is stored on the outer task.
                return cachedNotUploadFlag = Boolean.TRUE.equals(commonConfigAccessor.getValue("platform_not_upload_deviceId_and_location", Boolean.FALSE));
            }
        };
        // Must come before HiUBT.getInstance() in initUbt, which expects the client to be
        // configured.
        HiUBT.init(ubtConfiguration);
    }

    private void initUbt() {
        hiUbtInit();
        HiUBT.getInstance().setEnable(isEnableUbt());
    }

    /**
     * Tracking is disabled only on the first active launch before privacy is agreed. For example,
     * first launch without consent gives false, first launch with consent gives true, and any
     * later launch gives true.
     */
    private boolean isEnableUbt() {
        return !UserConfigUtils.isAppFirstActive(mContext) || PrivacyUtils.isPrivacyAgreed(mContext);
    }

    @Override
    public List<Class<? extends Task>> dependsOn() {
        List<Class<? extends Task>> taskList = new ArrayList<>();
        taskList.add(AppEnvironmentTask.class);
        return taskList;
    }

    @Override
    public void run() {
        // The channel id is cached before initUbt so that it is already set when HiUBT asks the
        // provider for it.
        cachedChannelId = AppUtils.getChannelId(mContext);
        initUbt();
    }
}
