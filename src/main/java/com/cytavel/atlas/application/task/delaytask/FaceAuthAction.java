/*
 * Initialises the face-authentication SDK with a fixed license string as a background
 * configuration action registered through the router's service annotation, and records how long
 * that took in the startup task timing list. It does nothing unless the context is non-null and
 * TaskInitService reports the gray switch as on. It reports priority 2 to the action queue.
 */
package com.cytavel.atlas.application.task.delaytask;

import android.content.Context;

import com.cytavel.actionqueue.IActionPriority;
import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.atlas.services.TaskInitService;
import com.cytavel.facebundle.FaceAuth;
import com.cytavel.startup.util.TaskUbtBean;
import com.cytavel.startup.util.TaskUbtList;
import com.sankuai.waimai.router.annotation.RouterService;

@RouterService(interfaces = IActionUpdateConfiguration.class)
public class FaceAuthAction implements IActionUpdateConfiguration, IActionPriority {

  @Override
  public void asyncUpdateConfiguration(Context context) {
    // If either check fails it returns silently, so no timing entry is recorded.
    if (context == null || !TaskInitService.isGrayEnable()) {
      return;
    }
    try {
      long start = System.currentTimeMillis();
      FaceAuth.INSTANCE.initTencentSdk(context,
          "c/2vJM5p9CCe54fc2ceNJmLpJiNug/hPW0bRhavGBGHyq8IfEgC0lgUfI47vWdFffJDeRmlcB+fUo/Ko4BkwrGNALsx5DU5mM8NttZ9JtNGnLmBsPUjshC3alVnfuxfl+OjzQqwL8G5iwiK79EG1Upw0jmR4+3eDqEEniEFf7omiYQSJbQzUQLcTdMxINo+HTOq683ygRoUnhZNgUCOOnoqLe73hQY5QXwgn9PfDWErE3L30Gpu41ND8knJJgANUXbVoaanDWf5/NlR0h9J2sFlxtxD96UAXEyMypvRzkpsgAXuKUueE0eIGvORl0w2JVPGKpKr+y8LgWd+fECndGA==");
      // Despite the name, this holds the elapsed milliseconds, not an end timestamp.
      long end = System.currentTimeMillis() - start;
      TaskUbtList.getInstance().addTaskUbt("FaceAuthInitTask", String.valueOf(end), TaskUbtBean.TASK_PHASE_HOMEPAGE_START, "task");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public int priority() {
    return 2;
  }
}
