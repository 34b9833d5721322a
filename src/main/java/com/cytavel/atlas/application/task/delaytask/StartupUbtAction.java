/*
 * Gathers startup telemetry in a single background configuration action with priority 1. It saves
 * the network-cache switch to preferences and times that step. It traces installed-app info
 * according to a config flag and uploads the recorded startup task timings as JSON to the APM
 * custom log. Finally it reports the device OAID, and when that value came from cache it requests
 * a fresh one so the two can be compared.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.deviceinfo.DeviceInfoUtil;
import com.cytavel.deviceinfo.callback.GetOAIDCallback;
import com.cytavel.hiubt.AppListUBT;
import com.cytavel.hiubt.HiUBT;
import com.cytavel.hiubt.event.BasePointUbtEvent;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RouterService(interfaces = IActionUpdateConfiguration.class)
public class StartupUbtAction implements IActionUpdateConfiguration, IActionPriority {

  @Override
  public void asyncUpdateConfiguration(Context context) {
    // Runs first so its "NetCacheTask" timing entry is already in the list when
    // traceStartupTaskInfo takes its snapshot.
    runNetCacheTask(context);
    traceAllAppInfo(context);
    traceStartupTaskInfo();
    getOaidEventTrack(context);
  }

  private void runNetCacheTask(Context context) {
    long taskStart = System.currentTimeMillis();
    updateNetCacheConfig(context);
    long taskEnd = System.currentTimeMillis() - taskStart;
    TaskUbtList.getInstance().addTaskUbt("NetCacheTask", String.valueOf(taskEnd), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
  }

  private void traceAllAppInfo(Context context) {
    try {
      AppListUBT.init(context);
      // Defaults to false, so the trace receives false when the flag is absent.
      Boolean allAppListEnable = ConfigCenterManager.getInstance().getNamespace("Platform").getValue("appList_enable", Boolean.FALSE);
      AppListUBT.getInstance(context).trace(allAppListEnable);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void traceStartupTaskInfo() {
    try {
      Map<String, String> appStartupTaskMap = new HashMap<>();
      // Serialisation works on a copy of the list, not on the shared list itself.
      List<TaskUbtBean> startTaskLis = new ArrayList<>(TaskUbtList.getInstance().getTaskUbt());
      // The whole list is stored as one JSON string under "launchTaskInfo".
      appStartupTaskMap.put("launchTaskInfo", new Gson().toJson(startTaskLis));
      HuskyAPM.saveCustomLog("launch.task.info", appStartupTaskMap);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void updateNetCacheConfig(Context context) {
    try {
      // Defaults to true when the config center has no value.
      boolean enableCache = ConfigCenterManager.getInstance().getNamespace("Platform").getValue("NetCacheControl", true);
      SPHandle.getInstance(context).putBoolean("NetCacheControl", enableCache);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getOaidEventTrack(Context context) {
    try {
      DeviceInfoUtil deviceInfoUtil = DeviceInfoUtil.INSTANCE;
      boolean oaidFromCache = deviceInfoUtil.getFromCache();
      String oaid = deviceInfoUtil.getOaidInfo().getOaid();
      // The first event is always sent with the value as it stands, before any refresh.
      getOaidEventTrace(oaid, oaidFromCache);
      if (oaidFromCache) {
        // The cached value is compared against a freshly requested one
        deviceInfoUtil.initDeviceOaid(context, new GetOAIDCallback() {
          @Override
          public void onOaid(String ctxOaid) {
            BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_oaid_compare", "platform");
            // Its return value is ignored, so its only effect is the added "originOaid" field. For
            // example, cached "A" and fresh "B" add originOaid "A" and return 0. An empty cached
            // value with fresh "B" returns -1 and adds nothing. Equal values return 1.
            checkWithOriginOaid(ctxOaid, oaid, ubtEvent);
            ubtEvent.putBusinessInfo("oaid", ctxOaid);
            // The code is read when the callback runs, so it reflects the state after the fresh
            // request, not the cached one.
            ubtEvent.putBusinessInfo("oaid_code", DeviceInfoUtil.INSTANCE.getOaidInfo().getCode());
            HiUBT.getInstance().track(ubtEvent);
          }
        });
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void getOaidEventTrace(String oaid, boolean oaidFromCache) {
    // A null or empty OAID counts as a failed load, and the "oaid" field is then omitted.
    boolean isLoadSuccess = !TextUtils.isEmpty(oaid);
    BasePointUbtEvent ubtEvent = new BasePointUbtEvent("triggerExpose_oaid", "platform");
    ubtEvent.putBusinessInfo("is_oaid_success", String.valueOf(isLoadSuccess));
    ubtEvent.putBusinessInfo("from_cache", String.valueOf(oaidFromCache));
    ubtEvent.putBusinessInfo("oaid_code", DeviceInfoUtil.INSTANCE.getOaidInfo().getCode());
    if (isLoadSuccess) {
      ubtEvent.putBusinessInfo("oaid", oaid);
    }
    HiUBT.getInstance().track(ubtEvent);
  }

  private int checkWithOriginOaid(String ctxOaid, String originOaid, BasePointUbtEvent ubtEvent) {
    // TextUtils.equals treats two nulls as equal, so that case returns 1.
    if (!TextUtils.equals(ctxOaid, originOaid)) {
      if (TextUtils.isEmpty(originOaid)) {
        return -1;
      }
      ubtEvent.putBusinessInfo("originOaid", originOaid);
      return 0;
    }
    return 1;
  }

  @Override
  public int priority() {
    return 1;
  }
}
