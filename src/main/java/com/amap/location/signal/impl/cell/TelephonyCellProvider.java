/*
 * Collects cell tower data from Android telephony and delivers it to a single AmapCellListener.
 * Cell updates come from a PhoneStateListener subclass and, on API 29 and later, from a
 * CellInfoCallback triggered by requestCellUpdate. All three cell paths share one 500 ms throttle
 * timestamp. Each path converts raw CellInfo and legacy CellLocation into AmapCell lists through
 * collectCells. The listener must exist before addCellStatusListener can register anything, and
 * signal strength cached from one callback is reused when converting legacy cell locations.
 * Network type queries map connectivity and telephony states onto small integer codes.
 */
package com.amap.location.signal.impl.cell;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.CellInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.amap.location.signal.impl.util.CellInfoConverter;
import com.amap.location.signal.impl.util.CellWorker;
import com.amap.location.signal.impl.util.PermissionUtils;
import com.amap.location.signal.impl.util.SystemServices;
import com.amap.location.support.AmapContext;
import com.amap.location.support.bean.cell.AmapCell;
import com.amap.location.support.cloud.AmapCloudManager;
import com.amap.location.support.handler.AmapLooper;
import com.amap.location.support.icecream.IcecreamHostUtils;
import com.amap.location.support.log.ALLog;
import com.amap.location.support.signal.cell.AmapCellListener;
import com.amap.location.support.signal.cell.ITelephonyManager;
import com.amap.location.support.util.ThreadUtils;
import com.cytavel.atlas.application.AmapLocationPrivacy;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class TelephonyCellProvider implements ITelephonyManager {
    private static final String TAG = "syscellprd";

    /**
     * Set only by addCellStatusListener; every delivery path checks it for null before calling it.
     */
    private AmapCellListener cellListener;
    private ConnectivityManager connectivityManager;
    /**
     * Last value seen by onSignalStrengthsChanged, possibly null; collectCells passes it along
     * when converting a legacy CellLocation.
     */
    private SignalStrength signalStrength;
    private TelephonyManager telephonyManager;

    /**
     * Stays null until the constructor's posted Runnable has run when the constructing thread has
     * no looper.
     */
    private PhoneStateListener phoneStateListener;

    /**
     * Shared by the CellInfoCallback, onCellInfoChanged and onCellLocationChanged, so an event on
     * any of these paths suppresses the others for 500 ms.
     */
    private long lastUpdateTime = 0;

    /**
     * Cloud-controlled flag read in the constructor; when true, queryCellLocation skips the legacy
     * location if a registered CellInfo exists.
     */
    private boolean usePriorityNewApi = false;

    public TelephonyCellProvider() {

        telephonyManager = SystemServices.getTelephonyManager();
        connectivityManager = SystemServices.getConnectivityManager();

        // CellInfoCallback exists only from API 29, so below that cellInfoCallback stays null and
        // requestCellUpdate never uses it.
        if (Build.VERSION.SDK_INT >= 29) {
            cellInfoCallback = new TelephonyManager.CellInfoCallback() {
                @Override
                public void onCellInfo(List<CellInfo> cellInfos) {
                    //如果时间间隔小于500ms，则不回调
                    if (AmapContext.getPlatformStatus().getCurrentTimeMillis() - lastUpdateTime < 500) {
                        return;
                    }
                    lastUpdateTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
                    // Runs on the executor handed to requestCellInfo, so conversion happens inline
                    // here rather than on CellWorker.
                    CellLocation cellLocation = queryCellLocation(cellInfos);
                    List<AmapCell> amapCellList = collectCells(cellInfos, cellLocation);
                    if (amapCellList != null && amapCellList.size() > 0) {
                        if (cellListener != null) {
                            cellListener.onCellInfoChanged(amapCellList);
                            IcecreamHostUtils.sendSignal(2L, amapCellList);
                        }
                    }
                }
            };
        }

        // PhoneStateListener needs a looper, so create it on the work looper when the current thread has none
        if (AmapContext.getHandlerThreadManager().getMyLooperObject() == null) {
            AmapContext.getHandlerThreadManager().createHandler(AmapContext.getWorkLooper(), null).post(new Runnable() {
                @Override
                public void run() {
                    // Until this posted task runs, phoneStateListener is null and
                    // addCellStatusListener returns false.
                    phoneStateListener = new CellStateListener();
                }
            });
        } else {
            phoneStateListener = new CellStateListener();
        }

        // The current false value is the fallback when the cloud has no setting.
        usePriorityNewApi = AmapCloudManager.getInstance().getCloud("sys_priorityNewApi", usePriorityNewApi);
    }

    /**
     * Assigned only in the constructor on API 29 and later.
     */
    private TelephonyManager.CellInfoCallback cellInfoCallback;

    /**
     * Receives telephony events registered by addCellStatusListener and forwards cell, signal and
     * data-connection changes to cellListener.
     */
    public class CellStateListener extends PhoneStateListener {

        private CellStateListener() {
        }

        @Override
        public void onCellInfoChanged(final List<CellInfo> cellInfos) {
            //如果时间间隔小于500ms，则不回调
            if (AmapContext.getPlatformStatus().getCurrentTimeMillis() - lastUpdateTime < 500) {
                return;
            }
            lastUpdateTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            // Conversion is moved onto CellWorker's executor so the telephony callback thread is
            // not held by the queries and conversion.
            CellWorker.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    CellLocation cellLocation = queryCellLocation(cellInfos);
                    List<AmapCell> amapCellList = collectCells(cellInfos, cellLocation);
                    if (amapCellList != null && amapCellList.size() > 0) {
                        if (cellListener != null) {
                            cellListener.onCellInfoChanged(amapCellList);
                            IcecreamHostUtils.sendSignal(2L, amapCellList);
                        }
                    }
                }

            });
        }

        @Override
        public void onCellLocationChanged(final CellLocation cellLocation) {
            //如果时间间隔小于500ms，则不回调
            if (AmapContext.getPlatformStatus().getCurrentTimeMillis() - lastUpdateTime < 500) {
                return;
            }
            lastUpdateTime = AmapContext.getPlatformStatus().getCurrentTimeMillis();
            CellWorker.getExecutor().execute(new Runnable() {

                @Override
                public void run() {
                    List<CellInfo> cellInfos;
                    try {
                        // The cell list is fetched again here because this callback only supplies
                        // the location; on failure it is null and only the location is converted.
                        cellInfos = AmapLocationPrivacy.getAllCellInfo(telephonyManager);
                    } catch (SecurityException e) {
                        ALLog.w(TAG, "", e);
                        cellInfos = null;
                    } catch (Exception e) {
                        ALLog.w(TAG, "", e);
                        cellInfos = null;
                    }
                    // The reported location is used directly, so the usePriorityNewApi check in
                    // queryCellLocation does not apply on this path.
                    List<AmapCell> amapCellList = collectCells(cellInfos, cellLocation);
                    if (amapCellList != null && amapCellList.size() > 0) {
                        if (cellListener != null) {
                            cellListener.onCellInfoChanged(amapCellList);
                            IcecreamHostUtils.sendSignal(2L, amapCellList);
                        }
                    }
                }

            });
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            // Forwarded without the state value and without throttling.
            if (cellListener != null) {
                cellListener.onDataConnectionStateChanged();
            }
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength ss) {
            // Cached before the null check, so a null update also clears the value later used by
            // collectCells.
            signalStrength = ss;
            if (ss == null) {
                return;
            }
            try {
                if (cellListener == null) {
                    return;
                }
                int gsmDbm = CellInfoConverter.toGsmDbm(ss.getGsmSignalStrength());
                int cdmaDbm = ss.getCdmaDbm();
                // 99 is what reaches the listener on API 29 and later, or when the reflective call
                // fails.
                int lteDbm = 99;
                if (Build.VERSION.SDK_INT < 29) {
                    // getLteDbm is hidden, so read it via reflection
                    try {
                        Method method = SignalStrength.class.getDeclaredMethod("getLteDbm");
                        lteDbm = (int) method.invoke(ss);
                    } catch (Exception e2) {
                        ALLog.d(e2);
                    }
                }
                cellListener.onSignalStrengthsChanged(gsmDbm, cdmaDbm, lteDbm);
            } catch (Exception e) {
                ALLog.d(e);
            }
        }

    }


    @Override
    public boolean addCellStatusListener(AmapCellListener listener, AmapLooper looper) {
        // Without fine location no listener is stored and nothing is registered.
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ALLog.w(TAG, "addCellStatusListener: no loc permission");
            return false;
        }
        cellListener = listener;
        try {
            // All four event kinds are requested by default; each bit enables one callback in
            // CellStateListener.
            int PhoneStateFlag = PhoneStateListener.LISTEN_CELL_INFO
                    | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                    | PhoneStateListener.LISTEN_CELL_LOCATION
                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE;
            if (Build.VERSION.SDK_INT >= 31 && !PermissionUtils.hasPermission("android.permission.READ_PHONE_STATE")) {
                // Clearing the LISTEN_CELL_INFO bit keeps signal strength, cell location and data
                // connection events while dropping onCellInfoChanged.
                PhoneStateFlag = PhoneStateFlag & ~PhoneStateListener.LISTEN_CELL_INFO;
                ALLog.w(TAG, "no phone state");
            }
            // Registration needs the listener from the constructor; if it is still null the method
            // falls through and returns false.
            if (phoneStateListener != null) {
                telephonyManager.listen(phoneStateListener, PhoneStateFlag);
                return true;
            }
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
        }
        return false;
    }

    @Override
    public List<AmapCell> getCellList() {
        // Callers get an empty list when permission is missing but null when a query or conversion
        // throws.
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ALLog.w(TAG, "getCellList: no loc permission");
            return new ArrayList<>();
        }
        List<CellInfo> cellInfos = null;
        try {
            cellInfos = AmapLocationPrivacy.getAllCellInfo(telephonyManager);
            CellLocation cellLocation = queryCellLocation(cellInfos);
            return collectCells(cellInfos, cellLocation);
        } catch (SecurityException e) {
            ALLog.w(TAG, "", e);
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
        }
        return null;
    }

    @Override
    public int getNetworkCoarseType() {
        try {
            // Maps the active network to 2 for Wi-Fi, 1 for mobile and 0 for no network, other
            // types or errors.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return 2;
                }
                if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return 1;
                }
            }
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
        }
        return 0;
    }

    @Override
    public int getNetworkFineType() {
        // Builds on the coarse code: Wi-Fi gives 20, non-mobile or no network gives 10, and mobile
        // networks are refined by telephony network type.
        int coarseType = getNetworkCoarseType();
        if (coarseType == 2) {
            return 20;
        }
        if (coarseType == 1) {
            try {
                int networkType = getNetworkType();
                // Example: mobile on NETWORK_TYPE_HSPA returns 13; an unrecognized type, including
                // the 0 that getNetworkType returns on failure, falls to default and returns 17.
                switch (networkType) {
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_GSM:
                        return 12;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                        return 13;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                    case TelephonyManager.NETWORK_TYPE_IWLAN:
                    case 19: // LTE_CA, hidden in the SDK
                        return 14;
                    case TelephonyManager.NETWORK_TYPE_NR:
                        return 15;
                    default:
                        return 17;
                }
            } catch (Exception e) {
                ALLog.w(TAG, "", e);
                // A failure while refining a mobile type reports the same 10 used for non-mobile
                // networks.
                return 10;
            }
        }
        return 10;
    }

    @Override
    public String getNetworkOperator() {
        // Returns the empty string whenever the telephony call throws anything, including Errors.
        String networkOperator = "";
        try {
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Throwable e) {
            ALLog.e(TAG, e);
        }
        return networkOperator;
    }

    @Override
    public int getNetworkType() {
        try {
            return telephonyManager.getNetworkType();
        } catch (Exception e) {
            // 0 on failure equals NETWORK_TYPE_UNKNOWN.
            return 0;
        }
    }

    @Override
    public boolean isBadNetwork() {
        int fineType = getNetworkFineType();
        // True only when the fine code is 11 or 12; for example, an EDGE mobile connection maps to
        // 12 and counts as bad.
        return fineType == 11 || fineType == 12;
    }

    @Override
    public boolean removeCellStatusListener(AmapCellListener listener) {
        // Unregistering is gated on coarse location, unlike registration, which needs fine
        // location.
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            ALLog.w(TAG, "removeCellStatusListener: no loc permission");
            return false;
        }
        try {
            if (phoneStateListener != null) {
                // LISTEN_NONE stops every event kind for this listener at once.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
        }
        // Returns true even if the listen call threw; false only when the permission check fails.
        return true;
    }

    @Override
    public boolean requestCellUpdate() {
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ALLog.w(TAG, "requestCellUpdate: no loc permission");
            return false;
        }
        try {
            // Below API 29 no request is made and the method returns false; on 29 and later
            // results arrive through cellInfoCallback.
            if (Build.VERSION.SDK_INT >= 29) {
                AmapLocationPrivacy.Api29.requestCellInfo(telephonyManager, ThreadUtils.customerExecutor, cellInfoCallback);
                return true;
            }
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
        }
        return false;
    }

    // Skips the legacy cell location when the new API already reports a registered cell
    private CellLocation queryCellLocation(List<CellInfo> cellInfos) {
        if (!PermissionUtils.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            ALLog.w(TAG, "getCellLocation: no loc permission");
            return null;
        }
        try {
            // Example: if any entry reports isRegistered, null is returned and collectCells uses
            // only the CellInfo list, so the same cell is not added again from the legacy API.
            if (usePriorityNewApi && cellInfos != null && cellInfos.size() > 0) {
                for (CellInfo cellInfo : cellInfos) {
                    if (cellInfo != null && cellInfo.isRegistered()) {
                        return null;
                    }
                }
            }
            // Reached when the flag is off, the list is null or empty, or no entry is registered.
            return AmapLocationPrivacy.getCellLocation(telephonyManager);
        } catch (Exception e) {
            ALLog.w(TAG, "", e);
            return null;
        }
    }

    private List<AmapCell> collectCells(List<CellInfo> cellInfos, CellLocation cellLocation) {
        // Always returns a list, empty when both inputs are null or both conversions yield null.
        List<AmapCell> cellList = new ArrayList<>();
        if (cellInfos != null) {
            List<AmapCell> list = CellInfoConverter.fromCellInfos(cellInfos, getNetworkOperator());
            if (list != null) cellList.addAll(list);
        }
        if (cellLocation != null) {
            // The cached signalStrength may be null or come from an earlier callback than this
            // location.
            List<AmapCell> list = CellInfoConverter.fromCellLocation(cellLocation, signalStrength, getNetworkOperator());
            if (list != null) cellList.addAll(list);
        }
        return cellList;
    }
}
