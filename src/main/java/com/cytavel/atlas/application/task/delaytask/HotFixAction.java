/*
 * Runs the hot-fix task as a background configuration action with priority 2, but only for a
 * non-null context while the gray switch is on. It times the task into the startup task list.
 * Afterwards it copies the "hotfix_crash" flag from the "Platform" config namespace into shared
 * preferences.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.gateway.EnvironmentManger;
import com.cytavel.publicbundle.sp.SPHandle;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IActionUpdateConfiguration.class)
public class HotFixAction implements IActionUpdateConfiguration, IActionPriority {

  @Override
  public void asyncUpdateConfiguration(Context context) {
    if (context == null || !TaskInitService.isGrayEnable()) {
      return;
    }
    try {
      String hotfixEnv = EnvironmentManger.getInstance().getEnv();
      // The environment is read a second time here, and the toast flag is true only for "pro". A
      // null environment would make equals throw, and the catch below would swallow that.
      boolean showToast = EnvironmentManger.getInstance().getEnv().equals("pro");
      long taskStart = System.currentTimeMillis();
      new HotFixTask(context, showToast, hotfixEnv).run();
      long taskEnd = System.currentTimeMillis() - taskStart;
      TaskUbtList.getInstance().addTaskUbt(HotFixTask.class.getSimpleName(), String.valueOf(taskEnd), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
      // Defaults to true when the config center has no value. It is written only after the task
      // and its timing succeed, so an exception earlier leaves the stored preference unchanged.
      boolean closeFixCrash = ConfigCenterManager.getInstance().getNamespace("Platform").getValue("hotfix_crash", true);
      SPHandle.getInstance(context).putBoolean("hotfix_crash", closeFixCrash);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int priority() {
    return 2;
  }
}
